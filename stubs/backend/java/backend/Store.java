package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's state: the seed data (members, operators, banks, states, ...) from seed.json,
 * and what requests add to it (transactions and the records each area's operations keep).
 */
public final class Store {
    public final JsonObject seed;
    public final JsonArray members;
    public final JsonArray transactions = new JsonArray();
    private final Map<String, JsonArray> records = new HashMap<>();
    private int nextId = 1000;

    private Store(JsonObject seed) {
        this.seed = seed;
        this.members = seed.getAsJsonArray("members");
    }

    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            // The seed's own URLs (images, pages) name the default port: point them at this checkout's.
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("127.0.0.1:18080/", "127.0.0.1:" + Backend.PORT + "/");
            return new Store(JsonParser.parseString(seed).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    public JsonObject memberBy(String field, String value) {
        for (int i = 0; value != null && i < members.size(); i++) {
            JsonObject member = members.get(i).getAsJsonObject();
            if (value.equals(text(member, field))) {
                return member;
            }
        }
        return null;
    }

    public JsonObject memberByCode(String mcode) {
        return memberBy("MyCode", mcode);
    }

    /** A named list of records that requests add to (fund requests, beneficiaries, tickets, ...). */
    public JsonArray records(String name) {
        return records.computeIfAbsent(name, k -> new JsonArray());
    }

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public static BigDecimal balance(JsonObject member) {
        return new BigDecimal(text(member, "Balance"));
    }

    /** Moves the member's balance by delta; false (and no change) when it would go below zero. */
    public static boolean move(JsonObject member, BigDecimal delta) {
        BigDecimal after = balance(member).add(delta);
        if (after.signum() < 0) {
            return false;
        }
        member.addProperty("Balance", after.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return true;
    }

    /** Records a transaction of the member, dated now, and returns it for the caller to add fields. */
    public JsonObject record(JsonObject member, String service, String number, BigDecimal amount, String status) {
        JsonObject txn = Backend.obj(
                "TxnID", newId("TXN"),
                "MyCode", text(member, "MyCode"),
                "Service", service,
                "Number", number,
                "Amount", amount.toPlainString(),
                "Status", status,
                "Date", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()),
                "Balance", text(member, "Balance"));
        transactions.add(txn);
        return txn;
    }
}
