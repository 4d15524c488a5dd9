// Stand-in for the FingPay micro-ATM SDK (vendor aar, not public) and its card-reader device.
// It answers the SDK's start intent at once, the way FingpayMainActivity reads the answer. The
// card in the reader is the stand-in card XXXXXXXXXXXX1234; the transaction itself is made by
// FingPay's server, here the backend stand-in at the "fingpay_server" string (it debits the
// card's account and settles the merchant's wallet): a cash withdrawal (TYPE 2) or a balance
// enquiry (TYPE 4). Missing merchant credentials, an unknown type or an unreachable server fail.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MicroAtmLoginScreen extends Activity {
    static final String CARD = "XXXXXXXXXXXX1234";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int type = in.getIntExtra("TYPE", 0);
        Intent out = new Intent();
        out.putExtra("TYPE", type);
        out.putExtra("TRANS_ID", in.getStringExtra("TXN_ID"));
        out.putExtra("TERMINAL_ID", "FPTERM01");
        out.putExtra("CARD_NAME", CARD);
        out.putExtra("CARD_TYPE", "RUPAY DEBIT");
        out.putExtra("TRANS_TYPE", type == 4 ? "BAL" : "WDLS");

        JSONObject answer = new JSONObject();
        if (isBlank(in.getStringExtra("MERCHANT_USERID")) || isBlank(in.getStringExtra("MERCHANT_PASSWORD"))) {
            put(answer, "message", "Invalid merchant credentials");
        } else if (type != 2 && type != 4) {
            put(answer, "message", "Invalid transaction type");
        } else {
            answer = transact(in, type);
        }
        out.putExtra("TRANS_STATUS", answer.optBoolean("status"));
        out.putExtra("MESSAGE", answer.optString("message"));
        out.putExtra("TRANS_AMOUNT", answer.optDouble("amount", 0));
        out.putExtra("BALANCE_AMOUNT", answer.optDouble("balance", 0));
        out.putExtra("BANK_NAME", answer.optString("bank"));
        out.putExtra("RRN", answer.optString("rrn"));
        out.putExtra("FP_TRANS_ID", answer.optString("fpTransId"));
        setResult(RESULT_OK, out);
        finish();
    }

    /** Asks FingPay's server to make the card transaction; the reader waits for its answer. */
    private JSONObject transact(final Intent in, final int type) {
        final JSONObject[] answer = {new JSONObject()};
        Thread call = new Thread() {
            @Override
            public void run() {
                try {
                    String form = "merchant=" + enc(in.getStringExtra("MERCHANT_USERID")) + "&password=" + enc(in.getStringExtra("MERCHANT_PASSWORD"))
                            + "&txnid=" + enc(in.getStringExtra("TXN_ID")) + "&type=" + type + "&amount=" + enc(in.getStringExtra("AMOUNT"))
                            + "&card=" + CARD;
                    int id = getResources().getIdentifier("fingpay_server", "string", getPackageName());
                    HttpURLConnection connection = (HttpURLConnection) new URL(getString(id)).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream body = connection.getOutputStream()) {
                        body.write(form.getBytes("UTF-8"));
                    }
                    try (InputStream reply = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = reply.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        answer[0] = new JSONObject(bytes.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    put(answer[0], "message", "FingPay server not reachable");
                }
            }
        };
        call.start();
        try {
            call.join(20000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer[0];
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (Exception ignored) {
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
