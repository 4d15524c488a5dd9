package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import static backend.Backend.array;
import static backend.Backend.obj;
import static backend.Store.text;

/**
 * The cash-collection SDK's JSON API under /cms_domain_name. A merchant is a
 * member (merchantId = Memberid) of a super merchant whose secret key must match; cash drops move
 * the merchant's balance down by the cash taken and are kept in store.transactions.
 */
final class CashCollectionOps {
    private static final String BASE = "/cms_domain_name";

    private CashCollectionOps() {
    }

    static void register(Backend backend) {
        backend.on(BASE + "/merchant/login", request -> {
            JsonObject in = request.json();
            JsonObject superMerchant = find(request.store.seed.getAsJsonArray("cms_super_merchants"),
                    "superMerchantId", text(in, "superMerchantId"));
            if (superMerchant == null || !text(superMerchant, "secretKey").equals(text(in, "superMerchantSkey"))) {
                return fail(10002, "Invalid super merchant credentials");
            }
            JsonObject member = request.store.memberBy("Memberid", text(in, "merchantId"));
            if (member == null) {
                return fail(10003, "Merchant not registered");
            }
            request.store.records("cms_logins").add(obj("merchantId", text(member, "Memberid"),
                    "superMerchantId", text(in, "superMerchantId")));
            JsonObject data = new JsonObject();
            data.addProperty("merchantId", Integer.parseInt(text(member, "Msrno")));
            return ok("Login successful", data);
        });
        backend.on(BASE + "/device/register", request -> {
            JsonObject in = request.json();
            if (text(in, "fcmToken").isEmpty() || !loggedIn(request.store, text(in, "merchantLoginId"))) {
                return fail(10005, "Device registration failed");
            }
            JsonArray devices = request.store.records("cms_devices");
            JsonObject device = find(devices, "macAddress", text(in, "macAddress"));
            if (device == null) {
                device = new JsonObject();
                devices.add(device);
            }
            for (String key : in.keySet()) {
                device.add(key, in.get(key));
            }
            return ok("Device registered", null);
        });
        backend.on(BASE + "/corporates", request ->
                ok("Success", request.store.seed.getAsJsonArray("cms_corporates")));

        // Generic QR cash drop: the QR names a drop the corporate issued (seed cms_qr_drops).
        backend.on(BASE + "/qr/amount", request -> {
            JsonObject in = request.json();
            JsonObject drop = openDrop(request.store, text(in, "scannedQr"));
            if (drop == null || merchant(request.store, text(in, "bcLoginId")) == null) {
                return fail(10007, "Invalid QR");
            }
            JsonObject data = new JsonObject();
            data.addProperty("amount", drop.get("amount").getAsDouble());
            return ok("Success", data);
        });
        backend.on(BASE + "/qr/collect", request -> {
            JsonObject in = request.json();
            JsonObject drop = openDrop(request.store, text(in, "scannedQr"));
            JsonObject member = merchant(request.store, text(in, "bcLoginId"));
            if (drop == null || member == null) {
                return fail(10007, "Invalid QR");
            }
            BigDecimal amount = drop.get("amount").getAsBigDecimal();
            if (!Store.move(member, amount.negate())) {
                AepsOps.collected(request.store, member, "", amount, "Failed", "Insufficient trade balance");
                return fail(10008, "Insufficient trade balance");
            }
            request.store.records("cms_collected_qr").add(text(in, "scannedQr"));
            JsonObject txn = request.store.record(member, "CMS " + text(drop, "corporate"), text(drop, "qr"), amount, "SUCCESS");
            AepsOps.collected(request.store, member, "", amount, "Success", "Cash collected");
            JsonObject data = new JsonObject();
            data.addProperty("statusCode", "SUCCESS");
            data.addProperty("dropAmount", amount.doubleValue());
            data.addProperty("merchantTxnId", text(txn, "TxnID"));
            data.addProperty("transactionTimestamp", text(txn, "Date"));
            return ok("Cash collected", data);
        });

        // ICICI QR deposit: the QR is checked against the client list, held pending, then confirmed.
        backend.on(BASE + "/icici/qr", request -> {
            JsonObject in = request.json();
            JsonObject info = in.getAsJsonObject("qrInfo");
            JsonObject client = info == null ? null : find(request.store.seed.getAsJsonArray("cms_icici_clients"),
                    "custCode", text(info, "custCode"));
            if (client == null || merchant(request.store, text(in, "bcLoginId")) == null) {
                return fail(10009, "Unknown customer code");
            }
            if (find(request.store.records("cms_icici_deposits"), "depositSlipNumber", text(info, "depositSlipNumber")) != null) {
                return fail(10010, "Deposit slip already used");
            }
            JsonObject deposit = in.deepCopy();
            deposit.addProperty("depositSlipNumber", text(info, "depositSlipNumber"));
            deposit.addProperty("fingPayTransactionId", request.store.newId("FPCMS"));
            deposit.addProperty("statusId", request.store.records("cms_icici_deposits").size() + 1);
            deposit.addProperty("clientName", text(client, "clientName"));
            deposit.addProperty("state", "PENDING");
            request.store.records("cms_icici_deposits").add(deposit);
            JsonObject data = deposit.deepCopy();
            data.remove("state");
            data.remove("depositSlipNumber");
            return ok("Success", data);
        });
        backend.on(BASE + "/icici/qr/confirm", request -> {
            JsonObject in = request.json();
            JsonObject deposit = find(request.store.records("cms_icici_deposits"), "fingPayTransactionId", text(in, "fingPayTransactionId"));
            if (deposit == null || !"PENDING".equals(text(deposit, "state")) || !text(deposit, "statusId").equals(text(in, "statusId"))) {
                return fail(10011, "No pending deposit");
            }
            if (!text(in, "mobileNumber").matches("\\d{10}")) {
                return fail(10012, "Invalid mobile number");
            }
            JsonObject member = merchant(request.store, text(deposit, "bcLoginId"));
            BigDecimal amount = deposit.getAsJsonObject("qrInfo").get("totalAmount").getAsBigDecimal();
            if (!Store.move(member, amount.negate())) {
                AepsOps.collected(request.store, member, "", amount, "Failed", "Insufficient trade balance");
                return fail(10008, "Insufficient trade balance");
            }
            deposit.addProperty("state", "SUCCESS");
            deposit.addProperty("mobileNumber", text(in, "mobileNumber"));
            JsonObject txn = request.store.record(member, "CMS ICICI", text(deposit, "depositSlipNumber"), amount, "SUCCESS");
            AepsOps.collected(request.store, member, "", amount, "Success", "Deposit successful");
            return ok("Deposit successful", payment(txn, member, amount, "ICICI Bank",
                    text(deposit, "fingPayTransactionId"), text(deposit, "clientName")));
        });
        backend.on(BASE + "/icici/qr/images", request -> {
            JsonObject in = request.json();
            JsonObject deposit = find(request.store.records("cms_icici_deposits"), "statusId", text(in, "statusId"));
            if (deposit == null || !in.has("images") || in.getAsJsonArray("images").size() == 0) {
                return fail(10013, "No images");
            }
            deposit.add("images", in.get("images"));
            return ok("Images saved", null);
        });

        // ICICI deposit post: the scanned deposit slip is posted straight to the bank.
        backend.on(BASE + "/icici/deposit", request -> {
            JsonObject in = request.json();
            JsonObject member = request.store.memberBy("Msrno", text(in, "merchantId"));
            if (member == null || find(request.store.records("cms_logins"), "merchantId", text(member, "Memberid")) == null) {
                return fail(10006, "Session expired, please login again");
            }
            if (find(request.store.seed.getAsJsonArray("cms_icici_clients"), "custCode", text(in, "customerCode")) == null) {
                return fail(10009, "Unknown customer code");
            }
            JsonArray deposits = request.store.records("cms_bank_deposits");
            if (text(in, "depositSlipNumber").isEmpty() || find(deposits, "depositSlipNumber", text(in, "depositSlipNumber")) != null) {
                return fail(10010, "Deposit slip already used");
            }
            BigDecimal amount = in.get("amount").getAsBigDecimal();
            if (amount.signum() <= 0 || !Store.move(member, amount.negate())) {
                return fail(10008, "Insufficient trade balance");
            }
            deposits.add(in);
            JsonObject txn = request.store.record(member, "CMS ICICI deposit", text(in, "depositSlipNumber"), amount, "SUCCESS");
            AepsOps.collected(request.store, member, "", amount, "Success", "Deposit successful");
            JsonObject data = new JsonObject();
            data.addProperty("amount", amount.doubleValue());
            data.addProperty("merchantTxnId", text(txn, "TxnID"));
            data.addProperty("transactionTimestamp", text(txn, "Date"));
            return ok("Deposit successful", data);
        });

        // Adani gas bill: the bill is fetched, an OTP goes to the depositor, the OTP pays the bill.
        // These requests carry no merchant id: the merchant is the one last logged in on the SDK.
        backend.on(BASE + "/adani/bill", request -> {
            JsonObject in = request.json();
            JsonObject bill = find(request.store.seed.getAsJsonArray("cms_adani_bills"), "customerId", text(in, "customerId"));
            if (bill == null) {
                return fail(10019, "Invalid customer id");
            }
            JsonObject data = bill.deepCopy();
            data.addProperty("fpPkId", request.store.newId("ADB"));
            request.store.records("cms_adani_fetches").add(data);
            return ok("Success", data);
        });
        backend.on(BASE + "/adani/payment/otp", request -> {
            JsonObject in = request.json();
            JsonObject bill = find(request.store.records("cms_adani_fetches"), "fpPkId", text(in, "fpPkId"));
            if (bill == null) {
                return fail(10015, "Fetch the bill again");
            }
            JsonObject session = lastLogin(request.store);
            JsonObject hold = obj("amount", in.get("amount").getAsDouble(), "mobileNumber", text(in, "depositorMobileNumber"),
                    "bcLoginId", session == null ? "" : text(session, "merchantId"));
            JsonObject reply = parse(initiate(request.store, hold, "Adani Gas", text(in, "depositorName")));
            if (!reply.get("status").getAsBoolean()) {
                return reply.toString();
            }
            JsonObject data = obj("amount", text(in, "amount"), "depositorName", text(in, "depositorName"),
                    "depositorMobileNumber", text(in, "depositorMobileNumber"), "fpPkId", text(reply, "message"),
                    "billDetailsfpPkId", text(bill, "fpPkId"));
            return ok("OTP sent", data);
        });
        backend.on(BASE + "/adani/payment/confirm", request -> {
            JsonObject in = request.json();
            in.addProperty("fingpayTransactionId", text(in, "fpPkId"));
            JsonObject reply = parse(confirm(request.store, in));
            if (reply.has("data")) {
                JsonObject paid = reply.getAsJsonObject("data");
                reply.add("data", obj("amount", paid.get("dropAmount"), "merchantTxnId", paid.get("merchantTxnId"),
                        "transactionTimestamp", paid.get("transactionTimestamp")));
            }
            return reply.toString();
        });

        // Reference cash drop: the reference names the drop; the counted notes must make its amount (declared fake notes
        // are kept with it); the OTP confirms.
        backend.on(BASE + "/reference/validate", request -> {
            JsonObject in = request.json();
            JsonObject reference = find(request.store.seed.getAsJsonArray("cms_references"), "referenceId", text(in, "referenceId"));
            if (reference == null || find(request.store.records("cms_otps"), "referenceId", text(in, "referenceId")) != null) {
                return fail(10020, "Invalid reference id");
            }
            if (merchant(request.store, text(in, "bcLoginId")) == null) {
                return fail(10006, "Session expired, please login again");
            }
            JsonObject data = reference.deepCopy();
            data.addProperty("fingPayTransactionId", request.store.newId("FPREF"));
            data.addProperty("bcLoginId", text(in, "bcLoginId"));
            request.store.records("cms_reference_checks").add(data);
            return ok("Success", data);
        });
        backend.on(BASE + "/reference/denominations", request -> {
            JsonObject in = request.json();
            JsonObject check = find(request.store.records("cms_reference_checks"), "fingPayTransactionId", text(in, "fingpayTransactionId"));
            if (check == null) {
                return fail(10015, "Validate the reference again");
            }
            JsonObject notes = in.getAsJsonObject("denominations");
            int[] faces = {1, 2, 5, 10, 20, 50, 100, 200, 500, 2000};
            long total = 0;
            for (int face : faces) {
                total += notes != null && notes.has("denominations" + face) ? notes.get("denominations" + face).getAsLong() * face : 0;
            }
            if (total != check.get("dropAmount").getAsLong()) {
                return fail(10021, "Denominations do not match the drop amount");
            }
            JsonObject hold = obj("amount", text(check, "dropAmount"), "mobileNumber", text(check, "mobileNumber"), "bcLoginId", text(check, "bcLoginId"));
            JsonObject held = parse(initiate(request.store, hold, "Cash Drop", text(check, "name")));
            if (!held.get("status").getAsBoolean()) {
                return held.toString();
            }
            JsonArray otps = request.store.records("cms_otps");
            JsonObject pending = otps.get(otps.size() - 1).getAsJsonObject();
            pending.addProperty("fingpayTransactionId", text(check, "fingPayTransactionId"));
            pending.addProperty("referenceId", text(check, "referenceId"));
            if (in.has("fakeDenominations")) {
                pending.add("fakeDenominations", in.get("fakeDenominations"));
            }
            return ok("OTP sent", null);
        });
        backend.on(BASE + "/reference/otp", request -> confirm(request.store, request.json()));

        // Pending cash-drop requests of the merchant (seed cms_pending_requests): listed, then accepted or rejected.
        backend.on(BASE + "/requests/pending", request -> {
            String merchantId = text(request.json(), "bcLoginId");
            if (merchant(request.store, merchantId) == null) {
                return fail(10006, "Session expired, please login again");
            }
            JsonArray list = new JsonArray();
            for (JsonElement item : request.store.seed.getAsJsonArray("cms_pending_requests")) {
                JsonObject pending = item.getAsJsonObject();
                if (text(pending, "bcLoginId").equals(merchantId)
                        && find(request.store.records("cms_request_answers"), "referenceId", text(pending, "referenceId")) == null) {
                    list.add(pending);
                }
            }
            return ok("Success", list);
        });
        backend.on(BASE + "/requests/confirm", request -> {
            JsonObject in = request.json();
            JsonObject pending = find(request.store.seed.getAsJsonArray("cms_pending_requests"), "referenceId", text(in, "referenceId"));
            if (pending == null || find(request.store.records("cms_request_answers"), "referenceId", text(in, "referenceId")) != null) {
                return fail(10020, "Invalid reference id");
            }
            if ("1".equals(text(in, "confirmationFlag")) && text(in, "confirmationRemarks").trim().isEmpty()) {
                return fail(10022, "Please enter remarks");
            }
            request.store.records("cms_request_answers").add(in);
            return ok("0".equals(text(in, "confirmationFlag")) ? "Request accepted" : "Request rejected", null);
        });

        // Employee (agent) drops of the finance corporates (Dvara ...): the employee is looked up, the OTP confirms.
        backend.on(BASE + "/agent/details", request -> {
            JsonObject agent = find(request.store.seed.getAsJsonArray("cms_agents"), "sapCode", text(request.json(), "sapCode"));
            return agent == null ? fail(10023, "Invalid employee id") : ok("Success", agent);
        });
        backend.on(BASE + "/agent/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject agent = find(request.store.seed.getAsJsonArray("cms_agents"), "sapCode", text(in, "agencyCode"));
            JsonObject corporate = find(request.store.seed.getAsJsonArray("cms_corporates"), "superMerchantId", text(in, "corporateSuperMerchantId"));
            if (agent == null || corporate == null) {
                return fail(10023, "Invalid employee id");
            }
            return initiate(request.store, in, text(corporate, "superMerchantName"), text(agent, "employeeName"));
        });
        backend.on(BASE + "/agent/payment/confirm", request -> confirm(request.store, request.json()));

