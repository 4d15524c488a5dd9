/*
 * Shows the bill that the customer-id screen left in Globals.adaniGasBillDetailsResponse and
 * collects a depositor name, a 10-character mobile number and an amount. After the fields pass
 * validation, a confirmation popup builds the payment request from the current field values and
 * the bill's FpPkId, and posts it as JSON on a background task. Success stores the parsed reply in
 * Globals.adaniPaymentOtpResponse and opens AdaniOtpScreen. Errors follow the same
 * Globals.lastErrMsg handshake as the previous screen: an empty message after the task means
 * success, and a non-empty one means an error dialog is shown instead.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.AdaniPaymentOtpResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.AdaniPaymentOtpResponseModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.AdaniGasPaymentRequestData;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

public class AdaniDetailsScreen extends Activity {

    private Context context;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15;
    private TextView versionTv;
    private EditText nameEt, numEt, amountEt;
    private Button payBtn;
    /**
     * Set by the task for the logout status codes and reset by showErrorDialog once the logout
     * dialog has been built.
     */
    private boolean isLogout;
    private CustomDialogRnfi errDlg;
    private DataSource dataSource;
    private Double latitude, longitude;
    private Gson gson = new Gson();
    /**
     * The AMOUNT extra from the launching intent. When it is non-empty, the amount field is filled
     * and locked.
     */
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_adani_screen);

        this.context = this;
        dataSource = new DataSource(this);
        Intent i = getIntent();
        if (i != null) {
            amount = i.getStringExtra("AMOUNT");
            latitude = i.getDoubleExtra("LATITUDE", 0);
            longitude = i.getDoubleExtra("LONGITUDE", 0);
        }

        tv3 = (TextView) findViewById(R.id.tv_email_id);
        tv4 = (TextView) findViewById(R.id.tv_bill_num);
        tv5 = (TextView) findViewById(R.id.tv_bill_date);
        tv6 = (TextView) findViewById(R.id.tv_due_date);
        tv8 = (TextView) findViewById(R.id.tv_coa);
        tv9 = (TextView) findViewById(R.id.tv_partner_type);
        tv10 = (TextView) findViewById(R.id.tv_message_flag);
        tv11 = (TextView) findViewById(R.id.tv_message);
        tv12 = (TextView) findViewById(R.id.tv_time_diff);
        tv13 = (TextView) findViewById(R.id.tv_fpid);
        tv14 = (TextView) findViewById(R.id.tv_customer_id);
        tv15 = (TextView) findViewById(R.id.tv_cust_name);

        nameEt = (EditText) findViewById(R.id.et_name);
        numEt = (EditText) findViewById(R.id.et_num);
        amountEt = (EditText) findViewById(R.id.et_amount);

        payBtn = (Button) findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(listener);

        // A fixed amount from the intent makes the field read-only and dimmed to half opacity.
        // Otherwise the user may type an amount.
        if(Utils.isValidString(amount)) {
            amountEt.setText(amount);
            amountEt.setEnabled(false);
            amountEt.setAlpha(.5f);
        } else {
            amountEt.setEnabled(true);
            amountEt.setAlpha(1f);
        }

        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        if(Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }

        // setData runs after the block above and writes the bill's amount into the same field
        // whenever that amount is non-empty. So with both present, the text comes from the bill
        // while the enabled state still follows the intent.
        setData();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_pay){
                String name = nameEt.getText().toString().trim();
                String num = numEt.getText().toString().trim();
                String amount = amountEt.getText().toString().trim();
                if (Utils.isValidString(name)) {
                    // The number must be exactly 10 characters after trimming. A 9-character or
                    // 11-character entry shows the valid_mobile alert.
                    if (Utils.isValidString(num) && num.length() == 10) {
                        // Only an empty string, exactly "0" or exactly "." is rejected here. For
                        // example, "0.0" and "00" pass this check.
                        if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0") && !amount.equalsIgnoreCase(".")){
                            // Nothing is sent at this point. The request is built only when the
                            // user confirms in the popup.
                            showPopup("Are you sure you want to proceed");
                        } else {
                            Utils.showSimpleAlert(AdaniDetailsScreen.this, getString(R.string.valid_amount));
                        }
                    } else {
                        Utils.showSimpleAlert(AdaniDetailsScreen.this, getString(R.string.valid_mobile));
                    }
                } else {
                    Utils.showSimpleAlert(AdaniDetailsScreen.this, getString(R.string.valid_name));
                }
            }
        }
    };

    /**
     * Requires Globals.adaniGasBillDetailsResponse to be non-null. Each field is written only when
     * its value is non-empty, so an empty value leaves the layout's own text in place. The
     * customer name is the one field that is explicitly cleared when empty.
     */
    private void setData() {
        String email_id = Globals.adaniGasBillDetailsResponse.getEmail_ID();
        if(Utils.isValidString(email_id)) tv3.setText(email_id);

        String billNo = Globals.adaniGasBillDetailsResponse.getBill_No();
        if(Utils.isValidString(billNo)) tv4.setText(billNo);

        String billDate = Globals.adaniGasBillDetailsResponse.getBill_Date();
        if(Utils.isValidString(billDate)) tv5.setText(billDate);

        String dueDate = Globals.adaniGasBillDetailsResponse.getDue_Date();
        if(Utils.isValidString(dueDate)) tv6.setText(dueDate);

        String amount = Globals.adaniGasBillDetailsResponse.getAmount();
        if(Utils.isValidString(amount)) amountEt.setText(amount);

        String  outstandingAmount = Globals.adaniGasBillDetailsResponse.getCurrent_Outstanding_Amount();
        if(Utils.isValidString(outstandingAmount)) tv8.setText(outstandingAmount);

        String partnerType = Globals.adaniGasBillDetailsResponse.getPartner_Type();
        if(Utils.isValidString(partnerType)) tv9.setText(partnerType);

        String msgFlag = Globals.adaniGasBillDetailsResponse.getMsg_Flag();
        if(Utils.isValidString(msgFlag)) tv10.setText(msgFlag);

        String message = Globals.adaniGasBillDetailsResponse.getMessage();
        if(Utils.isValidString(message)) tv11.setText(message);

        String timeDiff = Globals.adaniGasBillDetailsResponse.getTime_diff();
        if(Utils.isValidString(timeDiff)) tv12.setText(timeDiff);

        String fpPK = String.valueOf(Globals.adaniGasBillDetailsResponse.getFpPkId());
        if(Utils.isValidString(fpPK)) tv13.setText(fpPK);

        String customerId = Globals.adaniGasBillDetailsResponse.getCustomerId();
        if(Utils.isValidString(customerId)) tv14.setText(customerId);

        String custName = Globals.adaniGasBillDetailsResponse.getName();
        Utils.logD("cust name :"+custName);
        if(Utils.isValidString(custName)) tv15.setText(custName);
        else tv15.setText("");
    }

    private void goNext() {
        Utils.logD("gonext");
        // The OTP screen gets only the location extras. The payment reply reaches it through
        // Globals.adaniPaymentOtpResponse.
        Intent intent = new Intent(context, AdaniOtpScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the payment request and always returns null. The outcome is left in Globals.lastErrMsg
     * and Globals.adaniPaymentOtpResponse for onPostExecute.
     */
    class QrPostTask extends AsyncTask<AdaniGasPaymentRequestData, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            // The stale message is cleared before the request, just as on the customer-id screen.
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(AdaniGasPaymentRequestData... params) {
            try {
                String reqUrl = FingPayUtils.getAdaniOtpUrl();
                String req = "";
                AdaniGasPaymentRequestData data = params[0];

                // With no URL or no data the body stays "", no request is sent, and the error is
                // set.
                if(Utils.isValidString(reqUrl) && data != null) {
                    req = gson.toJson(data);
                }
                if(Utils.isValidString(req)) {
                    Utils.logD(req);
                    InputStream str = HttpRequest.postData(reqUrl, req, context);
                    // A null stream sets the error, so onPostExecute does not move on to the OTP
                    // screen.
                    if (str != null) {
                        AdaniPaymentOtpResponse response = (AdaniPaymentOtpResponse) Utils.parseResponse(str, AdaniPaymentOtpResponse.class);
                        if (response != null) {
                            Utils.logD(response.toString());
                            // The logout codes are checked before the status flag. So 10006 or
                            // 10018 counts as an error even when the status flag is true.
                            long statusCode = response.getStatusCode();
                            // these status codes make the error dialog log the user out
                            if (statusCode == 10006L || statusCode == 10018L) {
                                isLogout = true;
                                Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                            } else if(response.isStatus()) {
                                if(response.getData() != null) {
                                    // The reply is stored in Globals as soon as its data is
                                    // non-null, before any further checks.
                                    Globals.adaniPaymentOtpResponse = response;
                                    Utils.logD("response :"+response);
                                    AdaniPaymentOtpResponseModel data1 = response.getData();
                                    if(data1 != null) {
                                        Utils.logD("response data :"+data1);
                                    } else {
                                        Globals.lastErrMsg = "No data";
                                    }
                                } else Globals.lastErrMsg = getString(R.string.response_null);
                            } else Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                        } else Globals.lastErrMsg = getString(R.string.response_null);
                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                } else {
                    Globals.lastErrMsg = getString(R.string.response_null);
                }
            } catch (Exception e) {
                // An earlier message is kept, and only otherwise is the exception text used.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen moves to the OTP screen only when no error message is pending after the
            // task.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                goNext();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * A confirmation dialog. Yes builds and sends the payment request, and No only closes the
     * dialog.
     */
    public class CustomPopUp extends Dialog {

        private Button yesBtn, noBtn, okBtn;
        private TextView messageTv;
        private String msg;

        public CustomPopUp(String msg) {
            super(AdaniDetailsScreen.this, R.style.CustomAlertDialog);
            this.msg = msg;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_popup);

            messageTv = (TextView) findViewById(R.id.tv_message);
            messageTv.setText("Are you sure you want to proceed?");

            yesBtn = (Button) findViewById(R.id.btn_yes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the request is built and the task's progress
                    // dialog appears.
                    dismiss();
                    try {
                        AdaniGasPaymentRequestData data = new AdaniGasPaymentRequestData();
                        // Name, number and amount are read again from the fields at confirmation
                        // time, trimmed the same way as during validation.
                        data.setAmount(amountEt.getText().toString().trim());
                        data.setDepositorMobileNumber(numEt.getText().toString().trim());
                        data.setDepositorName(nameEt.getText().toString().trim());
                        // The FpPkId of the fetched bill ties this payment to the bill shown on
                        // screen.
                        data.setFpPkId(Globals.adaniGasBillDetailsResponse.getFpPkId());
                        data.setLatitude(latitude);
                        data.setLongitude(longitude);

                        QrPostTask task = new QrPostTask();
                        task.execute(data);
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            noBtn = (Button) findViewById(R.id.btn_no);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private void showPopup(String msg) {
        try {
            // The popup is shown only while the activity is not finishing. Any exception while
            // showing it is logged.
            if(!isFinishing()) {
                CustomPopUp cpu = new CustomPopUp(msg);
                cpu.show();
                // The popup cannot be closed with Back, so it ends only through Yes or No.
                cpu.setCancelable(false);
            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    /**
     * Returns true when no message is pending. Otherwise it shows a non-cancelable dialog, clears
     * the message and returns false. Unlike the customer-id screen, it resets isLogout after use,
     * so a later ordinary error gets a normal dialog.
     */
    private boolean showErrorDialog() {
        boolean b = true;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, true);
            } else
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, false);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            // The message is cleared before the dialog is shown, so the same error is not reported
            // twice.
            Globals.lastErrMsg = "";
            b = false;
            Utils.dismissProgressDialog();
            errDlg.show();
        }
        return b;
    }
}
