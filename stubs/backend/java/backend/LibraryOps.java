package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The eKYC & AePS library's operations: the app's hand-offs to the library (ipe_GetData, fino_getdata,
 * Ekyc_GetData, mpos_getdata: a token for the library), and the library's own servers, one path
 * each, picked by "action": AePS (domain_second_library, fino_domain_library: bank list, 2FA, Fino
 * registration, transactions on the per-Aadhaar bank accounts of seed "aadhaarAccounts", history),
 * eKYC (ekyc_domain_library, fino_ekyc_library) and the mPOS onboarding documents
 * (domain_irctc_library uploadimage, domain_pos_final submitirctcdata). The merchants' KYC details
 * and 2FA/registration flags are seed "libraryMerchants".
 */
final class LibraryOps {
    private static final String OK_PID = "errCode=\"0\"";

    private LibraryOps() {
    }

    static void register(Backend backend) {
        backend.on("ipe_GetData", request -> handOff(request, "ipe_GetData", null));
        backend.on("fino_getdata", request -> handOff(request, "fino_getdata", "fino_MT"));
        backend.on("Ekyc_GetData", LibraryOps::ekycGetData);
        backend.on("mpos_getdata", LibraryOps::mposGetData);
        backend.on("/domain_second_library", request -> aeps(request, false));
        backend.on("/fino_domain_library", request -> aeps(request, true));
        backend.on("/ekyc_domain_library", LibraryOps::ekyc);
        backend.on("/fino_ekyc_library", LibraryOps::finoEkyc);
        backend.on("/domain_irctc_library", LibraryOps::uploadImage);
        backend.on("submitirctcdata", LibraryOps::submitIrctc);
    }

    // ---- the app's hand-offs -------------------------------------------------------------

