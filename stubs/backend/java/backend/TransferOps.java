/*
 * Registers handlers, by operation name, on a Backend for four money-transfer flows and their
 * reports, and answers them from JSON lists kept in the Store; the handlers refuse with the
 * not-active message when the request has no member. Sender, beneficiary and account lists are
 * seeded lazily by list(), once per name, and then changed in place. An add or delete that needs
 * an OTP keeps its payload in a pending OTP record, and a later validate call removes that record
 * through takeOtp before applying the payload. Transfers go through debit(), which takes the
 * amount plus charge from the member's balance and records the transaction; the handler then adds
 * its own fields to it, and the report handlers filter the stored transactions by member, service
 * and dates.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The money-transfer operations. Senders (remitters) and their beneficiaries, OTPs for
 * registering and deleting them, transfers that debit the member's balance by amount and charge,
 * the transfer histories, and the payout (UPI) accounts. The bank side is the seed's "payees"
 * (account holders' names by account and IFSC); an OTP is "sent" by keeping it in the "otps"
 * records, where the host (a test) reads it as the user reads an SMS.
 */
final class TransferOps {
    private static final String NOT_ACTIVE = "Your account not active";
    private static final Random RANDOM = new Random();

    private TransferOps() {
    }

    static void register(Backend backend) {
        registerDmt(backend);
        registerExpress(backend);
        registerPayout(backend);
        registerIpay(backend);
        registerDmr(backend);
    }

    // ---- shared helpers ----

    /** A named list of records, first filled with the seed's list of the same name (if any). */
    static JsonArray list(Store store, String name) {
        JsonArray records = store.records(name);
        JsonArray seeded = store.records("seeded");
        boolean done = false;
        for (JsonElement element : seeded) {
            done |= element.getAsString().equals(name);
        }
        if (!done) {
            seeded.add(name);
            if (store.seed.has(name)) {
                for (JsonElement element : store.seed.getAsJsonArray(name)) {
                    records.add(element.deepCopy());
                }
            }
        }
        return records;
    }

