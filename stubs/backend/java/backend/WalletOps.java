package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The wallet and support operations: balance, wallet (fund requests, transfers, ledger, gateway and UPI loads),
 * earnings and commission, coupons, help and support tickets, ID card and certificate, loans,
 * move to bank, the account-opening request, and PAN service agents (PSA) with their coupons.
 * Lists kept (each entry carries the member's MyCode): "fundrequests", "walletloads", "upiloads",
 * "coupons_used", "help", "tickets", "loans", "mtb_accounts", "movetobank", "accountopen" (HomeOps'
 * getaccountopen reads it), "psas", "psacoupons". A gateway load stays unpaid until a test's own
 * call to /pg/walletload/pay pays it; that answer returns the page to the return host the app
 * waits for (upayrc.com, a path here). Money moves are recorded as transactions with Factor Cr/Dr and a
 * Narration, which wallethistory lists; dailysummary sums their Commission/Surcharge fields.
 */
final class WalletOps {
    private static final String NOT_ACTIVE = "Your account not active";

    private WalletOps() {
    }

    /** An operation of a signed-in member: a row (sent as [row]) or an array of rows. */
    private interface MemberOp {
        JsonElement handle(Backend.Request request, JsonObject member) throws Exception;
    }

    private static void on(Backend backend, String op, MemberOp handler) {
        backend.on(op, request -> {
            JsonObject member = request.member();
            JsonElement answer = member == null ? fail(NOT_ACTIVE) : handler.handle(request, member);
            return answer.isJsonArray() ? obj(op, answer).toString() : reply(op, answer.getAsJsonObject());
        });
    }

    static void register(Backend backend) {
        on(backend, "bal", (request, member) -> {
            JsonObject row = ok("Success");
            row.addProperty("balance", text(member, "Balance"));
            return row;
        });
        on(backend, "addfund", WalletOps::addFund);
        on(backend, "listfundrequest", (request, member) -> mine(request, member, "fundrequests"));
        on(backend, "trf", WalletOps::transfer);
        on(backend, "wallethistory", WalletOps::ledger);
        on(backend, "walletload", WalletOps::walletLoad);
        backend.on("/pg/walletload", request -> "<html><body>Payment of Rs " + request.param("amount", "")
                + " for load " + request.param("history_id", "") + "</body></html>");
        backend.on("/pg/walletload/pay", WalletOps::gatewayPay);
        backend.on("/upayrc.com/walletload", request -> {
            JsonObject load = find(request.store.records("walletloads"), "history_id", request.param("history_id", ""));
            return "<html><body>Load " + request.param("history_id", "") + ": " + (load == null ? "Not Found" : text(load, "Status")) + "</body></html>";
        });
        on(backend, "upi", WalletOps::upi);
        on(backend, "upifund", WalletOps::upiFund);
        on(backend, "dailysummary", WalletOps::dailySummary);
        on(backend, "mycomm", (request, member) -> rows(request.store.seed.getAsJsonArray("commissions")));
        on(backend, "pmcode", WalletOps::coupon);
        on(backend, "help", WalletOps::help);
        on(backend, "getcategory", (request, member) -> request.store.seed.getAsJsonArray("support_categories"));
        on(backend, "submit_supportdata", WalletOps::ticket);
        on(backend, "supporthistory", (request, member) -> mine(request, member, "tickets"));
        on(backend, "bestofpayidcard", WalletOps::idCard);
        on(backend, "AgentBCCertificate", WalletOps::certificate);
        on(backend, "loanreq", WalletOps::loan);
        on(backend, "myloandeails", (request, member) -> mine(request, member, "loans"));
        on(backend, "mtb_bank_fetch", WalletOps::bankFetch);
        // ipay_getbanks (the bank names of the request form) is served by TransferOps
        backend.on("mtb_getifsc", request -> {
            JsonObject bank = bank(request, request.param("bankname"));
            JsonObject row = bank == null ? fail("Bank Not Found") : ok("Success");
            row.addProperty("bankifsc", bank == null ? "" : text(bank, "IFSC"));
            return reply("mtb_getifsc", row);
        });
        on(backend, "mtb_bank_update", WalletOps::bankUpdate);
        on(backend, "movetobank_check", WalletOps::moveToBankCheck);
        on(backend, "movetobank_submit", WalletOps::moveToBank);
        on(backend, "accountsubmit", WalletOps::accountSubmit);
        on(backend, "psacheck", WalletOps::psaCheck);
        on(backend, "psaregistration", WalletOps::psaRegistration);
        on(backend, "psagetcoupon", WalletOps::psaCoupon);
        on(backend, "psagetcouponhistory", (request, member) -> mine(request, member, "psacoupons"));
    }

    // ---- helpers ----

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value == null ? "" : value.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String rs(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The first request field of the names given that is missing or blank, or null. */
    private static String missing(Backend.Request request, String... names) {
        for (String name : names) {
            if (request.param(name, "").trim().isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /** A new record of the member: its MyCode, a new id and the date, under the names its list's readers use. */
    private static JsonObject entry(Backend.Request request, JsonObject member, String idName, String idPrefix, String dateName) {
        return obj("MyCode", text(member, "MyCode"), idName, request.store.newId(idPrefix), dateName, now());
    }

    /** The member's records of a list as reply rows, newest first; "No Record Found" when none. */
    private static JsonElement mine(Backend.Request request, JsonObject member, String list) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : request.store.records(list)) {
            if (text(element.getAsJsonObject(), "MyCode").equals(text(member, "MyCode"))) {
                JsonObject row = ok("Success");
                element.getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                rows.add(row);
            }
        }
        return rows.size() == 0 ? fail("No Record Found") : reversed(rows);
    }

    private static JsonArray reversed(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Seed rows sent each with a success code. */
    private static JsonArray rows(JsonArray seed) {
        JsonArray out = new JsonArray();
        seed.forEach(e -> {
            JsonObject row = ok("Success");
            e.getAsJsonObject().entrySet().forEach(f -> row.add(f.getKey(), f.getValue()));
            out.add(row);
        });
        return out;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            if (text(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bank(Backend.Request request, String name) {
        return find(request.store.seed.getAsJsonArray("banks"), "BankerMasterName", name == null ? "" : name);
    }

    /** Records a money move of the member with its ledger side and narration. */
    private static JsonObject ledgerEntry(Backend.Request request, JsonObject member, String service, String number,
                                          BigDecimal amount, String factor, String narration) {
        JsonObject txn = request.store.record(member, service, number, amount, "Success");
        txn.addProperty("Factor", factor);
        txn.addProperty("Narration", narration);
        return txn;
    }

    // ---- wallet ----

    private static JsonElement addFund(Backend.Request request, JsonObject member) {
        BigDecimal amount = amount(request.param("amount"));
        String blank = missing(request, "frombank", "tobank", "paymentmode", "chequenumber", "remark", "paymentproof");
        if (amount == null || blank != null) {
            return fail(amount == null ? "Invalid Amount" : "Invalid " + blank);
        }
        if (!Arrays.asList("Cash", "Cheque", "Demand Draft", "Online").contains(request.param("paymentmode"))) {
            return fail("Invalid Payment Mode");
        }
        JsonObject entry = entry(request, member, "RequestID", "FR", "RequestDate");
        entry.addProperty("MemberID", text(member, "Memberid"));
        entry.addProperty("Amount", rs(amount));
        entry.addProperty("BankName", request.param("frombank"));
        entry.addProperty("PaymentMode", request.param("paymentmode"));
        entry.addProperty("ChequeOrDDNumber", request.param("chequenumber"));
        entry.addProperty("ReceiverBank", request.param("tobank"));
        entry.addProperty("Remark", request.param("remark"));
        entry.addProperty("RequestStatus", "Pending");
        request.store.records("fundrequests").add(entry);
        return ok("Fund Request " + text(entry, "RequestID") + " of Rs " + rs(amount) + " Submitted Successfully");
    }

    private static JsonElement transfer(Backend.Request request, JsonObject member) {
        JsonObject to = request.store.memberBy("Mobile", request.param("tonumber"));
        BigDecimal amount = amount(request.param("amount"));
        JsonObject pins = request.store.seed.getAsJsonObject("transfer_pins");
        if (to == null || to == member) {
            return fail("Invalid Receiver Mobile Number");
        }
        if (amount == null) {
            return fail("Invalid Amount");
        }
        if (!text(pins, text(member, "MyCode")).equals(request.param("pin"))) {
            return fail("Invalid Security Pin");
        }
        if (!Store.move(member, amount.negate())) {
            return fail("Insufficient Balance");
        }
        Store.move(to, amount);
        ledgerEntry(request, member, "Wallet Transfer", text(to, "Mobile"), amount, "Dr",
                "Transfer to " + text(to, "MemberName") + " (" + text(to, "Mobile") + ")");
        ledgerEntry(request, to, "Wallet Transfer", text(member, "Mobile"), amount, "Cr",
                "Transfer from " + text(member, "MemberName") + " (" + text(member, "Mobile") + ")");
        return ok("Rs " + rs(amount) + " Transferred to " + text(to, "MemberName") + " Successfully");
    }

    private static JsonElement ledger(Backend.Request request, JsonObject member) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : request.store.transactions) {
            JsonObject txn = element.getAsJsonObject();
            if (text(txn, "MyCode").equals(text(member, "MyCode"))) {
                String factor = text(txn, "Factor");
                String narration = text(txn, "Narration");
                rows.add(obj("ResponseCode", "1", "ResponseStatus", "Success", "Factor", factor.isEmpty() ? "Dr" : factor,
                        "Amount", text(txn, "Amount"), "Date", text(txn, "Date"),
                        "Narration", narration.isEmpty() ? text(txn, "Service") + " " + text(txn, "Number") : narration));
            }
        }
        return rows.size() == 0 ? fail("No Record Found") : reversed(rows);
    }

    /** A pending gateway load; the gateway page is the stand-in's /pg/walletload. */
    private static JsonElement walletLoad(Backend.Request request, JsonObject member) {
        BigDecimal amount = amount(request.param("amount"));
        if (amount == null) {
            return fail("Invalid Amount");
        }
        JsonObject load = entry(request, member, "history_id", "WL", "Date");
        load.addProperty("Amount", rs(amount));
        load.addProperty("Status", "Pending");
        request.store.records("walletloads").add(load);
        JsonObject row = ok("Success");
        row.addProperty("url", "http://127.0.0.1:" + Backend.PORT + "/pg/walletload?history_id="
                + text(load, "history_id") + "&amount=" + rs(amount));
        row.addProperty("history_id", text(load, "history_id"));
        return row;
    }

    /** A test's payment of a gateway load: pays a pending load once, credits the member and redirects to the return page. */
    private static String gatewayPay(Backend.Request request) {
        JsonObject load = find(request.store.records("walletloads"), "history_id", request.param("history_id", ""));
        if (load == null || !text(load, "Status").equals("Pending")) {
            request.status = 404;
            return "No pending load " + request.param("history_id", "");
        }
        BigDecimal amount = new BigDecimal(text(load, "Amount"));
        load.addProperty("Status", "Success");
        JsonObject member = request.store.memberByCode(text(load, "MyCode"));
        Store.move(member, amount);
        ledgerEntry(request, member, "Gateway Add Fund", text(load, "history_id"), amount, "Cr", "Gateway Add Fund " + text(load, "history_id"));
        request.status = 302;
        request.replyHeaders.put("Location", Arrays.asList("http://127.0.0.1:" + Backend.PORT + "/upayrc.com/walletload?history_id=" + text(load, "history_id")));
        return "Paid, returning to the merchant";
    }

    private static JsonElement upi(Backend.Request request, JsonObject member) {
        BigDecimal amount = amount(request.param("amount"));
        if (amount == null || missing(request, "name") != null) {
            return fail(amount == null ? "Invalid Amount" : "Invalid UPI Holder Name");
        }
        JsonObject load = entry(request, member, "txnid", "UPI", "Date");
        load.addProperty("Amount", rs(amount));
        load.addProperty("Name", request.param("name"));
        load.addProperty("Status", "Pending");
        request.store.records("upiloads").add(load);
        JsonObject payee = request.store.seed.getAsJsonObject("upi_payee");
        JsonObject row = ok("Success");
        row.addProperty("payeeaddr", text(payee, "payeeaddr"));
        row.addProperty("payeename", text(payee, "payeename"));
        row.addProperty("txnid", text(load, "txnid"));
        return row;
    }

    /** The UPI app's answer for a pending load (its txnRef is our txnid): a success credits the wallet once. */
    private static JsonElement upiFund(Backend.Request request, JsonObject member) {
        JsonObject load = find(request.store.records("upiloads"), "txnid", request.param("txnRef", ""));
        BigDecimal amount = amount(request.param("amount"));
        if (load == null || !text(load, "MyCode").equals(text(member, "MyCode"))
                || amount == null || amount.compareTo(new BigDecimal(text(load, "Amount"))) != 0) {
            return fail("Invalid UPI Transaction");
        }
        if (!text(load, "Status").equals("Pending")) {
            return fail("UPI Transaction Already Processed");
        }
        String status = request.param("Status", "").toUpperCase();
        load.addProperty("UpiTxnId", request.param("txnId", ""));
        if (status.equals("SUBMITTED")) {
            return ok("UPI Payment of Rs " + rs(amount) + " is Pending, Wallet will be Credited on Confirmation");
        }
        if (!status.equals("SUCCESS") && !status.equals("S")) {
            load.addProperty("Status", "Failed");
            return fail("UPI Payment Failed");
        }
        load.addProperty("Status", "Success");
        Store.move(member, amount);
        ledgerEntry(request, member, "UPI Add Fund", request.param("txnId", ""), amount, "Cr",
                "UPI Add Fund " + request.param("txnId", ""));
        return ok("Rs " + rs(amount) + " Added to Wallet Successfully");
    }

    // ---- reports ----

    /** Per service: the member's successful transactions in the dates (M/D/YYYY), with their commission and surcharge. */
    private static JsonElement dailySummary(Backend.Request request, JsonObject member) throws ParseException {
        SimpleDateFormat asked = new SimpleDateFormat("M/d/yyyy");
        SimpleDateFormat kept = new SimpleDateFormat("dd/MM/yyyy");
        Date from = asked.parse(request.param("dtfrom", ""));
        Date to = asked.parse(request.param("dtto", ""));
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        for (JsonElement element : request.store.transactions) {
            JsonObject txn = element.getAsJsonObject();
            Date day = kept.parse(text(txn, "Date"));
            if (text(txn, "MyCode").equals(text(member, "MyCode")) && text(txn, "Status").equals("Success")
                    && !day.before(from) && !day.after(to)) {
                BigDecimal[] sum = sums.computeIfAbsent(text(txn, "Service"),
                        k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(new BigDecimal(text(txn, "Amount")));
                sum[1] = sum[1].add(new BigDecimal(text(txn, "Commission").isEmpty() ? "0" : text(txn, "Commission")));
                sum[2] = sum[2].add(new BigDecimal(text(txn, "Surcharge").isEmpty() ? "0" : text(txn, "Surcharge")));
            }
        }
        if (sums.isEmpty()) {
            return fail("No Record Found");
        }
        JsonArray rows = new JsonArray();
        sums.forEach((service, sum) -> rows.add(obj("Sno", rows.size() + 1, "Service_Name", service,
                "Success_Amount", rs(sum[0]), "Commission_Given", rs(sum[1]), "Surcharge_Taken", rs(sum[2]))));
        return rows;
    }

    // ---- coupons, help, support ----

    /** A seed coupon credits its amount to the wallet once per member. */
    private static JsonElement coupon(Backend.Request request, JsonObject member) {
        String code = request.param("pmcode", "").trim().toUpperCase();
        JsonObject coupon = find(request.store.seed.getAsJsonArray("coupons"), "code", code);
        if (coupon == null) {
            return obj("idno", "0", "msg", "Invalid Coupon Code");
        }
        for (JsonElement used : request.store.records("coupons_used")) {
            if (text(used.getAsJsonObject(), "MyCode").equals(text(member, "MyCode")) && text(used.getAsJsonObject(), "code").equals(code)) {
                return obj("idno", "0", "msg", "Coupon Code Already Redeemed");
            }
        }
        BigDecimal amount = new BigDecimal(text(coupon, "amount"));
        Store.move(member, amount);
        request.store.records("coupons_used").add(obj("MyCode", text(member, "MyCode"), "code", code, "Date", now()));
        ledgerEntry(request, member, "Coupon", code, amount, "Cr", "Coupon " + code + " Redeemed");
        return obj("idno", "1", "msg", "Coupon " + code + " Redeemed, Rs " + rs(amount) + " Added to Your Wallet");
    }

    private static JsonElement help(Backend.Request request, JsonObject member) {
        if (missing(request, "category", "detail") != null) {
            return fail("Please Enter Your Query");
        }
        JsonObject query = entry(request, member, "QueryID", "HLP", "Date");
        query.addProperty("category", request.param("category"));
        query.addProperty("subcategory", request.param("subcategory", ""));
        query.addProperty("detail", request.param("detail"));
        request.store.records("help").add(query);
        return ok("Your Query " + text(query, "QueryID") + " Has Been Submitted, Our Team Will Contact You Soon");
    }

    private static JsonElement ticket(Backend.Request request, JsonObject member) {
        JsonObject service = find(request.store.seed.getAsJsonArray("support_categories"), "serviceid", request.param("servicetype", ""));
        String blank = missing(request, "txndate", "txninfo", "remark");
        if (service == null || blank != null) {
            return fail(service == null ? "Invalid Service Type" : "Invalid " + blank);
        }
        JsonArray tickets = request.store.records("tickets");
        JsonObject ticket = entry(request, member, "complaintno", "CMP", "Date");
        ticket.addProperty("sno", String.valueOf(tickets.size() + 1));
        ticket.addProperty("servicetype", text(service, "servicename"));
        ticket.addProperty("status", "Open");
        ticket.addProperty("txndate", request.param("txndate"));
        ticket.addProperty("taxinfo", request.param("txninfo"));
        ticket.addProperty("remark", request.param("remark"));
        tickets.add(ticket);
        return ok("Your Complaint No. " + text(ticket, "complaintno") + " Has Been Registered");
    }

    // ---- ID card, certificate ----

    private static JsonObject profile(Backend.Request request, JsonObject member) {
        return find(request.store.seed.getAsJsonArray("member_profiles"), "MyCode", text(member, "MyCode"));
    }

    private static JsonElement idCard(Backend.Request request, JsonObject member) {
        JsonObject profile = profile(request, member);
        if (profile == null) {
            return fail("ID Card Not Available, Please Complete Your Profile");
        }
        StringBuilder services = new StringBuilder();
        String[][] flags = {{"rc", "Recharge"}, {"DMR", "Money Transfer"}, {"ap", "AePS"}, {"tr", "Travel"}};
        for (String[] flag : flags) {
            if (text(member, flag[0]).equals("1")) {
                services.append(services.length() == 0 ? "" : ", ").append(flag[1]);
            }
        }
        JsonObject row = ok("Success");
        row.addProperty("name", text(member, "MemberName"));
        row.addProperty("agentid", text(member, "Memberid"));
        row.addProperty("city", text(profile, "City"));
        row.addProperty("doj", text(profile, "DOJ"));
        row.addProperty("services", services.toString());
        row.addProperty("imageurl", text(member, "MemberImage"));
        return row;
    }

    private static JsonElement certificate(Backend.Request request, JsonObject member) {
        JsonObject profile = profile(request, member);
        if (profile == null) {
            return fail("Certificate Not Available, Please Complete Your Profile");
        }
        JsonObject row = ok("Success");
        row.addProperty("membername", text(member, "MemberName"));
        row.addProperty("memberaddress", text(profile, "Address"));
        return row;
    }

    // ---- loans ----

    private static JsonElement loan(Backend.Request request, JsonObject member) {
        BigDecimal amount = amount(request.param("loanamt"));
        String blank = missing(request, "loantype", "name", "email", "cellno", "address");
        if (amount == null || blank != null) {
            return fail(amount == null ? "Invalid Loan Amount" : "Invalid " + blank);
        }
        if (!request.param("cellno").matches("\\d{10}")) {
            return fail("Invalid Mobile Number");
        }
        JsonObject loan = entry(request, member, "LoanID", "LN", "RequestDate");
        loan.addProperty("ProductType", request.param("loantype"));
        loan.addProperty("Amount", rs(amount));
        loan.addProperty("Name", request.param("name"));
        loan.addProperty("ContactNo", request.param("cellno"));
        loan.addProperty("Email", request.param("email"));
        loan.addProperty("Address", request.param("address"));
        loan.addProperty("Status", "Pending");
        request.store.records("loans").add(loan);
        return ok("Loan Request " + text(loan, "LoanID") + " Submitted Successfully");
    }

    // ---- move to bank ----

    private static JsonObject account(Backend.Request request, JsonObject member) {
        return find(request.store.records("mtb_accounts"), "MyCode", text(member, "MyCode"));
    }

    /** Code 2 once the member's bank account is registered, else code 1 with the member's details for the form. */
    private static JsonElement bankFetch(Backend.Request request, JsonObject member) {
        if (account(request, member) != null) {
            return obj("ResponseCode", "2", "ResponseStatus", "Bank Account Registered");
        }
        JsonObject row = ok("Please Register Your Bank Account");
        row.addProperty("memberid", text(member, "Memberid"));
        row.addProperty("membername", text(member, "MemberName"));
        row.addProperty("mobileno", text(member, "Mobile"));
        row.addProperty("email", text(member, "Email"));
        row.addProperty("requestdate", now());
        row.addProperty("remark", "");
        // The form selects the account type the reply names (an unknown one makes it fail).
        row.addProperty("accounttype", "Saving Account");
        return row;
    }

    private static JsonElement bankUpdate(Backend.Request request, JsonObject member) {
        JsonObject bank = bank(request, request.param("bankname"));
        String blank = missing(request, "DOB", "accountname", "accountnumber", "ifsccode");
        if (bank == null || blank != null) {
            return fail(bank == null ? "Invalid Bank" : "Invalid " + blank);
        }
        if (!Arrays.asList("Saving Account", "Current Account").contains(request.param("accounttype", ""))) {
            return fail("Invalid Account Type");
        }
        if (!text(bank, "IFSC").substring(0, 4).equals(request.param("ifsccode").substring(0, Math.min(4, request.param("ifsccode").length())))) {
            return fail("IFSC Code Does Not Match The Bank");
        }
        if (account(request, member) != null) {
            return fail("Bank Account Already Registered, Please Contact Admin");
        }
        JsonObject account = obj("MyCode", text(member, "MyCode"), "bankname", request.param("bankname"),
                "accountno", request.param("accountnumber"), "accountholder", request.param("accountname"),
                "accounttype", request.param("accounttype"), "ifsccode", request.param("ifsccode"),
                "dob", request.param("DOB"), "branchaddress", request.param("BranchAddress", ""));
        request.store.records("mtb_accounts").add(account);
        return ok("Bank Account Registered Successfully");
    }

    private static JsonElement moveToBankCheck(Backend.Request request, JsonObject member) {
        JsonObject account = account(request, member);
        if (account == null) {
            return fail("Please Register Your Bank Account First");
        }
        JsonObject row = ok("Success");
        account.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        row.addProperty("memberid", text(member, "Memberid"));
        row.addProperty("membername", text(member, "MemberName"));
        row.addProperty("mobile", text(member, "Mobile"));
        row.addProperty("emailid", text(member, "Email"));
        row.addProperty("walletbal", text(member, "Balance"));
        return row;
    }

    /** Limits as the request screen's terms state them: Rs 5000 to 99,999, at most 5 requests a day. */
    private static JsonElement moveToBank(Backend.Request request, JsonObject member) {
        JsonObject account = account(request, member);
        BigDecimal amount = amount(request.param("amount"));
        if (account == null) {
            return fail("Please Register Your Bank Account First");
        }
        if (amount == null || amount.compareTo(new BigDecimal("5000")) < 0 || amount.compareTo(new BigDecimal("99999")) > 0) {
            return fail("Amount Must be Between Rs 5000 and Rs 99,999");
        }
        String today = now().substring(0, 10);
        int count = 0;
        for (JsonElement element : request.store.records("movetobank")) {
            JsonObject done = element.getAsJsonObject();
            if (text(done, "MyCode").equals(text(member, "MyCode")) && text(done, "Date").startsWith(today)) {
                count++;
            }
        }
        if (count >= 5) {
            return fail("Maximum 5 Withdrawal Requests a Day");
        }
        if (!Store.move(member, amount.negate())) {
            return fail("Insufficient Balance");
        }
        JsonObject txn = ledgerEntry(request, member, "Move To Bank", text(account, "accountno"), amount, "Dr",
                "Move to " + text(account, "bankname") + " A/c " + text(account, "accountno"));
        request.store.records("movetobank").add(obj("MyCode", text(member, "MyCode"), "TxnID", text(txn, "TxnID"),
                "Amount", rs(amount), "Date", now(), "Status", "Pending"));
        return ok("Rs " + rs(amount) + " Move to Bank Request " + text(txn, "TxnID") + " Submitted Successfully");
    }

    // ---- account opening ----

    /** Activates the member's account-opening service for the charge getaccountopen states. */
    private static JsonElement accountSubmit(Backend.Request request, JsonObject member) {
        if (missing(request, "referby") != null) {
            return fail("Please Enter Refer By Name");
        }
        if (find(request.store.records("accountopen"), "MyCode", text(member, "MyCode")) != null) {
            return fail("Account Opening Service Already Active");
        }
        BigDecimal charge = new BigDecimal(text(request.store.seed.getAsJsonObject("account_open"), "charge"));
        if (!Store.move(member, charge.negate())) {
            return fail("Insufficient Balance");
        }
        ledgerEntry(request, member, "Account Open", request.param("referby"), charge, "Dr", "Account Opening Service Charge");
        request.store.records("accountopen").add(obj("MyCode", text(member, "MyCode"), "referby", request.param("referby"), "Date", now()));
        return ok("Account Opening Service Activated, Rs " + rs(charge) + " Deducted");
    }

    // ---- PAN service agent ----

    private static JsonObject psa(Backend.Request request, JsonObject member) {
        return find(request.store.records("psas"), "MyCode", text(member, "MyCode"));
    }

    /** Code 1 with the member's PSA once registered, else code 2 with the member's details for the registration form. */
    private static JsonElement psaCheck(Backend.Request request, JsonObject member) {
        JsonObject psa = psa(request, member);
        if (psa == null) {
            JsonObject profile = profile(request, member) == null ? new JsonObject() : profile(request, member);
            return obj("ResponseCode", "2", "ResponseStatus", "Please Register as PSA", "MemberName", text(member, "MemberName"),
                    "Mobile", text(member, "Mobile"), "Email", text(member, "Email"), "StateName", text(profile, "State"),
                    "CityName", text(profile, "City"), "ZIP", text(profile, "ZIP"));
        }
        JsonObject row = ok("PSA " + text(psa, "PSAID") + " Active");
        psa.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        row.addProperty("msg", "PAN Coupon Rs " + text(request.store.seed, "psa_coupon_price") + " each, paid from your wallet");
        return row;
    }

    private static JsonElement psaRegistration(Backend.Request request, JsonObject member) {
        String blank = missing(request, "psaname", "name", "email", "dob", "proof", "panimage");
        String error = blank != null ? "Invalid " + blank : !request.param("mobile1", "").matches("\\d{10}") ? "Invalid Mobile Number"
                : !request.param("pan", "").matches("[A-Z]{5}\\d{4}[A-Z]") ? "Invalid PAN No."
                : !request.param("aadhar", "").matches("\\d{12}") ? "Invalid Aadhar No."
                : !request.param("zip", "").matches("\\d{6}") ? "Invalid PIN Code" : psa(request, member) != null ? "PSA Already Registered" : null;
        if (error != null) {
            return fail(error);
        }
        JsonObject psa = entry(request, member, "PSAID", "PSA", "Date");
        for (String[] field : new String[][]{{"PSAName", "psaname"}, {"PersonName", "name"}, {"mobile1", "mobile1"},
                {"email", "email"}, {"pan", "pan"}, {"aadhar", "aadhar"}, {"dob", "dob"}, {"zip", "zip"}}) {
            psa.addProperty(field[0], request.param(field[1]));
        }
        request.store.records("psas").add(psa);
        return ok("PSA " + text(psa, "PSAID") + " Registered Successfully");
    }

    /** One PAN coupon for the member's PSA at the seed's price, from the wallet; psagetcouponhistory lists it. */
    private static JsonElement psaCoupon(Backend.Request request, JsonObject member) {
        JsonObject psa = psa(request, member);
        BigDecimal price = new BigDecimal(text(request.store.seed, "psa_coupon_price"));
        if (psa == null) {
            return fail("Please Register as PSA First");
        }
        if (!Store.move(member, price.negate())) {
            return fail("Insufficient Balance");
        }
        JsonObject txn = ledgerEntry(request, member, "PAN Coupon", text(psa, "PSAID"), price, "Dr", "PAN Coupon for PSA " + text(psa, "PSAID"));
        request.store.records("psacoupons").add(obj("MyCode", text(member, "MyCode"), "Coupon", "1", "Purchase_Date", now(),
                "TransactionID", text(txn, "TxnID"), "Status", "Success"));
        return ok("1 Coupon Purchased, Rs " + rs(price) + " Deducted");
    }
}
