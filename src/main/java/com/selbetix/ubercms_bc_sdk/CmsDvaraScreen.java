/*
 * Runs a two-step collection form: the user first looks up either a customer loan record or an
 * agent by ID, then enters an amount and mobile number and posts a payment request. The shared
 * radio listener drives the steps. Choosing agent or customer sets isCustomer and resets the ID
 * entry, and the go icon starts AgencyTask to fetch the record. Later choices (center or
 * individual for a customer, a yes or no confirmation for an agent) reveal the amount section. The
 * Next button checks the entered ID against the fetched record and starts one of two payment
 * tasks, which on success open CmsOtpScreen and finish this activity. State passes through fields
 * written on background threads and read in onPostExecute, and through Globals.lastErrMsg, which
 * each task clears before it runs and showErrorDialog consumes afterwards.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.MahindraReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.MidlandAgentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.MidlandAgentResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.MidlandResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandData;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.CollectCashResponseModel;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.Date;

public class CmsDvaraScreen extends Activity {

    private TextView screenTv, versionTv, termsTv,agentCustTv,employeeNameTv,employeeNumberTv, employeeIdTv, employeeBranchCodeTv, employeeBranchNameTv, memberTv, centerTv, tradeBalTv;
    private EditText amountEt, mobileEt, memberIdEt;
    private Button nextBtn;
    private RadioButton rb_agent;
    private RadioGroup agentRg;
    private CheckBox checkBox;
    private ImageView goIv;
    private Gson gson = new Gson();
    /**
     * Set by any task whose response has status code 10006. showErrorDialog reads it to choose the
     * dialog's last constructor flag and then resets it to false.
     */
    private boolean isLogout = false;
    private double tradeBalance = 0.00;
    private CustomDialogRnfi errDlg;
    private Context context;
    private Intent intent;
    private String amount;
    private LinearLayout amountMobileLayout, customerML, agentMlLayout,empNumL,branchCodeL,branchNameL;
    private DataSource dataSource;
    private CollectCashResponseModel responseModel;
    /**
     * False means agent mode. It is set by the rg_type group and read by the go icon, the Next
     * button, AgencyTask's choice of response type, and goNext.
     */
    private boolean isCustomer = false;
    private RelativeLayout layoutMemberId;
    /**
     * Filled from the LATITUDE and LONGITUDE extras, 0.0 when an extra is absent, and copied into
     * every payment request built here.
     */
    private Double latitude, longitude;
    /**
     * SUPER_MERCHANTID extra, -1 when absent; sent with both the lookup request and the payment
     * request.
     */
    int superMerchantId;
    /**
     * True sends 1 and false sends 0 as the center flag of the customer payment request. It is
     * toggled by the center and individual radio buttons.
     */
    private boolean isCenter = true;


    /**
     * Last parsed payment response. Either payment task assigns it in doInBackground and reads it
     * in onPostExecute.
     */
    private PaymentResponse trResponse;
    /**
     * Customer record from the latest successful customer lookup. Next compares its loan account
     * number with the typed ID.
     */
    private SamastaDemandData samastaDemandData = null;
    /**
     * Agent record from the latest successful agent lookup. Next compares its getSapCode value
     * with the typed ID, and its mobile number ends up in the employee number label.
     */
    private MidlandAgentResponseModel
            midlandAgentResponseModel = null;

    /**
     * Reads the launch extras and binds the views. Attaches the single click listener to both the
     * go icon and Next, and the single change listener to three radio groups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_dvara_screen);
        context = this;

        dataSource = new DataSource(this);
        intent = getIntent();
        // Without an intent, amount stays null so the amount field stays editable, latitude and
        // longitude stay null, and superMerchantId stays 0.
        if (intent != null) {
            amount = intent.getStringExtra("AMOUNT");
            Utils.logD("Amount : " + amount);
            latitude = intent.getDoubleExtra("LATITUDE", 0.0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0.0);
            superMerchantId = intent.getIntExtra("SUPER_MERCHANTID", -1);
        }

        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        screenTv.setText("Kestrel Microfinance");


        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }


        employeeNameTv=(TextView)findViewById(R.id.tv_employee_name);
        employeeNumberTv=(TextView)findViewById(R.id.tv_employee_number);
        employeeBranchCodeTv=(TextView)findViewById(R.id.tv_employee_branch_code);
        employeeBranchNameTv=(TextView)findViewById(R.id.tv_employee_branch_name);
        empNumL=(LinearLayout)findViewById(R.id.emp_name);
        branchCodeL=(LinearLayout)findViewById(R.id.emp_branchcode);
        branchNameL=(LinearLayout)findViewById(R.id.emp_branchName);

        tradeBalTv = (TextView) findViewById(R.id.tv_trade_bal);

        amountMobileLayout = (LinearLayout) findViewById(R.id.layout_amount_mobile);

        layoutMemberId = (RelativeLayout) findViewById(R.id.layout_member_ids);

        memberIdEt = (EditText) findViewById(R.id.et_member_id);
        rb_agent = (RadioButton) findViewById(R.id.rb_agent);
        agentRg = (RadioGroup) findViewById(R.id.rg_agent);
        // agentRg is kept as a field because the change listener and AgencyTask clear its
        // selection whenever a new agent or a new type is chosen.
        agentRg.setOnCheckedChangeListener(changeListener);
        ((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(changeListener);
        ((RadioGroup) findViewById(R.id.rg_customer_ml)).setOnCheckedChangeListener(changeListener);
        agentCustTv = (TextView) findViewById(R.id.tv_member_employee_text);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(listener);
        checkBox = (CheckBox) findViewById(R.id.cb_terms);
        termsTv = (TextView) findViewById(R.id.tv_terms);
        SpannableString content = new SpannableString(getString(R.string.terms_conditions));
        // Underlines every character, from index 0 to the string's length. The CheckBox, not this
        // label, is what Next checks.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        termsTv.setText(content);

        goIv = (ImageView) findViewById(R.id.iv_go);
        goIv.setOnClickListener(listener);
        customerML = (LinearLayout) findViewById(R.id.layout_customer_ml);
        agentMlLayout = (LinearLayout) findViewById(R.id.layout_agent_ml);
        memberTv = (TextView) findViewById(R.id.tv_member_name);
        centerTv = (TextView) findViewById(R.id.tv_centre_name);
        employeeNameTv = (TextView) findViewById(R.id.tv_employee_name);
        amountEt = (EditText) findViewById(R.id.et_amount);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        // A valid AMOUNT extra is shown, disabled and dimmed to half opacity, so Next reads back
        // exactly the preset value. Otherwise the user types the amount.
        if (Utils.isValidString(amount)) {
            Utils.logD("Valid Amount : " + amount);
            amountEt.setText(amount);
            amountEt.setEnabled(false);
            amountEt.setAlpha(0.5f);
        } else {
            amountEt.setEnabled(true);
            amountEt.setAlpha(1.0f);
        }


    }

    /**
     * Fills the member and center labels from the customer record, using "" for any value that is
     * not valid. Then shows the amount and mobile section, the customer section and Next. Called
     * after a center or individual choice.
     */
    private void setCustomerData() {
        if (samastaDemandData != null) {
            String custName = samastaDemandData.getCustomerName();
            if (Utils.isValidString(custName)) {
                memberTv.setText(custName);
            } else {
                memberTv.setText("");
            }
        }
            String center = samastaDemandData.getGroupName();
            if (Utils.isValidString(center)) {
                centerTv.setText(center);
            } else {
                centerTv.setText("");
            }
            amountMobileLayout.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            customerML.setVisibility(View.VISIBLE);

    }

    /**
     * Runs when the agent is confirmed with yes. Puts the agent name in its label ("" if not
     * valid) and shows the amount, agent and Next sections. Does nothing while no agent record is
     * held.
     */
    private void setAgentData()
    {
        if (midlandAgentResponseModel != null) {
            String name = midlandAgentResponseModel.getEmployeeName();
            if (Utils.isValidString(name)) {
                employeeNameTv.setText(name);
            } else {
                employeeNameTv.setText("");
            }
            amountMobileLayout.setVisibility(View.VISIBLE);
            agentMlLayout.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies name, mobile number, branch code and branch name from the agent record into their
     * labels. The mobile number label later supplies the number sent in an agent payment.
     */
    private void setDvaraAgentData()
    {
        Utils.logD("setDvaraAgentData called");
        if (midlandAgentResponseModel != null) {
            String name = midlandAgentResponseModel.getEmployeeName();
            String number = midlandAgentResponseModel.getMobileNumber();
            String code = midlandAgentResponseModel.getBranchCode();
            String branch = midlandAgentResponseModel.getBranchName();


            // Only the name decides the branch. A valid name copies all four values as they are.
            // An invalid name blanks all four labels and reveals the amount, agent and Next
            // sections.
            if (Utils.isValidString(name)) {
                employeeNameTv.setText(name);
                employeeNumberTv.setText(number);
                employeeBranchCodeTv.setText(code);
                employeeBranchNameTv.setText(branch);
            } else {
                employeeNameTv.setText("");
                employeeNumberTv.setText("");
                employeeBranchCodeTv.setText("");
                employeeBranchNameTv.setText("");
                amountMobileLayout.setVisibility(View.VISIBLE);
                agentMlLayout.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when Globals.lastErrMsg is null or empty, so callers go on. Otherwise it builds
     * a non-cancelable dialog with that message, clears the message so it cannot be shown twice,
     * dismisses the progress dialog, shows the dialog and returns false. Example: with lastErrMsg
     * "No data" it returns false and leaves lastErrMsg as "".
     */
    private boolean showErrorDialog() {

        // No error:
        if ((Globals.lastErrMsg == null) || (Globals.lastErrMsg.length() <= 0)) {
            return true;
        }



            // The last constructor flag is true only for the first error after a 10006 response.
            // Because isLogout is reset here, the next error gets false.
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(CmsDvaraScreen.this, Globals.lastErrMsg, false, true);
            } else {
                errDlg = new CustomDialogRnfi(CmsDvaraScreen.this, Globals.lastErrMsg, false, false);
            }
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);

            Globals.lastErrMsg = "";

            Utils.dismissProgressDialog();

            errDlg.show();


        // Error:
        return false;
    }

    /**
     * One click handler for the go icon and the Next button, dispatched on the clicked view's ID.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.iv_go)
            {
                // Go icon: a non-empty trimmed ID sends a lookup. An empty one only shows a
                // mode-specific alert.
                String memberId = memberIdEt.getText().toString().trim();
                if (Utils.isValidString(memberId)) {
                    // In agent mode both result sections are hidden before the lookup. In customer
                    // mode the customer section is left as it is until AgencyTask.onPostExecute
                    // hides or shows it.
                    if (!isCustomer) {
                        customerML.setVisibility(View.GONE);
                        agentMlLayout.setVisibility(View.GONE);
                    }
                    // Hidden in both modes, so the amount and mobile fields stay out of view until
                    // a selection after the lookup reveals them again.
                    amountMobileLayout.setVisibility(View.GONE);
                    if (isCustomer)
                    {
                        MahindraReqModel model = new MahindraReqModel();
                        model.setSapCode(memberId);
                        model.setCorporateSuperMerchantId(superMerchantId);

                              // Customer lookups send customer flag 1 and leave the agent flag
                              // unset. Agent lookups below send customer flag 0 and agent flag 1.
                              // Both use the same request type and URL.
                              model.setCustomerFlag(1);

                        Utils.logD("reqmodel"+model);
                        new AgencyTask().execute(model);
                    }
                    else
                          {
                              MahindraReqModel model = new MahindraReqModel();
                              model.setSapCode(memberId);
                              model.setCorporateSuperMerchantId(superMerchantId);

                              model.setCustomerFlag(0);
                              model.setAgentFlag(1);

                              new AgencyTask().execute(model);
                          }
                    // The keyboard is dismissed only after the task has been started.
                    Utils.dismissKeyboard(memberIdEt);
                      }
                 else
                 {
                     if(isCustomer)
                     {
                         Utils.showSimpleAlert(CmsDvaraScreen.this, getString(R.string.valid_member_id));
                     }
                     else
                     {
                         Utils.showSimpleAlert(CmsDvaraScreen.this, getString(R.string.valid_employee_id));
                     }


                 }


            } else if(v.getId() == R.id.btn_next)
            {

                // Next button: the checks run in order (terms box, ID match, amount, mobile), and
                // the first one that fails shows an alert and stops.
                if (!checkBox.isChecked()) {
                    Utils.showSimpleAlert(CmsDvaraScreen.this, "Please accept the terms and conditions");
                    return;
                }
                String amount = amountEt.getText().toString().trim();
                // In customer mode the mobile number is read from mobileEt, and in agent mode from
                // the agent's employee number label.
                String mobile = (isCustomer ? mobileEt : employeeNumberTv).getText().toString().trim();
                // The ID is read again here. If it was edited after the lookup, it must still
                // equal the fetched record's value or the match below fails.
                String enteredMemeberId = memberIdEt.getText().toString().trim();

                Utils.logD("Agency : "+enteredMemeberId);

                if(samastaDemandData != null) {
                    Utils.logD("LAN:"+samastaDemandData.getLoanAccountNo());
                }

                if(midlandAgentResponseModel != null)
                {
                    Utils.logD("Sapcode:"+midlandAgentResponseModel.getSapCode());
                }

                // Matches ignore case. Example: fetched loan account "ab12" with typed "AB12"
                // passes, while typed "AB13" shows the member ID alert. In agent mode the
                // comparison uses the agent record's getSapCode value.
                if ((isCustomer && enteredMemeberId.equalsIgnoreCase(samastaDemandData.getLoanAccountNo()) ) ||
                        (!isCustomer && enteredMemeberId.equalsIgnoreCase( midlandAgentResponseModel.getSapCode()))
                        )
                {
                    Utils.logD("cust 1");
                    // The amount must be a valid string and not exactly the text "0".
                    if (Utils.isValidString(amount) && !amount.equalsIgnoreCase("0")) {
                        Utils.logD("cust 2");
                        {
                            // The mobile must be exactly ten characters. For example "98765" shows
                            // the valid-mobile alert.
                            if (Utils.isValidString(mobile) && mobile.length() == 10)
                            {
                                // Double.valueOf throws on non-numeric text such as "12a". The
                                // catch below only logs it, so no request is sent and no alert
                                // appears.
                                try {

                                    // Customer requests carry the center flag and go through
                                    // PaymentCustInitiateTask. Agent requests have no center flag
                                    // and go through PaymentInitiateTask. Both carry the time as
                                    // dd-MM-yyyy HH:mm:ss, the location and the merchant ID.
                                    if (isCustomer) {
                                        SamastaPaymentReqModel model = new SamastaPaymentReqModel();
                                        if (isCenter) {
                                            model.setIsCenter(1);
                                        } else {
                                            model.setIsCenter(0);
                                        }
                                        model.setAgencyCode(memberIdEt.getText().toString().trim());
                                        model.setAmount(Double.valueOf(amount));
                                        model.setMobileNumber(mobile);
                                        model.setCustomerLoanData(samastaDemandData);
                                        String dateTime = Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss");
                                        model.setDate(dateTime);
                                        model.setCorporateSuperMerchantId(superMerchantId);
                                        // The login ID is the stored USERNAME_PREF value. It is
                                        // set only when valid; otherwise the request goes out
                                        // without it.
                                        String loginID = dataSource.shardPreferences.getValue("USERNAME_PREF");
                                        if (Utils.isValidString(loginID)) {
                                            model.setBcLoginId(loginID);
                                        } else {
                                            Utils.logD("gjhbj");

                                        }
                                        model.setBcLatitude(latitude);
                                        model.setBcLongitude(longitude);

                                        // The finished request is placed in Globals before the
                                        // task starts, so it is already there when the task runs.
                                        Globals.samastaPaymentReqModel = model;
                                        Utils.logD("mid :bkbk");
                                        new PaymentCustInitiateTask().execute(model);
                                    } else {
                                        SamastaPaymentReqModel model = new SamastaPaymentReqModel();
                                        model.setAmount(Double.valueOf(amount));

                                        model.setMobileNumber(mobile);
                                        // In agent mode this record field is null unless a
                                        // customer lookup succeeded earlier in this activity.
                                        model.setCustomerLoanData(samastaDemandData);
                                        model.setCorporateSuperMerchantId(superMerchantId);
                                        model.setAgencyCode(memberIdEt.getText().toString().trim());
                                        model.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
                                        String loginID = dataSource.shardPreferences.getValue("USERNAME_PREF");
                                        if (Utils.isValidString(loginID)) {
                                            model.setBcLoginId(loginID);
                                        }
                                        model.setBcLatitude(latitude);
                                        model.setBcLongitude(longitude);

                                        Globals.samastaPaymentReqModel = model;
                                        Utils.logD("bbj");
                                        new PaymentInitiateTask().execute(model);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                    Utils.logD("exception cust :" + t.toString());
                                }
                            } else {Utils.showSimpleAlert(CmsDvaraScreen.this, getString(R.string.valid_mobile));
                            }
                        }

                    } else {
                        Utils.showSimpleAlert(CmsDvaraScreen.this, getString(R.string.valid_amount));
                    }
                } else {
                    if(isCustomer)
                    {
                        Utils.showSimpleAlert(CmsDvaraScreen.this, getString(R.string.valid_member_id));
                    }
                    else
                    {
                        Utils.showSimpleAlert(CmsDvaraScreen.this, getString(R.string.valid_employee_id));
                    }

                }
            }
        }
    };

    /**
     * Handles three radio groups. Each branch sets the mode flags and shows or hides sections so
     * that only the steps that fit the current choice are visible.
     */
    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // One listener serves several groups, told apart by the group id. rg_type,
            // rg_customer_ml and rg_agent are wired in onCreate.
            int id = group.getId();
            if (id == R.id.rg_customer_ml) {
                // Center and individual differ only in isCenter. Both reveal amount entry and Next
                // and refill the customer labels through setCustomerData.
                if (checkedId == R.id.rb_center) {
                    isCenter = true;
                    amountMobileLayout.setVisibility(View.VISIBLE);
                    String.valueOf(samastaDemandData.getTotalDemandAmount());
                    nextBtn.setVisibility(View.VISIBLE);
                    setCustomerData();
                } else if (checkedId == R.id.rb_individual) {
                    isCenter = false;
                    amountMobileLayout.setVisibility(View.VISIBLE);
                    String.valueOf(samastaDemandData.getTotalDemandAmount());
                    nextBtn.setVisibility(View.VISIBLE);
                    setCustomerData();
                }
            } else if (id == R.id.rg_type) {
                // A type change resets the flow: the mode flag switches, the ID field is emptied,
                // the agent confirmation is cleared, and the result sections, amount entry and
                // Next are hidden.
                layoutMemberId.setVisibility(View.VISIBLE);
                agentCustTv.setVisibility(View.VISIBLE);
                if (checkedId == R.id.rb_agent)
                {
                    isCustomer = false;
                    agentCustTv.setVisibility(View.VISIBLE);
                    // The label above the ID field switches to the employee ID text in agent mode
                    // and to the member ID text in customer mode.
                    agentCustTv.setText(getString(R.string.employee_id));
                    memberIdEt.setText("");
                    // clearCheck calls this same listener for rg_agent with checkedId -1. That
                    // matches neither yes nor no, so nothing more runs.
                    agentRg.clearCheck();
                    layoutMemberId.setVisibility(View.VISIBLE);
                    agentMlLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                    customerML.setVisibility(View.GONE);

                }
                else if(checkedId == R.id.rb_customer)
                {
                    isCustomer = true;
                    agentCustTv.setVisibility(View.VISIBLE);
                    agentCustTv.setText(getString(R.string.member_id));
                    memberIdEt.setText("");
                    agentRg.clearCheck();
                    layoutMemberId.setVisibility(View.VISIBLE);
                    agentMlLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                    customerML.setVisibility(View.GONE);

                }

            } else if (id == R.id.rg_agent) {
                // Yes accepts the fetched agent and reveals the amount section through
                // setAgentData. No shows a toast, empties the ID and hides everything after the ID
                // entry, so a new lookup is needed.
                if (checkedId == R.id.rb_agent_yes) {
                    amountMobileLayout.setVisibility(View.VISIBLE);
                    setAgentData();
                } else if (checkedId == R.id.rb_agent_no) {
                    Utils.showToast(context, getString(R.string.re_enter_employee_id));
                    memberIdEt.setText("");
                    agentRg.clearCheck();
                    layoutMemberId.setVisibility(View.VISIBLE);
                    agentMlLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Posts the agent payment request and keeps the payment response.
     */
    class PaymentInitiateTask extends AsyncTask<SamastaPaymentReqModel, Object, String> {

        /**
         * Runs on the UI thread. It closes any progress dialog, clears the shared error so a stale
         * message from an earlier task is not shown when this one ends, and opens a new progress
         * dialog.
         */
        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(SamastaPaymentReqModel... params) {
            try {
                SamastaPaymentReqModel reqModel = null;
                String url = FingPayUtils.getAmulPaymentUrl();
                String reqJson = "";
                reqModel = params[0];
                if (Utils.isValidString(url) && reqModel != null) {
                    reqJson = gson.toJson(reqModel);
                }
                if (Utils.isValidString(reqJson)) {
                    Utils.logD(reqJson);
                    InputStream is = HttpRequest.postData(url, reqJson, context);
                    if (is != null) {
                        trResponse = (PaymentResponse) Utils.parseResponse(
                                is, PaymentResponse.class);
                        if (trResponse != null) {
                            Utils.logD(trResponse.toString());
                            // Status 10006 sets isLogout and makes the server message the error.
                            // Any other code stores the response in Globals, even when its status
                            // is false.
                            if (trResponse.getStatusCode() == 10006L) {
                                isLogout = true;
                                Globals.lastErrMsg = trResponse.getMessage();
                            } else {
                                Globals.paymentResponse = trResponse;
                            }
                        } else {
                            // A null parse result becomes the response_null string, so
                            // onPostExecute shows a dialog.
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    }
                }

            } catch (Exception e) {
                // The exception text is used only if no error was set earlier, so a server message
                // takes priority over it.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                if (trResponse != null && trResponse.isStatus()) {
                    if (Utils.isValidString(trResponse.getMessage())) {

                        Globals.fingpayTransactionId = trResponse.getMessage();
                        goNext();


                    }
                } else {
                    // The reset plus refill hands the server's failure text to showErrorDialog,
                    // which shows it and returns false. With no message nothing is shown.
                    Globals.lastErrMsg = "";
                    if (trResponse != null && Utils.isValidString(trResponse.getMessage())) {
                        Globals.lastErrMsg = trResponse.getMessage();
                        showErrorDialog();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Same request, response and error handling as PaymentInitiateTask, but it posts to its own
     * payment URL and the Next button uses it only in customer mode.
     */
    class PaymentCustInitiateTask extends AsyncTask<SamastaPaymentReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(SamastaPaymentReqModel... params) {
            try {
                SamastaPaymentReqModel reqModel = null;
                // An empty or invalid URL leaves reqJson empty, so the post is skipped without
                // setting any error.
                String url = FingPayUtils.getSamastaPaymentUrl();

                String reqJson = "";
                reqModel = params[0];
                if (Utils.isValidString(url) && reqModel != null) {
                    reqJson = gson.toJson(reqModel);
                }
                if (Utils.isValidString(reqJson)) {
                    Utils.logD(reqJson);
                    InputStream is = HttpRequest.postData(url, reqJson, context);
                    if (is != null) {
                        trResponse = (PaymentResponse) Utils.parseResponse(
                                is, PaymentResponse.class);
                        if (trResponse != null) {
                            Utils.logD(trResponse.toString());
                            // Status 10006 takes the isLogout path. Other codes store the response
                            // in Globals.paymentResponse.
                            if (trResponse.getStatusCode() == 10006L) {
                                isLogout = true;
                                Globals.lastErrMsg = trResponse.getMessage();
                            } else {
                                Globals.paymentResponse = trResponse;
                            }
                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    }
                }

            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Navigation happens only for a true status with a non-empty message, and that message
            // is taken as the transaction ID.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                if (trResponse != null && trResponse.isStatus()) {
                    if (Utils.isValidString(trResponse.getMessage())) {

                        Globals.fingpayTransactionId = trResponse.getMessage();
                        goNext();

                    }
                } else {
                    Globals.lastErrMsg = "";
                    if (trResponse != null && Utils.isValidString(trResponse.getMessage())) {
                        Globals.lastErrMsg = trResponse.getMessage();
                        showErrorDialog();
                    }
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Opens CmsOtpScreen with the mode flag and IS_AGENT_FLAG_SATYA set to true.
     * FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new screen, so a
     * caller waiting for a result gets it from there.
     */
    private void goNext() {
        Utils.logD("gonext");

        Intent intent = new Intent(context, CmsOtpScreen.class);
        intent.putExtra("IS_CUSTOMER", isCustomer);
        intent.putExtra("IS_AGENT_FLAG_SATYA", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing removes this form from the back stack, so Back from the next screen does not
        // come back here.
        finish();

    }

    /**
     * Looks up the entered ID and, depending on isCustomer, stores either the customer record or
     * the agent record for the later steps and for the ID check on Next.
     */
    class AgencyTask extends AsyncTask<MahindraReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(MahindraReqModel... params) {
            try {
                Utils.logD("agencyTask doInbackground called");
                String url = FingPayUtils.getMidlandReqUrl();
                String reqJson = "";
                MahindraReqModel req = params[0];
                if (Utils.isValidString(url) && req != null) {
                        reqJson = gson.toJson(req);

                }
                if (Utils.isValidString(reqJson)) {
                    Utils.logD(reqJson);
                    InputStream is = HttpRequest.postData(url, reqJson, context);
                    if (is != null) {
                        // isCustomer is read on the background thread, so the mode at the time the
                        // task runs decides which response type is parsed and which field receives
                        // the record.
                        if (isCustomer) {
                            MidlandResponse response = (MidlandResponse)
                                    Utils.parseResponse(is, MidlandResponse.class);
                            if (response != null) {
                                Utils.logD(response.toString());
                                // Status 10006 sets isLogout. An empty server message falls back
                                // to the response_null string, so an error is still reported.
                                if (response.getStatusCode() == 10006L) {
                                    isLogout = true;
                                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                } else {
                                    // Only a true status with non-null data replaces the stored
                                    // record. Null data gives "No data", and a false status gives
                                    // the server message or the fallback.
                                    if (response.isStatus()) {
                                        SamastaDemandData model = response.getData();
                                        if (model != null) {
                                            samastaDemandData = model;
                                        } else {
                                            Globals.lastErrMsg = "No data";
                                        }
                                    } else {
                                        Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                    }
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                        else {
                            MidlandAgentResponse resAgentRes = (MidlandAgentResponse)
                                    Utils.parseResponse(is, MidlandAgentResponse.class);
                            Utils.logD("MidlandAgentResponse "+resAgentRes);
                            if (resAgentRes != null) {
                                Utils.logD(resAgentRes.toString());
                                // The agent branch mirrors the customer one: status 10006, a false
                                // status and null data are each turned into an error the same way.
                                if (resAgentRes.getStatusCode() == 10006L) {
                                    isLogout = true;
                                    Globals.lastErrMsg = Utils.isValidString(resAgentRes.getMessage()) ? resAgentRes.getMessage() : getString(R.string.response_null);
                                } else {
                                    if (resAgentRes.isStatus()) {
                                        MidlandAgentResponseModel model = resAgentRes
                                                .getData();
                                        if (model != null) {
                                            midlandAgentResponseModel = model;
                                        } else {
                                            Globals.lastErrMsg = "No data";
                                        }
                                    } else {
                                        Globals.lastErrMsg = Utils.isValidString(resAgentRes.getMessage()) ? resAgentRes.getMessage() : getString(R.string.response_null);
                                    }
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // As in the payment tasks, a message set before the exception is kept.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs only without a pending error. In customer mode the customer section is shown
            // only when both name and group name are valid, and the amount section stays hidden
            // until center or individual is chosen.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                if (isCustomer) {
                    if (samastaDemandData != null) {
                        String name = samastaDemandData.getCustomerName();
                        String centerName = samastaDemandData.getGroupName();
                        Utils.logD("amount" + samastaDemandData.getTotalDemandAmount());
                        customerML.setVisibility(View.GONE);

                        if (Utils.isValidString(name) && Utils.isValidString(centerName)) {
                            Utils.logD("test1");
                            memberTv.setText(name);
                            centerTv.setText(centerName);
                            customerML.setVisibility(View.VISIBLE);
                            amountMobileLayout.setVisibility(View.GONE);
                        } else {
                            Utils.logD("test2");
                            customerML.setVisibility(View.GONE);
                            amountMobileLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                if(midlandAgentResponseModel != null)
                {
                    // Clearing first means a yes from an earlier lookup does not stay selected for
                    // the new agent. The callback gets -1 and does nothing.
                    agentRg.clearCheck();
                    String agentName = midlandAgentResponseModel.getEmployeeName();

                    // A valid name shows the three detail rows, fills them through
                    // setDvaraAgentData and shows the agent section. Amount entry stays hidden
                    // until yes is chosen.
                    if (Utils.isValidString(agentName)) {
                        employeeNameTv.setText(agentName);
                        empNumL.setVisibility(View.VISIBLE);
                        branchCodeL.setVisibility(View.VISIBLE);
                        branchNameL.setVisibility(View.VISIBLE);

                        setDvaraAgentData();

                        agentMlLayout.setVisibility(View.VISIBLE);
                        amountMobileLayout.setVisibility(View.GONE);
                    } else {
                        agentMlLayout.setVisibility(View.GONE);
                        amountMobileLayout.setVisibility(View.GONE);
                    }
                }
                }
            }
            super.onPostExecute(result);
        }
    }

}
