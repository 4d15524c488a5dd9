/*
 * Imitates an AePS, micro-ATM, cash-collection and settlement backend in memory: register binds
 * each operation name to a handler, and the handlers read seed data and the shared store. Balances
 * move through Store.move, and each attempt is recorded with store.record, failed ones included.
 * Micro-ATM and cash collection first register a Pending or Initiated transaction by its TxnID;
 * fingpay or collected later settles that transaction, so the registering call must come first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The AePS operations: AePS and Aadhaar Pay (banks, fingerprint transactions against the
 * per-Aadhaar bank accounts of seed.json "aadhaarAccounts", which the AePS library's operations in
 * LibraryOps use too), micro-ATM, cash collection, settlement, and the histories of what they recorded.
 * A withdrawal or an Aadhaar Pay debits the customer's account and credits the member's wallet; a
 * balance enquiry reads the account. Each is recorded in store.transactions with its Provider
 * (Fino, ...) and ServiceType (AEPS, AEPSMT for Aadhaar Pay), failed ones too.
 */
final class AepsOps {
    private AepsOps() {
    }

    static void register(Backend backend) {
        backend.on("finobank", request -> banks(request, "fino_app_bank"));
        backend.on("finoprocess", request -> reply("fino_tran", process(request, "Fino",
                "1".equals(request.param("isaadharpay")) ? "AEPSMT" : "AEPS")));
        backend.on("matmtran", request -> txnRows(request, "matmtran", "Fino", request.param("servicetype")));
        backend.on("ibank", request -> reply("ibank", request.member() == null ? fail("Your account not active")
                : Backend.ok(bankRows(request).toString())));
        backend.on("iname", AepsOps::nameByAadhaar);
        backend.on("iprocess", request -> reply("iprocess", process(request, "ICICI", "AEPS")));
        backend.on("itran", request -> aepsRows(request, "itran", "ICICI", "dtfrom", "dtto"));
        backend.on("ipe_MATM", AepsOps::microAtm);
        backend.on("/fingpay_server", AepsOps::fingpay);
        backend.on("ipe_CMS", AepsOps::cashCollection);
        backend.on("cmstran", AepsOps::cmstran);
        backend.on("yb_aeps", AepsOps::yesBankSession);
        backend.on("ybl_tran", request -> txnRows(request, "ybl_tran", "YesBank", null));
        backend.on("credotran", AepsOps::mposHistory);
        backend.on("matmdhist", AepsOps::bookings);
        backend.on("bank_withdraw_load", AepsOps::settlementLoad);
        backend.on("bank_withdraw", AepsOps::settlement);
        backend.on("bank_withdraw_list", AepsOps::settlementList);
        backend.on("ybl_tran_rnfi", request -> aepsRows(request, "ybl_tran_rnfi", "ICICI", "dtfrom", "dtto"));
    }

    /** The AePS banks (seed "aepsBanks", the library's too) in rows {bankname, bankiin, ftype}, under the given key. */
    static String banks(Backend.Request request, String key) {
        return request.member() == null ? reply(key, fail("Your account not active")) : obj(key, bankRows(request)).toString();
    }

