package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * Part P0's operations: sign-in (login, loginverify), the session data (optrs), passwords
 * (forgotpassword, cpass) and the company's bank accounts (companybank).
 */
final class SignInOps {
    private SignInOps() {
    }

    static void register(Backend backend) {
        backend.on("login", SignInOps::login);
        backend.on("loginverify", request -> {
            JsonObject member = checked(request);
            return reply("loginverify", member == null ? fail("Invalid mobile or password") : session(member));
        });
        backend.on("optrs", SignInOps::optrs);
        backend.on("forgotpassword", SignInOps::forgotPassword);
        backend.on("cpass", SignInOps::changePassword);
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
            row.addProperty("OTP", text(member, "Pin"));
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
