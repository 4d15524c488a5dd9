package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The home screens' operations: their banners, the service tiles' hand-overs (account
 * opening, AePS/Fino sessions, cash-collection info, mPOS) and the service forms.
 * Lists kept: "accountopen" (members whose account-opening service is active; WalletOps' accountsubmit
 * adds them), "ipe_sessions", "fino_sessions", "mpos_devices" (after the seed's), "serviceform",
 * "supersavingpack" and "matmd" (device bookings, in the fields MatmHistory's matmdhist reads).
 */
final class HomeOps {
    /** The bank's account-opening page that getaccountopen sends the member to (a plain stand-in). */
    private static final String ACCOUNT_PAGE = "/axisbank/accountopen";

    private HomeOps() {
    }

    /** An operation of a signed-in member; a null member is answered "not active" by the caller. */
    private interface MemberOp {
        JsonObject handle(Backend.Request request, JsonObject member) throws Exception;
    }

    private static void on(Backend backend, String op, MemberOp handler) {
        backend.on(op, request -> {
            JsonObject member = request.member();
            return reply(op, member == null ? fail("Your account not active") : handler.handle(request, member));
        });
    }

    static void register(Backend backend) {
        backend.on("banner", request -> {
            if (request.member() == null) {
                return reply("banner", fail("Your account not active"));
            }
            JsonArray banners = new JsonArray();
            for (int i = 0; i < request.store.seed.getAsJsonArray("banners").size(); i++) {
                JsonObject banner = Backend.ok("Success");
                banner.add("SliderImageNew", request.store.seed.getAsJsonArray("banners").get(i));
                banners.add(banner);
            }
            return obj("banner", banners).toString();
        });
        on(backend, "getaccountopen", HomeOps::accountOpen);
        backend.on(ACCOUNT_PAGE, request -> "<html><body>Axis Bank account opening</body></html>");
        on(backend, "ipe_CMS_info", (request, member) -> {
            JsonObject row = Backend.ok("Success");
            request.store.seed.getAsJsonObject("cms_info").entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            return row;
        });
        on(backend, "serviceform", HomeOps::serviceForm);
        on(backend, "supersavingpack", HomeOps::superSavingPack);
        on(backend, "matmd", HomeOps::deviceBooking);
    }

    /** Code 1 with the bank's page once the member's service is active, else code 2 with its charge. */
    private static JsonObject accountOpen(Backend.Request request, JsonObject member) {
        String isca = request.param("isca", "0");
        if (!isca.equals("0") && !isca.equals("1")) {
            return fail("Invalid account type");
        }
        JsonObject settings = request.store.seed.getAsJsonObject("account_open");
        if (find(request.store.records("accountopen"), text(member, "MyCode")) == null) {
            JsonObject row = obj("ResponseCode", "2", "ResponseStatus", "Account opening service not active");
            row.addProperty("amount", text(settings, "charge"));
            return row;
        }
        JsonObject row = Backend.ok("Success");
        row.addProperty("ResponseURL", "http://127.0.0.1:" + Backend.PORT + ACCOUNT_PAGE + "?type=" + (isca.equals("1") ? "current" : "saving")
                + "&mcode=" + text(member, "MyCode"));
        return row;
    }


    /** mpos_getdata (LibraryOps serves it): code 2 with the reader of a member who has one, else null. */
    static JsonObject mposDevice(Backend.Request request, JsonObject member) {
        String code = text(member, "MyCode");
        JsonObject device = find(request.store.records("mpos_devices"), code);
        if (device == null) {
            device = find(request.store.seed.getAsJsonArray("mpos_devices"), code);
        }
        if (device != null) {
            JsonObject row = obj("ResponseCode", "2", "ResponseStatus", "Device Active");
            row.addProperty("deviceserial", text(device, "deviceserial"));
            row.add("options", device.get("options"));
            return row;
        }
        return null;
    }

    private static JsonObject serviceForm(Backend.Request request, JsonObject member) {
        if (!Arrays.asList("Banking", "Other").contains(request.param("servicetype", ""))
                || request.param("servicename", "").isEmpty()) {
            return fail("Invalid service");
        }
        String bad = customer(request);
        if (bad != null) {
            return fail(bad);
        }
        JsonObject entry = entry(request, member, "SRV", "servicetype", "servicename", "name", "mobile", "email", "address", "remark");
        request.store.records("serviceform").add(entry);
        return Backend.ok("Request " + text(entry, "RequestID") + " for " + request.param("servicename")
                + " submitted, our team will contact " + request.param("name") + " shortly");
    }

    /** Enrols the customer; the first monthly instalment is paid from the member's wallet. */
    private static JsonObject superSavingPack(Backend.Request request, JsonObject member) {
        String bad = customer(request);
        BigDecimal amount = amount(request.param("amount", ""));
        if (bad != null || amount == null) {
            return fail(bad != null ? bad : "Invalid Amount");
        }
        if (!Arrays.asList("12", "24", "36", "60").contains(request.param("tenure", ""))) {
            return fail("Invalid Tenure");
        }
        if (!Store.move(member, amount.negate())) {
            return fail("Insufficient Balance");
        }
        JsonObject entry = entry(request, member, "SSP", "name", "mobile", "amount", "tenure");
        request.store.records("supersavingpack").add(entry);
        request.store.record(member, "Super Saving Pack", request.param("mobile"), amount, "Success");
        return Backend.ok("Enrolled in Super Saving Pack " + text(entry, "RequestID") + ", first instalment of "
                + amount.toPlainString() + " paid");
    }

    /** Books micro ATM devices at the seed's price each, paid from the member's wallet. */
    private static JsonObject deviceBooking(Backend.Request request, JsonObject member) {
        BigDecimal quantity = amount(request.param("quantity", ""));
        if (!request.param("mobile", "").matches("[0-9]{10}") || request.param("address", "").trim().length() < 10
                || !request.param("zip", "").matches("[0-9]{6}") || quantity == null) {
            return fail("Invalid booking details");
        }
        BigDecimal total = new BigDecimal(text(request.store.seed.getAsJsonObject("matm_device"), "price")).multiply(quantity);
        if (!Store.move(member, total.negate())) {
            return fail("Insufficient Balance");
        }
        JsonArray bookings = request.store.records("matmd");
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        bookings.add(obj("Sno", bookings.size() + 1, "MyCode", text(member, "MyCode"), "Mobile_No", request.param("mobile"),
                "Address", request.param("address"), "Zip", request.param("zip"), "Quantity", request.param("quantity"),
                "Amount", total.toPlainString(), "Remark", request.param("remark", ""), "Status", "Pending", "Date", date));
        request.store.record(member, "Micro ATM Device Booking", request.param("mobile"), total, "Success");
        return Backend.ok("Booking Successful, " + request.param("quantity") + " device(s) for "
                + total.toPlainString() + " will be delivered");
    }

    /** The customer fields of the service forms: a name and a 10-digit mobile (null when good). */
    private static String customer(Backend.Request request) {
        if (request.param("name", "").trim().isEmpty()) {
            return "Enter Name";
        }
        return request.param("mobile", "").matches("[0-9]{10}") ? null : "Invalid Mobile Number";
    }

    /** A positive whole number, or null. */
    private static BigDecimal amount(String value) {
        return value.matches("[0-9]{1,7}") && Integer.parseInt(value) > 0 ? new BigDecimal(value) : null;
    }

    private static JsonObject entry(Backend.Request request, JsonObject member, String prefix, String... fields) {
        JsonObject entry = obj("RequestID", request.store.newId(prefix), "MyCode", text(member, "MyCode"),
                "Date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()), "Status", "Pending");
        for (String field : fields) {
            entry.addProperty(field, request.param(field, ""));
        }
        return entry;
    }

    /** The entry of a list whose MyCode is the member's, or null. */
    private static JsonObject find(JsonArray list, String mcode) {
        for (JsonElement element : list) {
            if (text(element.getAsJsonObject(), "MyCode").equals(mcode)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