    static JsonArray bankRows(Backend.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement bank : request.store.seed.getAsJsonArray("aepsBanks")) {
            JsonObject row = Backend.ok("Success");
            row.addProperty("bankname", text(bank.getAsJsonObject(), "BankName"));
            row.addProperty("bankiin", text(bank.getAsJsonObject(), "bank_iin"));
            row.addProperty("ftype", text(bank.getAsJsonObject(), "ftype"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * One fingerprint transaction: amount "0" is a balance enquiry, more is a withdrawal (or an
     * Aadhaar Pay payment) from the account the Aadhaar number holds at the bank (bankiin). Bad input
     * or a capture that is no good PID_DATA is refused (ResponseCode 0, statuscode ERR); the bank
     * declines (ResponseCode 1, Status Failed) an Aadhaar it holds no account for or a short balance.
     */
    static JsonObject process(Backend.Request request, String provider, String service) {
        JsonObject member = request.member();
        if (member == null) {
            return fail("Your account not active");
        }
        String aadhar = request.param("aadhar", "");
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount", ""));
        } catch (NumberFormatException e) {
            amount = null;
        }
        JsonObject bank = find(request.store.seed.getAsJsonArray("aepsBanks"), "bank_iin", request.param("bankiin"));
        String refused = !aadhar.matches("[0-9]{12}") ? "Invalid Aadhaar number"
                : bank == null ? "Invalid bank"
                : request.param("mobile", "").length() < 10 ? "Invalid mobile number"
                : amount == null || amount.signum() < 0 ? "Invalid amount"
                : !goodCapture(request.param("devicedata", "")) ? "Invalid biometric data"
                : null;
        String mode = amount != null && amount.signum() > 0 ? ("AEPSMT".equals(service) ? "AP" : "CW") : "BE";
        JsonObject row = obj("ResponseCode", "1", "ResponseStatus", "Transaction processed", "statuscode", "TXN",
                "Amount", amount == null ? "0" : amount.toPlainString(), "AdhaarNo", "XXXXXXXX" + aadhar.substring(Math.max(0, aadhar.length() - 4)),
                "BankName", bank == null ? request.param("bankname", "") : text(bank, "BankName"), "account_no", "", "txn_mode", mode,
                "RRN", "", "AvailableBalance", "", "TxnDate", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()),
                "ClientTransactionID", "");
        if (refused != null) {
            row.addProperty("ResponseCode", "0");
            row.addProperty("ResponseStatus", refused);
            row.addProperty("statuscode", "ERR");
            row.addProperty("Status", "Failed");
            row.addProperty("message", refused);
            return row;
        }
        JsonObject account = null;
        for (JsonElement each : request.store.seed.getAsJsonArray("aadhaarAccounts")) {
            JsonObject a = each.getAsJsonObject();
            if (aadhar.equals(text(a, "aadhar")) && text(bank, "bank_iin").equals(text(a, "bank_iin"))) {
                account = a;
            }
        }
        String message;
        boolean ok = false;
        if (account == null) {
            message = "Aadhaar number is not linked to an account of this bank";
        } else if (mode.equals("BE")) {
            ok = true;
            message = "Balance Enquiry Successful";
        } else if (new BigDecimal(text(account, "balance")).compareTo(amount) < 0) {
            message = "Insufficient funds in customer account";
        } else {
            account.addProperty("balance", new BigDecimal(text(account, "balance")).subtract(amount).toPlainString());
            account.getAsJsonArray("statement").add(obj("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "narration",
                    (mode.equals("AP") ? "AADHAAR PAY " : "AEPS CASH WDL ") + text(member, "Memberid"), "amount", amount.toPlainString(), "txnType", "Dr"));
            Store.move(member, amount);
            ok = true;
            message = mode.equals("AP") ? "Aadhaar Pay Successful" : "Cash Withdrawal Successful";
        }
        String status = ok ? "Success" : "Failed";
        JsonObject txn = request.store.record(member, service, aadhar, mode.equals("BE") ? BigDecimal.ZERO : amount, status);
        row.addProperty("Status", status);
        row.addProperty("message", message);
        row.addProperty("ClientTransactionID", text(txn, "TxnID"));
        if (account != null) {
            row.addProperty("account_no", text(account, "account_no"));
            row.addProperty("AvailableBalance", text(account, "balance"));
        }
        if (ok) {
            row.addProperty("RRN", request.store.newId("6100000"));
        }
        for (String field : new String[]{"AdhaarNo", "BankName", "account_no", "txn_mode", "RRN", "AvailableBalance", "message"}) {
            txn.addProperty(field, text(row, field));
        }
        txn.addProperty("Provider", provider);
        txn.addProperty("CustomerName", request.param("customername", ""));
        return row;
    }

    /** A PID_DATA XML with a good capture: Resp errCode 0 and the encrypted Data block. */
    private static boolean goodCapture(String pid) {
        // Only checks for the PidData and Data tags and a Resp errCode of 0; no biometric is
        // matched. Real AePS authentication sends the encrypted PID block to UIDAI to be verified.
        return pid.contains("<PidData") && pid.matches("(?s).*<Resp[^>]*errCode=\"0\".*") && pid.contains("<Data");
    }

    static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement each : rows) {
            if (value != null && value.equals(text(each.getAsJsonObject(), field))) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The member's transactions of a provider and service types, dated between from and to
     * (inclusive days, in the given date pattern; a blank or bad bound is open).
     */
    static JsonArray listed(Backend.Request request, String provider, String services, String from, String to, String pattern) {
        JsonArray rows = new JsonArray();
        JsonObject member = request.member();
        Date start = day(from, pattern);
        Date end = day(to, pattern);
        for (JsonElement each : request.store.transactions) {
            JsonObject txn = each.getAsJsonObject();
            Date when = day(text(txn, "Date"), "dd/MM/yyyy");
            if (member != null && text(member, "MyCode").equals(text(txn, "MyCode")) && provider.equals(text(txn, "Provider"))
                    && (services == null || services.contains(text(txn, "Service")))
                    && (start == null || !when.before(start)) && (end == null || !when.after(end))) {
                rows.add(txn);
            }
        }
        return rows;
    }

    private static Date day(String value, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return value == null || value.isEmpty() ? null : format.parse(value.split(" ")[0]);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether a recorded transaction is of the kind a history's transactiontype asks for. */
    static boolean kind(JsonObject txn, String type) {
        String status = text(txn, "Status");
        String mode = text(txn, "txn_mode");
        switch (type == null ? "" : type) {
            case "CWSuccess":
                return status.equals("Success") && !mode.equals("BE");
            case "BESuccess":
                return status.equals("Success") && mode.equals("BE");
            case "Success":
                return status.equals("Success");
            case "Failed":
                return status.equals("Failed");
            default:
                return true;
        }
    }

    /** Transaction history rows (Sno, TxnID, ServiceType ...) of a provider and services, dates M/d/yyyy. */
    private static String txnRows(Backend.Request request, String op, String provider, String services) {
        if (request.member() == null) {
            return reply(op, fail("Your account not active"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : listed(request, provider, services, request.param("datefrom"), request.param("dateto"), "M/d/yyyy")) {
            JsonObject txn = each.getAsJsonObject();
            if (kind(txn, request.param("transactiontype"))) {
                rows.add(obj("Sno", rows.size() + 1, "TxnID", text(txn, "TxnID"), "AgentCode", text(request.member(), "Memberid"),
                        "Amount", text(txn, "Amount"), "ServiceType", serviceType(txn), "AvailableBalance", text(txn, "AvailableBalance"),
                        "AadharNo", text(txn, "AdhaarNo"), "BankName", text(txn, "BankName"), "RRN", text(txn, "RRN"),
                        "Status", text(txn, "Status"), "TxnDate", text(txn, "Date")));
            }
        }
        return rows.size() == 0 ? reply(op, fail("No Record Found")) : obj(op, rows).toString();
    }

    /** AEPSCW, AEPSBE, MATMCW ... as the history rows name a kind; Aadhaar Pay is AEPSMT. */
    static String serviceType(JsonObject txn) {
        return text(txn, "Service").equals("AEPSMT") ? "AEPSMT" : text(txn, "Service") + text(txn, "txn_mode");
    }

    /**
     * ICICI micro-ATM: registers the card transaction the FingPay device is about to make (type
     * "Cash Withdrawal" with an amount, or "Balance Enquiry") and hands the device its merchant
     * login and transaction id. It stays Pending until the device's FingPay server makes it.
     */
    private static String microAtm(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("ipe_MATM", fail("Your account not active"));
        }
        String type = request.param("type", "");
        boolean withdrawal = type.equals("Cash Withdrawal");
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ONE.negate();
        }
        String refused = !"1".equals(text(member, "ipe")) ? "Please complete your eKYC first"
                : !withdrawal && !type.equals("Balance Enquiry") ? "Invalid transaction type"
                : request.param("mobile", "").length() < 10 ? "Invalid mobile number"
                : withdrawal ? (amount.compareTo(new BigDecimal("100")) < 0 || amount.compareTo(new BigDecimal("10000")) > 0
                ? "Amount must be between 100 and 10000" : null)
                : amount.signum() != 0 ? "Invalid amount" : null;
        if (refused != null) {
            return reply("ipe_MATM", fail(refused));
        }
        JsonObject txn = request.store.record(member, "MATM", request.param("mobile"), amount, "Pending");
        txn.addProperty("Provider", "ICICI");
        txn.addProperty("txn_mode", withdrawal ? "CW" : "BE");
        txn.addProperty("message", request.param("remark", ""));
        JsonObject row = Backend.ok("Proceed with the card");
        row.addProperty("merchantId", "FP" + text(member, "Memberid"));
        row.addProperty("password", "fp-" + text(member, "MyCode").toLowerCase());
        row.addProperty("txnid", text(txn, "TxnID"));
        row.addProperty("SUPER_MERCHANT_ID", "SM500");
        row.addProperty("amount", amount.toPlainString());
        return reply("ipe_MATM", row);
    }

    /** AePS / micro-ATM history rows (srno, date, aadharno ...) of a provider, dates M/d/yyyy. */
    static String aepsRows(Backend.Request request, String op, String provider, String from, String to) {
        if (request.member() == null) {
            return reply(op, fail("Your account not active"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : listed(request, provider, request.param("servicetype", "AEPS"), request.param(from), request.param(to), "M/d/yyyy")) {
            JsonObject txn = each.getAsJsonObject();
            if (kind(txn, request.param("transactiontype"))) {
                rows.add(obj("srno", rows.size() + 1, "date", text(txn, "Date"), "aadharno", text(txn, "AdhaarNo"),
                        "bankname", text(txn, "BankName"), "amount", text(txn, "Amount"), "txnid", text(txn, "TxnID"),
                        "txnref", text(txn, "RRN"), "status", text(txn, "Status"), "account_no", text(txn, "account_no"),
                        "balance", text(txn, "AvailableBalance"), "txn_mode", text(txn, "txn_mode"), "status1", text(txn, "message"),
                        "commission", "0.00"));
            }
        }
        return rows.size() == 0 ? reply(op, fail("No Record Found")) : obj(op, rows).toString();
    }

    /**
     * FingPay's server, asked by the micro-ATM device (SDK stand-in) to make a registered (Pending)
     * card transaction: type 2 withdraws the registered amount from the card's account (seed
     * "matm_cards") into the member's wallet, type 4 reads the balance. The transaction is settled
     * Success or Failed; the device gets {status, message, amount, balance, bank, rrn, fpTransId}.
     */
    private static String fingpay(Backend.Request request) {
        // Runs in this process against seed "matm_cards" and the store rather than on FingPay's
        // remote server.
        JsonObject txn = find(request.store.transactions, "TxnID", request.param("txnid"));
        JsonObject member = txn == null ? null : request.store.memberByCode(text(txn, "MyCode"));
        JsonObject card = find(request.store.seed.getAsJsonArray("matm_cards"), "card", request.param("card"));
        boolean withdrawal = "2".equals(request.param("type"));
        // The merchant and password checked here are the ones microAtm derived from the member,
        // not credentials issued by FingPay.
        String refused = txn == null || !"Pending".equals(text(txn, "Status")) || !"MATM".equals(text(txn, "Service")) ? "Invalid transaction"
                : !request.param("merchant", "").equals("FP" + text(member, "Memberid"))
                || !request.param("password", "").equals("fp-" + text(member, "MyCode").toLowerCase()) ? "Invalid merchant credentials"
                : withdrawal != "CW".equals(text(txn, "txn_mode")) ? "Transaction type mismatch"
                : card == null ? "Card not supported" : null;
        JsonObject answer = obj("status", false, "amount", 0, "balance", 0, "bank", card == null ? "" : text(card, "bank"), "rrn", "", "fpTransId", "");
        if (refused != null) {
            answer.addProperty("message", refused);
            return answer.toString();
        }
        BigDecimal amount = new BigDecimal(text(txn, "Amount"));
        boolean ok = !withdrawal || Store.balance(card).compareTo(amount) >= 0;
        if (withdrawal && ok) {
            Store.move(card, amount.negate());
            Store.move(member, amount);
        }
        String message = !ok ? "Insufficient funds" : withdrawal ? "Transaction Successful" : "Balance Enquiry Successful";
        txn.addProperty("Status", ok ? "Success" : "Failed");
        txn.addProperty("message", message);
        txn.addProperty("BankName", text(card, "bank"));
        txn.addProperty("account_no", text(card, "card"));
        txn.addProperty("AvailableBalance", text(card, "Balance"));
        txn.addProperty("Balance", text(member, "Balance"));
        answer.addProperty("status", ok);
        answer.addProperty("message", message);
        answer.addProperty("amount", ok && withdrawal ? amount.toPlainString() : "0");
        answer.addProperty("balance", text(card, "Balance"));
        if (ok) {
            txn.addProperty("RRN", request.store.newId("7200000"));
            answer.addProperty("rrn", text(txn, "RRN"));
            answer.addProperty("fpTransId", "FP" + text(txn, "TxnID"));
        }
        return answer.toString();
    }

    /**
     * Cash collection: registers a collection for a biller (typeref 101) or a loan/reference id
     * (typeref 100 with refno) and hands the cash-collection SDK the merchant login and the
     * transaction id; the collection stays Initiated until the SDK's server settles it (collected).
     */
    private static String cashCollection(Backend.Request request) {
        JsonObject member = request.member();
        String typeref = request.param("typeref", "");
        String refno = request.param("refno", "");
        String refused = member == null ? "Your account not active"
                : !"1".equals(text(member, "ipe")) ? "Please complete your eKYC first"
                : !typeref.equals("100") && !typeref.equals("101") ? "Invalid collection type"
                : typeref.equals("100") && refno.trim().isEmpty() ? "Invalid Reference Id" : null;
        if (refused != null) {
            return reply("ipe_CMS", fail(refused));
        }
        JsonObject txn = request.store.record(member, "CMS", refno, BigDecimal.ZERO, "Initiated");
        txn.addProperty("Provider", "FingPay");
        txn.addProperty("message", "Collection initiated");
        JsonObject row = Backend.ok("Proceed with the collection");
        // the cash-collection SDK's login: the member as its merchant, under the super merchant
        JsonObject superMerchant = request.store.seed.getAsJsonArray("cms_super_merchants").get(0).getAsJsonObject();
        row.addProperty("merchantId", text(member, "Memberid"));
        row.addProperty("password", text(superMerchant, "secretKey"));
        row.addProperty("txnid", text(txn, "TxnID"));
        row.addProperty("name", text(member, "MemberName"));
        row.addProperty("typeref", typeref);
        row.addProperty("SUPER_MERCHANT_ID", text(superMerchant, "superMerchantId"));
        row.addProperty("amount", request.param("amount", "0"));
        row.addProperty("refno", refno);
        row.addProperty("mobile", text(member, "Mobile"));
        row.addProperty("remarks", "Cash collection");
        return reply("ipe_CMS", row);
    }

    /**
     * The cash-collection SDK's server tells how a drop of the member for a reference id ("" when
     * the drop names none) ended: the member's newest such collection, unless already collected,
     * takes the drop's amount, status (Success or Failed) and message.
     */
    static void collected(Store store, JsonObject member, String refno, BigDecimal amount, String status, String message) {
        JsonObject collection = null;
        for (JsonElement each : store.transactions) {
            JsonObject txn = each.getAsJsonObject();
            if (text(member, "MyCode").equals(text(txn, "MyCode")) && "CMS".equals(text(txn, "Service"))
                    && "FingPay".equals(text(txn, "Provider")) && refno.equals(text(txn, "Number"))) {
                collection = txn;
            }
        }
        if (collection != null && !"Success".equals(text(collection, "Status"))) {
            collection.addProperty("Amount", amount.toPlainString());
            collection.addProperty("Status", status);
            collection.addProperty("message", message);
        }
    }

    /** Cash collection history: the member's collections in the dates (M/d/yyyy), All/Success/Failed. */
    private static String cmstran(Backend.Request request) {
        if (request.member() == null) {
            return reply("cmstran", fail("Your account not active"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : listed(request, "FingPay", "CMS", request.param("datefrom"), request.param("dateto"), "M/d/yyyy")) {
            JsonObject txn = each.getAsJsonObject();
            if (kind(txn, request.param("transactiontype"))) {
                rows.add(obj("Sno", rows.size() + 1, "TxnID", text(txn, "TxnID"), "TxnDate", text(txn, "Date"), "Amount", text(txn, "Amount"),
                        "RefNo", text(txn, "Number"), "Status", text(txn, "Status"), "Message", text(txn, "message")));
            }
        }
        return rows.size() == 0 ? reply("cmstran", fail("No Record Found")) : obj("cmstran", rows).toString();
    }


    /** The member's settlement account ("settlement_accounts"), if one was used before. */
    private static JsonObject settlementAccount(Backend.Request request, JsonObject member) {
        return find(request.store.records("settlement_accounts"), "MyCode", text(member, "MyCode"));
    }

    /** The wallet balance and the saved settlement account; ed "*" lets a first account be entered. */
    private static String settlementLoad(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("bank_withdraw_load", fail("Your account not active"));
        }
        JsonObject account = settlementAccount(request, member);
        JsonObject row = Backend.ok("Success");
        row.addProperty("balance", text(member, "Balance"));
        for (String field : new String[]{"bankname", "accountname", "accountnumber", "ifsc_code"}) {
            row.addProperty(field, account == null ? "" : text(account, field));
        }
        row.addProperty("ed", account == null ? "*" : "");
        return reply("bank_withdraw_load", row);
    }

    /**
     * Wallet to bank settlement: at least 1000, to a listed bank with a valid IFSC and account
     * number, held from the wallet at once (a short balance fails) and kept as a Pending request.
     * The first account used becomes the member's settlement account; later ones must match it.
     */
    private static String settlement(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("bank_withdraw", fail("Your account not active"));
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        JsonObject account = settlementAccount(request, member);
        String number = request.param("accountnumber", "");
        String refused = amount.compareTo(new BigDecimal("1000")) < 0 ? "Minimum Amount must be Rs. 1000"
                : find(request.store.seed.getAsJsonArray("banks"), "BankerMasterName", request.param("bankname")) == null ? "Please Select Bank Name"
                : !request.param("ifsccode", "").matches("[A-Z]{4}0[A-Z0-9]{6}") ? "Invalid IFSC Code"
                : !number.matches("[0-9]{9,18}") ? "Invalid Account No."
                : request.param("accountname", "").trim().isEmpty() ? "Please Enter Account Holder Name"
                : account != null && !number.equals(text(account, "accountnumber")) ? "Settlement account can not be changed"
                : !Store.move(member, amount.negate()) ? "Insufficient Wallet Balance" : null;
        if (refused != null) {
            return reply("bank_withdraw", fail(refused));
        }
        if (account == null) {
            request.store.records("settlement_accounts").add(obj("MyCode", text(member, "MyCode"), "bankname", request.param("bankname"),
                    "accountname", request.param("accountname"), "accountnumber", number, "ifsc_code", request.param("ifsccode"),
                    "accounttype", request.param("accounttype", "")));
        }
        JsonObject txn = request.store.record(member, "SETTLEMENT", number, amount, "Pending");
        request.store.records("bank_withdraw").add(obj("MyCode", text(member, "MyCode"), "RequestID", text(txn, "TxnID"),
                "Request_date", text(txn, "Date"), "New_Balance", text(member, "Balance"), "BankName", request.param("bankname"),
                "AccountName", request.param("accountname"), "Amount", amount.toPlainString(), "AccountNumber", number,
                "update_date", text(txn, "Date"), "Status", "Pending"));
        return reply("bank_withdraw", Backend.ok("Withdrawal request " + text(txn, "TxnID") + " submitted"));
    }

    /** The member's settlement requests, newest first. */
    private static String settlementList(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("bank_withdraw_list", fail("Your account not active"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : request.store.records("bank_withdraw")) {
            if (text(member, "MyCode").equals(text(each.getAsJsonObject(), "MyCode"))) {
                JsonObject row = Backend.ok("Success");
                for (String field : new String[]{"RequestID", "Request_date", "New_Balance", "BankName", "AccountName", "Amount",
                        "AccountNumber", "update_date", "Status"}) {
                    row.add(field, each.getAsJsonObject().get(field));
                }
                rows.add(row);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return rows.size() == 0 ? reply("bank_withdraw_list", fail("No Record Found")) : obj("bank_withdraw_list", newest).toString();
    }

    /** The name the bank holds for an Aadhaar number (any bank's account of it), as membername. */
    private static String nameByAadhaar(Backend.Request request) {
        JsonObject account = request.member() == null ? null
                : find(request.store.seed.getAsJsonArray("aadhaarAccounts"), "aadhar", request.param("aadhar"));
        if (account == null) {
            return reply("iname", fail(request.member() == null ? "Your account not active" : "No Record Found"));
        }
        JsonObject row = Backend.ok("Success");
        row.addProperty("membername", text(account, "name"));
        return reply("iname", row);
    }


    /** The member's micro-ATM device bookings (HomeOps' "matmd" keeps them), dtfrom/dtto M/d/yyyy, open when blank. */
    private static String bookings(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("matmdhist", fail("Your account not active"));
        }
        Date start = day(request.param("dtfrom"), "M/d/yyyy");
        Date end = day(request.param("dtto"), "M/d/yyyy");
        JsonArray rows = new JsonArray();
        for (JsonElement each : request.store.records("matmd")) {
            JsonObject booking = each.getAsJsonObject();
            Date when = day(text(booking, "Date"), "dd/MM/yyyy");
            if (text(member, "MyCode").equals(text(booking, "MyCode")) && (start == null || !when.before(start)) && (end == null || !when.after(end))) {
                JsonObject row = booking.deepCopy();
                row.remove("MyCode");
                row.addProperty("Sno", rows.size() + 1);
                rows.add(row);
            }
        }
        return rows.size() == 0 ? reply("matmdhist", fail("No Record Found")) : obj("matmdhist", rows).toString();
    }


    /** mPOS history: the member's card transactions (Service MPOS) in the dates, All/Success/Failed. */
    private static String mposHistory(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("credotran", fail("Your account not active"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement each : request.store.transactions) {
            JsonObject txn = each.getAsJsonObject();
            Date when = day(text(txn, "Date"), "dd/MM/yyyy");
            Date start = day(request.param("datefrom"), "M/d/yyyy");
            Date end = day(request.param("dateto"), "M/d/yyyy");
            if (text(member, "MyCode").equals(text(txn, "MyCode")) && "MPOS".equals(text(txn, "Service"))
                    && kind(txn, request.param("transactiontype")) && (start == null || !when.before(start)) && (end == null || !when.after(end))) {
                rows.add(obj("Sno", rows.size() + 1, "transaction_id", text(txn, "TxnID"),
                        "MemberInfo", text(member, "Memberid") + " " + text(member, "MemberName"), "amount", text(txn, "Amount"),
                        "transaction_type", text(txn, "transaction_type"), "card_usage_type", text(txn, "card_usage_type"),
                        "payment_method", text(txn, "payment_method"), "network", text(txn, "network"), "card_number", text(txn, "card_number"),
                        "rrn", text(txn, "RRN"), "status", text(txn, "Status"), "adddate", text(txn, "Date"), "surcharge", text(txn, "surcharge")));
            }
        }
        return rows.size() == 0 ? reply("credotran", fail("No Record Found")) : obj("credotran", rows).toString();
    }

    /**
     * Yes Bank AePS: a signed session for the Yes Bank AePS SDK, for a cash withdrawal (service
     * 011, 101 to 10000) or a balance enquiry (010, amount 0); the request is kept in "yb_aeps".
     */
    private static String yesBankSession(Backend.Request request) {
        JsonObject member = request.member();
        String service = request.param("servicetype", "");
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ONE.negate();
        }
        String refused = member == null ? "Your account not active"
                : !service.equals("011") && !service.equals("010") ? "Invalid service type"
                : service.equals("011") && (amount.compareTo(new BigDecimal("101")) < 0 || amount.compareTo(new BigDecimal("10000")) > 0)
                ? "Amount must be between 101 and 10000"
                : service.equals("010") && amount.signum() != 0 ? "Invalid amount"
                : request.param("mobile", "").length() < 10 ? "Invalid mobile number" : null;
        if (refused != null) {
            return reply("yb_aeps", fail(refused));
        }
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String token = request.store.newId("YBT");
        JsonObject row = Backend.ok("Session created");
        row.addProperty("agentid", text(member, "Memberid"));
        row.addProperty("agentname", text(member, "MemberName"));
        row.addProperty("amount", amount.toPlainString());
        row.addProperty("mobileno", request.param("mobile"));
        row.addProperty("timestamp", timestamp);
        row.addProperty("token", token);
        row.addProperty("servicecode", service);
        row.addProperty("checksum", Integer.toHexString((text(member, "Memberid") + amount + service + timestamp + token).hashCode()));
        JsonObject kept = row.deepCopy();
        kept.addProperty("MyCode", text(member, "MyCode"));
        request.store.records("yb_aeps").add(kept);
        return reply("yb_aeps", row);
    }

}
