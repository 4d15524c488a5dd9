package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.array;
import static backend.Backend.obj;
import static backend.Store.text;

/**
 * The card-payment SDK's terminal host under /raltevik/ (JSON bodies, the
 * terminal's token in the Authorization header, errors as 422 {"error"}). Terminals come from
 * seed.json "raltevik_terminals"; their transactions are the list "raltevik_transactions", seeded
 * from "raltevik_transactions" with days_ago counted from now.
 */
final class CardPaymentOps {
    /** The production challenge code the SDK seals login data with (shared with the terminal). */
    private static final String CHALLENGE = "0123456789ABCDEFFEDCBA9876543210==08D7B4";
    private static final String P = "/raltevik/";
    /** The merchant discount on card sales. */
    private static final BigDecimal MDR = new BigDecimal("0.01");

    private static Backend backend;

    private CardPaymentOps() {
    }

    static void register(Backend backend) {
        CardPaymentOps.backend = backend;
        backend.on(P + "v3.0/terminals/login", r -> {
            JsonObject data = unseal(r);
            JsonObject t = terminal(r, "username", text(data, "username"));
            if (t == null || !text(t, "password").equals(text(data, "password"))) {
                return error(r, "Invalid username or password");
            }
            String token = r.store.newId("TK" + text(t, "tid"));
            t.addProperty(t.get("is_first_login").getAsBoolean() ? "change_password_token" : "token", token);
            r.replyHeaders.put("token", Arrays.asList(token));
            JsonObject reply = t.deepCopy();
            reply.remove("password");
            reply.remove("token");
            return reply.toString();
        });
        backend.on(P + "v3.0/terminals/forgot/password", r -> {
            JsonObject t = terminal(r, "username", text(r.json(), "username"));
            if (t == null) {
                return error(r, "Terminal not found");
            }
            t.addProperty("otp", String.valueOf(100000 + (r.store.newId("").hashCode() & 0xffff) % 900000));
            return obj("message", "OTP sent to the registered mobile").toString();
        });
        backend.on(P + "v1.0/terminals/otp/verify", r -> {
            JsonObject t = terminal(r, "username", text(r.json(), "username"));
            if (t == null || text(t, "otp").isEmpty() || !text(t, "otp").equals(text(r.json(), "otp"))) {
                return error(r, "Invalid OTP");
            }
            t.remove("otp");
            String token = r.store.newId("CP");
            t.addProperty("change_password_token", token);
            r.replyHeaders.put("token", Arrays.asList(token));
            return obj("message", "OTP verified").toString();
        });
        backend.on(P + "v3.0/terminals/password/change", r -> {
            JsonObject t = terminal(r, "change_password_token", r.headers.getFirst("Authorization"));
            if (t == null) {
                return error(r, "Session expired");
            }
            t.addProperty("password", text(unseal(r), "password"));
            t.remove("change_password_token");
            t.addProperty("is_first_login", false);
            return obj("message", "Password changed").toString();
        });
        backend.on(P + "v1.0/transactions/terminal/aggregate", r -> {
            JsonObject t = session(r);
            if (t == null) {
                return error(r, "Unauthorized");
            }
            double volume = 0, holdVolume = 0;
            int count = 0, voids = 0, hold = 0;
            for (JsonElement e : list(r, t)) {
                JsonObject x = e.getAsJsonObject();
                if (!"success".equals(text(x, "status")) || !dated(r, x)) {
                    continue;
                }
                if ("void".equals(text(x, "transaction_type"))) {
                    voids++;
                } else if (!x.get("is_reversed").getAsBoolean()) {
                    count++;
                    volume += x.get("amount").getAsDouble();
                    if (text(x, "settlement_date").isEmpty()) {
                        hold++;
                        holdVolume += x.get("amount").getAsDouble();
                    }
                }
            }
            return array(obj("total_volume", volume, "count", count, "total_void", voids,
                    "total_hold_volume", holdVolume, "total_hold", hold)).toString();
        });
        backend.on(P + "v1.0/transactions/terminal", r -> {
            JsonObject t = session(r);
            if (t == null) {
                return error(r, "Unauthorized");
            }
            JsonArray docs = new JsonArray();
            for (JsonElement e : list(r, t)) {
                JsonObject x = e.getAsJsonObject();
                boolean settled = !text(x, "settlement_date").isEmpty();
                if (dated(r, x) && (r.param("rrn") == null || r.param("rrn").equals(text(x, "rrn")))
                        && (r.param("only_settled") == null || settled)
                        && (r.param("only_hold") == null || !settled && "success".equals(text(x, "status")))) {
                    docs.add(x);
                }
            }
            return obj("docs", docs).toString();
        });
        backend.on(P + "v1.0/transactions/terminal/today", r -> {
            JsonObject t = session(r);
            if (t == null) {
                return error(r, "Unauthorized");
            }
            String today = utc().format(new Date()).substring(0, 10);
            JsonArray docs = new JsonArray();
            for (JsonElement e : list(r, t)) {
                JsonObject x = e.getAsJsonObject();
                if (text(x, "created_at").startsWith(today) && text(x, "masked_pan").equals(text(r.json(), "masked_pan"))
                        && "success".equals(text(x, "status")) && !"void".equals(text(x, "transaction_type"))
                        && !x.get("is_reversed").getAsBoolean()) {
                    docs.add(x);
                }
            }
            return obj("docs", docs).toString();
        });
        backend.on(P + "v1.0/transactions/send", r -> send(r, "pending"));
        backend.on(P + "v1.0/transactions/void", r -> send(r, "success"));
        backend.on(P + "v1.0/transactions/upi/dynamic", r -> {
            JsonObject t = session(r);
            JsonObject req = r.json();
            if (t == null || !req.has("amount") || req.get("amount").getAsDouble() <= 0) {
                return error(r, t == null ? "Unauthorized" : "Invalid amount");
            }
            JsonObject x = newTransaction(r, t, req, "pending");
            x.addProperty("payment_method", "upi");
            String qr = "upi://pay?pa=" + text(t, "vpa_id") + "&am=" + req.get("amount").getAsDouble() + "&tr=" + text(x, "_id");
            return obj("transaction_id", text(x, "_id"), "qr_code_url", qr, "vpa_id", text(t, "vpa_id")).toString();
        });
        backend.on(P + "v1.0/transactions/complete", r -> {
            JsonObject x = find(r, text(r.json(), "transaction_id"));
            if (x == null || !"pending".equals(text(x, "status"))) {
                return error(r, "Transaction not found");
            }
            x.addProperty("status", "success");
            x.addProperty("transaction_certificate", text(r.json(), "transaction_certificate"));
            settle(r, x, null, "Success");
            return obj("status", "success", "transaction_id", text(x, "_id"), "rrn", text(x, "rrn")).toString();
        });
        backend.on(P + "v1.0/transactions/reversal", r -> {
            JsonObject x = find(r, text(r.json(), "transaction_id"));
            if (x == null) {
                return error(r, "Transaction not found");
            }
            if (!x.get("is_reversed").getAsBoolean()) {
                settle(r, x, session(r), "Reversed");
            }
            x.addProperty("is_reversed", true);
            x.addProperty("status", "failed");
            return obj("status", "success", "transaction_id", text(x, "_id")).toString();
        });
        backend.on(P + "v1.0/terminals/aeps/keyexchange", r -> {
            JsonObject t = session(r);
            if (t == null) {
                return error(r, "Unauthorized");
            }
            // A fresh AES key, sealed for the terminal under the RSA public key it sent.
            byte[] aes = new byte[32];
            new java.security.SecureRandom().nextBytes(aes);
            t.addProperty("aeps_key", Base64.getEncoder().encodeToString(aes));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            rsa.init(Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(text(r.json(), "publickey")))));
            return obj("encrypteddata", Base64.getEncoder().encodeToString(
                    rsa.doFinal(text(t, "aeps_key").getBytes(StandardCharsets.UTF_8)))).toString();
        });
        backend.on(P + "v1.0/terminals/aeps/keyexchange/ack", r -> {
            JsonObject t = session(r);
            if (t == null || text(t, "aeps_key").isEmpty()) {
                return error(r, "Key exchange not started");
            }
            t.addProperty("is_aeps_key_exchange_completed", true);
            return obj("message", "ok").toString();
        });
        // The card keys: a TMK made for the terminal, sent under its transport key (the challenge
        // code's key); then an IPEK under the TMK with its initial KSN. Each is acknowledged.
        backend.on(P + "v1.0/terminals/tmk", r -> {
            JsonObject t = session(r);
            if (t == null) {
                return error(r, "Unauthorized");
            }
            t.addProperty("tmk", newKey());
            return obj("encrypteddata", seal(CHALLENGE.split("==")[0], text(t, "tmk"))).toString();
        });
        backend.on(P + "v1.0/terminals/tmk/ack", r -> {
            JsonObject t = session(r);
            if (t == null || text(t, "tmk").isEmpty()) {
                return error(r, "Key exchange not started");
            }
            t.addProperty("is_tmk_exchanged", true);
            return obj("message", "ok").toString();
        });
        backend.on(P + "v1.0/terminals/dukpt", r -> {
            JsonObject t = session(r);
            if (t == null || !t.has("is_tmk_exchanged")) {
                return error(r, "TMK not exchanged");
            }
            t.addProperty("ipek", newKey());
            t.addProperty("ksn", "FFFF" + text(t, "tid") + "00E00000");
            return obj("encrypteddata", seal(text(t, "tmk"), text(t, "ipek")) + text(t, "ksn")).toString();
        });
        backend.on(P + "v1.0/terminals/dukpt/ack", r -> {
            JsonObject t = session(r);
            if (t == null || text(t, "ipek").isEmpty()) {
                return error(r, "IPEK not sent");
            }
            t.addProperty("is_key_exchange_completed", true);
            return obj("message", "ok").toString();
        });
        backend.on(P + "v1.0/terminals/support", r -> session(r) == null ? error(r, "Unauthorized")
                : r.store.seed.get("raltevik_support").toString());
        // The payer's UPI app pays a dynamic QR it scanned: the QR's payee (pa), amount (am) and
        // transaction (tr); the merchant's wallet takes the money.
        backend.on(P + "upi/pay", r -> {
            JsonObject x = null;
            for (JsonElement e : r.store.records("raltevik_transactions")) {
                if (text(e.getAsJsonObject(), "_id").equals(r.param("tr"))) {
                    x = e.getAsJsonObject();
                }
            }
            JsonObject t = x == null ? null : terminal(r, "tid", text(x, "tid"));
            if (t == null || !"upi".equals(text(x, "payment_method")) || !"pending".equals(text(x, "status"))
                    || !text(t, "vpa_id").equals(r.param("pa")) || x.get("amount").getAsDouble() != Double.parseDouble(r.param("am", "0"))) {
                return error(r, "Invalid QR");
            }
            x.addProperty("status", "success");
            JsonObject member = r.store.memberByCode(text(t, "MyCode"));
            Store.move(member, x.get("amount").getAsBigDecimal());
            r.store.record(member, "MPOS", "UPI", x.get("amount").getAsBigDecimal(), "Success").add("RRN", x.get("rrn"));
            return obj("status", "success", "rrn", text(x, "rrn")).toString();
        });
    }

    /** Status of one transaction: GET terminals/transactions/{id}, POST transactions/upi/status/{id}. */
    static String status(Backend.Request r, String id) {
        JsonObject x = find(r, id);
        if (x == null) {
            return error(r, "Transaction not found");
        }
        return x.toString();
    }

    /** A refund request for a successful sale of the terminal, up to its amount: the host decides later. */
    static String refund(Backend.Request r, String id) {
        JsonObject x = find(r, id);
        JsonObject req = r.json();
        double amount = req.has("amount") ? req.get("amount").getAsDouble() : x == null ? 0 : x.get("amount").getAsDouble();
        if (x == null || !"success".equals(text(x, "status")) || x.get("is_reversed").getAsBoolean()
                || x.has("refund_reference_no") || amount <= 0 || amount > x.get("amount").getAsDouble()) {
            return error(r, "Transaction cannot be refunded");
        }
        x.addProperty("refund_reference_no", r.store.newId("RF"));
        x.addProperty("refund_amount", amount);
        return obj("status", "pending", "transaction_id", id, "reference_no", text(x, "refund_reference_no")).toString();
    }

    private static String send(Backend.Request r, String status) throws Exception {
        JsonObject t = session(r);
        JsonObject req = r.json();
        if (t == null) {
            return error(r, "Unauthorized");
        }
        if (!req.has("amount") || req.get("amount").getAsDouble() < 0) {
            return error(r, "Invalid amount");
        }
        if ("aeps".equals(text(req, "transaction_group"))) {
            return aeps(r, t, req);
        }
        boolean isVoid = r.path.endsWith("/void");
        JsonObject original = isVoid ? find(r, text(req, "transaction_id")) : null;
        if (isVoid && (original == null || !"success".equals(text(original, "status")) || original.get("is_reversed").getAsBoolean())) {
            return error(r, "Transaction cannot be voided");
        }
        if (!isVoid && "card".equals(text(req, "payment_method"))) {
            return card(r, t, req);
        }
        JsonObject x = newTransaction(r, t, req, status);
        if (isVoid) {
            settle(r, original, t, "Voided");
            original.addProperty("is_reversed", true);
            x.addProperty("transaction_type", "void");
            x.addProperty("amount", original.get("amount").getAsDouble());
        }
        JsonObject iso = obj("DE38", x.get("auth_code").getAsString(), "DE39", "00");
        JsonObject reply = obj("transaction_id", text(x, "_id"), "rrn", text(x, "rrn"),
                "created_at", text(x, "created_at"), "status", status, "iso_data", iso);
        return reply.toString();
    }

    /**
     * A card transaction on the stand-in's card accounts (seed "raltevik_cards", by masked PAN).
     * Money moves when it is authorised: between the card and the wallet of the terminal's merchant
     * (its MyCode), less the MDR on sales; a refund or money add goes the other way, a balance
     * enquiry moves none. DE54 carries the card's available balance. The sale is recorded as the
     * merchant's MPOS transaction (its history), Pending until completed.
     */
    private static String card(Backend.Request r, JsonObject t, JsonObject req) {
        JsonObject card = cardAccount(r.store, text(req, "masked_pan"));
        String type = text(req, "transaction_type");
        BigDecimal amount = req.get("amount").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
        BigDecimal toCard = Arrays.asList("refund", "money_add").contains(type) ? amount
                : "balance_enquiry".equals(type) ? BigDecimal.ZERO : amount.negate();
        BigDecimal surcharge = Arrays.asList("purchase", "cash_at_pos", "purchase_with_cashback").contains(type)
                ? amount.multiply(MDR).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        JsonObject member = r.store.memberByCode(text(t, "MyCode"));
        String code = card == null ? "14" : Store.balance(card).add(toCard).signum() < 0
                || Store.balance(member).subtract(toCard).subtract(surcharge).signum() < 0 ? "51" : "00";
        JsonObject x = newTransaction(r, t, req, "00".equals(code) ? "pending" : "failed");
        x.addProperty("aid", text(req, "aid"));
        JsonObject row = r.store.record(member, "MPOS", text(req, "masked_pan"), amount, "00".equals(code) ? "Pending" : "Failed");
        row.add("RRN", x.get("rrn"));
        for (String field : new String[]{"transaction_type", "network", "payment_method", "card_type"}) {
            row.addProperty("card_type".equals(field) ? "card_usage_type" : field, text(req, field));
        }
        row.addProperty("card_number", text(req, "masked_pan"));
        row.addProperty("surcharge", surcharge.toPlainString());
        if (!"00".equals(code)) {
            r.status = 422;
            return obj("response_description", "14".equals(code) ? "Invalid card" : "Insufficient funds",
                    "transaction_id", text(x, "_id"), "iso_data", obj("DE39", code)).toString();
        }
        Store.move(card, toCard);
        Store.move(member, toCard.negate().subtract(surcharge));
        x.addProperty("to_card", toCard.toPlainString());
        x.addProperty("to_wallet", toCard.negate().subtract(surcharge).toPlainString());
        String balance = String.format("%012d", Store.balance(card).movePointRight(2).longValueExact());
        JsonObject iso = obj("DE38", text(x, "auth_code"), "DE39", code, "DE54", "1002356C" + balance);
        return obj("transaction_id", text(x, "_id"), "rrn", text(x, "rrn"), "created_at", text(x, "created_at"),
                "status", "pending", "iso_data", iso).toString();
    }

    /**
     * The card transaction's merchant record takes the status; with the terminal t, its money
     * goes back (a reversal or void).
     */
    private static void settle(Backend.Request r, JsonObject x, JsonObject t, String status) {
        for (JsonElement e : r.store.transactions) {
            if ("MPOS".equals(text(e.getAsJsonObject(), "Service")) && text(e.getAsJsonObject(), "RRN").equals(text(x, "rrn"))) {
                e.getAsJsonObject().addProperty("Status", status);
            }
        }
        JsonObject card = t == null || !x.has("to_card") ? null : cardAccount(r.store, text(x, "masked_pan"));
        if (card != null) {
            Store.move(card, new BigDecimal(text(x, "to_card")).negate());
            Store.move(r.store.memberByCode(text(t, "MyCode")), new BigDecimal(text(x, "to_wallet")).negate());
        }
    }

    /** The stand-in's card account (seed "raltevik_cards") with the masked PAN, or null. */
    private static JsonObject cardAccount(Store store, String maskedPan) {
        for (JsonElement e : store.seed.getAsJsonArray("raltevik_cards")) {
            if (text(e.getAsJsonObject(), "masked_pan").equals(maskedPan)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An AEPS request: the Aadhaar (DE02, sealed with the AEPS key) and bank name the account. */
    private static String aeps(Backend.Request r, JsonObject t, JsonObject req) throws Exception {
        if (text(t, "aeps_key").isEmpty() || !t.get("is_aeps_key_exchange_completed").getAsBoolean()) {
            r.status = 422;
            return obj("key_exchange_required", true).toString();
        }
        byte[] in = Base64.getDecoder().decode(text(req.getAsJsonObject("iso_data"), "DE02"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(text(t, "aeps_key")), "AES"),
                new GCMParameterSpec(128, in, 0, 12));
        String aadhaar = new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8).replace(" ", "");
        JsonObject account = null;
        for (JsonElement e : r.store.seed.getAsJsonArray("raltevik_aeps_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "aadhaar").equals(aadhaar) && text(a, "iin").equals(text(req, "BankName"))) {
                account = a;
            }
        }
        java.math.BigDecimal amount = new java.math.BigDecimal(req.has("amount") ? req.get("amount").getAsString() : "0");
        java.math.BigDecimal balance = account == null ? null : new java.math.BigDecimal(text(account, "balance"));
        String refusal = account == null ? "No account linked to this Aadhaar at the bank"
                : balance.compareTo(amount) < 0 && "cash_withdrawal".equals(text(req, "transaction_type")) ? "Insufficient funds" : null;
        JsonObject x = newTransaction(r, t, req, refusal == null ? "success" : "failed");
        if (refusal != null) {
            r.status = 422;
            return obj("response_description", refusal, "transaction_id", text(x, "_id")).toString();
        }
        if ("cash_withdrawal".equals(text(req, "transaction_type")) || "purchase".equals(text(req, "transaction_type"))) {
            balance = balance.subtract(amount);
            account.addProperty("balance", balance.toPlainString());
            x.addProperty("status", "pending");
        }
        return obj("transaction_id", text(x, "_id"), "rrn", text(x, "rrn"), "created_at", text(x, "created_at"),
                "balance", "C" + balance.toPlainString(), "iso_data", obj("DE38", text(x, "auth_code"), "DE39", "00")).toString();
    }

    private static JsonObject newTransaction(Backend.Request r, JsonObject t, JsonObject req, String status) {
        String id = r.store.newId("");
        JsonObject x = obj("_id", "RTX" + id, "tid", text(t, "tid"), "amount", req.has("amount") ? req.get("amount").getAsDouble() : 0.0,
                "transaction_type", text(req, "transaction_type"), "payment_method", text(req, "payment_method"),
                "network", text(req, "network"), "masked_pan", text(req, "masked_pan"), "rrn", "6" + String.format("%011d", Long.parseLong(id)),
                "auth_code", String.format("%06d", Long.parseLong(id) % 1000000), "status", status,
                "created_at", utc().format(new Date()), "is_reversed", false);
        x.add("amount", new com.google.gson.JsonPrimitive(req.has("amount") ? req.get("amount").getAsDouble() : 0.0));
        x.add("is_reversed", new com.google.gson.JsonPrimitive(false));
        list(r, t);
        r.store.records("raltevik_transactions").add(x);
        String path = "v1.0/terminals/transactions/" + text(x, "_id");
        backend.on(P + path, q -> status(q, text(x, "_id")));
        backend.on("/" + path, q -> status(q, text(x, "_id")));
        backend.on(P + "v1.0/transactions/upi/status/" + text(x, "_id"), q -> status(q, text(x, "_id")));
        backend.on(P + "v1.0/transactions/terminal/refund/" + text(x, "_id"), q -> refund(q, text(x, "_id")));
        return x;
    }

    private static JsonObject find(Backend.Request r, String id) {
        JsonObject t = session(r);
        for (JsonElement e : t == null ? new JsonArray() : list(r, t)) {
            if (text(e.getAsJsonObject(), "_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The terminal's transactions; the seeded ones are dated days_ago before the first listing. */
    private static JsonArray list(Backend.Request r, JsonObject t) {
        JsonArray all = r.store.records("raltevik_transactions");
        if (all.size() == 0 && r.store.seed.has("raltevik_transactions")) {
            for (JsonElement e : r.store.seed.getAsJsonArray("raltevik_transactions")) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                long at = System.currentTimeMillis() - x.remove("days_ago").getAsLong() * 86400000L;
                x.addProperty("created_at", utc().format(new Date(at)));
                backend.on(P + "v1.0/transactions/terminal/refund/" + text(x, "_id"), q -> refund(q, text(x, "_id")));
                all.add(x);
            }
        }
        JsonArray mine = new JsonArray();
        for (JsonElement e : all) {
            if (text(e.getAsJsonObject(), "tid").equals(text(t, "tid"))) {
                mine.add(e);
            }
        }
        return mine;
    }

    /** Within the query's from_date .. to_date ("yyyy-MM-dd HH:mm", the terminal's local time). */
    private static boolean dated(Backend.Request r, JsonObject x) throws Exception {
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date at = utc().parse(text(x, "created_at"));
        return (r.param("from_date") == null || !at.before(local.parse(r.param("from_date"))))
                && (r.param("to_date") == null || at.before(new Date(local.parse(r.param("to_date")).getTime() + 60000)));
    }

    private static JsonObject session(Backend.Request r) {
        String token = r.headers.getFirst("Authorization");
        return token == null || token.isEmpty() ? null : terminal(r, "token", token);
    }

    private static JsonObject terminal(Backend.Request r, String field, String value) {
        for (JsonElement e : r.store.seed.getAsJsonArray("raltevik_terminals")) {
            if (value != null && value.equals(text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The login body's "data": Base64 of a 12-byte nonce and AES-GCM under SHA-256(challenge). */
    private static JsonObject unseal(Backend.Request r) throws Exception {
        byte[] in = Base64.getDecoder().decode(text(r.json(), "data"));
        byte[] key = MessageDigest.getInstance("SHA-256").digest(CHALLENGE.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
        return JsonParser.parseString(new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A fresh 16-byte key, in hex. */
    private static String newKey() {
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        return java.util.HexFormat.of().withUpperCase().formatHex(key);
    }

    /** Triple DES (ECB) of hex data under a double-length hex key, in hex: keys as the reader takes them. */
    private static String seal(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(java.util.HexFormat.of().parseHex(key + key.substring(0, 16)), "DESede"));
        return java.util.HexFormat.of().withUpperCase().formatHex(cipher.doFinal(java.util.HexFormat.of().parseHex(data)));
    }

    private static String error(Backend.Request r, String message) {
        r.status = 422;
        return obj("error", message).toString();
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }
}