        // Bajaj agency drop: the agency is looked up, an OTP goes to the depositor's mobile, the OTP confirms.
        backend.on(BASE + "/bajaj/agent", request -> {
            JsonObject agent = find(request.store.seed.getAsJsonArray("cms_bajaj_agents"), "agentId", text(request.json(), "agentId"));
            return agent == null ? fail(10014, "Invalid agency code") : ok("Success", agent);
        });
        backend.on(BASE + "/bajaj/agent/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject agent = find(request.store.seed.getAsJsonArray("cms_bajaj_agents"), "agentId", text(in, "agencyCode"));
            if (agent == null) {
                return fail(10014, "Invalid agency code");
            }
            return initiate(request.store, in, "Bajaj Finance", text(agent, "agencyName"));
        });
        backend.on(BASE + "/bajaj/agent/payment/confirm", request -> confirm(request.store, request.json()));

        // Bajaj customer drop: the loan application is looked up, the OTP confirms; what is paid lowers the overdue.
        backend.on(BASE + "/bajaj/customer", request -> {
            JsonObject customer = bajajCustomer(request.store, text(request.json(), "agentId"));
            return customer == null ? fail(10024, "Invalid application id") : ok("Success", customer);
        });
        backend.on(BASE + "/bajaj/customer/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject customer = bajajCustomer(request.store, text(in, "applId"));
            if (customer == null || in.get("amount").getAsDouble() > customer.get("totOver").getAsDouble()) {
                return fail(10016, "Invalid amount");
            }
            return hold(request.store, in, "Bajaj Finance", text(customer, "custName"), obj(text(in, "applId"), in.get("amount")));
        });
        backend.on(BASE + "/bajaj/customer/payment/confirm", request -> confirm(request.store, request.json()));

        // Svatantra: a group's demand (by SFO and group) is collected customer by customer, or an agent's token pays
        // its amount; the OTP confirms either.
        backend.on(BASE + "/svatantra/group", request -> {
            JsonObject in = request.json();
            JsonArray rows = new JsonArray();
            for (JsonElement row : dues(request.store, "cms_svatantra_groups", "groupCode", text(in, "groupID"), "primaryId", "demandAmount")) {
                if (text(row.getAsJsonObject(), "sfoCode").equals(text(in, "SFOCode"))) {
                    rows.add(row);
                }
            }
            return rows.size() == 0 ? fail(10025, "No demand for this group and SFO") : ok("Success", rows);
        });
        backend.on(BASE + "/svatantra/group/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject loans = new JsonObject();
            double total = 0;
            for (JsonElement item : in.getAsJsonArray("requestedCustomersData")) {
                JsonObject row = item.getAsJsonObject();
                JsonObject demand = find(request.store.seed.getAsJsonArray("cms_svatantra_groups"), "primaryId", text(row, "primaryId"));
                double amount = row.has("collectedAmount") ? row.get("collectedAmount").getAsDouble() : 0;
                if (demand == null || !text(demand, "groupCode").equals(text(in, "groupCode"))
                        || amount > demand.get("demandAmount").getAsDouble() - paid(request.store, text(row, "primaryId"))) {
                    return fail(10016, "Amount exceeds the demand of " + text(row, "custName"));
                }
                loans.addProperty(text(row, "primaryId"), amount);
                total += amount;
            }
            in.addProperty("amount", total);
            JsonObject reply = parse(hold(request.store, in, "Svatantra Microfin", text(in, "groupName"), loans));
            if (reply.get("status").getAsBoolean()) {
                in.remove("amount");
                in.addProperty("fingpayTransactionId", text(reply, "message"));
                reply.add("data", in);
            }
            return reply.toString();
        });
        backend.on(BASE + "/svatantra/agent", request -> {
            JsonObject token = svatantraToken(request.store, text(request.json(), "tokenNumber"));
            return token == null ? fail(10026, "Invalid or used token") : ok("Success", token);
        });
        backend.on(BASE + "/svatantra/agent/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject token = svatantraToken(request.store, text(in, "tokenNumber"));
            if (token == null || in.get("amount").getAsDouble() != token.get("amount").getAsDouble()) {
                return fail(10026, "Invalid or used token");
            }
            JsonObject reply = parse(hold(request.store, in, "Svatantra Microfin", text(token, "userName"),
                    obj("token:" + text(token, "tokenNumber"), token.get("amount"))));
            if (reply.get("status").getAsBoolean()) {
                JsonObject loan = new JsonObject();
                loan.add("primaryId", token.get("primaryId"));
                reply.add("data", obj("fingpayTransactionId", text(reply, "message"), "customerLoanDataList", array(loan)));
            }
            return reply.toString();
        });
        backend.on(BASE + "/svatantra/group/payment/confirm", request -> confirm(request.store, request.json()));

        // Tata Capital: a QR names a drop; a customer loan pays its overdue in counted notes; an agent batch pays its
        // receipts' total; the OTP confirms each.
        backend.on(BASE + "/tatacapital/qr", request -> {
            JsonObject in = request.json();
            JsonObject drop = find(request.store.seed.getAsJsonArray("cms_tata_qrs"), "qr", text(in, "scannedQr"));
            if (drop == null || paid(request.store, text(drop, "qr")) > 0 || merchant(request.store, text(in, "bcLoginId")) == null) {
                return fail(10007, "Invalid QR");
            }
            JsonObject data = drop.deepCopy();
            data.addProperty("fingpayTxnId", request.store.newId("FPTC"));
            data.addProperty("statusId", request.store.records("cms_tata_scans").size() + 1);
            request.store.records("cms_tata_scans").add(data);
            return ok("Success", data);
        });
        backend.on(BASE + "/tatacapital/qr/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject scan = find(request.store.records("cms_tata_scans"), "fingpayTxnId", text(in, "fingpayTxnId"));
            if (scan == null || in.get("dropAmount").getAsDouble() != scan.get("totalAmount").getAsDouble()) {
                return fail(10011, "No pending drop");
            }
            in.addProperty("amount", in.get("dropAmount").getAsDouble());
            String reply = hold(request.store, in, "Tata Capital", text(scan, "clientName"), obj(text(scan, "qr"), scan.get("totalAmount")));
            if (parse(reply).get("status").getAsBoolean()) {
                last(request.store).addProperty("fingpayTransactionId", text(scan, "fingpayTxnId"));
                last(request.store).addProperty("stopId", text(scan, "stopId"));
            }
            return reply;
        });
        backend.on(BASE + "/tatacapital/demand", request -> {
            JsonObject in = request.json();
            if ("0".equals(text(in, "isCustomer"))) {
                JsonObject batch = find(request.store.seed.getAsJsonArray("cms_tata_batches"), "batchId", text(in, "batchId"));
                if (batch == null || !text(batch, "mCollectId").equals(text(in, "mCollectId")) || paid(request.store, text(batch, "batchId")) > 0) {
                    return fail(10027, "Invalid batch or mCollect id");
                }
                return ok("Success", batch);
            }
            JsonObject loan = tataLoan(request.store, text(in, "loanAccountNumber"));
            return loan == null ? fail(10028, "Invalid loan account number") : ok("Success", loan);
        });
        backend.on(BASE + "/tatacapital/customer/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject loan = tataLoan(request.store, text(in, "loanAccountNumber"));
            JsonObject cust = in.getAsJsonObject("pGSCustData");
            if (loan == null || cust.get("paidOdAmount").getAsDouble() > loan.get("odAmount").getAsDouble()
                    || cust.get("paidOdCharges").getAsDouble() > loan.get("odCharges").getAsDouble()) {
                return fail(10016, "Amount exceeds the overdue");
            }
            if (notes(in.getAsJsonObject("genericQrDenominations")) != in.get("dropAmount").getAsDouble()) {
                return fail(10021, "Denominations do not match the drop amount");
            }
            in.addProperty("amount", in.get("dropAmount").getAsDouble());
            JsonObject reply = parse(hold(request.store, in, "Tata Capital", text(loan, "customerName"),
                    obj(text(in, "loanAccountNumber") + ":od", cust.get("paidOdAmount"), text(in, "loanAccountNumber") + ":charges", cust.get("paidOdCharges"))));
            if (reply.get("status").getAsBoolean()) {
                last(request.store).addProperty("stopId", text(in, "loanAccountNumber"));
                in.remove("amount");
                in.addProperty("fingpayTxnId", text(reply, "message"));
                reply.add("data", in);
            }
            return reply.toString();
        });
        backend.on(BASE + "/tatacapital/agent/payment/initiate", request -> {
            JsonObject in = request.json();
            JsonObject batch = find(request.store.seed.getAsJsonArray("cms_tata_batches"), "batchId", text(in, "corporateIdentifier"));
            if (batch == null || paid(request.store, text(batch, "batchId")) > 0 || in.get("dropAmount").getAsDouble() != batch.get("totalAmount").getAsDouble()
                    || notes(in.getAsJsonObject("genericQrDenominations")) != in.get("dropAmount").getAsDouble()) {
                return fail(10021, "Denominations do not match the drop amount");
            }
            in.addProperty("amount", in.get("dropAmount").getAsDouble());
            JsonObject reply = parse(hold(request.store, in, "Tata Capital", text(batch, "batchId"), obj(text(batch, "batchId"), batch.get("totalAmount"))));
            if (reply.get("status").getAsBoolean()) {
                reply.add("data", obj("fingpayTxnId", text(reply, "message")));
            }
            return reply.toString();
        });
        backend.on(BASE + "/tatacapital/payment/confirm", request -> tataConfirm(request.store, request.json(), "stopId", "depositeSlipNumber"));
        backend.on(BASE + "/tatacapital/agent/payment/confirm", request -> tataConfirm(request.store, request.json(), "agentLoginId", "applId"));

        // Samasta: a branch's demand (kept on the device) or a centre's demand is collected loan by loan; the OTP confirms.
        backend.on(BASE + "/samasta/demand", request -> {
            JsonArray rows = dues(request.store, "cms_samasta_demand", "branchCode", text(request.json(), "branchCode"), "loanAccountNo", "amountToBePaid");
            return rows.size() == 0 ? fail(10029, "No demand for this branch") : ok("Success", rows);
        });
        backend.on(BASE + "/samasta/center/demand", request -> {
            JsonArray rows = dues(request.store, "cms_samasta_centers", "centerId", text(request.json(), "centerId"), "clientId", "totalAmount");
            return rows.size() == 0 ? fail(10029, "No demand for this centre") : ok("Success", rows);
        });
        backend.on(BASE + "/samasta/payment/initiate", request -> samastaHold(request.store, request.json(), "customerData",
                "cms_samasta_demand", "loanAccountNo", "amountToBePaid", "paidAmount", "customerName"));
        backend.on(BASE + "/samasta/center/payment/initiate", request -> samastaHold(request.store, request.json(), "samastaCenterDemand",
                "cms_samasta_centers", "clientId", "totalAmount", "paidAmount", "name"));
        backend.on(BASE + "/samasta/payment/confirm", request -> confirm(request.store, request.json()));

        backend.on(BASE + "/otp/resend", request -> {
            JsonObject in = request.json(); // Tata Capital's models name the id fingpayTxnId
            JsonObject pending = find(request.store.records("cms_otps"), "fingpayTransactionId",
                    in.has("fingpayTxnId") ? text(in, "fingpayTxnId") : text(in, "fingpayTransactionId"));
            if (pending == null || !"PENDING".equals(text(pending, "state"))) {
                return fail(10015, "No pending payment");
            }
            pending.addProperty("otp", otp(request.store));
            return ok("OTP sent", null);
        });
    }

    /** Holds an OTP payment: checks the merchant, amount and mobile, sends the OTP; the message is the txn id. */
    private static String initiate(Store store, JsonObject in, String corporate, String customer) {
        JsonObject member = merchant(store, text(in, "bcLoginId"));
        if (member == null) {
            return fail(10006, "Session expired, please login again");
        }
        if (!(in.has("amount") && in.get("amount").getAsDouble() > 0)) {
            return fail(10016, "Invalid amount");
        }
        if (!text(in, "mobileNumber").matches("\\d{10}")) {
            return fail(10012, "Invalid mobile number");
        }
        String id = store.newId("FPCMS");
        store.records("cms_otps").add(obj("fingpayTransactionId", id, "otp", otp(store), "state", "PENDING",
                "bcLoginId", text(in, "bcLoginId"), "mobileNumber", text(in, "mobileNumber"),
                "amount", in.get("amount").getAsBigDecimal().toPlainString(), "corporate", corporate, "customer", customer));
        return ok(id, null);
    }

    /** Confirms an OTP payment: the OTP must match; the merchant's balance pays the corporate. */
    private static String confirm(Store store, JsonObject in) {
        JsonObject pending = find(store.records("cms_otps"), "fingpayTransactionId", text(in, "fingpayTransactionId"));
        if (pending == null || !"PENDING".equals(text(pending, "state"))) {
            return fail(10015, "No pending payment");
        }
        if (!text(pending, "otp").equals(text(in, "otp"))) {
            return fail(10017, "Invalid OTP");
        }
        JsonObject member = merchant(store, text(pending, "bcLoginId"));
        BigDecimal amount = new BigDecimal(text(pending, "amount"));
        if (!Store.move(member, amount.negate())) {
            AepsOps.collected(store, member, text(pending, "referenceId"), amount, "Failed", "Insufficient trade balance");
            return fail(10008, "Insufficient trade balance");
        }
        pending.addProperty("state", "SUCCESS");
        JsonObject txn = store.record(member, "CMS " + text(pending, "corporate"), text(pending, "mobileNumber"), amount, "SUCCESS");
        AepsOps.collected(store, member, text(pending, "referenceId"), amount, "Success", "Payment successful");
        return ok("Payment successful", payment(txn, member, amount, text(pending, "corporate"),
                text(pending, "fingpayTransactionId"), text(pending, "customer")));
    }

    /** initiate(), the held drop keeping what it pays on each loan (loans: id -> amount) for paid(). */
    private static String hold(Store store, JsonObject in, String corporate, String customer, JsonObject loans) {
        String reply = initiate(store, in, corporate, customer);
        if (parse(reply).get("status").getAsBoolean()) {
            last(store).add("loans", loans);
        }
        return reply;
    }

    private static JsonObject last(Store store) {
        JsonArray otps = store.records("cms_otps");
        return otps.get(otps.size() - 1).getAsJsonObject();
    }

    /** What the confirmed drops paid on one loan. */
    private static double paid(Store store, String loan) {
        double sum = 0;
        for (JsonElement item : store.records("cms_otps")) {
            JsonObject held = item.getAsJsonObject();
            if ("SUCCESS".equals(text(held, "state")) && held.has("loans") && held.getAsJsonObject("loans").has(loan)) {
                sum += held.getAsJsonObject("loans").get(loan).getAsDouble();
            }
        }
        return sum;
    }

    /** The seed rows of list whose field is value, each due what is left after the confirmed drops. */
    private static JsonArray dues(Store store, String list, String field, String value, String id, String due) {
        JsonArray rows = new JsonArray();
        for (JsonElement item : store.seed.getAsJsonArray(list)) {
            JsonObject row = item.getAsJsonObject().deepCopy();
            double left = row.get(due).getAsDouble() - paid(store, text(row, id));
            if (text(row, field).equals(value) && left > 0) {
                row.addProperty(due, left);
                rows.add(row);
            }
        }
        return rows;
    }

    /** A Samasta drop: every row paid within its due, the amount their sum. */
    private static String samastaHold(Store store, JsonObject in, String rowsField, String list, String id, String due,
                                      String paidField, String name) {
        JsonObject loans = new JsonObject();
        double total = 0;
        String customer = "";
        for (JsonElement item : in.getAsJsonArray(rowsField)) {
            JsonObject row = item.getAsJsonObject();
            JsonObject demand = find(store.seed.getAsJsonArray(list), id, text(row, id));
            double amount = row.has(paidField) ? row.get(paidField).getAsDouble() : 0;
            if (demand == null || amount <= 0 || amount > demand.get(due).getAsDouble() - paid(store, text(row, id))) {
                return fail(10016, "Invalid amount for " + text(row, name));
            }
            loans.addProperty(text(row, id), amount);
            total += amount;
            customer = customer.isEmpty() ? text(row, name) : customer;
        }
        if (Math.abs(total - in.get("amount").getAsDouble()) > 0.001) {
            return fail(10016, "Invalid amount");
        }
        return hold(store, in, "Samasta Microfinance", customer, loans);
    }

    private static JsonObject bajajCustomer(Store store, String applId) {
        JsonArray rows = dues(store, "cms_bajaj_customers", "applId", applId, "applId", "totOver");
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static JsonObject svatantraToken(Store store, String tokenNumber) {
        JsonObject token = find(store.seed.getAsJsonArray("cms_svatantra_tokens"), "tokenNumber", tokenNumber);
        return token == null || paid(store, "token:" + tokenNumber) > 0 ? null : token;
    }

    /** A Tata Capital loan with the overdue amount and charges still unpaid (as the app reads them, text). */
    private static JsonObject tataLoan(Store store, String loanAccountNumber) {
        JsonObject loan = find(store.seed.getAsJsonArray("cms_tata_loans"), "loanAccountNumber", loanAccountNumber);
        if (loan == null) {
            return null;
        }
        BigDecimal od = loan.get("odAmount").getAsBigDecimal().subtract(BigDecimal.valueOf(paid(store, loanAccountNumber + ":od")));
        BigDecimal charges = loan.get("odCharges").getAsBigDecimal().subtract(BigDecimal.valueOf(paid(store, loanAccountNumber + ":charges")));
        return od.add(charges).signum() <= 0 ? null : obj("customerName", text(loan, "customerName"),
                "odAmount", od.stripTrailingZeros().toPlainString(), "odCharges", charges.stripTrailingZeros().toPlainString());
    }

    /** The value of the counted notes (denominationsN counts). */
    private static double notes(JsonObject counts) {
        int[] faces = {1, 2, 5, 10, 20, 50, 100, 200, 500, 2000};
        double total = 0;
        for (int face : faces) {
            total += counts != null && counts.has("denominations" + face) ? counts.get("denominations" + face).getAsLong() * face : 0;
        }
        return total;
    }

    /** Confirms a Tata Capital drop (fingpayTxnId); the reply names the stop/loan or batch and the receipt. */
    private static String tataConfirm(Store store, JsonObject in, String stopField, String slipField) {
        in.addProperty("fingpayTransactionId", text(in, "fingpayTxnId"));
        JsonObject reply = parse(confirm(store, in));
        if (reply.has("data")) {
            JsonObject paid = reply.getAsJsonObject("data");
            JsonObject held = find(store.records("cms_otps"), "fingpayTransactionId", text(in, "fingpayTxnId"));
            reply.add("data", obj("dropAmount", paid.get("dropAmount"), "transactionTimestamp", paid.get("transactionTimestamp"),
                    stopField, text(held, "stopId").isEmpty() ? text(held, "customer") : text(held, "stopId"),
                    slipField, text(in, "txnRefNum").isEmpty() ? paid.get("merchantTxnId") : text(in, "txnRefNum"),
                    "merchantTxnId", paid.get("merchantTxnId")));
        }
        return reply.toString();
    }

    /** A 6-digit OTP, different each time (the depositor receives it by SMS). */
    private static String otp(Store store) {
        return String.valueOf(100000 + Math.floorMod(store.newId("").hashCode() * 7919, 900000));
    }

    private static JsonObject payment(JsonObject txn, JsonObject member, BigDecimal amount, String corporate,
                                      String fingpayId, String customer) {
        JsonObject data = new JsonObject();
        data.addProperty("dropAmount", amount.doubleValue());
        data.addProperty("bcLoginId", text(member, "Memberid"));
        data.addProperty("superMerchantName", corporate);
        data.addProperty("agentLoginId", customer);
        data.addProperty("transactionTimestamp", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        data.addProperty("fingpayTransactionId", fingpayId);
        data.addProperty("customerName", customer);
        data.addProperty("merchantTxnId", text(txn, "TxnID"));
        return data;
    }

    private static JsonObject lastLogin(Store store) {
        JsonArray logins = store.records("cms_logins");
        return logins.size() == 0 ? null : logins.get(logins.size() - 1).getAsJsonObject();
    }

    private static JsonObject parse(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static boolean loggedIn(Store store, String merchantId) {
        return find(store.records("cms_logins"), "merchantId", merchantId) != null;
    }

    /** The logged-in merchant's member record, or null. */
    private static JsonObject merchant(Store store, String merchantId) {
        return loggedIn(store, merchantId) ? store.memberBy("Memberid", merchantId) : null;
    }

    private static JsonObject openDrop(Store store, String qr) {
        for (JsonElement used : store.records("cms_collected_qr")) {
            if (used.getAsString().equals(qr)) {
                return null;
            }
        }
        return find(store.seed.getAsJsonArray("cms_qr_drops"), "qr", qr);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject item = list.get(i).getAsJsonObject();
            if (text(item, field).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static String ok(String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("statusCode", 10000);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    private static String fail(long code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("statusCode", code);
        reply.addProperty("message", message);
        return reply.toString();
    }
}
