package com.TelnoNix.FingPayCMS;

import android.content.Intent;
import android.widget.TextView;

import com.TelnoNix.DateRangeHistory;
import com.TelnoNix.R;

import org.json.JSONObject;

/**
 * Cash collection history (AllTransactionHistory's CMS report). Lists the member's collections in
 * the chosen dates and kind (All, Success, Failed) with operation "cmstran" on the same server as
 * the collection itself, the way mPOSHistory asks "credotran"; a row opens FingPayCMSStatus.
 */
public class FingPayCMSHistory extends DateRangeHistory {
    @Override
    protected int layout() {
        return R.layout.activity_mposhistory;
    }

    @Override
    protected String title() {
        return "Cash Collection History";
    }

    @Override
    protected String[] types() {
        return new String[]{"All Transaction", "Success Transaction", "Failed Transaction"};
    }

    @Override
    protected String[] codes() {
        // One entry per label in types(), in the same order, so index i of both arrays describes
        // the same filter.
        return new String[]{"All", "Success", "Failed"};
    }

    @Override
    protected int server() {
        return R.string.kyc_domain_name;
    }

    @Override
    protected String operation() {
        return "cmstran";
    }

    @Override
    protected void badge(TextView transtype, JSONObject row) {
        // Every row gets the same "CC" badge, whatever its content.
        transtype.setText("CC");
    }

    @Override
    protected Intent open(JSONObject row) {
        // Status goes on as the text "true" or "false". It is "true" only when the row's Status
        // equals "Success" in any case, which is what FingPayCMSStatus tests for. Amount fills
        // both transamount and amount.
        return new Intent(this, FingPayCMSStatus.class)
                .putExtra("Status", String.valueOf(row.optString("Status").equalsIgnoreCase("Success")))
                .putExtra("message", row.optString("Message"))
                .putExtra("transamount", row.optString("Amount"))
                .putExtra("amount", row.optString("Amount"))
                .putExtra("txnId", row.optString("TxnID"))
                .putExtra("timestamp", row.optString("TxnDate"));
    }
}
