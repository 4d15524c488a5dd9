/*
 * Runs a two-call agent cash drop. AgentTask posts the SAP code to the lookup URL and keeps the
 * returned agent in agentModel, the radio group confirms or rejects that agent, and
 * PaymentInitiateTask posts the amount and mobile number to the payment URL. Both tasks report
 * failure only through Globals.lastErrMsg, which showErrorDialog shows and clears; an empty
 * message means success. Subclasses change only the corporate id and the title.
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.MahindraReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.MidlandAgentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.MidlandAgentResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.Date;

/**
 * Agent cash drop for Mahindra Finance (522), and through its subclasses for Amul, Hero and
 * Muthoot: the agent's SAP code is looked up, the user confirms the agent, enters the amount and
 * the agent's mobile number; the payment is initiated (the reply's message is the FingPay
 * transaction id) and CmsOtpScreen confirms it with the OTP sent to the agent.
 */
public class CmsMahindraAgentScreen extends Activity {

    protected Context context;
    private DataSource dataSource;
    private Gson gson = new Gson();
    private CustomDialogRnfi errDlg;
    /**
     * Set by a background task when the server answers with status code 10006, then handed to the
     * next error dialog, which resets it.
     */
    private boolean isLogout = false;
    private EditText sapCodeEt, amountEt, mobileEt;
    private TextView employeeNameTv;
    private LinearLayout agentLayout, amountMobileLayout;
    private RadioGroup agentRg;
    private Button nextBtn;
    /**
     * Location taken from the caller's extras, 0.0 when absent, and sent with the payment request.
     */
    private Double latitude, longitude;
    /**
     * The agent from the last successful lookup. It is null before any lookup, after a failed
     * lookup and after the user rejects the agent, and a null value keeps Next from paying.
     */
    private MidlandAgentResponseModel agentModel;
    private PaymentResponse trResponse;

    /**
     * Sent as the corporate super-merchant id in both the lookup and the payment request;
     * subclasses override it, for example Hero returns 665.
     */
    protected int getCorporateId() {
        return 522;
    }

