/*
 * Reuses the success layout as a one-button result page. onCreate reads the shared response once
 * and picks the success or failure look, and the Home button's close() packs that same response
 * into the activity result before finishing.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.ubercms_bc_sdk.data.BcCashDepositionBankResponse;
import com.selbetix.ubercms_bc_sdk.data.CashDepositResponse;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

/**
 * Result of a cash deposit posted to the bank (ICICI deposit post, Adani gas bill):
 * Globals.cashDepositResponse is shown, and Home returns it to the caller as TRANS_STATUS,
 * MESSAGE, TXN_ID and TRANS_TIMESTAMP, like CmsSuccessScreen.
 */
public class CmsIciciTestScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_success_screen);
        ((TextView) findViewById(R.id.tv_version)).setText("Version : " + Utils.getVersion(this));
        ImageView statusIv = (ImageView) findViewById(R.id.iv_status);
        TextView statusTv = (TextView) findViewById(R.id.tv_status_msg);
        TextView transIdTv = (TextView) findViewById(R.id.tv_trans_id);
        // Retry and Back are hidden and the receipt button becomes Home, so Home is the only
        // on-screen way to return a result.
        findViewById(R.id.btn_retry).setVisibility(View.GONE);
        findViewById(R.id.btn_back).setVisibility(View.GONE);
        Button homeBtn = (Button) findViewById(R.id.btn_print_receipt);
        homeBtn.setText(getString(R.string.home));

        final CashDepositResponse response = Globals.cashDepositResponse;
        // Without a response the screen finishes at once without calling setResult, so the caller
        // gets RESULT_CANCELED and no extras.
        if (response == null) {
            finish();
            return;
        }
        BcCashDepositionBankResponse data = response.getData();
        // Success needs both the status flag and a data block; a true status with null data takes
        // the failure look and shows the message.
        if (response.isStatus() && data != null) {
            statusIv.setImageResource(R.drawable.right_icon);
            // A missing amount is shown as 0 instead of failing on unboxing.
            double amount = data.getAmount() != null ? data.getAmount() : 0;
            statusTv.setText("Rs." + Utils.getFormattedPrice(amount, "#,##,##,##0") + " deposited successfully");
            if (Utils.isValidString(data.getMerchantTxnId())) {
                transIdTv.setText("Txn ID " + data.getMerchantTxnId());
            } else {
                transIdTv.setVisibility(View.GONE);
            }
        } else {
            statusIv.setImageResource(R.drawable.cancle_icon);
            statusTv.setText(response.getMessage());
            transIdTv.setVisibility(View.GONE);
        }
        // Home uses the response captured above, even if Globals.cashDepositResponse changes
        // before it is pressed.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(response);
            }
        });
    }

    private void close(CashDepositResponse response) {
        Intent intent = new Intent();
        intent.putExtra("TRANS_STATUS", response.isStatus());
        intent.putExtra("MESSAGE", response.getMessage());
        BcCashDepositionBankResponse data = response.getData();
        if (data != null) {
            if (Utils.isValidString(data.getMerchantTxnId())) {
                intent.putExtra("TXN_ID", data.getMerchantTxnId());
            }
            if (Utils.isValidString(data.getTransactionTimestamp())) {
                intent.putExtra("TRANS_TIMESTAMP", data.getTransactionTimestamp());
            }
        }
        // RESULT_OK is returned for failures too, so the caller must read TRANS_STATUS; TXN_ID and
        // TRANS_TIMESTAMP are present only when they are non-empty.
        setResult(RESULT_OK, intent);
        finish();
    }
}
