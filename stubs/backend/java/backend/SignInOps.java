package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The sign-in operations: sign-in (login, loginverify), the session data (optrs), passwords
 * (forgotpassword, cpass), the company's bank accounts (companybank), states and cities, and the
 * KYC form (wkyc_fetch, kyc_terms, uploadimage, wkyc_set_data; records "kycimages", "kyc"), and new
 * members (regmemtyp, reg_step1..4, signup, signupverify; records "registrations", "signups"; codes
 * and passwords go to "sms").
 */
final class SignInOps {
    private SignInOps() {
    }

    static void register(Backend backend) {
        backend.on("login", SignInOps::login);
        backend.on("loginverify", request -> {
            JsonObject member = checked(request);
            return reply("loginverify", member == null ? fail("Invalid mobile or password")
                    : !text(member, "LoginCode").equals(request.param("otp")) ? fail("Invalid " + text(member, "otp_type")) : session(member));
        });
        backend.on("optrs", SignInOps::optrs);
        backend.on("forgotpassword", SignInOps::forgotPassword);
        backend.on("cpass", SignInOps::changePassword);
        backend.on("state", request -> obj("state", request.store.seed.get("states")).toString());
        backend.on("city", request -> {
            JsonArray cities = new JsonArray();
            request.store.seed.getAsJsonArray("cities").forEach(city -> {
                if (text(city.getAsJsonObject(), "stateid").equals(request.param("stateid"))) {
                    cities.add(city);
                }
            });
            return obj("city", cities).toString();
        });
        backend.on("wkyc_fetch", SignInOps::kycFetch);
        backend.on("kyc_terms", request -> reply("kyc_terms", request.member() == null ? fail("Your account not active")
                : Backend.ok(request.store.seed.get("kycTerms").getAsString())));
        backend.on("/kyc_domain_name:uploadimage", SignInOps::uploadImage);
        backend.on("wkyc_set_data", SignInOps::kycSubmit);
        backend.on("regmemtyp", request -> obj("regmemtyp", request.store.seed.get("memberTypes")).toString());
        backend.on("reg_step1", SignInOps::registrationStart);
        backend.on("reg_step2", SignInOps::registrationVerify);
        backend.on("reg_step3", SignInOps::registrationSubmit);
        backend.on("reg_step4", SignInOps::registrationDocuments);
        backend.on("signup", SignInOps::signup);
        backend.on("signupverify", SignInOps::signupVerify);
        backend.on("companybank", request -> {
            JsonArray banks = request.store.seed.getAsJsonArray("companybanks");
            JsonArray rows = new JsonArray();
            for (int i = 0; i < banks.size(); i++) {
                JsonObject row = Backend.ok("Success");
                banks.get(i).getAsJsonObject().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                rows.add(row);
            }
            return obj("companybank", rows.size() == 0 ? array(fail("No Record Found")) : rows).toString();
        });
    }

    /** A new password for the member of the mobile, sent to that mobile by SMS (kept in "sms"). */
    private static String forgotPassword(Backend.Request request) {
        JsonObject member = request.store.memberBy("Mobile", request.param("mobile"));
        if (member == null) {
            return reply("forgotpassword", fail("Mobile number is not registered"));
        }
        String password = request.store.newId("pw");
        member.addProperty("Password", password);
        request.store.records("sms").add(obj("Mobile", text(member, "Mobile"), "Message", "Your new password is " + password));
        return reply("forgotpassword", Backend.ok("New password sent to your registered mobile number"));
    }

    /** The member's submitted KYC (records "kyc"), or null. */
    private static JsonObject kycOf(Store store, JsonObject member) {
        JsonObject found = null;
        for (JsonElement kyc : store.records("kyc")) {
            if (text(kyc.getAsJsonObject(), "MyCode").equals(text(member, "MyCode"))) {
                found = kyc.getAsJsonObject();
            }
        }
        return found;
    }