    static JsonObject find(JsonArray records, Object... pairs) {
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= String.valueOf(pairs[i + 1]).equals(text(record, (String) pairs[i]));
            }
            if (match) {
                return record;
            }
        }
        return null;
    }

    /** Keeps a new OTP for the action and returns its record (fields otpReference, otp). */
    static JsonObject newOtp(Store store, String mobile, String action, JsonObject payload) {
        return newOtp(store, store.newId("OTPREF"), mobile, action, payload);
    }

    static JsonObject newOtp(Store store, String reference, String mobile, String action, JsonObject payload) {
        JsonObject otp = obj("otpReference", reference, "mobile", mobile,
                "otp", String.format("%06d", RANDOM.nextInt(1000000)), "action", action, "payload", payload);
        store.records("otps").add(otp);
        return otp;
    }

    /** The pending OTP of that reference (and mobile, when given) if the typed OTP matches; it is then used up. */
    static JsonObject takeOtp(Store store, String reference, String mobile, String typed) {
        JsonArray otps = store.records("otps");
        for (int i = 0; i < otps.size(); i++) {
            JsonObject otp = otps.get(i).getAsJsonObject();
            if (text(otp, "otpReference").equals(reference) && (mobile == null || text(otp, "mobile").equals(mobile))
                    && text(otp, "otp").equals(typed)) {
                otps.remove(i);
                return otp;
            }
        }
        return null;
    }

    /** The account holder's name the bank side knows for this account and IFSC, or null. */
    static String payeeName(Store store, String account, String ifsc) {
        JsonObject payee = find(store.seed.getAsJsonArray("payees"), "account", account);
        return payee != null && text(payee, "ifsc").equalsIgnoreCase(ifsc) ? text(payee, "name") : null;
    }

    static JsonObject bankById(Store store, String id) {
        return find(store.seed.getAsJsonArray("banks"), "BankerMasterID", id);
    }

    /** The bank whose IFSC shares the first four letters of the given one. */
    static JsonObject bankByIfsc(Store store, String ifsc) {
        for (JsonElement element : store.seed.getAsJsonArray("banks")) {
            JsonObject bank = element.getAsJsonObject();
            if (ifsc != null && ifsc.length() >= 4 && text(bank, "IFSC").regionMatches(true, 0, ifsc, 0, 4)) {
                return bank;
            }
        }
        return null;
    }

    /** A transfer's charge: 1% of the amount, at least 10. */
    static BigDecimal charge(BigDecimal amount) {
        BigDecimal percent = amount.movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP);
        return percent.max(new BigDecimal("10.00"));
    }

    /** The amount as a number of at least 1, or null. */
    static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Debits amount and charge from the member and records the transaction (service, the
     * account as its number); null when the balance is short.
     */
    static JsonObject debit(Store store, JsonObject member, String service, String account, BigDecimal amount) {
        BigDecimal charge = charge(amount);
        if (!Store.move(member, amount.add(charge).negate())) {
            return null;
        }
        JsonObject txn = store.record(member, service, account, amount, "Transaction Successful");
        txn.addProperty("Charge", charge.toPlainString());
        txn.addProperty("Paid", amount.add(charge).toPlainString());
        txn.addProperty("RRN", String.valueOf(100000000000L + RANDOM.nextInt(900000000)));
        return txn;
    }

    /** True when the record's "Date" (dd/MM/yyyy ...) is within the days from..to (in the given pattern). */
    static boolean within(JsonObject record, String from, String to, String pattern) {
        try {
            SimpleDateFormat asked = new SimpleDateFormat(pattern);
            asked.setLenient(false);
            Date day = new SimpleDateFormat("dd/MM/yyyy").parse(text(record, "Date"));
            return !day.before(asked.parse(from)) && !day.after(asked.parse(to));
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }

    /** The member's transactions of the service within the dates, in order. */
    static JsonArray transactions(Backend.Request request, JsonObject member, String service, String from, String to, String pattern) {
        JsonArray found = new JsonArray();
        for (JsonElement element : request.store.transactions) {
            JsonObject txn = element.getAsJsonObject();
            if (text(txn, "MyCode").equals(text(member, "MyCode")) && text(txn, "Service").equals(service)
                    && within(txn, from, to, pattern)) {
                found.add(txn);
            }
        }
        return found;
    }

    // ---- DMT (Idmr: LoginSignup, Idmr_main, IdmrAddNewBeneficiary, Idmr_transreport) on domain_name_CF ----

    private static String dmt(String op, String statuscode, String status, JsonObject data) {
        JsonObject inner = obj("statuscode", statuscode, "status", status);
        if (data != null) {
            inner.add("data", data);
        }
        return obj(op, inner, "ResponseStatus", status).toString();
    }

    private static JsonObject dmtSenderData(Store store, JsonObject sender) {
        JsonArray beneficiaries = new JsonArray();
        for (JsonElement element : list(store, "dmt_beneficiaries")) {
            JsonObject bene = element.getAsJsonObject();
            if (text(bene, "sendermobile").equals(text(sender, "mobile"))) {
                beneficiaries.add(obj("account", text(bene, "account"), "name", text(bene, "name"), "bank", text(bene, "bank"),
                        "ifsc", text(bene, "ifsc"), "verificationDt", text(bene, "verificationDt"), "id", text(bene, "id")));
            }
        }
        return obj("id", text(sender, "id"), "mobile", text(sender, "mobile"), "firstName", text(sender, "firstName"),
                "lastName", text(sender, "lastName"), "limitAvailable", text(sender, "limitAvailable"),
                "limitTotal", text(sender, "limitTotal"), "beneficiaries", beneficiaries);
    }

    private static void registerDmt(Backend backend) {
        backend.on("DMT_senderlogin", request -> {
            if (request.member() == null) {
                return dmt("DMT_senderlogin", "ERR", NOT_ACTIVE, null);
            }
            JsonObject sender = find(list(request.store, "dmt_senders"), "mobile", request.param("sendermobile"));
            return sender == null ? dmt("DMT_senderlogin", "RNF", "Sender not registered", null)
                    : dmt("DMT_senderlogin", "TXN", "Sender found", dmtSenderData(request.store, sender));
        });
        backend.on("DMT_senderregistration", request -> {
            String mobile = request.param("sendermobile", "");
            if (request.member() == null) {
                return dmt("DMT_senderregistration", "ERR", NOT_ACTIVE, null);
            } else if (mobile.length() != 10 || request.param("firstname", "").isEmpty() || request.param("pincode", "").length() != 6) {
                return dmt("DMT_senderregistration", "ERR", "Invalid sender details", null);
            } else if (find(list(request.store, "dmt_senders"), "mobile", mobile) != null) {
                return dmt("DMT_senderregistration", "ERR", "Sender already registered", null);
            }
            JsonObject sender = obj("id", request.store.newId("SND"), "mobile", mobile, "firstName", request.param("firstname"),
                    "lastName", request.param("lastname", ""), "pincode", request.param("pincode"),
                    "limitAvailable", "25000.00", "limitTotal", "25000.00");
            JsonObject otp = newOtp(request.store, mobile, "dmt_sender", sender);
            return dmt("DMT_senderregistration", "OTP", "OTP sent to " + mobile, obj("otpReference", text(otp, "otpReference")));
        });
        backend.on("DMT_otpvalidate", request -> {
            if (request.member() == null) {
                return dmt("DMT_otpvalidate", "ERR", NOT_ACTIVE, null);
            }
            JsonObject otp = takeOtp(request.store, request.param("otpcode"), request.param("mobile"), request.param("otp"));
            if (otp == null) {
                return dmt("DMT_otpvalidate", "ERR", "Invalid OTP", null);
            }
            JsonObject payload = otp.getAsJsonObject("payload");
            switch (text(otp, "action")) {
                case "dmt_sender":
                    list(request.store, "dmt_senders").add(payload);
                    return dmt("DMT_otpvalidate", "TXN", "Sender registered successfully", null);
                case "dmt_bene":
                    list(request.store, "dmt_beneficiaries").add(payload);
                    return dmt("DMT_otpvalidate", "TXN", "Beneficiary added successfully", null);
                default:
                    list(request.store, "dmt_beneficiaries").remove(find(list(request.store, "dmt_beneficiaries"), "id", text(payload, "id")));
                    return dmt("DMT_otpvalidate", "TXN", "Beneficiary deleted successfully", null);
            }
        });
        backend.on("DMT_bankdetails", request -> {
            if (request.member() == null) {
                return reply("DMT_bankdetails", fail(NOT_ACTIVE));
            }
            JsonArray banks = new JsonArray();
            for (JsonElement element : request.store.seed.getAsJsonArray("banks")) {
                JsonObject bank = element.getAsJsonObject();
                JsonObject row = Backend.ok("Success");
                row.addProperty("bankname", text(bank, "BankerMasterName"));
                row.addProperty("bankifsc", text(bank, "IFSC"));
                row.addProperty("bankId", text(bank, "BankerMasterID"));
                banks.add(row);
            }
            return obj("DMT_bankdetails", banks).toString();
        });
        backend.on("DMT_getname", request -> {
            if (request.member() == null) {
                return reply("DMT_getname", fail(NOT_ACTIVE));
            }
            String name = payeeName(request.store, request.param("account"), request.param("ifsc"));
            if (name == null) {
                return reply("DMT_getname", fail("Account not found at " + request.param("bankname")));
            }
            JsonObject row = Backend.ok("Account verified: " + name);
            row.addProperty("benename", name);
            return reply("DMT_getname", row);
        });
        backend.on("DMT_beneregistration", request -> {
            String mobile = request.param("sendermobile");
            JsonObject bank = bankById(request.store, request.param("bankname"));
            if (request.member() == null) {
                return dmt("DMT_beneregistration", "ERR", NOT_ACTIVE, null);
            } else if (find(list(request.store, "dmt_senders"), "mobile", mobile) == null) {
                return dmt("DMT_beneregistration", "ERR", "Sender not registered", null);
            } else if (bank == null || request.param("account", "").length() < 10 || request.param("benename", "").isEmpty()) {
                return dmt("DMT_beneregistration", "ERR", "Invalid beneficiary details", null);
            } else if (find(list(request.store, "dmt_beneficiaries"), "sendermobile", mobile, "account", request.param("account")) != null) {
                return dmt("DMT_beneregistration", "ERR", "Beneficiary already added", null);
            }
            String account = request.param("account");
            String ifsc = request.param("ifsc");
            JsonObject bene = obj("id", request.store.newId("BEN"), "sendermobile", mobile, "account", account,
                    "name", request.param("benename"), "bank", text(bank, "BankerMasterName"), "ifsc", ifsc,
                    "verificationDt", request.param("benename").equals(payeeName(request.store, account, ifsc))
                            ? new SimpleDateFormat("dd/MM/yyyy").format(new Date()) : "null");
            JsonObject otp = newOtp(request.store, mobile, "dmt_bene", bene);
            return dmt("DMT_beneregistration", "OTP", "OTP sent to " + mobile, obj("otpReference", text(otp, "otpReference")));
        });
        backend.on("DMT_deletebene", request -> {
            JsonObject bene = find(list(request.store, "dmt_beneficiaries"), "id", request.param("beneid"),
                    "sendermobile", request.param("sendermobile"));
            if (request.member() == null) {
                return dmt("DMT_deletebene", "ERR", NOT_ACTIVE, null);
            } else if (bene == null) {
                return dmt("DMT_deletebene", "ERR", "Beneficiary not found", null);
            }
            JsonObject otp = newOtp(request.store, request.param("sendermobile"), "dmt_delete", obj("id", text(bene, "id")));
            return dmt("DMT_deletebene", "OTP", "OTP sent to " + request.param("sendermobile"),
                    obj("otpReference", text(otp, "otpReference")));
        });
        backend.on("DMT_getbankofifsc", request -> {
            JsonObject bank = bankByIfsc(request.store, request.param("ifsc"));
            JsonObject row = request.member() == null ? fail(NOT_ACTIVE) : bank == null ? fail("Invalid IFSC") : Backend.ok("Success");
            row.addProperty("bankname", bank == null || request.member() == null ? "" : text(bank, "BankerMasterName"));
            return reply("DMT_getbankofifsc", row);
        });
        backend.on("DMT_transfermoney", TransferOps::dmtTransfer);
        backend.on("DMT_receipt", request -> {
            JsonObject member = request.member();
            JsonObject txn = member == null ? null : find(request.store.transactions, "GroupId", request.param("groupid"),
                    "MyCode", text(member, "MyCode"));
            if (txn == null) {
                return reply("DMT_receipt", fail(member == null ? NOT_ACTIVE : "Receipt not found"));
            }
            JsonObject row = obj("Sender Info", text(txn, "SenderName") + " ( " + text(txn, "SenderMobile") + " )",
                    "Account No", text(txn, "Number"), "Bank Name", text(txn, "BankName"), "IFSC Code", text(txn, "IFSC"),
                    "Amount", text(txn, "Amount"), "Paid Amount", text(txn, "Paid"), "Date", text(txn, "Date"),
                    "Agent Info", text(member, "MemberName"), "Agent Mobile", text(member, "Mobile"),
                    "Transaction Info", array(obj("transactionid", text(txn, "TxnID"), "amount", text(txn, "Amount"),
                            "status", text(txn, "Status"), "rrn", text(txn, "RRN"))));
            return obj("DMT_receipt", array(row)).toString();
        });
        backend.on("DMT_tranreport", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return reply("DMT_tranreport", fail(NOT_ACTIVE));
            }
            JsonArray rows = new JsonArray();
            String mobile = request.param("sendermobile", "");
            for (JsonElement element : transactions(request, member, "DMT", request.param("datefrom"), request.param("dateto"), "M/d/yyyy")) {
                JsonObject txn = element.getAsJsonObject();
                if (mobile.isEmpty() || mobile.equals(text(txn, "SenderMobile"))) {
                    rows.add(obj("Service Provider", "DMT", "Sender Name", text(txn, "SenderName"),
                            "Sender Mobile", text(txn, "SenderMobile"), "Account Number", text(txn, "Number"),
                            "Bank Name", text(txn, "BankName"), "Amount", text(txn, "Amount"), "Charge", text(txn, "Charge"),
                            "Transaction ID", text(txn, "TxnID"), "RRN", text(txn, "RRN"), "Status", text(txn, "Status"),
                            "Date", text(txn, "Date")));
                }
            }
            return rows.size() == 0 ? reply("DMT_tranreport", fail("No Record Found")) : obj("DMT_tranreport", rows).toString();
        });
    }

    private static String dmtTransfer(Backend.Request request) {
        JsonObject member = request.member();
        JsonObject sender = find(list(request.store, "dmt_senders"), "mobile", request.param("sendermobile"));
        JsonObject bene = find(list(request.store, "dmt_beneficiaries"), "id", request.param("beneid"),
                "sendermobile", request.param("sendermobile"));
        BigDecimal amount = amount(request.param("amount", ""));
        if (member == null) {
            return reply("DMT_transfermoney", fail(NOT_ACTIVE));
        } else if (sender == null || bene == null) {
            return reply("DMT_transfermoney", fail("Sender or beneficiary not found"));
        } else if (amount == null || !"IMPS".equals(request.param("mode"))) {
            return reply("DMT_transfermoney", fail("Invalid amount or mode"));
        } else if (amount.compareTo(new BigDecimal(text(sender, "limitAvailable"))) > 0) {
            return reply("DMT_transfermoney", fail("Amount exceeds the sender's remaining limit"));
        }
        JsonObject txn = debit(request.store, member, "DMT", text(bene, "account"), amount);
        if (txn == null) {
            return reply("DMT_transfermoney", fail("Insufficient balance"));
        }
        sender.addProperty("limitAvailable", new BigDecimal(text(sender, "limitAvailable")).subtract(amount).setScale(2).toPlainString());
        txn.addProperty("GroupId", request.store.newId("GRP"));
        txn.addProperty("SenderName", text(sender, "firstName") + " " + text(sender, "lastName"));
        txn.addProperty("SenderMobile", text(sender, "mobile"));
        txn.addProperty("BankName", text(bene, "bank"));
        txn.addProperty("IFSC", text(bene, "ifsc"));
        JsonObject row = Backend.ok("Transaction Successful");
        row.addProperty("TransactionId", text(txn, "TxnID"));
        row.addProperty("groupid", text(txn, "GroupId"));
        return reply("DMT_transfermoney", row);
    }
    // ---- Express / X-Transfer (ExpressLoginSignup, ExpressMainTransfer, ExpressAddBeneficiary, ExpressTranHistory) on domain_name_CF ----

    /** The sender's beneficiaries, as beneinfo rows. */
    private static JsonArray expBeneficiaries(Store store, String mobile) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : list(store, "exp_beneficiaries")) {
            JsonObject bene = element.getAsJsonObject();
            if (text(bene, "sendermobile").equals(mobile)) {
                JsonObject row = bene.deepCopy();
                row.remove("sendermobile");
                rows.add(row);
            }
        }
        return rows;
    }

    private static void registerExpress(Backend backend) {
        backend.on("Exp_senderlogin", request -> {
            JsonObject sender = find(list(request.store, "exp_senders"), "MobileNumber", request.param("sendermobile"));
            JsonObject login;
            if (request.member() == null) {
                login = obj("remitterinfo", array(fail(NOT_ACTIVE)), "ResponseStatus", NOT_ACTIVE);
            } else if (sender == null) {
                login = obj("remitterinfo", array(obj("ResponseCode", "2")), "ResponseStatus", "Sender not registered");
            } else {
                JsonObject info = Backend.ok("Sender found");
                for (String field : new String[]{"id", "MobileNumber", "FullName", "CurrentMonth_Consume"}) {
                    info.addProperty(field, text(sender, field));
                }
                login = obj("remitterinfo", array(info), "beneinfo", expBeneficiaries(request.store, text(sender, "MobileNumber")),
                        "ResponseStatus", "Sender found");
            }
            return obj("Exp_senderlogin", login.toString()).toString();
        });
        backend.on("Exp_senderregistration", request -> {
            String mobile = request.param("sendermobile", "");
            if (request.member() == null) {
                return reply("Exp_senderregistration", fail(NOT_ACTIVE));
            } else if (mobile.length() != 10 || request.param("firstname", "").isEmpty() || request.param("pincode", "").length() != 6) {
                return reply("Exp_senderregistration", fail("Invalid sender details"));
            } else if (find(list(request.store, "exp_senders"), "MobileNumber", mobile) != null) {
                return reply("Exp_senderregistration", fail("Sender already registered"));
            }
            list(request.store, "exp_senders").add(obj("id", request.store.newId("XS"), "MobileNumber", mobile,
                    "FullName", (request.param("firstname") + " " + request.param("lastname", "")).trim(), "CurrentMonth_Consume", "0"));
            return reply("Exp_senderregistration", Backend.ok("Sender registered successfully"));
        });
        backend.on("Exp_bankdetails", request -> {
            if (request.member() == null) {
                return reply("Exp_bankdetails", fail(NOT_ACTIVE));
            }
            JsonArray banks = new JsonArray();
            for (JsonElement element : request.store.seed.getAsJsonArray("banks")) {
                JsonObject row = Backend.ok("Success");
                row.addProperty("bankname", text(element.getAsJsonObject(), "BankerMasterName"));
                row.addProperty("bankifsc", text(element.getAsJsonObject(), "IFSC"));
                banks.add(row);
            }
            return obj("Exp_bankdetails", banks).toString();
        });
        backend.on("Exp_getname", request -> {
            String name = payeeName(request.store, request.param("account"), request.param("ifsc"));
            if (request.member() == null || name == null) {
                return fail(request.member() == null ? NOT_ACTIVE : "Account not found at " + request.param("bankname")).toString();
            }
            JsonObject reply = Backend.ok("Account verified: " + name);
            reply.add("Exp_getname", array(obj("xml", array(obj("statuscode", "TXN", "status", "Account verified")),
                    "data", array(obj("benename", name)))));
            return reply.toString();
        });
        backend.on("Exp_beneregistration", request -> {
            JsonObject sender = find(list(request.store, "exp_senders"), "id", request.param("remitterid"),
                    "MobileNumber", request.param("sendermobile"));
            String account = request.param("accountnumber", "");
            JsonObject bank = bankByIfsc(request.store, request.param("ifsccode"));
            if (request.member() == null) {
                return reply("Exp_beneregistration", fail(NOT_ACTIVE));
            } else if (sender == null || bank == null || account.length() < 10 || request.param("benename", "").isEmpty()) {
                return reply("Exp_beneregistration", fail("Invalid beneficiary details"));
            } else if (find(list(request.store, "exp_beneficiaries"), "sendermobile", text(sender, "MobileNumber"), "AccountNumber", account) != null) {
                return reply("Exp_beneregistration", fail("Beneficiary already added"));
            }
            String id = request.store.newId("XB");
            JsonObject bene = obj("BeneID", id, "sendermobile", text(sender, "MobileNumber"), "AccountNumber", account,
                    "Bene_Name", request.param("benename"), "Bank_Name", request.param("bankname"), "IfscCode", request.param("ifsccode"),
                    "LastTransactionDate", "", "Razorpay_BeneID", "fa_" + id, "isverified", request.param("isverified", "0"));
            JsonObject otp = newOtp(request.store, text(sender, "MobileNumber"), "exp_bene", bene);
            JsonObject row = Backend.ok("OTP sent to " + text(sender, "MobileNumber"));
            row.addProperty("otp", text(otp, "otp"));
            row.addProperty("otp_code", text(otp, "otpReference"));
            row.addProperty("beneid", id);
            return reply("Exp_beneregistration", row);
        });
        backend.on("Exp_otpverification", request -> expOtp(request, "Exp_otpverification", "Beneficiary added successfully"));
        backend.on("Exp_deletebene", request -> {
            JsonObject sender = find(list(request.store, "exp_senders"), "id", request.param("remitterid"));
            JsonObject bene = sender == null ? null : find(list(request.store, "exp_beneficiaries"), "BeneID", request.param("beneid"),
                    "sendermobile", text(sender, "MobileNumber"));
            if (request.member() == null || bene == null) {
                return reply("Exp_deletebene", fail(request.member() == null ? NOT_ACTIVE : "Beneficiary not found"));
            }
            JsonObject otp = newOtp(request.store, text(sender, "MobileNumber"), "exp_delete", bene);
            JsonObject row = Backend.ok("OTP sent to " + text(sender, "MobileNumber"));
            row.addProperty("otp", text(otp, "otp"));
            row.addProperty("otp_code", text(otp, "otpReference"));
            return reply("Exp_deletebene", row);
        });
        backend.on("Exp_deletebene_validate", request -> expOtp(request, "Exp_deletebene_validate", "Beneficiary deleted successfully"));
        backend.on("Exp_importbene", request -> {
            String from = request.param("sendermobile_from");
            JsonObject to = find(list(request.store, "exp_senders"), "MobileNumber", request.param("sendermobile_to"));
            if (request.member() == null || to == null || expBeneficiaries(request.store, from).size() == 0 || from.equals(request.param("sendermobile_to"))) {
                return reply("Exp_importbene", fail(request.member() == null ? NOT_ACTIVE : "No beneficiaries to import"));
            }
            JsonObject otp = newOtp(request.store, from, "exp_import", obj("from", from, "to", text(to, "MobileNumber")));
            JsonObject row = Backend.ok("OTP sent to " + from);
            row.addProperty("otp", text(otp, "otp"));
            row.addProperty("otp_code", text(otp, "otpReference"));
            return reply("Exp_importbene", row);
        });
        backend.on("Exp_importbene_validate", request -> expOtp(request, "Exp_importbene_validate", "Beneficiaries imported successfully"));
        backend.on("Exp_transferamount", TransferOps::expTransfer);
        backend.on("Exp_tranreport", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return reply("Exp_tranreport", fail(NOT_ACTIVE));
            }
            JsonArray rows = new JsonArray();
            String mobile = request.param("sendermobile", "");
            for (String service : new String[]{"EXPRESS", "XMT"}) {
                for (JsonElement element : transactions(request, member, service, request.param("datefrom", ""), request.param("dateto", ""), "M/d/yyyy")) {
                    JsonObject txn = element.getAsJsonObject();
                    if (mobile.isEmpty() || mobile.equals(text(txn, "SenderMobile"))) {
                        rows.add(obj("Agent Info", text(member, "MemberName"), "Transaction ID", text(txn, "TxnID"),
                                "Account Number", text(txn, "Number"), "Agent Mobile", text(member, "Mobile"),
                                "Bank Name", text(txn, "BankName"), "Amount", text(txn, "Amount"), "Status", text(txn, "Status"),
                                "RRN", text(txn, "RRN"), "Date", text(txn, "Date")));
                    }
                }
            }
            return rows.size() == 0 ? reply("Exp_tranreport", fail("No Record Found")) : obj("Exp_tranreport", rows).toString();
        });
    }

    /** Checks an Express OTP (otp, otp_code) and carries out what it was sent for. */
    private static String expOtp(Backend.Request request, String op, String done) {
        if (request.member() == null) {
            return reply(op, fail(NOT_ACTIVE));
        }
        JsonObject otp = takeOtp(request.store, request.param("otp_code"), null, request.param("otp"));
        if (otp == null) {
            return reply(op, fail("Invalid OTP"));
        }
        JsonObject payload = otp.getAsJsonObject("payload");
        JsonArray benes = list(request.store, "exp_beneficiaries");
        switch (text(otp, "action")) {
            case "exp_bene":
                benes.add(payload);
                break;
            case "exp_delete":
                benes.remove(find(benes, "BeneID", text(payload, "BeneID")));
                break;
            default:
                for (JsonElement element : expBeneficiaries(request.store, text(payload, "from"))) {
                    JsonObject bene = element.getAsJsonObject();
                    if (find(benes, "sendermobile", text(payload, "to"), "AccountNumber", text(bene, "AccountNumber")) == null) {
                        bene.addProperty("sendermobile", text(payload, "to"));
                        bene.addProperty("BeneID", request.store.newId("XB"));
                        benes.add(bene);
                    }
                }
        }
        return reply(op, Backend.ok(done));
    }

    private static String expTransfer(Backend.Request request) {
        JsonObject member = request.member();
        JsonObject sender = find(list(request.store, "exp_senders"), "MobileNumber", request.param("sendermobile"));
        JsonObject bene = find(list(request.store, "exp_beneficiaries"), "BeneID", request.param("beneid"),
                "sendermobile", request.param("sendermobile"));
        BigDecimal amount = amount(request.param("amount", ""));
        if (member == null) {
            return reply("Exp_transferamount", fail(NOT_ACTIVE));
        } else if (sender == null || bene == null || !text(bene, "Razorpay_BeneID").equals(request.param("razorid"))) {
            return reply("Exp_transferamount", fail("Sender or beneficiary not found"));
        } else if (amount == null || !("IMPS".equals(request.param("mode")) || "NEFT".equals(request.param("mode")))) {
            return reply("Exp_transferamount", fail("Invalid amount or mode"));
        }
        BigDecimal consumed = new BigDecimal(text(sender, "CurrentMonth_Consume")).add(amount);
        if (consumed.compareTo(new BigDecimal("25000")) > 0) {
            return reply("Exp_transferamount", fail("Amount exceeds the sender's monthly limit"));
        }
        JsonObject txn = debit(request.store, member, "EXPRESS", text(bene, "AccountNumber"), amount);
        if (txn == null) {
            return reply("Exp_transferamount", fail("Insufficient balance"));
        }
        sender.addProperty("CurrentMonth_Consume", consumed.toPlainString());
        bene.addProperty("LastTransactionDate", text(txn, "Date"));
        txn.addProperty("SenderMobile", text(sender, "MobileNumber"));
        txn.addProperty("BankName", text(bene, "Bank_Name"));
        return reply("Exp_transferamount", Backend.ok("Rs. " + amount.toPlainString() + " sent to " + text(bene, "Bene_Name")
                + " by " + request.param("mode") + ", Txn ID " + text(txn, "TxnID")));
    }
    // ---- UPI payout (AddBankAccount, ListMyAccount, TransferAmount, PayOutHistory) on kyc_domain_name ----

    private static void registerPayout(Backend backend) {
        // The member's payout contact, which the saved accounts carry.
        backend.on("Razorpayx_registration", request -> {
            JsonObject member = request.member();
            return member == null ? reply("Razorpayx_registration", fail(NOT_ACTIVE))
                    : reply("Razorpayx_registration", obj("ResponseCode", "2", "ResponseStatus", "Registered",
                    "contactID", "cont_" + text(member, "MyCode")));
        });
        backend.on("Razorpayx_getotp", request -> {
            if (request.member() == null) {
                return reply("Razorpayx_getotp", fail(NOT_ACTIVE));
            } else if (request.param("benmobile", "").length() != 10) {
                return reply("Razorpayx_getotp", fail("Invalid mobile number"));
            }
            JsonObject otp = newOtp(request.store, "payout:" + text(request.member(), "MyCode"), request.param("benmobile"), "payout_bene", new JsonObject());
            JsonObject row = Backend.ok("OTP sent to " + request.param("benmobile"));
            row.addProperty("otp", text(otp, "otp"));
            return reply("Razorpayx_getotp", row);
        });
        backend.on("Razorpayx_addbene", request -> {
            JsonObject member = request.member();
            String upi = request.param("upiaddress", "");
            if (member == null) {
                return reply("Razorpayx_addbene", fail(NOT_ACTIVE));
            } else if (!upi.matches("[\\w.-]+@[\\w.-]+") || request.param("accountname", "").isEmpty()) {
                return reply("Razorpayx_addbene", fail("Invalid UPI address or name"));
            } else if (takeOtp(request.store, "payout:" + text(member, "MyCode"), request.param("benmobile"), request.param("otp")) == null) {
                return reply("Razorpayx_addbene", fail("Invalid OTP"));
            }
            JsonArray accounts = list(request.store, "payout_accounts");
            JsonObject account = find(accounts, "MyCode", text(member, "MyCode"), "upiAddress", upi);
            if (account == null) {
                account = obj("MyCode", text(member, "MyCode"), "contactid", request.param("contactid", ""),
                        "account_type", request.param("accounttype", "UPI Account"), "name", request.param("accountname"),
                        "ifsc", request.param("ifsc", ""), "account_number", request.param("accountno", ""),
                        "Mobile", request.param("benmobile", ""), "upiAddress", upi, "beneID", request.store.newId("PB"), "bank_name", "UPI");
                accounts.add(account);
            }
            return reply("Razorpayx_addbene", obj("ResponseCode", "2", "ResponseStatus", "Account saved: " + upi,
                    "beneid", text(account, "beneID")));
        });
        backend.on("Razorpayx_listbene", request -> {
            JsonObject member = request.member();
            JsonArray rows = new JsonArray();
            for (JsonElement element : member == null ? new JsonArray() : list(request.store, "payout_accounts")) {
                if (text(element.getAsJsonObject(), "MyCode").equals(text(member, "MyCode"))) {
                    JsonObject row = element.getAsJsonObject().deepCopy();
                    row.remove("MyCode");
                    row.addProperty("ResponseCode", "1");
                    rows.add(row);
                }
            }
            return rows.size() > 0 ? obj("Razorpayx_listbene", rows).toString()
                    : reply("Razorpayx_listbene", fail(member == null ? NOT_ACTIVE : "No Record Found"));
        });
        backend.on("Razorpayx_pay", request -> {
            JsonObject member = request.member();
            JsonObject account = member == null ? null : find(list(request.store, "payout_accounts"),
                    "MyCode", text(member, "MyCode"), "beneID", request.param("beneid"));
            BigDecimal amount = amount(request.param("amount", ""));
            if (member == null) {
                return reply("Razorpayx_pay", fail(NOT_ACTIVE));
            } else if (account == null || amount == null) {
                return reply("Razorpayx_pay", fail("Invalid account or amount"));
            }
            JsonObject txn = debit(request.store, member, "PAYOUT", text(account, "upiAddress"), amount);
            if (txn == null) {
                return reply("Razorpayx_pay", fail("Insufficient balance"));
            }
            txn.addProperty("Status", "Success");
            txn.addProperty("Name", text(account, "name"));
            txn.addProperty("Mobile", text(account, "Mobile"));
            return reply("Razorpayx_pay", Backend.ok("Rs. " + amount.toPlainString() + " paid to " + text(account, "name")
                    + ", Txn ID " + text(txn, "TxnID")));
        });
        backend.on("Razorpayx_tran", request -> {
            JsonObject member = request.member();
            if (member == null) {
                return reply("Razorpayx_tran", fail(NOT_ACTIVE));
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : transactions(request, member, "PAYOUT", request.param("datefrom", ""), request.param("dateto", ""), "M/d/yyyy")) {
                JsonObject txn = element.getAsJsonObject();
                String txnid = request.param("txnid", "");
                if (text(txn, "Status").equals(request.param("status")) && (txnid.isEmpty() || txnid.equals(text(txn, "TxnID")))) {
                    rows.add(obj("Sno", String.valueOf(rows.size() + 1), "TxnID", text(txn, "TxnID"),
                            "AgentInfo", text(member, "MemberName") + " (" + text(member, "Memberid") + ")",
                            "Account_Info", text(txn, "Name") + " - " + text(txn, "Number"), "Mobile", text(txn, "Mobile"),
                            "Bank_Name", "UPI", "Amount", text(txn, "Amount"), "Status", text(txn, "Status"),
                            "RRN", text(txn, "RRN"), "TxnDate", text(txn, "Date")));
                }
            }
            return rows.size() == 0 ? reply("Razorpayx_tran", fail("No Record Found")) : obj("Razorpayx_tran", rows).toString();
        });
    }
    // ---- X Money Transfer (CBSYS_LoginSignup, CBSYS_Idmr_main, CBSYS_IdmrAddNewBeneficiary) on second_domain_name ----

    /** [{ResponseCode 1, ResponseStatus: the provider's reply as a JSON string}], as these screens parse it. */
    private static String ipay(String op, String statuscode, String status, Object... more) {
        JsonObject inner = obj(more);
        inner.add("xml", array(obj("statuscode", statuscode, "status", status)));
        return reply(op, Backend.ok(inner.toString()));
    }

    private static JsonObject remitterRow(JsonObject remitter) {
        return obj("is_verified", text(remitter, "is_verified"), "id", text(remitter, "id"),
                "name", text(remitter, "name"), "remaininglimit", text(remitter, "remaininglimit"));
    }

    private static void registerIpay(Backend backend) {
        backend.on("ipay_remitterlogin", request -> {
            JsonObject remitter = find(list(request.store, "ipay_remitters"), "mobile", request.param("mobile"));
            if (request.member() == null) {
                return reply("ipay_remitterlogin", fail(NOT_ACTIVE));
            } else if (remitter == null) {
                return ipay("ipay_remitterlogin", "RNF", "Remitter not found");
            } else if ("0".equals(text(remitter, "is_verified"))) {
                newOtp(request.store, "ipay:" + text(remitter, "id"), text(remitter, "mobile"), "ipay_remitter", new JsonObject());
            }
            return ipay("ipay_remitterlogin", "TXN", "Remitter found", "remitter", array(remitterRow(remitter)));
        });
        backend.on("ipay_remitterregistration", request -> {
            String mobile = request.param("mobile", "");
            if (request.member() == null) {
                return reply("ipay_remitterregistration", fail(NOT_ACTIVE));
            } else if (mobile.length() != 10 || request.param("name", "").isEmpty() || request.param("zip", "").length() != 6) {
                return ipay("ipay_remitterregistration", "ERR", "Invalid remitter details");
            } else if (find(list(request.store, "ipay_remitters"), "mobile", mobile) != null) {
                return ipay("ipay_remitterregistration", "ERR", "Remitter already registered");
            }
            JsonObject remitter = obj("id", request.store.newId("RM"), "mobile", mobile,
                    "name", (request.param("name") + " " + request.param("surname", "")).trim(), "zip", request.param("zip"),
                    "is_verified", "0", "remaininglimit", "25000");
            list(request.store, "ipay_remitters").add(remitter);
            newOtp(request.store, "ipay:" + text(remitter, "id"), mobile, "ipay_remitter", new JsonObject());
            return ipay("ipay_remitterregistration", "TXN", "OTP sent to " + mobile, "remitter", array(remitterRow(remitter)));
        });
        backend.on("ipay_remittervalidate", request -> {
            JsonObject remitter = find(list(request.store, "ipay_remitters"), "id", request.param("remitterid"), "mobile", request.param("mobile"));
            if (request.member() == null) {
                return reply("ipay_remittervalidate", fail(NOT_ACTIVE));
            } else if (remitter == null || takeOtp(request.store, "ipay:" + request.param("remitterid"), null, request.param("otp")) == null) {
                return ipay("ipay_remittervalidate", "ERR", "Invalid OTP");
            }
            remitter.addProperty("is_verified", "1");
            return ipay("ipay_remittervalidate", "TXN", "Remitter verified");
        });
        backend.on("ipay_listbene", request -> {
            JsonArray rows = new JsonArray();
            for (JsonElement element : request.member() == null ? new JsonArray() : list(request.store, "ipay_beneficiaries")) {
                JsonObject bene = element.getAsJsonObject();
                if (text(bene, "mobile").equals(request.param("mobile"))) {
                    rows.add(obj("account", text(bene, "account"), "name", text(bene, "name"), "BankName", text(bene, "BankName"),
                            "ifsc", text(bene, "ifsc"), "last_success_date", text(bene, "last_success_date"), "id", text(bene, "id")));
                }
            }
            return rows.size() > 0 ? obj("ipay_listbene", rows).toString()
                    : reply("ipay_listbene", fail(request.member() == null ? NOT_ACTIVE : "No beneficiary found"));
        });
        backend.on("ipay_getbanks", request -> {
            if (request.member() == null) {
                return reply("ipay_getbanks", fail(NOT_ACTIVE));
            }
            JsonArray banks = new JsonArray();
            for (JsonElement element : request.store.seed.getAsJsonArray("banks")) {
                banks.add(obj("bank_name", text(element.getAsJsonObject(), "BankerMasterName"),
                        "branch_ifsc", text(element.getAsJsonObject(), "IFSC")));
            }
            return reply("ipay_getbanks", Backend.ok(banks.toString()));
        });
        backend.on("ipay_accountadd", request -> {
            // an account some remitter already added is added again from its known details
            JsonObject remitter = find(list(request.store, "ipay_remitters"), "id", request.param("remitterid"), "mobile", request.param("mobile"));
            JsonObject known = find(list(request.store, "ipay_beneficiaries"), "account", request.param("accountno"));
            if (request.member() == null) {
                return reply("ipay_accountadd", fail(NOT_ACTIVE));
            } else if (remitter == null || known == null) {
                JsonObject row = fail("Account not known, please enter its details");
                row.addProperty("accountno", request.param("accountno", ""));
                return reply("ipay_accountadd", row);
            }
            return ipayAdd(request, remitter, text(known, "name"), text(known, "ifsc"), text(known, "account"), text(known, "BankName"));
        });
        backend.on("ipay_beneficiaryaccountvalidation", request -> {
            String name = payeeName(request.store, request.param("account"), request.param("ifsc"));
            if (request.member() == null) {
                return reply("ipay_beneficiaryaccountvalidation", fail(NOT_ACTIVE));
            } else if (name == null) {
                return ipay("ipay_beneficiaryaccountvalidation", "ERR", "Account not found at " + request.param("bankname"));
            }
            return ipay("ipay_beneficiaryaccountvalidation", "TXN", "Account verified", "data", array(obj("benename", name)));
        });
        backend.on("ipay_beneficiaryregistration", request -> {
            JsonObject remitter = find(list(request.store, "ipay_remitters"), "id", request.param("remitterid"),
                    "mobile", request.param("remittermobile"));
            if (request.member() == null) {
                return reply("ipay_beneficiaryregistration", fail(NOT_ACTIVE));
            } else if (remitter == null || bankByIfsc(request.store, request.param("ifsc")) == null
                    || request.param("account", "").length() < 10 || request.param("benename", "").isEmpty()) {
                return reply("ipay_beneficiaryregistration", fail("Invalid beneficiary details"));
            }
            return ipayAdd(request, remitter, request.param("benename"), request.param("ifsc"), request.param("account"), request.param("bankname"));
        });
        backend.on("ipay_beneficiarydelete", request -> {
            JsonObject bene = find(list(request.store, "ipay_beneficiaries"), "id", request.param("beneid"), "mobile", request.param("remittermobile"));
            if (request.member() == null) {
                return reply("ipay_beneficiarydelete", fail(NOT_ACTIVE));
            } else if (bene == null) {
                return ipay("ipay_beneficiarydelete", "ERR", "Beneficiary not found");
            }
            newOtp(request.store, "ipaydel:" + text(bene, "id"), text(bene, "mobile"), "ipay_delete", new JsonObject());
            return ipay("ipay_beneficiarydelete", "TXN", "OTP sent to " + text(bene, "mobile"));
        });
        backend.on("ipay_beneficiarydeleteotpvalidation", request -> {
            JsonObject remitter = find(list(request.store, "ipay_remitters"), "id", request.param("remitterid"));
            JsonObject bene = remitter == null ? null : find(list(request.store, "ipay_beneficiaries"), "id", request.param("beneid"),
                    "mobile", text(remitter, "mobile"));
            if (request.member() == null) {
                return reply("ipay_beneficiarydeleteotpvalidation", fail(NOT_ACTIVE));
            } else if (bene == null || takeOtp(request.store, "ipaydel:" + text(bene, "id"), null, request.param("otp")) == null) {
                return ipay("ipay_beneficiarydeleteotpvalidation", "ERR", "Invalid OTP");
            }
            list(request.store, "ipay_beneficiaries").remove(bene);
            return ipay("ipay_beneficiarydeleteotpvalidation", "TXN", "Beneficiary deleted successfully");
        });
        backend.on("ipay_createtransaction_pre", request -> {
            JsonObject bene = find(list(request.store, "ipay_beneficiaries"), "account", request.param("account"), "ifsc", request.param("ifsc"));
            if (request.member() == null || bene == null) {
                return reply("ipay_createtransaction_pre", fail(request.member() == null ? NOT_ACTIVE : "Beneficiary not found"));
            }
            JsonObject row = Backend.ok("Fund account ready");
            row.addProperty("razor_id", "fa_" + text(bene, "account"));
            return reply("ipay_createtransaction_pre", row);
        });
        backend.on("ipay_createtransaction", TransferOps::ipayTransfer);
    }

    private static String ipayAdd(Backend.Request request, JsonObject remitter, String name, String ifsc, String account, String bank) {
        String op = request.param("OPERATIONNAME");
        JsonArray benes = list(request.store, "ipay_beneficiaries");
        if (find(benes, "mobile", text(remitter, "mobile"), "account", account) != null) {
            return reply(op, fail("Beneficiary already added"));
        }
        benes.add(obj("id", request.store.newId("IB"), "mobile", text(remitter, "mobile"), "account", account, "name", name,
                "BankName", bank, "ifsc", ifsc, "last_success_date", ""));
        return reply(op, Backend.ok("Beneficiary " + name + " added"));
    }

    private static String ipayTransfer(Backend.Request request) {
        JsonObject member = request.member();
        JsonObject remitter = find(list(request.store, "ipay_remitters"), "id", request.param("remitterid"),
                "mobile", request.param("remittermobile"));
        JsonObject bene = find(list(request.store, "ipay_beneficiaries"), "id", request.param("beneid"), "mobile", request.param("remittermobile"));
        BigDecimal amount = amount(request.param("amount", ""));
        if (member == null) {
            return reply("ipay_createtransaction", fail(NOT_ACTIVE));
        } else if (remitter == null || bene == null || !("fa_" + text(bene, "account")).equals(request.param("razorid"))) {
            return reply("ipay_createtransaction", fail("Remitter or beneficiary not found"));
        } else if (amount == null || !"IMPS".equals(request.param("mode"))) {
            return reply("ipay_createtransaction", fail("Invalid amount or mode"));
        } else if (amount.compareTo(new BigDecimal(text(remitter, "remaininglimit"))) > 0) {
            return reply("ipay_createtransaction", fail("Amount exceeds the remitter's remaining limit"));
        }
        JsonObject txn = debit(request.store, member, "XMT", text(bene, "account"), amount);
        if (txn == null) {
            return reply("ipay_createtransaction", fail("Insufficient balance"));
        }
        remitter.addProperty("remaininglimit", new BigDecimal(text(remitter, "remaininglimit")).subtract(amount).toPlainString());
        bene.addProperty("last_success_date", text(txn, "Date"));
        txn.addProperty("SenderMobile", text(remitter, "mobile"));
        txn.addProperty("BankName", text(bene, "BankName"));
        return reply("ipay_createtransaction", Backend.ok("Transaction Successful, Txn ID " + text(txn, "TxnID")));
    }
    // ---- DMR send money and its report (DMRSendMoney, DMRTXNReport) on domain_name ----

    private static void registerDmr(Backend backend) {
        backend.on("dmrbanklist", request -> {
            if (request.member() == null) {
                return reply("dmrbanklist", fail(NOT_ACTIVE));
            }
            JsonArray banks = new JsonArray();
            for (JsonElement element : request.store.seed.getAsJsonArray("dmr_banks")) {
                JsonObject row = Backend.ok("Success");
                for (String field : new String[]{"BankName", "BankCode", "AccountLength"}) {
                    row.addProperty(field, text(element.getAsJsonObject(), field));
                }
                banks.add(row);
            }
            return obj("dmrbanklist", banks).toString();
        });
        backend.on("dmrbeneficiarylist", request -> {
            JsonObject member = request.member();
            JsonArray rows = new JsonArray();
            for (JsonElement element : member == null ? new JsonArray() : list(request.store, "dmr_receivers")) {
                JsonObject receiver = element.getAsJsonObject();
                if (text(receiver, "MyCode").equals(text(member, "MyCode"))) {
                    JsonObject row = Backend.ok("Success");
                    for (String field : new String[]{"ReceiverName", "BankName", "ReceiverAccountNo"}) {
                        row.addProperty(field, text(receiver, field));
                    }
                    rows.add(row);
                }
            }
            return rows.size() > 0 ? obj("dmrbeneficiarylist", rows).toString()
                    : reply("dmrbeneficiarylist", fail(member == null ? NOT_ACTIVE : "No Record Found"));
        });
        backend.on("dmrsendmoney", request -> {
            JsonObject member = request.member();
            JsonObject bank = find(request.store.seed.getAsJsonArray("dmr_banks"), "BankCode", request.param("bankcode"));
            String account = request.param("accno", "");
            BigDecimal amount = amount(request.param("amount", ""));
            if (member == null) {
                return reply("dmrsendmoney", fail(NOT_ACTIVE));
            } else if (bank == null || account.length() != Integer.parseInt(text(bank, "AccountLength"))
                    || request.param("sname", "").isEmpty() || request.param("smobno", "").length() != 10) {
                return reply("dmrsendmoney", fail("Invalid account, name or sender mobile"));
            } else if (amount == null || !("IMPS".equals(request.param("ttype")) || "NEFT".equals(request.param("ttype")))) {
                return reply("dmrsendmoney", fail("Invalid amount or transfer type"));
            }
            JsonObject txn = debit(request.store, member, "DMR", account, amount);
            if (txn == null) {
                return reply("dmrsendmoney", fail("Insufficient balance"));
            }
            txn.addProperty("Name", request.param("sname"));
            JsonArray receivers = list(request.store, "dmr_receivers");
            if ("1".equals(request.param("addsender")) && find(receivers, "MyCode", text(member, "MyCode"), "ReceiverAccountNo", account) == null) {
                receivers.add(obj("MyCode", text(member, "MyCode"), "ReceiverName", request.param("sname"),
                        "BankName", text(bank, "BankName"), "ReceiverAccountNo", account));
            }
            return reply("dmrsendmoney", Backend.ok("Rs. " + amount.toPlainString() + " sent to " + request.param("sname")
                    + " by " + request.param("ttype") + ", Txn ID " + text(txn, "TxnID")));
        });
        backend.on("dmrmytranlist", request -> {
            JsonObject member = request.member();
            JsonArray rows = new JsonArray();
            for (JsonElement element : member == null ? new JsonArray() : request.store.transactions) {
                JsonObject txn = element.getAsJsonObject();
                if (text(txn, "MyCode").equals(text(member, "MyCode")) && text(txn, "Service").equals("DMR")) {
                    JsonObject row = Backend.ok("Success");
                    row.addProperty("name", text(txn, "Name") + " (" + text(txn, "Number") + ")");
                    row.addProperty("amount", text(txn, "Amount"));
                    row.addProperty("Charges", text(txn, "Charge"));
                    row.addProperty("TxnId", text(txn, "TxnID"));
                    row.addProperty("IMPSref", text(txn, "RRN"));
                    row.addProperty("Createdate", text(txn, "Date"));
                    rows.add(row);
                }
            }
            return rows.size() > 0 ? obj("dmrmytranlist", rows).toString()
                    : reply("dmrmytranlist", fail(member == null ? NOT_ACTIVE : "No Record Found"));
        });
    }
}
