/*
 * Shows the mobile number and drop amount of an initiated Tata cash drop and takes the OTP for it.
 * Both buttons run OtpTask on a background thread. Without an OTP it asks for a resend. With one
 * it sets the OTP on postModel and posts the model to the agent or capital confirmation URL. A
 * confirmed reply goes into its own global and the other global is cleared; then CmsSuccessScreen
 * opens and this screen finishes. Failures reach the shared dialog through Globals.lastErrMsg.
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
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalPostPaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataInitPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GeneralResponse;
import com.selbetix.ubercms_bc_sdk.data.ScanQrInitiatePaymentModel;
import com.selbetix.ubercms_bc_sdk.data.TataAgentPostResponse;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.io.Serializable;

/**
 * OTP confirmation of a Tata Capital cash drop. "postmodel" is the initiated payment: a
 * TataInitPaymentReqModel (QR and customer drops) confirmed into
 * Globals.tataCapitalPostPaymentResponse, or with IS_AGENT_FLAG_SATYA a ScanQrInitiatePaymentModel
 * (agent drops) confirmed into Globals.tataAgentPostResponse; CmsSuccessScreen shows the result.
 */
public class CmsTataOtpScreen extends Activity {

    private Context context;
    private Gson gson = new Gson();
    private CustomDialogRnfi errDlg;
    private boolean isLogout = false;
    private EditText otpEt;
    /**
     * Initiated payment from the caller. It is changed in place when an OTP is set, so every later
     * post carries the last OTP entered.
     */
    private Serializable postModel;
    /**
     * Chooses the agent confirmation URL and reply type; fixed for the life of the screen.
     */
    private boolean agentFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_otp_screen);
        context = this;
        Intent intent = getIntent();
        postModel = intent.getSerializableExtra("postmodel");
        // The flag alone is not enough: agent flow also needs the model to be a
        // ScanQrInitiatePaymentModel.
        agentFlow = intent.getBooleanExtra("IS_AGENT_FLAG_SATYA", false) && postModel instanceof ScanQrInitiatePaymentModel;
        // Accepts either key; MOBILE wins when both are present.
        String mobile = intent.hasExtra("MOBILE") ? intent.getStringExtra("MOBILE") : intent.getStringExtra("mobile");
        // Boxed so that a model of neither type leaves it null, and the amount view keeps its
        // layout text.
        Double amount = null;
        if (postModel instanceof ScanQrInitiatePaymentModel) {
            amount = ((ScanQrInitiatePaymentModel) postModel).getDropAmount();
        } else if (postModel instanceof TataInitPaymentReqModel) {
            amount = ((TataInitPaymentReqModel) postModel).getDropAmount();
        }

        // The title falls back to the fixed name when no corporate is selected or its name is
        // empty.
        String title = Globals.selectedCorporateModel != null ? Globals.selectedCorporateModel.getSuperMerchantName() : null;
        ((TextView) findViewById(R.id.tv_screen_name)).setText(Utils.isValidString(title) ? title : "Tata Capital");
        ((TextView) findViewById(R.id.tv_version)).setText("Version : " + Utils.getVersion(context));
        ((TextView) findViewById(R.id.tv_mob_num)).setText(mobile);
        if (amount != null) {
            ((TextView) findViewById(R.id.tv_amount)).setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
        }
        // The code row of the shared OTP layout is hidden, since this flow has no reference id to
        // show.
        findViewById(R.id.layout_code).setVisibility(View.GONE);
        otpEt = (EditText) findViewById(R.id.et_otp);
        findViewById(R.id.btn_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null OTP marks the task as a resend request.
                new OtpTask(null).execute();
            }
        });
        findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpEt.getText().toString().trim();
                if (Utils.isValidString(otp)) {
                    new OtpTask(otp).execute();
                } else {
                    Utils.showSimpleAlert(CmsTataOtpScreen.this, getString(R.string.valid_otp));
                }
            }
        });
        // finish() does not end onCreate early, so the views and listeners above are still set up
        // before the screen closes.
        if (postModel == null) {
            finish();
        }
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

    /**
     * No extras are passed; the result is handed on only through the globals set in OtpTask.
     */
    private void goNext() {
        Intent intent = new Intent(context, CmsSuccessScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    /**
     * With an OTP, confirms the payment; without one, asks for the OTP to be sent again.
     */
    class OtpTask extends AsyncTask<Object, Object, String> {

        /**
         * Null for a resend, otherwise the trimmed OTP typed by the user.
         */
        private final String otp;

        OtpTask(String otp) {
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                if (otp == null) {
                    // A resend posts the whole postModel, whatever its type, to one resend URL.
                    InputStream is = HttpRequest.postData(FingPayUtils.getReSendOtpCmsUrl(), gson.toJson(postModel), context);
                    GeneralResponse response = (GeneralResponse) Utils.parseResponse(is, GeneralResponse.class);
                    // The return value is not used. check() is called only so a failed resend sets
                    // the error and shows the dialog.
                    check(response == null, response != null && response.isStatus(),
                            response != null ? response.getStatusCode() : 0, response != null ? response.getMessage() : null);
                } else if (agentFlow) {
                    ((ScanQrInitiatePaymentModel) postModel).setOtp(otp);
                    InputStream is = HttpRequest.postData(FingPayUtils.getTataAgentPostPaymentUrl(), gson.toJson(postModel), context);
                    TataAgentPostResponse response = (TataAgentPostResponse) Utils.parseResponse(is, TataAgentPostResponse.class);
                    if (check(response == null, response != null && response.isStatus(),
                            response != null ? response.getStatusCode() : 0, response != null ? response.getMessage() : null)) {
                        // Clearing the capital result leaves only the agent result set for this
                        // drop.
                        Globals.tataAgentPostResponse = response;
                        Globals.tataCapitalPostPaymentResponse = null;
                    }
                } else {
                    ((TataInitPaymentReqModel) postModel).setOtp(otp);
                    InputStream is = HttpRequest.postData(FingPayUtils.getTataCapitalPostPaymentUrl(), gson.toJson(postModel), context);
                    TataCapitalPostPaymentResponse response = (TataCapitalPostPaymentResponse) Utils.parseResponse(is, TataCapitalPostPaymentResponse.class);
                    if (check(response == null, response != null && response.isStatus(),
                            response != null ? response.getStatusCode() : 0, response != null ? response.getMessage() : null)) {
                        // Clearing the agent result leaves only the capital result set for this
                        // drop.
                        Globals.tataCapitalPostPaymentResponse = response;
                        Globals.tataAgentPostResponse = null;
                    }
                }
            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        /**
         * The null reply is tested first, so the getters of a missing reply are never needed.
         * Example: status false with an empty message stores response_null, so the dialog always
         * has text and the check returns false.
         */
        private boolean check(boolean isNull, boolean status, long statusCode, String message) {
            if (isNull) {
                Globals.lastErrMsg = getString(R.string.response_null);
            } else if (statusCode == 10006L || statusCode == 10018L) {
                isLogout = true;
                Globals.lastErrMsg = message;
            } else if (!status) {
                Globals.lastErrMsg = Utils.isValidString(message) ? message : getString(R.string.response_null);
            }
            return !Utils.isValidString(Globals.lastErrMsg);
        }

        @Override
        protected void onPostExecute(String s) {
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                // After a successful resend the screen stays open so the new OTP can be typed.
                if (otp != null) {
                    goNext();
                }
            }
            super.onPostExecute(s);
        }
    }
}
