// Stand-in for the FingPay micro-ATM SDK (vendor aar, not public) and its card-reader device.
// It answers the SDK's start intent at once, the way FingpayMainActivity reads the answer: a
// cash withdrawal (TYPE 2) debits the inserted card's account, a balance enquiry (TYPE 4) reads
// it; missing merchant credentials, an unknown type, a bad amount or a short balance fail.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MicroAtmLoginScreen extends Activity {
    /** Balance of the account behind the card in the stand-in reader. */
    public static double cardBalance = 10000.0;
    private static long rrnCounter = 100000000000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int type = in.getIntExtra("TYPE", 0);
        Intent out = new Intent();
        out.putExtra("TYPE", type);
        out.putExtra("TRANS_ID", in.getStringExtra("TXN_ID"));
        out.putExtra("TERMINAL_ID", "FPTERM01");
        out.putExtra("CARD_NAME", "XXXXXXXXXXXX1234");
        out.putExtra("BANK_NAME", "STAND-IN BANK");
        out.putExtra("CARD_TYPE", "RUPAY DEBIT");
        out.putExtra("TRANS_TYPE", type == 4 ? "BAL" : "WDLS");

        String message;
        boolean status = false;
        double amount = 0;
        if (isBlank(in.getStringExtra("MERCHANT_USERID")) || isBlank(in.getStringExtra("MERCHANT_PASSWORD"))) {
            message = "Invalid merchant credentials";
        } else if (type == 4) {
            status = true;
            message = "Balance Enquiry Successful";
        } else if (type == 2) {
            try {
                amount = Double.parseDouble(in.getStringExtra("AMOUNT"));
            } catch (Exception e) {
                amount = -1;
            }
            if (amount <= 0) {
                message = "Invalid amount";
                amount = 0;
            } else if (amount > cardBalance) {
                message = "Insufficient funds";
                amount = 0;
            } else {
                cardBalance -= amount;
                status = true;
                message = "Transaction Successful";
            }
        } else {
            message = "Invalid transaction type";
        }
        out.putExtra("TRANS_STATUS", status);
        out.putExtra("MESSAGE", message);
        out.putExtra("TRANS_AMOUNT", amount);
        out.putExtra("BALANCE_AMOUNT", cardBalance);
        out.putExtra("RRN", status ? String.valueOf(++rrnCounter) : "");
        out.putExtra("FP_TRANS_ID", status ? "FP" + rrnCounter : "");
        setResult(RESULT_OK, out);
        finish();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
