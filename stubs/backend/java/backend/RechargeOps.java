/*
 * Answers recharge and bill-payment requests by name, reading the store's seed data and
 * transaction list; register binds each request name to its handler on the Backend. Recharge and
 * submitBill check the member, operator or biller, a positive amount and a non-empty number before
 * calling Store.move, so a refused debit gives "Insufficient Balance" and nothing is recorded. A
 * recorded payment then gets operator, circle or bill fields added, and commission adds a
 * Commission field and credits it for every seed commission entry naming that operator. The
 * reports walk the member's transactions newest first and filter them by service type, or by a
 * dd/MM/yyyy day inside M/d/yyyy bounds. fetchBill reports a bill as paid once its number appears
 * on a BBPS transaction, and a biller whose fetch_requirement is MANDATORY needs a recorded fetch
 * reference for the same consumer number before submitBill pays.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.reply;
import static backend.Store.text;

/**
 * The recharge operations: recharges and bill payments (operator lookup, plans, surcharge, recharge,
 * DTH and electricity details, recent recharges and disputes, bill-pay reports, BBPS billers,
 * bill fetch, payment and history). A payment debits the member (Store.move) and is recorded
 * (Store.record) with the member's commission (seed "commissions"), which is credited back; a short
 * balance or bad input fails. A paid bill is no longer due.
 */
final class RechargeOps {
    private static final String NOT_ACTIVE = "Your account not active";
    /** Service names by the operators' ServiceTypeID (seed "operators"). */
    private static final String[] SERVICES = {"", "Prepaid-Mobile", "Postpaid-Mobile", "Datacard", "", "DTH",
            "Landline", "Electricity", "Gas", "Insurance"};

    private RechargeOps() {
    }

    static void register(Backend backend) {
        backend.on("opcdata", RechargeOps::opcdata);
        backend.on("lastpp", request -> recent(request, "lastpp", "1"));
        backend.on("lastpo", request -> recent(request, "lastpo", "2"));
        backend.on("last", request -> recent(request, "last", null));
        backend.on("offerinfo", request -> {
            JsonElement offers = request.store.seed.getAsJsonObject("mobileOffers").get(request.param("opcode", ""));
            return (offers == null || request.param("number", "").length() != 10 ? new JsonArray() : offers).toString();
        });
        backend.on("bplan1", request -> {
            JsonElement plans = request.store.seed.getAsJsonObject("mobilePlans").get(request.param("operatorid", ""));
            return (plans == null ? obj("status", "No plans for this operator") : obj("data", plans)).toString();
        });
        // One plan tab (TOPUP, FTT, DATA, SPL, ROM) of the operator; the seed names the tabs in its own case.
        backend.on("bplan", request -> {
            JsonElement tabs = request.store.seed.getAsJsonObject("mobilePlans").get(request.param("operatorid", ""));
            for (java.util.Map.Entry<String, JsonElement> tab : tabs == null ? new JsonObject().entrySet() : tabs.getAsJsonObject().entrySet()) {
                if (tab.getKey().equalsIgnoreCase(request.param("planid", ""))) {
                    return obj("data", tab.getValue()).toString();
                }
            }
            return obj("status", "No plans for this operator").toString();
        });
        backend.on("dthplandata", request -> {
            JsonElement plans = request.store.seed.getAsJsonObject("dthPlans").get(request.param("operatorid", ""));
            return (plans == null ? obj("status", "No plans for this operator") : obj("records", plans)).toString();
        });
        backend.on("dthinfo", RechargeOps::dthinfo);
        backend.on("elec", RechargeOps::elec);
        backend.on("surcharge", RechargeOps::surcharge);
        backend.on("recharge", RechargeOps::recharge);
        backend.on("dispute", RechargeOps::dispute);
        backend.on("Billpay_tranlist", RechargeOps::billpayList);
        backend.on("PBBPS_getOperator", RechargeOps::billers);
        backend.on("PBBPS_listOperator", RechargeOps::billerParams);
        backend.on("PBBPS_Fetchinfo", RechargeOps::fetchBill);
        backend.on("PBBPS_submitBill", RechargeOps::submitBill);
        backend.on("PBBPS_ListTran", RechargeOps::bbpsList);
    }

