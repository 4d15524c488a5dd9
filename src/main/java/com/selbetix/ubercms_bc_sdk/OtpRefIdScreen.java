/*
 * Reads the looked-up reference drop from Globals.uberCmsValidateResponseModel and shows its
 * mobile number, amount and reference id. On collect, posts the typed OTP with the reference id,
 * FingPay transaction id and login id. The post uses the login variant of HttpRequest with the
 * IMEI and corporate id from the intent, and the reply is parsed with gzip when enabled. On
 * success the PaymentResponse becomes Globals.paymentResponse and CmsSuccessScreen opens. On
 * failure the shared dialog shows and the user can try again.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.ReferenceOtpReqModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsValidateResponseModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

/**
 * Last step of the reference cash drop: after the counted notes were accepted, the depositor
 * tells the OTP they received; the confirmed drop (Globals.paymentResponse) is shown and returned
 * by CmsSuccessScreen.
 */
public class OtpRefIdScreen extends Activity {

    private Context context;
    private DataSource dataSource;
    private Gson gson = new Gson();
    private CustomDialogRnfi errDlg;
    private boolean isLogout = false;
    private EditText otpEt;
    /**
     * Taken from the intent as strings and passed with each post to postDataLogin.
     */
    private String imei, superMerchId;
    /**
     * Written on the background thread and read in onPostExecute; reset before each attempt so a
     * failed try cannot reuse an older reply.
     */
    private PaymentResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_otp_screen);
        context = this;
        dataSource = new DataSource(this);
        imei = getIntent().getStringExtra("IMEI");
        superMerchId = getIntent().getStringExtra("SUPER_MERCHANTID");
        final UberCmsValidateResponseModel reference = Globals.uberCmsValidateResponseModel;
        // Without a looked-up reference there is nothing to confirm. The return stops onCreate,
        // because finish() alone would let it continue into the views.
        if (reference == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_screen_name)).setText("Cash Drop CMS");
        ((TextView) findViewById(R.id.tv_version)).setText("Version : " + Utils.getVersion(context));
        ((TextView) findViewById(R.id.tv_mob_num)).setText(reference.getMobileNumber());
        ((TextView) findViewById(R.id.tv_amount)).setText(Utils.getFormattedPrice(reference.getDropAmount(), "#,##,##,##0"));
        ((TextView) findViewById(R.id.tv_code_label)).setText(getString(R.string.reference_id));
        ((TextView) findViewById(R.id.tv_code)).setText(reference.getReferenceId());
        // Resend is hidden; this flow offers only confirmation of the OTP.
        findViewById(R.id.btn_resend).setVisibility(View.GONE);
        otpEt = (EditText) findViewById(R.id.et_otp);
        findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpEt.getText().toString().trim();
                if (!Utils.isValidString(otp)) {
                    Utils.showSimpleAlert(OtpRefIdScreen.this, getString(R.string.valid_otp));
                    return;
                }
                ReferenceOtpReqModel model = new ReferenceOtpReqModel();
                // Both ids come from the stored lookup, so the confirmation always names the same
                // drop that was shown.
                model.setFingpayTransactionId(reference.getFingPayTransactionId());
                model.setReferenceId(reference.getReferenceId());
                model.setOtp(otp);
                model.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                new OtpTask().execute(model);
            }
        });
    }

    private boolean showErrorDialog() {
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, isLogout);
            isLogout = false;
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
            return false;
        }
        return true;
    }

    class OtpTask extends AsyncTask<ReferenceOtpReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            response = null;
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(ReferenceOtpReqModel... params) {
            try {
                // Posts through the login variant with the IMEI and corporate id, unlike the
                // Samasta and Tata screens.
                InputStream is = HttpRequest.postDataLogin(FingPayUtils.getReferenceOtpUrl(), gson.toJson(params[0]), context, imei, superMerchId);
                response = (PaymentResponse) Utils.parseResponseLogin(is, PaymentResponse.class, Utils.isGzipEnabled(context), context);
                if (response == null) {
                    Globals.lastErrMsg = getString(R.string.response_null);
                } else if (response.getStatusCode() == 10006L || response.getStatusCode() == 10018L) {
                    isLogout = true;
                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                } else if (!response.isStatus()) {
                    // An empty message falls back to response_null, so a failed status always
                    // leaves text for the dialog.
                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                // The Tata results are cleared so a result left by an earlier Tata drop is not
                // kept next to this one.
                Globals.paymentResponse = response;
                Globals.tataCapitalPostPaymentResponse = null;
                Globals.tataAgentPostResponse = null;
                Intent intent = new Intent(context, CmsSuccessScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
            super.onPostExecute(s);
        }
    }
}