    protected String getTitleText() {
        return getString(R.string.mahindra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_dvara_screen);
        context = this;
        dataSource = new DataSource(this);
        Intent intent = getIntent();
        String amount = intent.getStringExtra("AMOUNT");
        latitude = intent.getDoubleExtra("LATITUDE", 0.0);
        longitude = intent.getDoubleExtra("LONGITUDE", 0.0);

        ((TextView) findViewById(R.id.tv_screen_name)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_version)).setText("Version : " + Utils.getVersion(context));
        ((TextView) findViewById(R.id.tv_member_employee_text)).setText(getString(R.string.employee_id));
        sapCodeEt = (EditText) findViewById(R.id.et_member_id);
        employeeNameTv = (TextView) findViewById(R.id.tv_employee_name);
        agentLayout = (LinearLayout) findViewById(R.id.layout_agent_ml);
        amountMobileLayout = (LinearLayout) findViewById(R.id.layout_amount_mobile);
        amountEt = (EditText) findViewById(R.id.et_amount);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        agentRg = (RadioGroup) findViewById(R.id.rg_agent);
        nextBtn = (Button) findViewById(R.id.btn_next);
        // The caller's amount is fixed, as on the other collection screens.
        if (Utils.isValidString(amount)) {
            amountEt.setText(amount);
            amountEt.setEnabled(false);
        }
        findViewById(R.id.iv_go).setOnClickListener(listener);
        nextBtn.setOnClickListener(listener);
        // Choosing Yes reveals the amount, the mobile number and Next. Choosing No drops the agent
        // and empties the SAP code, so a new lookup is needed. The clearCheck in resetAgent fires
        // this listener with -1, which matches neither branch.
        agentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_agent_yes) {
                    amountMobileLayout.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_agent_no) {
                    Utils.showToast(context, getString(R.string.re_enter_employee_id));
                    resetAgent();
                    sapCodeEt.setText("");
                }
            }
        });
        // Clears the shared request and OTP data left by an earlier flow; paymentReqModel is set
        // again only after a payment initiation succeeds.
        Globals.paymentReqModel = null;
        Globals.otpModel = null;
    }

    /**
     * Hides everything after the SAP code field and forgets the agent; it runs before each lookup,
     * so a failed lookup leaves no earlier agent usable.
     */
    private void resetAgent() {
        agentModel = null;
        agentRg.clearCheck();
        agentLayout.setVisibility(View.GONE);
        amountMobileLayout.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String sapCode = sapCodeEt.getText().toString().trim();
            if (v.getId() == R.id.iv_go) {
                if (!Utils.isValidString(sapCode)) {
                    Utils.showSimpleAlert(CmsMahindraAgentScreen.this, getString(R.string.valid_employee_id));
                    return;
                }
                resetAgent();
                Utils.dismissKeyboard(sapCodeEt);
                MahindraReqModel model = new MahindraReqModel();
                model.setSapCode(sapCode);
                model.setCorporateSuperMerchantId(getCorporateId());
                model.setCustomerFlag(0);
                model.setAgentFlag(1);
                new AgentTask().execute(model);
            } else if (v.getId() == R.id.btn_next) {
                String amount = amountEt.getText().toString().trim();
                String mobile = mobileEt.getText().toString().trim();
                // The SAP code field must still match the looked-up agent, ignoring case, so
                // editing it after the lookup blocks payment until Go is pressed again.
                if (agentModel == null || !sapCode.equalsIgnoreCase(agentModel.getSapCode())) {
                    Utils.showSimpleAlert(CmsMahindraAgentScreen.this, getString(R.string.valid_employee_id));
                } else if (!Utils.isValidString(amount) || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
                    Utils.showSimpleAlert(CmsMahindraAgentScreen.this, getString(R.string.valid_amount));
                } else if (mobile.length() != 10) {
                    Utils.showSimpleAlert(CmsMahindraAgentScreen.this, getString(R.string.valid_mobile));
                } else {
                    PaymentReqModel model = new PaymentReqModel();
                    // The agent code and name come from the lookup reply, not from the typed text.
                    model.setAgencyCode(agentModel.getSapCode());
                    model.setAgencyName(agentModel.getEmployeeName());
                    model.setAmount(Double.parseDouble(amount));
                    model.setMobileNumber(mobile);
                    model.setCorporateSuperMerchantId(getCorporateId());
                    model.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                    model.setBcLatitude(latitude);
                    model.setBcLongitude(longitude);
                    model.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
                    new PaymentInitiateTask().execute(model);
                }
            }
        }
    };

    /**
     * Returns true when no error is pending. Otherwise it shows a non-cancelable dialog with the
     * message, clears the message and isLogout, dismisses the progress dialog and returns false,
     * so callers go on only on true.
     */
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

    private void goNext() {
        Intent intent = new Intent(context, CmsOtpScreen.class);
        // FLAG_ACTIVITY_FORWARD_RESULT passes CmsOtpScreen's result to whoever started this
        // screen, and finish() removes this screen, so Back from the OTP screen does not return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("IS_CUSTOMER", false);
        startActivity(intent);
        finish();
    }

    class AgentTask extends AsyncTask<MahindraReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            // Any old message is cleared first, since a non-empty Globals.lastErrMsg after the
            // call is what marks failure.
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(MahindraReqModel... params) {
            try {
                InputStream is = HttpRequest.postData(FingPayUtils.getMidlandReqUrl(), gson.toJson(params[0]), context);
                MidlandAgentResponse response = (MidlandAgentResponse) Utils.parseResponse(is, MidlandAgentResponse.class);
                // The checks run in order: no reply, code 10006, false status, then missing data.
                // agentModel is set only when all of them pass; resetAgent already nulled it
                // before the task started.
                if (response == null) {
                    Globals.lastErrMsg = getString(R.string.response_null);
                } else if (response.getStatusCode() == 10006L) {
                    isLogout = true;
                    Globals.lastErrMsg = response.getMessage();
                } else if (!response.isStatus()) {
                    Globals.lastErrMsg = response.getMessage();
                } else if (response.getData() == null) {
                    Globals.lastErrMsg = "No data";
                } else {
                    agentModel = response.getData();
                }
            } catch (Exception e) {
                // An exception keeps any message already set and otherwise reports the exception
                // text, so the failure still shows.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // On success the agent's name is shown with the Yes/No choice; the amount fields stay
            // hidden until Yes is chosen.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                if (agentModel != null) {
                    employeeNameTv.setText(agentModel.getEmployeeName());
                    agentLayout.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(s);
        }
    }

    class PaymentInitiateTask extends AsyncTask<PaymentReqModel, Object, String> {

        private PaymentReqModel model;

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            // Cleared so that a reply from an earlier attempt is not taken for this one.
            trResponse = null;
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(PaymentReqModel... params) {
            model = params[0];
            try {
                InputStream is = HttpRequest.postData(FingPayUtils.getAmulPaymentUrl(), gson.toJson(model), context);
                trResponse = (PaymentResponse) Utils.parseResponse(is, PaymentResponse.class);
                if (trResponse == null) {
                    Globals.lastErrMsg = getString(R.string.response_null);
                } else if (trResponse.getStatusCode() == 10006L) {
                    isLogout = true;
                    Globals.lastErrMsg = Utils.isValidString(trResponse.getMessage()) ? trResponse.getMessage() : getString(R.string.response_null);
                } else if (!trResponse.isStatus() || !Utils.isValidString(trResponse.getMessage())) {
                    Globals.lastErrMsg = Utils.isValidString(trResponse.getMessage()) ? trResponse.getMessage() : getString(R.string.response_null);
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
            // A successful pass through doInBackground leaves trResponse set with a true status
            // and a non-empty message, which are read here.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                // As on the other initiate calls, the reply's message is the FingPay transaction
                // id that the OTP confirmation quotes.
                Globals.fingpayTransactionId = trResponse.getMessage();
                Globals.paymentReqModel = model;
                goNext();
            }
            super.onPostExecute(s);
        }
    }
}