    private static JsonObject operator(Store store, String code) {
        for (JsonElement e : store.seed.getAsJsonArray("operators")) {
            if (text(e.getAsJsonObject(), "OperatorCode").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Records the member's commission on a paid amount at the seed's rate for the operator ("2.50 %" or "Rs 5.00 Flat") and credits it. */
    private static void commission(Backend.Request request, JsonObject member, JsonObject txn) {
        for (JsonElement e : request.store.seed.getAsJsonArray("commissions")) {
            String rate = text(e.getAsJsonObject(), "MyCommission");
            if (text(e.getAsJsonObject(), "OperatorName").equals(text(txn, "OperatorName"))) {
                BigDecimal value = new BigDecimal(rate.replaceAll("[^0-9.]", ""));
                BigDecimal commission = rate.endsWith("%") ? new BigDecimal(text(txn, "Amount")).multiply(value)
                        .divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_UP) : value;
                txn.addProperty("Commission", commission.toPlainString());
                Store.move(member, commission);
            }
        }
    }

    private static JsonObject find(JsonArray rows, String field, String value, String field2, String value2) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (text(row, field).equals(value) && text(row, field2).equals(value2)) {
                return row;
            }
        }
        return null;
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String opcdata(Backend.Request request) {
        String mobile = request.param("mobile", "");
        for (JsonElement e : request.store.seed.getAsJsonArray("numberSeries")) {
            JsonObject series = e.getAsJsonObject();
            if (mobile.length() == 10 && mobile.startsWith(text(series, "series"))) {
                JsonObject row = ok("Operator Found");
                row.addProperty("operatorcode", text(series, "operatorcode"));
                row.addProperty("circlecode", text(series, "circlecode"));
                return reply("opcdata", row);
            }
        }
        return reply("opcdata", fail(request.member() == null ? NOT_ACTIVE : "Operator not found"));
    }

    /** The member's recharges (of one service type, or all), newest first, as Mobile and Transaction list them. */
    private static String recent(Backend.Request request, String op, String serviceType) {
        JsonObject member = request.member();
        if (member == null) {
            return reply(op, fail(NOT_ACTIVE));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject txn : transactions(request, member, t -> !text(t, "ServiceTypeID").isEmpty()
                && (serviceType == null || serviceType.equals(text(t, "ServiceTypeID"))))) {
            JsonObject row = ok("Success");
            row.addProperty("Mobile", text(txn, "Number"));
            row.addProperty("TransId", text(txn, "TxnID"));
            row.addProperty("status", text(txn, "Status"));
            row.addProperty("Date", text(txn, "Date"));
            row.addProperty("amount", text(txn, "Amount"));
            row.addProperty("Operatorname", text(txn, "OperatorName"));
            row.addProperty("CircleName", text(txn, "CircleName"));
            row.addProperty("opref", text(txn, "OperatorRef"));
            rows.add(row);
        }
        return obj(op, rows.size() == 0 ? array(fail("No Record Found")) : rows).toString();
    }

    private static List<JsonObject> transactions(Backend.Request request, JsonObject member, Predicate<JsonObject> which) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray all = request.store.transactions;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject txn = all.get(i).getAsJsonObject();
            if (text(txn, "MyCode").equals(text(member, "MyCode")) && which.test(txn)) {
                found.add(txn);
            }
        }
        return found;
    }

    /** The subscriber's details as one flat object: DTH splits its text on commas into "name:value" lines. */
    private static String dthinfo(Backend.Request request) {
        JsonObject customer = find(request.store.seed.getAsJsonArray("dthCustomers"), "operatorcode",
                request.param("opcode", ""), "number", request.param("number", ""));
        if (customer == null) {
            return obj("Status", "Customer not found").toString();
        }
        JsonObject info = customer.deepCopy();
        info.remove("operatorcode");
        return info.toString();
    }

    /** The bill as quoted "name: value" items; Electricity cuts the reply at fixed places (11 and 3 characters). */
    private static String elec(Backend.Request request) {
        JsonObject bill = find(request.store.seed.getAsJsonArray("electricityBills"), "operatorcode",
                request.param("operatorcode", ""), "canumber", request.param("canumber", ""));
        List<String> items = new ArrayList<>();
        if (bill == null) {
            items.add("\"No bill found for this consumer number\"");
        } else {
            for (String field : new String[]{"CustomerName", "BillNumber", "BillAmount", "DueDate"}) {
                items.add("\"" + field + ": " + text(bill, field) + "\"");
            }
        }
        return "{\"elec\": [ " + String.join(",", items) + " ]}";
    }

    private static String surcharge(Backend.Request request) {
        JsonObject op = operator(request.store, request.param("operatorcode"));
        if (request.member() == null || op == null || amount(request.param("amount", "")) == null) {
            return reply("surcharge", fail(request.member() == null ? NOT_ACTIVE : op == null ? "Invalid Operator" : "Invalid Amount"));
        }
        JsonElement flat = request.store.seed.getAsJsonObject("surcharges").get(text(op, "OperatorCode"));
        JsonObject row = ok("Success");
        row.addProperty("Surcharge", flat == null ? "0" : flat.getAsString());
        return reply("surcharge", row);
    }

    /** Debits the member and records the recharge; OrderPage reads the reply under "Recharge". */
    private static String recharge(Backend.Request request) {
        JsonObject member = request.member();
        JsonObject op = operator(request.store, request.param("operatorcode"));
        BigDecimal amount = amount(request.param("amount", ""));
        String number = request.param("number", "");
        String error = member == null ? NOT_ACTIVE : op == null ? "Invalid Operator" : amount == null ? "Invalid Amount"
                : number.isEmpty() ? "Invalid Number" : !Store.move(member, amount.negate()) ? "Insufficient Balance" : null;
        if (error != null) {
            return reply("Recharge", fail(error));
        }
        int type = Integer.parseInt(text(op, "ServiceTypeID"));
        JsonObject txn = request.store.record(member, type < SERVICES.length ? SERVICES[type] : "Recharge", number, amount, "Success");
        JsonObject circle = find(request.store.seed.getAsJsonArray("circles"), "Circlecode", request.param("circlecode", ""), "ResponseCode", "1");
        txn.addProperty("ServiceTypeID", text(op, "ServiceTypeID"));
        txn.addProperty("OperatorCode", text(op, "OperatorCode"));
        txn.addProperty("OperatorName", text(op, "OperatorName"));
        txn.addProperty("CircleName", circle == null ? "" : text(circle, "CircleName"));
        txn.addProperty("Account", request.param("account", ""));
        txn.addProperty("OperatorRef", request.store.newId("OPR"));
        commission(request, member, txn);
        JsonObject row = ok("Recharge Successful");
        row.addProperty("Status", "Success");
        row.addProperty("OperatorRef", text(txn, "OperatorRef"));
        row.addProperty("TransactionID", text(txn, "TxnID"));
        return reply("Recharge", row);
    }

    /** Transaction reads "ResponseMessage" here, not "ResponseStatus". */
    private static String dispute(Backend.Request request) {
        JsonObject member = request.member();
        String details = request.param("details", "").trim();
        List<JsonObject> txn = member == null ? new ArrayList<>()
                : transactions(request, member, t -> text(t, "TxnID").equals(request.param("transid")));
        String message = member == null ? NOT_ACTIVE : txn.isEmpty() ? "Transaction not found"
                : details.isEmpty() ? "Please enter the dispute details" : null;
        if (message == null) {
            String id = request.store.newId("DSP");
            request.store.records("disputes").add(obj("DisputeID", id, "TransId", text(txn.get(0), "TxnID"),
                    "MyCode", text(member, "MyCode"), "Details", details));
            message = "Dispute " + id + " registered for " + text(txn.get(0), "TxnID");
        }
        return reply("dispute", obj("ResponseCode", message.startsWith("Dispute") ? "1" : "0", "ResponseMessage", message));
    }

    /** Whether the transaction's day lies in the asked M/D/YYYY dates (the app may add a trailing space). */
    private static boolean inDates(JsonObject txn, Date from, Date to) {
        try {
            Date day = new SimpleDateFormat("dd/MM/yyyy").parse(text(txn, "Date"));
            return !day.before(from) && !day.after(to);
        } catch (ParseException e) {
            return false;
        }
    }

    private static Date date(Backend.Request request, String field) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");
            format.setLenient(false);
            return format.parse(request.param(field, "").trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Bill payments (BBPS, electricity, landline) of the member in the asked dates. */
    private static String billpayList(Backend.Request request) {
        JsonObject member = request.member();
        Date from = date(request, "datefrom");
        Date to = date(request, "dateto");
        if (member == null || from == null || to == null) {
            return reply("Billpay_tranlist", fail(member == null ? NOT_ACTIVE : "Invalid Date"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject txn : transactions(request, member, t -> inDates(t, from, to)
                && ("BBPS".equals(text(t, "Service")) || "6".equals(text(t, "ServiceTypeID")) || "7".equals(text(t, "ServiceTypeID"))))) {
            JsonObject row = ok("Success");
            row.addProperty("Sno", String.valueOf(rows.size() + 1));
            row.addProperty("MemberName", text(member, "MemberName"));
            row.addProperty("OperatorName", text(txn, "OperatorName"));
            row.addProperty("K_Number", text(txn, "Number"));
            row.addProperty("TransactionAmount", text(txn, "Amount"));
            row.addProperty("TransactionId", text(txn, "TxnID"));
            row.addProperty("Status", text(txn, "Status"));
            row.addProperty("MobileNumber", text(txn, "CustomerNo"));
            row.addProperty("OperatorResponse", text(txn, "OperatorRef"));
            row.addProperty("TransactionDate", text(txn, "Date"));
            row.addProperty("ConsumerName", text(txn, "ConsumerName"));
            rows.add(row);
        }
        return obj("Billpay_tranlist", rows.size() == 0 ? array(fail("No Record Found")) : rows).toString();
    }

    /** The billers of a BBPS service, and the service of a biller id. */
    private static JsonObject biller(Store store, String billerId, String[] service) {
        for (java.util.Map.Entry<String, JsonElement> entry : store.seed.getAsJsonObject("bbpsBillers").entrySet()) {
            for (JsonElement e : entry.getValue().getAsJsonArray()) {
                if (text(e.getAsJsonObject(), "BillerID").equals(billerId)) {
                    service[0] = entry.getKey();
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String billers(Backend.Request request) {
        JsonElement billers = request.store.seed.getAsJsonObject("bbpsBillers").get(request.param("serviceid", ""));
        if (request.member() == null || billers == null) {
            return reply("PBBPS_getOperator", fail(request.member() == null ? NOT_ACTIVE : "No biller for this service"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : billers.getAsJsonArray()) {
            JsonObject row = ok("Success");
            for (String field : new String[]{"BillerName", "BillerID", "param1", "param2", "param3", "param4", "param5", "regx"}) {
                row.addProperty(field, text(e.getAsJsonObject(), field));
            }
            rows.add(row);
        }
        return obj("PBBPS_getOperator", rows).toString();
    }

    /** The biller's parameters, as a JSON text inside "data" (statuscode TXN on success). */
    private static String billerParams(Backend.Request request) {
        JsonObject biller = biller(request.store, request.param("serviceid"), new String[1]);
        if (request.member() == null || biller == null) {
            return obj("statuscode", "ERR", "ResponseStatus", request.member() == null ? NOT_ACTIVE : "Biller not found").toString();
        }
        JsonObject described = obj("fetch_requirement", text(biller, "fetch_requirement"),
                "payment_amount_exactness", text(biller, "payment_amount_exactness"),
                "support_bill_validation", "NOT_SUPPORTED", "params", biller.get("params"));
        return obj("statuscode", "TXN", "status", "Transaction Successful", "data", obj("biller", array(described)).toString()).toString();
    }

    private static JsonObject bill(Backend.Request request) {
        return find(request.store.seed.getAsJsonArray("bbpsBills"), "BillerID", request.param("bbpsoperatorid", ""),
                "param1", request.param("param1", ""));
    }

    private static String fetchBill(Backend.Request request) {
        JsonObject bill = bill(request);
        boolean paid = bill != null && find(request.store.transactions, "Service", "BBPS", "BillNo", text(bill, "billnumber")) != null;
        if (request.member() == null || bill == null || paid || request.param("mobileno", "").length() < 10) {
            return reply("PBBPS_Fetchinfo", fail(request.member() == null ? NOT_ACTIVE : bill == null ? "No bill found for this consumer"
                    : paid ? "No amount due, bill " + text(bill, "billnumber") + " is paid" : "Invalid Mobile Number"));
        }
        String ref = request.store.newId("BF");
        request.store.records("billfetches").add(obj("ref", ref, "BillerID", text(bill, "BillerID"), "param1", text(bill, "param1")));
        JsonObject reply = obj("status", "Bill Fetched", "billfetchrefid", ref);
        for (String field : new String[]{"customername", "billnumber", "billperiod", "billduedate", "billamount"}) {
            reply.addProperty(field, text(bill, field));
        }
        return reply.toString();
    }

    /** Pays a bill: "-1" for a refused request (bad input, short balance), "1" with the receipt fields. */
    private static String submitBill(Backend.Request request) {
        JsonObject member = request.member();
        String[] service = new String[1];
        JsonObject biller = biller(request.store, request.param("bbpsoperatorid"), service);
        BigDecimal amount = amount(request.param("billamount", ""));
        String consumer = request.param("consumerno", "");
        boolean fetched = biller != null && (!"MANDATORY".equals(text(biller, "fetch_requirement"))
                || find(request.store.records("billfetches"), "ref", request.param("billfetchrequestid", ""), "param1", consumer) != null);
        BigDecimal fee = biller == null ? BigDecimal.ZERO : new BigDecimal(text(biller, "fee"));
        String error = member == null ? NOT_ACTIVE : biller == null ? "Invalid Biller" : consumer.isEmpty() ? "Invalid Consumer Number"
                : amount == null ? "Invalid Amount" : !fetched ? "Please fetch the bill first"
                : !Store.move(member, amount.add(fee).negate()) ? "Insufficient Balance" : null;
        if (error != null) {
            return reply("PBBPS_submitBill", obj("ResponseCode", member == null ? "0" : "-1", "ResponseStatus", error));
        }
        JsonObject bill = bill(request);
        JsonObject txn = request.store.record(member, "BBPS", consumer, amount.add(fee), "Success");
        txn.addProperty("ServiceName", service[0]);
        txn.addProperty("OperatorName", text(biller, "BillerName"));
        txn.addProperty("BillNo", bill == null ? "" : text(bill, "billnumber"));
        txn.addProperty("ConsumerName", request.param("consumername", ""));
        txn.addProperty("CustomerNo", request.param("consumermobile", ""));
        txn.addProperty("TransactionAmount", amount.toPlainString());
        txn.addProperty("ConvenienceFees", fee.toPlainString());
        txn.addProperty("OperatorRef", request.store.newId("BBPSREF"));
        commission(request, member, txn);
        JsonObject row = ok("Bill Payment Successful");
        row.addProperty("OperatorResponse", "Payment_Successful");
        row.addProperty("OperatorName", text(biller, "BillerName"));
        row.addProperty("TransactionDate", text(txn, "Date"));
        row.addProperty("TransactionId", text(txn, "TxnID"));
        row.addProperty("BillNumber", text(txn, "BillNo"));
        row.addProperty("TransactionAmount", amount.toPlainString());
        row.addProperty("conveniencefees", fee.toPlainString());
        row.addProperty("totalAmount", text(txn, "Amount"));
        row.addProperty("Consumernumber", consumer);
        row.addProperty("ConsumerName", text(txn, "ConsumerName"));
        row.addProperty("CustomerNumber", text(txn, "CustomerNo"));
        return reply("PBBPS_submitBill", row);
    }

    /** BBPS payments of the member in the asked dates, of one service or "All Service". */
    private static String bbpsList(Backend.Request request) {
        JsonObject member = request.member();
        Date from = date(request, "datefrom");
        Date to = date(request, "dateto");
        String service = request.param("servicetype", "All Service");
        if (member == null || from == null || to == null) {
            return reply("PBBPS_ListTran", fail(member == null ? NOT_ACTIVE : "Invalid Date"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject txn : transactions(request, member, t -> "BBPS".equals(text(t, "Service")) && inDates(t, from, to)
                && ("All Service".equals(service) || service.equals(text(t, "ServiceName"))))) {
            JsonObject row = ok("Success");
            row.addProperty("Sno", String.valueOf(rows.size() + 1));
            row.addProperty("MemberName", text(member, "MemberName"));
            row.addProperty("TransactionId", text(txn, "TxnID"));
            row.addProperty("TransactionDate", text(txn, "Date"));
            row.addProperty("TotalAmount", text(txn, "Amount"));
            row.addProperty("ConsumerNo", text(txn, "Number"));
            row.addProperty("MobileNumber", text(txn, "CustomerNo"));
            row.addProperty("OperatorResponse", text(txn, "OperatorRef"));
            for (String field : new String[]{"OperatorName", "BillNo", "TransactionAmount", "Status", "ConsumerName",
                    "ConvenienceFees", "CustomerNo"}) {
                row.addProperty(field, text(txn, field));
            }
            rows.add(row);
        }
        return obj("PBBPS_ListTran", rows.size() == 0 ? array(fail("No Records Found")) : rows).toString();
    }
}