    private static JsonObject merchant(Store store, JsonObject member) {
        JsonArray merchants = store.seed.getAsJsonArray("libraryMerchants");
        for (int i = 0; member != null && i < merchants.size(); i++) {
            if (text(member, "MyCode").equals(text(merchants.get(i).getAsJsonObject(), "MyCode"))) {
                return merchants.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** A new library token for the member (the library sends it back as token/Token). */
    private static String newToken(Backend.Request request, JsonObject member) {
        String token = request.store.newId("LT" + text(member, "MyCode"));
        request.store.records("libraryTokens").add(obj("Token", token, "MyCode", text(member, "MyCode")));
        return token;
    }

    private static JsonObject byToken(Backend.Request request) {
        String token = request.param("Token", request.param("token"));
        for (JsonElement element : request.store.records("libraryTokens")) {
            if (text(element.getAsJsonObject(), "Token").equals(token)) {
                return request.store.memberByCode(text(element.getAsJsonObject(), "MyCode"));
            }
        }
        return null;
    }

    private static String handOff(Backend.Request request, String op, String mtField) {
        JsonObject member = request.member();
        JsonObject merchant = merchant(request.store, member);
        if (member == null) {
            return reply(op, fail("Your account not active"));
        }
        if (!text(member, "ipe").equals("1")) {
            return reply(op, fail("Please Complete eKYC First"));
        }
        if (merchant == null) {
            return reply(op, fail("AePS Service Not Active !! Please Contact to Admin."));
        }
        JsonObject row = ok("Welcome to AePS Services");
        row.addProperty("Token", newToken(request, member));
        if (mtField != null) {
            row.addProperty("MT", text(merchant, mtField));
        }
        return reply(op, row);
    }

    private static String ekycGetData(Backend.Request request) {
        JsonObject member = request.member();
        JsonObject merchant = merchant(request.store, member);
        if (member == null) {
            return reply("Ekyc_GetData", fail("Your account not active"));
        }
        if (merchant == null || "1".equals(text(member, "ipe"))) {
            return reply("Ekyc_GetData", fail(merchant == null ? "eKYC Service Not Active" : "eKYC Already Completed"));
        }
        JsonObject row = ok("Complete your eKYC");
        for (String field : new String[]{"aadhar", "pan", "state", "Name", "Address", "zip", "District", "Locak_Kyc", "stateid"}) {
            row.addProperty(field, text(merchant, field));
        }
        row.addProperty("Mobile", text(member, "Mobile"));
        row.addProperty("Token", newToken(request, member));
        return reply("Ekyc_GetData", row);
    }

    private static String mposGetData(Backend.Request request) {
        JsonObject member = request.member();
        JsonObject merchant = merchant(request.store, member);
        if (member == null) {
            return reply("mpos_getdata", fail("Your account not active"));
        }
        JsonObject device = HomeOps.mposDevice(request, member);
        if (device != null) {
            return reply("mpos_getdata", device);
        }
        if (merchant == null || !merchant.has("mpos")) {
            return reply("mpos_getdata", fail("mPOS Service Not Active !! Please Contact to Admin."));
        }
        if (onboarding(request.store, text(member, "Memberid")) != null) {
            return reply("mpos_getdata", fail("Your mPOS registration is under review"));
        }
        JsonObject row = ok("Complete your mPOS registration");
        for (String field : merchant.getAsJsonObject("mpos").keySet()) {
            row.add(field, merchant.getAsJsonObject("mpos").get(field));
        }
        row.addProperty("loginid", text(member, "Memberid"));
        row.addProperty("mobile", text(member, "Mobile"));
        row.addProperty("Email", text(member, "Email"));
        row.addProperty("pan", text(merchant, "pan"));
        for (String file : new String[]{"PanFile", "aadharFile_f", "aadharFile_b", "ChequeFile"}) {
            row.addProperty(file, "");
        }
        return reply("mpos_getdata", row);
    }

    // ---- AePS (ICICI and Fino) ----------------------------------------------------------------

    private static String aeps(Backend.Request request, boolean fino) {
        String action = request.param("action", "");
        JsonObject member = byToken(request);
        JsonObject merchant = merchant(request.store, member);
        switch (action) {
            case "bank_list_2023":
                if (merchant == null) {
                    return array(fail("Invalid Token")).toString();
                }
                JsonObject row = obj("ResponseCode", pending(merchant, fino, null) ? "2" : "1", "ResponseStatus", "Success",
                        "ResponseData", request.store.seed.get("aepsBanks"), "aadhar", text(merchant, "aadhar"));
                for (String flag : fino ? new String[]{"fino_2fa", "fino_reg"} : new String[]{"aeps_2fa", "ap_2fa"}) {
                    row.addProperty(flag, text(merchant, flag));
                }
                return array(row).toString();
            case "2FA_2023":
            case "2FA_reg_2023":
                if (merchant == null) {
                    return fail("Invalid Token").toString();
                }
                return twoFactor(request, merchant, fino, action.equals("2FA_reg_2023")).toString();
            case "bank_txn":
                if (merchant == null) {
                    return fail("Invalid Token").toString();
                }
                return bankTxn(request, member, merchant, fino).toString();
            case "icici_tranlist":
                return history(request, member);
            default:
                return fail("Invalid action " + action).toString();
        }
    }

    /** Whether the merchant still owes a 2FA (or, on Fino, a registration) for the service (null: any). */
    private static boolean pending(JsonObject merchant, boolean fino, String service) {
        if (fino) {
            return !"1".equals(text(merchant, "fino_reg")) || !"1".equals(text(merchant, "fino_2fa"));
        }
        boolean aeps = !"1".equals(text(merchant, "aeps_2fa"));
        boolean ap = !"1".equals(text(merchant, "ap_2fa"));
        return service == null ? aeps || ap : service.equals("ap") ? ap : aeps;
    }

    private static JsonObject twoFactor(Backend.Request request, JsonObject merchant, boolean fino, boolean registration) {
        String service = request.param("service", "");
        if (!service.equals("aeps") && !service.equals("ap")) {
            return fail("Invalid Service");
        }
        if (!request.param("pidData", "").contains(OK_PID)) {
            return fail(registration ? "Merchant Registration Failed: Invalid Biometric Data" : "2FA Authentication Failed: Invalid Biometric Data");
        }
        if (registration) {
            merchant.addProperty("fino_reg", "1");
            return ok("Merchant Registration Successful");
        }
        if (fino && !"1".equals(text(merchant, "fino_reg"))) {
            return fail("Please complete Merchant Registration first");
        }
        merchant.addProperty(fino ? "fino_2fa" : service.equals("ap") ? "ap_2fa" : "aeps_2fa", "1");
        return ok("2FA Authentication Successful");
    }

    private static JsonObject account(Store store, String aadhar, String iin) {
        JsonArray accounts = store.seed.getAsJsonArray("aadhaarAccounts");
        for (int i = 0; i < accounts.size(); i++) {
            JsonObject account = accounts.get(i).getAsJsonObject();
            if (text(account, "aadhar").equals(aadhar) && text(account, "bank_iin").equals(iin)) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject bankTxn(Backend.Request request, JsonObject member, JsonObject merchant, boolean fino) {
        String type = request.param("servicetype", "");
        String aadhar = request.param("aadhar", "");
        String label = type.equals("CW") ? "Cash Withdrawal" : type.equals("BE") ? "Balance Enquiry"
                : type.equals("MS") ? "Mini Statement" : type.equals("MT") ? "Aadhaar Pay" : null;
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("amount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO.negate();
        }
        boolean moves = type.equals("CW") || type.equals("MT");
        if (label == null) {
            return fail("Invalid Service Type");
        } else if (pending(merchant, fino, type.equals("MT") ? "ap" : "aeps")) {
            return fail(fino ? "Please complete Merchant Registration and 2FA first" : "Please complete 2FA Authentication first");
        } else if (!aadhar.matches("\\d{12}")) {
            return fail("Invalid Aadhaar Number");
        } else if (moves ? amount.signum() <= 0 : amount.signum() != 0) {
            return fail("Invalid Amount");
        } else if (!request.param("pidData", "").contains(OK_PID)) {
            return fail("Invalid Biometric Data");
        }
        JsonObject account = account(request.store, aadhar, request.param("bankiin", ""));
        String status = "Success";
        String message = label + " Successful";
        if (account == null) {
            status = "Failed";
            message = "Aadhaar number is not linked with " + request.param("bankname", "the selected bank");
        } else if (moves && new BigDecimal(text(account, "balance")).compareTo(amount) < 0) {
            status = "Failed";
            message = "Insufficient Balance in Customer Account";
        }
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        if (status.equals("Success") && moves) {
            account.addProperty("balance", new BigDecimal(text(account, "balance")).subtract(amount).toPlainString());
            account.getAsJsonArray("statement").add(obj("date", date, "narration",
                    (type.equals("CW") ? "AEPS CASH WDL " : "AADHAAR PAY ") + text(member, "Memberid"), "amount", amount.toPlainString(), "txnType", "Dr"));
            Store.move(member, amount);
        }
        String masked = "XXXX-XXXX-" + aadhar.substring(8);
        String rrn = String.valueOf(600000000000L + Long.parseLong(request.store.newId("")));
        JsonObject txn = request.store.record(member, (fino ? "FINO " : "AEPS ") + type, masked, amount, status);
        String balance = account == null ? "" : text(account, "balance");
        txn.add("Library", obj("channel", fino ? "fino" : "icici", "servicetype", type.equals("MT") ? "AEPSMT" : "AEPS",
                "code", type, "bankname", request.param("bankname", ""), "account_no", account == null ? "" : text(account, "account_no"),
                "rrn", rrn, "balance", balance, "txn_mode", label, "message", message));
        JsonObject reply = obj("ResponseCode", "1", "Status", status, "Amount", amount.toPlainString(), "Aadhar", masked,
                "Bank", request.param("bankname", ""), "BankName", request.param("bankname", ""),
                "account_no", account == null ? "" : text(account, "account_no"), "TxType", label, "RRN", rrn,
                "Balance", balance, "TxnDate", text(txn, "Date"), "ResponseStatus", message,
                "TransactionID", text(txn, "TxnID"), "transactionid", text(txn, "TxnID"));
        if (type.equals("MS") && status.equals("Success")) {
            JsonArray statement = account.getAsJsonArray("statement");
            JsonArray last = new JsonArray();
            for (int i = Math.max(0, statement.size() - 10); i < statement.size(); i++) {
                last.add(statement.get(i));
            }
            reply.add("ResponseStatus", last);
        }
        return reply;
    }

    /** icici_tranlist: the member's AePS transactions of the service and kind, dated dtfrom..dtto (M/d/yyyy). */
    private static String history(Backend.Request request, JsonObject member) {
        if (member == null) {
            return reply("icici_tranlist", fail("Your account not active"));
        }
        Date from;
        Date to;
        try {
            SimpleDateFormat asked = new SimpleDateFormat("M/d/yyyy");
            from = asked.parse(request.param("dtfrom", "").trim());
            String dtto = request.param("dtto", "").trim();
            to = dtto.isEmpty() ? new Date() : new Date(asked.parse(dtto).getTime() + 86400000L - 1);
        } catch (ParseException e) {
            return reply("icici_tranlist", fail("Please Select Date"));
        }
        String kind = request.param("transactiontype", "");
        String service = request.param("servicetype", "");
        JsonArray rows = new JsonArray();
        for (JsonElement element : request.store.transactions) {
            JsonObject txn = element.getAsJsonObject();
            JsonObject lib = txn.getAsJsonObject("Library");
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(text(txn, "Date"));
            } catch (ParseException e) {
                continue;
            }
            String code = lib == null ? "" : text(lib, "code");
            boolean success = text(txn, "Status").equals("Success");
            boolean wanted = kind.equals("Failed") ? !success : success && (kind.equals("BESuccess") ? code.equals("BE")
                    : kind.equals("CWSuccess") && (code.equals("CW") || code.equals("MT")));
            if (lib == null || !text(txn, "MyCode").equals(text(member, "MyCode")) || !text(lib, "channel").equals("icici")
                    || !text(lib, "servicetype").equals(service) || !wanted || date.before(from) || date.after(to)) {
                continue;
            }
            rows.add(obj("srno", String.valueOf(rows.size() + 1), "date", text(txn, "Date"), "aadharno", text(txn, "Number"),
                    "bankname", text(lib, "bankname"), "amount", text(txn, "Amount"), "txnid", text(txn, "TxnID"),
                    "txnref", text(lib, "rrn"), "status", text(txn, "Status"), "account_no", text(lib, "account_no"),
                    "balance", text(lib, "balance"), "txn_mode", text(lib, "txn_mode"), "status1", text(lib, "message"),
                    "commission", "0.00"));
        }
        return rows.size() == 0 ? reply("icici_tranlist", fail("No Record Found")) : obj("icici_tranlist", rows).toString();
    }

    // ---- eKYC ------------------------------------------------------------------------------

    private static JsonObject kycRequest(Store store, String field, String value) {
        for (JsonElement element : store.records("ekycRequests")) {
            if (value != null && value.equals(text(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String ekyc(Backend.Request request) {
        JsonObject member = byToken(request);
        JsonObject merchant = merchant(request.store, member);
        String action = request.param("action", "");
        if (merchant == null) {
            return fail("Invalid Token").toString();
        }
        if (action.equals("ekyc_initiate")) {
            if (!request.param("aadhar", "").matches("\\d{12}")) {
                return fail("Invalid Aadhaar Number").toString();
            } else if (!request.param("pan", "").matches("[A-Z]{5}\\d{4}[A-Z]")) {
                return fail("Invalid PAN Number").toString();
            }
            String id = request.store.newId("KYC");
            request.store.records("ekycRequests").add(obj("id", id, "MyCode", text(member, "MyCode"), "aadhar", request.param("aadhar"),
                    "pan", request.param("pan"), "name", request.param("name", ""), "status", "Initiated"));
            JsonObject row = ok("eKYC Initiated");
            row.addProperty("provider", text(merchant, "ekyc_provider"));
            row.addProperty("transactionid", id);
            row.addProperty("agentid", text(member, "Memberid"));
            row.addProperty("pkid", id);
            row.addProperty("fptxnid", "FP" + id);
            return row.toString();
        } else if (action.equals("ekyc_submit")) {
            JsonObject kyc = kycRequest(request.store, "id", request.param("pkid"));
            if (kyc == null || !text(kyc, "MyCode").equals(text(member, "MyCode")) || !request.param("fptxnid", "").equals("FP" + text(kyc, "id"))) {
                return fail("Invalid eKYC Request").toString();
            }
            return completeKyc(request.store, kyc, member, request.param("pidData", "")).toString();
        }
        return fail("Invalid action " + action).toString();
    }

    private static JsonObject completeKyc(Store store, JsonObject kyc, JsonObject member, String pidData) {
        if (!pidData.contains(OK_PID)) {
            return fail("eKYC failed: Biometric Authentication Failed");
        }
        kyc.addProperty("status", "Completed");
        member.addProperty("ipe", "1");
        return ok("eKYC Completed Successfully");
    }

    /** The Fino eKYC's step 2 (JSON body): completes the initiated eKYC named by transactionid. */
    private static String finoEkyc(Backend.Request request) {
        JsonObject body = request.json();
        JsonObject kyc = kycRequest(request.store, "id", text(body, "transactionid"));
        if (!"step2".equals(text(body, "reqtype")) || kyc == null || !text(kyc, "status").equals("Initiated")) {
            return fail("Invalid Transaction").toString();
        }
        JsonObject result = completeKyc(request.store, kyc, request.store.memberByCode(text(kyc, "MyCode")), text(body, "piddata"));
        return obj("ResponseCode", "1", "MessageString", text(result, "ResponseStatus"), "ResponseStatus", text(result, "ResponseStatus")).toString();
    }

    // ---- mPOS onboarding documents ---------------------------------------------------------------

    private static JsonObject onboarding(Store store, String loginId) {
        for (JsonElement element : store.records("mposOnboarding")) {
            if (text(element.getAsJsonObject(), "loginID").equals(loginId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field of a multipart/form-data body: its value, or for a file part its content. */
    private static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static String uploadImage(Backend.Request request) {
        String loginId = part(request.body, "loginID");
        String tp = part(request.body, "tp");
        String image = part(request.body, "image");
        JsonObject member = request.store.memberBy("Memberid", loginId);
        JsonObject row;
        if (!"uploadimage".equals(part(request.body, "action"))) {
            row = fail("Invalid action");
        } else if (member == null) {
            row = fail("Your account not active");
        } else if (tp == null || !tp.matches("PAN|AC|RF")) {
            row = fail("Invalid Document Type");
        } else if (image == null || image.isEmpty()) {
            row = fail("Please select a document image");
        } else {
            String name = loginId + "_" + tp + "_" + request.store.newId("") + ".jpg";
            request.store.records("mposDocuments").add(obj("filename", name, "loginID", loginId, "tp", tp));
            row = ok((tp.equals("PAN") ? "PAN" : tp.equals("AC") ? "Aadhaar Copy" : "Registration Form") + " Uploaded Successfully");
            row.addProperty("filename", name);
        }
        return reply("uploadimage", row);
    }

    private static String submitIrctc(Backend.Request request) {
        String loginId = null;
        String[][] documents = {{"panimage", "PAN"}, {"aadharcopyimage", "AC"}, {"regformimage", "RF"}};
        for (String[] document : documents) {
            JsonObject uploaded = null;
            for (JsonElement element : request.store.records("mposDocuments")) {
                if (text(element.getAsJsonObject(), "filename").equals(request.param(document[0]))) {
                    uploaded = element.getAsJsonObject();
                }
            }
            if (uploaded == null || !text(uploaded, "tp").equals(document[1]) || loginId != null && !loginId.equals(text(uploaded, "loginID"))) {
                return fail("Please upload the " + document[1] + " document again").toString();
            }
            loginId = text(uploaded, "loginID");
        }
        if (!request.param("panno", "").matches("[A-Z]{5}\\d{4}[A-Z]")) {
            return fail("Invalid PAN Number").toString();
        } else if (!request.param("zipcode", "").matches("\\d{6}") || !request.param("mobilenumber", "").matches("\\d{10}")) {
            return fail("Invalid Pin Code or Mobile Number").toString();
        } else if (onboarding(request.store, loginId) != null) {
            return fail("Registration already submitted").toString();
        }
        JsonObject record = obj("loginID", loginId, "Status", "Under Review");
        for (String key : new String[]{"panno", "dateofbirth", "shopname", "gender", "address", "mobilenumber", "zipcode", "emailid",
                "panimage", "aadharcopyimage", "regformimage"}) {
            record.addProperty(key, request.param(key, ""));
        }
        request.store.records("mposOnboarding").add(record);
        return ok("Registration Submitted Successfully. It is under review.").toString();
    }
}