    private static String kycFetch(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("wkyc_fetch", fail("Your account not active"));
        }
        JsonObject kyc = kycOf(request.store, member);
        JsonObject row = Backend.ok(kyc == null ? "Please complete your KYC" : "Your KYC is pending for approval");
        row.addProperty("Name", text(member, "MemberName"));
        row.addProperty("Remark", "");
        if (kyc != null) {
            kyc.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        }
        row.addProperty("issubmitted", kyc == null ? "0" : "1");
        row.addProperty("isapprove", "0");
        for (String lock : new String[]{"lock1", "lock2", "lock3"}) {
            row.addProperty(lock, "0");
        }
        return reply("wkyc_fetch", row);
    }

    /** One KYC document photo (tp PAN, AF, AB or PH) in the multipart part "image". */
    private static String uploadImage(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("uploadimage", fail("Your account not active"));
        }
        String type = request.param("tp", "");
        int image = request.body.indexOf("name=\"image\"");
        int start = image < 0 ? -1 : request.body.indexOf("\r\n\r\n", image) + 4;
        if (!type.matches("PAN|AF|AB|PH") || start < 4 || request.body.indexOf("\r\n--", start) <= start) {
            return reply("uploadimage", fail("Image upload failed"));
        }
        String name = request.store.newId(text(member, "MyCode") + "_" + type + "_") + ".jpg";
        request.store.records("kycimages").add(obj("MyCode", text(member, "MyCode"), "tp", type, "filename", name));
        JsonObject row = Backend.ok("Image uploaded successfully");
        row.addProperty("filename", name);
        return reply("uploadimage", row);
    }

    private static boolean uploaded(Store store, JsonObject member, String name) {
        for (JsonElement image : store.records("kycimages")) {
            JsonObject row = image.getAsJsonObject();
            if (text(row, "MyCode").equals(text(member, "MyCode")) && text(row, "filename").equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String kycSubmit(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("wkyc_set_data", fail("Your account not active"));
        }
        String[] files = {"pan_file", "aadhar_file_f", "aadhar_file_b", "photo_file"};
        for (String file : files) {
            if (!uploaded(request.store, member, request.param(file))) {
                return reply("wkyc_set_data", fail("KYC submission failed: documents missing"));
            }
        }
        if (!request.param("pan", "").matches("[A-Z]{5}[0-9]{4}[A-Z]") || !request.param("aadhar", "").matches("[0-9]{12}")) {
            return reply("wkyc_set_data", fail("KYC submission failed: invalid PAN or Aadhaar"));
        }
        request.store.records("kyc").add(obj("MyCode", text(member, "MyCode"), "Name", request.param("name"),
                "Mobile1", request.param("mobile1"), "Address", request.param("address"), "stateid", request.param("stateid"),
                "DistrictID", request.param("districtid"), "PanNumber", request.param("pan"), "Aadhar", request.param("aadhar"),
                "AccountNo", request.param("bankaccount"), "BankID", request.param("bankid"), "ShopAddress", request.param("shopaddress"),
                "filename_pan", request.param(files[0]), "filename_af", request.param(files[1]),
                "filename_ab", request.param(files[2]), "filename_photo", request.param(files[3])));
        return reply("wkyc_set_data", Backend.ok("KYC data submitted successfully"));
    }

    /**
     * A new member's mobile: a code is sent to it by SMS (six digits when the person signs up alone,
     * four when a member with mcode registers them) and the request is kept in "registrations".
     */
    private static String registrationStart(Backend.Request request) {
        String sponsor = request.param("mcode");
        if (sponsor != null && request.member() == null) {
            return reply("reg_step1", fail("Your account not active"));
        }
        String mobile = request.param("mobile", "");
        if (!mobile.matches("[0-9]{10}")) {
            return reply("reg_step1", fail("Invalid mobile number"));
        }
        if (request.store.memberBy("Mobile", mobile) != null) {
            return reply("reg_step1", fail("Mobile number already registered"));
        }
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000)).substring(sponsor == null ? 0 : 2);
        String reqNo = request.store.newId("REQ");
        request.store.records("registrations").add(obj("req_no", reqNo, "Mobile", mobile, "Code", code,
                "Sponsor", sponsor == null ? "" : sponsor, "Verified", "0"));
        request.store.records("sms").add(obj("Mobile", mobile, "Message", "Your verification code is " + code));
        JsonObject row = Backend.ok((sponsor == null ? "OTP" : "PIN") + " sent to " + mobile);
        row.addProperty("req_no", reqNo);
        return reply("reg_step1", row);
    }

    private static JsonObject registration(Backend.Request request) {
        for (JsonElement item : request.store.records("registrations")) {
            JsonObject row = item.getAsJsonObject();
            if (text(row, "req_no").equals(request.param("req_no")) && text(row, "Mobile").equals(request.param("reg_mobile"))) {
                return row;
            }
        }
        return null;
    }

    private static String registrationVerify(Backend.Request request) {
        JsonObject registration = registration(request);
        if (registration == null || !text(registration, "Code").equals(request.param("otp"))) {
            return reply("reg_step2", fail("Invalid OTP"));
        }
        registration.addProperty("Verified", "1");
        JsonObject row = Backend.ok("Mobile number verified");
        for (String field : new String[]{"firstname", "lastname", "address", "stateid", "cityid", "zip", "email", "membertype"}) {
            row.addProperty(field, "");
        }
        return reply("reg_step2", row);
    }

    /** The new member, of the picked type; a registering member (mcode) pays the type's price. */
    private static String registrationSubmit(Backend.Request request) {
        JsonObject sponsor = request.member();
        JsonObject registration = registration(request);
        if (registration == null || !"1".equals(text(registration, "Verified"))) {
            return reply("reg_step3", fail("Mobile number not verified"));
        }
        JsonObject type = null;
        for (JsonElement item : request.store.seed.getAsJsonArray("memberTypes")) {
            if (text(item.getAsJsonObject(), "membertypeID").equals(request.param("membertypeid"))) {
                type = item.getAsJsonObject();
            }
        }
        if (type == null || request.param("first_name", "").isEmpty() || !request.param("email", "").contains("@")) {
            return reply("reg_step3", fail("Invalid registration details"));
        }
        java.math.BigDecimal price = new java.math.BigDecimal(text(type, "price"));
        String txnId = request.store.newId("REG");
        if (sponsor != null) {
            if (!Store.move(sponsor, price.negate())) {
                return reply("reg_step3", fail("Insufficient balance"));
            }
            txnId = text(request.store.record(sponsor, "Member Registration", text(registration, "Mobile"), price, "Success"), "TxnID");
        }
        JsonObject member = newMember(request.store, text(type, "prefix"), text(registration, "Mobile"),
                request.param("first_name") + " " + request.param("last_name"), request.param("email"));
        for (String field : new String[]{"address", "stateid", "cityid", "zip"}) {
            member.addProperty(field, request.param(field));
        }
        member.addProperty("TxnID", txnId);
        JsonObject row = Backend.ok("Member registered successfully");
        row.addProperty("txnid", txnId);
        row.addProperty("msrno", text(member, "Msrno"));
        return reply("reg_step3", row);
    }

    /** A new member (KYC not done, no balance), whose id and password are sent to the mobile by SMS. */
    private static JsonObject newMember(Store store, String prefix, String mobile, String name, String email) {
        String number = store.newId("9");
        JsonObject member = obj("Memberid", prefix + number, "MyCode", "MC" + number, "Mobile", mobile, "Password", store.newId("pw"),
                "MemberName", name, "Email", email, "Msrno", number,
                "MemberImage", "http://127.0.0.1:" + Backend.PORT + "/images/member.png", "DMR", "1", "rc", "1", "tr", "1", "ap", "1",
                "ipe", "0", "ipe_kyc", "0", "Balance", "0.00");
        store.members.add(member);
        store.records("sms").add(obj("Mobile", mobile, "Message", "Welcome " + name + ", your id is " + text(member, "Memberid")
                + " and your password is " + text(member, "Password")));
        return member;
    }

    /** The sign-up tab: an OTP (sent back in the reply and by SMS) for a new mobile and e-mail, kept in "signups". */
    private static String signup(Backend.Request request) {
        String mobile = request.param("mobile", "");
        String refId = request.param("refid", "");
        if (!mobile.matches("[0-9]{10}") || request.store.memberBy("Mobile", mobile) != null
                || (!refId.isEmpty() && request.store.memberBy("Memberid", refId) == null)) {
            return reply("signup", fail("Mobile number already registered or invalid referral id"));
        }
        String otp = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        request.store.records("signups").add(obj("Mobile", mobile, "Email", request.param("email", ""), "refid", refId, "OTP", otp));
        request.store.records("sms").add(obj("Mobile", mobile, "Message", "Your verification code is " + otp));
        JsonObject row = Backend.ok("OTP sent to " + mobile);
        row.addProperty("OTP", otp);
        return reply("signup", row);
    }

    private static String signupVerify(Backend.Request request) {
        for (JsonElement item : request.store.records("signups")) {
            JsonObject signup = item.getAsJsonObject();
            if (text(signup, "Mobile").equals(request.param("mobile")) && text(signup, "Email").equals(request.param("email"))
                    && text(signup, "OTP").equals(request.param("otp")) && request.store.memberBy("Mobile", text(signup, "Mobile")) == null) {
                newMember(request.store, "RT", text(signup, "Mobile"), "", text(signup, "Email")).addProperty("Sponsor", text(signup, "refid"));
                return reply("signupverify", Backend.ok("Registration Success"));
            }
        }
        return reply("signupverify", fail("Sign-up request not found"));
    }

    /** The new member's PAN and Aadhaar, for the registration (reg_mobile, txnid, msrno) it names. */
    private static String registrationDocuments(Backend.Request request) {
        JsonObject member = request.store.memberBy("Msrno", request.param("msrno"));
        if (member == null || !text(member, "Mobile").equals(request.param("reg_mobile")) || !text(member, "TxnID").equals(request.param("txnid"))) {
            return reply("reg_step4", fail("Registration not found"));
        }
        if (!request.param("pan", "").matches("[A-Za-z]{5}[0-9]{4}[A-Za-z]") || !request.param("aadhar", "").matches("[0-9]{12}")) {
            return reply("reg_step4", fail("Invalid PAN or Aadhaar number"));
        }
        member.addProperty("PanNumber", request.param("pan").toUpperCase());
        member.addProperty("Aadhar", request.param("aadhar"));
        return reply("reg_step4", Backend.ok("Registration completed"));
    }

    private static String changePassword(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null) {
            return reply("cpass", fail("Your account not active"));
        }
        if (!text(member, "Password").equals(request.param("oldpass"))) {
            return reply("cpass", fail("Old password is wrong"));
        }
        member.addProperty("Password", request.param("newpass"));
        return reply("cpass", Backend.ok("Password changed successfully"));
    }

    /** The member whose mobile and password the request gives, or null. */
    private static JsonObject checked(Backend.Request request) {
        JsonObject member = request.store.memberBy("Mobile", request.param("mobile"));
        return member != null && text(member, "Password").equals(request.param("password")) ? member : null;
    }

    private static String login(Backend.Request request) {
        JsonObject member = checked(request);
        if (member == null) {
            return reply("login", fail("Invalid mobile or password"));
        }
        member.addProperty("token", request.param("token", ""));
        JsonObject row = session(member);
        if (member.has("otp_type")) {
            String code = text(member, "Pin");
            if ("OTP".equals(text(member, "otp_type"))) {
                code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
                request.store.records("sms").add(obj("Mobile", text(member, "Mobile"), "Message", "Your verification code is " + code));
            }
            member.addProperty("LoginCode", code);
            row.addProperty("OTP", code);
            row.addProperty("otp_type", text(member, "otp_type"));
        }
        return reply("login", row);
    }

    /** The member's session fields, as login and loginverify send them. */
    private static JsonObject session(JsonObject member) {
        JsonObject row = Backend.ok("Login Successful");
        for (String field : new String[]{"Memberid", "MyCode", "Mobile", "DMR", "MemberImage", "rc", "tr", "ap",
                "ipe", "ipe_kyc", "MemberName", "Email", "Msrno", "Balance"}) {
            row.addProperty(field, text(member, field));
        }
        return row;
    }

    private static String optrs(Backend.Request request) {
        JsonObject member = request.member();
        if (member == null && request.param("mcode") != null) {
            return obj("circle", array(fail("Your account not active"))).toString();
        }
        JsonObject seed = request.store.seed;
        JsonArray lastSeen = new JsonArray();
        if (member != null) {
            lastSeen.add(obj("MemberName", text(member, "MemberName"), "LastSeen", text(member, "LastSeen")));
        }
        return obj("circle", seed.get("circles"), "fbank", seed.get("banks"), "tbank", seed.get("banks"),
                "news", seed.get("news"), "member", lastSeen, "optrs", seed.get("operators")).toString();
    }
}
