/*
 * Shows the amount, customer id, customer name and mobile number of a pending Adani payment, taken
 * from the shared responses in Globals, and asks the user for the OTP. On tap, the OTP, those
 * values, the caller's location and a fixed merchant id go into an AdaniOtpRequestModel, which
 * OtpTask posts as JSON on a background thread. The task reports its outcome only through shared
 * state: any failure lands in Globals.lastErrMsg, and a good reply is stored in
 * Globals.cashDepositResponse. Back on the UI thread, onPostExecute either shows that error in a
 * dialog or opens CmsIciciTestScreen. Globals.adaniPaymentOtpResponse, its data and
 * Globals.adaniGasBillDetailsResponse must be set before this screen starts, because they are read
 * without null checks.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.AdaniOtpRequestModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.BcCashDepositionBankResponse;
import com.selbetix.ubercms_bc_sdk.data.CashDepositResponse;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

public class AdaniOtpScreen extends Activity {
    private DataSource dataSource;
    private Gson gson = new Gson();
    private Context context;
    private CustomDialogRnfi errDlg;
    private EditText otpEt;
    private TextView screenTv, versionTv, mobileTv, amountTv,customerIdTv,customernameTv;
    // Location passed in by the caller
    private Double latitude, longitude;
    private Button collectBtn;

    /**
     * Set by OtpTask when the server reports an ended session; showErrorDialog reads it to pick
     * the dialog variant and then resets it to false.
     */
    private boolean isLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adani_otp_screen);
        context = this;
        Intent i = getIntent();
        if (i != null) {
            // Missing extras give 0.0; if there were no intent at all, both Double fields would
            // stay null and be sent as null in the request.
            latitude = i.getDoubleExtra("LATITUDE", 0.0);
            longitude = i.getDoubleExtra("LONGITUDE", 0.0);
        }
        screenTv = (TextView) findViewById(R.id.tv_screen_name);

        // to get app version
        versionTv = (TextView) findViewById(R.id.tv_version);
        String V = Utils.getVersion(context);
        if (Utils.isValidString(V)) {
            versionTv.setText("Version : " + V);
        }

        otpEt = (EditText) findViewById(R.id.et_otp);

        mobileTv = (TextView) findViewById(R.id.tv_mob_num);
        amountTv = (TextView) findViewById(R.id.tv_amount);
        customerIdTv=(TextView) findViewById(R.id.tv_customer_id);
        customernameTv=(TextView) findViewById(R.id.tv_customer_name);

        collectBtn = (Button) findViewById(R.id.btn_collect);
        collectBtn.setOnClickListener(listener);

        // Each value is shown only when it is a valid string, otherwise the layout's own text
        // stays; a null getData() throws here and stops onCreate.
        String amt = Globals.adaniPaymentOtpResponse.getData().getAmount();
        if (Utils.isValidString(amt)) {
            amountTv.setText(amt);
        }
        // The customer id comes from the bill details response, while the other shown values come
        // from the OTP response data.
        String customerId = Globals.adaniGasBillDetailsResponse.getCustomerId();
        if (Utils.isValidString(customerId)) {
            customerIdTv.setText(customerId);
        }

        String customerName = Globals.adaniPaymentOtpResponse.getData().getDepositorName();
        if (Utils.isValidString(customerName)) {
            customernameTv.setText(customerName);
        }

        String mob = Globals.adaniPaymentOtpResponse.getData().getDepositorMobileNumber();

        if (Utils.isValidString(mob)) {
            mobileTv.setText(mob);
        }
    }


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            int viewId = v.getId();
            // Submitting the OTP
            if (viewId == R.id.btn_collect) {
                // Trimming makes an all-space entry count as empty, so it gets the valid-OTP alert
                // instead of a request.
                String otp = otpEt.getText().toString().trim();
                if (Utils.isValidString(otp)) {
                    try {
                        AdaniOtpRequestModel data = new AdaniOtpRequestModel();
                        data.setOtp(otp);
                        String amount = Globals.adaniPaymentOtpResponse.getData().getAmount();

                        Utils.logD("amount " + Globals.adaniPaymentOtpResponse.getData().getAmount());

                        // Amount and mobile number are set only when valid; otherwise those model
                        // fields are left as the model sets them.
                        if (Utils.isValidString(amount)) {
                            data.setAmount(amount);
                        }
                        String mobNum = Globals.adaniPaymentOtpResponse.getData().getDepositorMobileNumber();

                        if (Utils.isValidString(mobNum)) {
                            data.setDepositorMobileNumber(mobNum);
                        }
                        Utils.logD("num :" + Globals.adaniPaymentOtpResponse.getData().getDepositorMobileNumber());
                        // The fpPkId logged here is the bill details one, while the value sent
                        // next comes from the OTP response data.
                        Utils.logD("fpid :" + Globals.adaniGasBillDetailsResponse.getFpPkId());
                        data.setFpPkId(Globals.adaniPaymentOtpResponse.getData().getFpPkId());
                        data.setBillDetailsfpPkId(Globals.adaniPaymentOtpResponse.getData().getBillDetailsfpPkId());
                        // The merchant id is always the fixed string "2".
                        data.setMerchantId("2");
                        Utils.logD("merchantid :" + "2");
                        data.setLongitude(longitude);
                        data.setLatitude(latitude);
                        // A new task is made for each tap because an AsyncTask instance can be
                        // executed only once.
                        OtpTask task = new OtpTask();
                        task.execute(data);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showSimpleAlert(AdaniOtpScreen.this, getString(R.string.valid_otp));
                }
            }
        }
    };

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target on, so the next screen's
     * result goes to whoever started this one; this activity stays open.
     */
    private void goNext() {
        Utils.logD("gonextAdaniOtpScreen");
        Intent i = new Intent(context, CmsIciciTestScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(i);
    }

    /**
     * Returns true when no error is pending, so the caller may go on. Otherwise it shows the
     * message once in a non-cancelable dialog, clears it and returns false; for example,
     * lastErrMsg "No data" gives a dialog, a false result and no goNext.
     */
    private boolean showErrorDialog() {
        if ((Globals.lastErrMsg != null) && (Globals.lastErrMsg).length() > 0) {
            // After a session-ending status, the dialog is built with true as its last argument
            // instead of false.
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(AdaniOtpScreen.this, Globals.lastErrMsg, false, true);
            } else {
                errDlg = new CustomDialogRnfi(AdaniOtpScreen.this, Globals.lastErrMsg, false, false);
            }
            errDlg.setTitle(this.getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            // Clearing the message here keeps the same error from showing again on a later run.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
            return false;
        } else {
            return true;
        }
    }

    class OtpTask extends AsyncTask<AdaniOtpRequestModel, Object, String> {
        @Override
        protected void onPreExecute() {
            // Closes any progress dialog still open before opening a new one, and clears
            // lastErrMsg so an error from an earlier run does not fail this one.
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
            Utils.logD("1");
        }

        @Override
        protected String doInBackground(AdaniOtpRequestModel... data) {
            try {
                String url = FingPayUtils.getAdaniDetailsUrl();
                Utils.logD("2");
                // Stays empty when the URL is invalid, in which case no request is sent and the
                // error is set, so onPostExecute does not move on to the next screen.
                String request = "";
                AdaniOtpRequestModel requestModel = data[0];
                if (Utils.isValidString(url) && requestModel != null) {
                    request = gson.toJson(requestModel);
                }
                if (Utils.isValidString(request)) {
                    // The request carries the OTP, so it is not logged
                    Utils.logD("otp request ready");
                    InputStream stream = HttpRequest.postData(url, request, context);
                    // A null stream sets the error, so this case does not count as success in
                    // onPostExecute.
                    if (stream != null) {
                        // The reply is parsed as a CashDepositResponse; a null parse result falls
                        // through to the response_null message.
                        CashDepositResponse response = (CashDepositResponse) Utils.parseResponse(stream
                                , CashDepositResponse.class);
                        if (response != null) {
                            Utils.logD(response.toString());
                            long statusCode = response.getStatusCode();
                            // Session is no longer valid, the user has to log in again
                            if (statusCode == 10006L
                                    || statusCode == 10018L) {
                                isLogout = true;
                                Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                            } else {
                                // Success needs both a true status and non-null data; only then is
                                // the whole response kept in Globals.cashDepositResponse for the
                                // next screen, and lastErrMsg stays empty.
                                if (response.isStatus() && response.getData() != null) {
                                    BcCashDepositionBankResponse data1 = response.getData();
                                    if (data1 != null) {
                                        Globals.cashDepositResponse = response;
                                        Utils.logD("response :" + response);
                                        BcCashDepositionBankResponse data2 = response.getData();
                                        if (data2 != null) {
                                            Utils.logD("response data :" + data2);
                                            Utils.logD("amount :" + data2.getAmount());
                                        } else {
                                            Globals.lastErrMsg = "No data";
                                        }
                                    } else {
                                        Globals.lastErrMsg =
                                                AdaniOtpScreen.this.getString(R.string.response_null);
                                    }
                                } else {
                                    // A failed status uses the server's message when it has one,
                                    // else the generic response_null text.
                                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                }
                            }
                        } else {
                            Globals.lastErrMsg = AdaniOtpScreen.this.getString(R.string.response_null);
                        }
                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                } else {
                    Globals.lastErrMsg = getString(R.string.response_null);
                }
            } catch (Exception e) {
                // A message set before the exception is kept; only when none was set does the
                // exception's text become the error shown.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed here only on success; on error, showErrorDialog closes
            // it itself.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                goNext();
            }
            super.onPostExecute(result);
        }
    }
}
