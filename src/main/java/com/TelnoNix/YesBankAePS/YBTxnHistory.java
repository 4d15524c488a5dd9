package com.TelnoNix.YesBankAePS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TelnoNix.DateRangeHistory;
import com.TelnoNix.R;

import org.json.JSONObject;

/**
 * Yes Bank AePS history (AllTransactionHistory's Yes Bank report). Lists the member's Yes Bank
 * AePS transactions in the chosen dates and kind with operation "ybl_tran" (the RNFI report asks
 * "ybl_tran_rnfi"), in the rows and kinds of the Fino history (matmtran); a row opens YBTxnReport
 * with the extras FinoTxnHistory gives FinotxnReport.
 */
public class YBTxnHistory extends DateRangeHistory {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Yes Bank AePS is one service, so the service choice of the Fino layout is hidden.
        findViewById(R.id.rg_trans_type).setVisibility(View.GONE);
    }

    @Override
    protected int layout() {
        return R.layout.activity_fino_txn_history;
    }

    @Override
    protected String title() {
        return "Yes Bank AePS History";
    }

    @Override
    protected String[] types() {
        return new String[]{"Cash Withdraw Success", "Balance Enquiry Success", "Failed Transaction"};
    }

    @Override
    protected String[] codes() {
        return new String[]{"CWSuccess", "BESuccess", "Failed"};
    }

    @Override
    protected int server() {
        return R.string.domain_name;
    }

    @Override
    protected String operation() {
        return "ybl_tran";
    }

    @Override
    protected void badge(TextView transtype, JSONObject row) {
        // The badge is the last two letters of the service type (CW or BE).
        String svdname = row.optString("ServiceType");
        // Math.max keeps substring from throwing on short types: "A" gives "A" and an empty type
        // gives an empty badge.
        String lastFewCharacters = svdname.substring(Math.max(svdname.length() - 2, 0));
        if (lastFewCharacters.compareToIgnoreCase("CW") == 0) {
            transtype.setBackgroundResource(R.drawable.rounded_corner_cw);
        } else if (lastFewCharacters.compareToIgnoreCase("BE") == 0) {
            transtype.setBackgroundResource(R.drawable.rounded_corner_be);
        }
        // The text is set whatever the ending; other endings keep the layout's default background.
        transtype.setText(lastFewCharacters);
    }

    @Override
    protected Intent open(JSONObject row) {
        return new Intent(this, YBTxnReport.class)
                .putExtra("transtype", row.optString("ServiceType"))
                .putExtra("transdate", row.optString("TxnDate"))
                .putExtra("transstatus", row.optString("Status"))
                .putExtra("transid", row.optString("TxnID"))
                .putExtra("accountno", row.has("AccountNo") ? row.optString("AccountNo") : row.optString("AadharNo"))
                .putExtra("amount", row.optString("Amount"))
                .putExtra("availbal", row.optString("AvailableBalance"))
                .putExtra("rrnno", row.optString("RRN"))
                .putExtra("agentcode", row.optString("AgentCode"))
                .putExtra("bankname", row.optString("BankName"));
    }
}
