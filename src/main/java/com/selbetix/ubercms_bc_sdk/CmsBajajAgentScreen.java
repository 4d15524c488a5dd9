/*
 * Lets a user look up an agency ID or a customer application ID, confirm the name the server
 * returns, enter an amount and a mobile number, and start a payment that continues on the OTP
 * screen. The agent/customer radio group sets isCustomer and resets the form. The go icon runs
 * AgencyTask, which stores the lookup result in agentResponseModel or customerResponseModel.
 * Answering yes reveals the amount and mobile fields, and Next validates them, fills Globals with
 * the request and OTP models, and runs one of two payment tasks whose success opens CmsOtpScreen.
 * Errors travel through Globals.lastErrMsg: each task clears it before running, fills it in the
 * background, and showErrorDialog shows it and clears it.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajAgentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajAgentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajAgentResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajCustomerResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajCustomerResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SendOtpModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.Date;

/**
 * One screen serves both agent and customer payments; isCustomer picks the lookup URL, response
 * type, request model and payment task at each step.
 */
public class CmsBajajAgentScreen extends Activity {
    private Context context;
    /**
     * Shared by all three tasks to turn request models into the JSON body they post.
     */
    private Gson gson = new Gson();
    private DataSource dataSource;

    /**
     * Set to true by any task that receives status 10006, and set back to false each time
     * showErrorDialog shows a message.
     */
    private boolean isLogout = false;
    /**
     * Replaced with a new dialog on every call to showErrorDialog that has a message to show.
     */
    private CustomDialogRnfi errDlg;

    private TextView screenTv;
    private TextView versionTv;
    private TextView tradeBalTv;
    private RadioGroup agentCustRg;
    private TextView agentCustTv;
    private RelativeLayout idsLayout;
    private EditText agencyIdEt;
    private ImageView goIv;
    private LinearLayout agencyLayout;
    private TextView agencyNameTv;
    private RadioGroup agencyRg;
    private EditText amountEt;
    private EditText mobileEt;
    private RadioGroup customerRg;
    private LinearLayout customerLayout;
    private LinearLayout custNameLayout;
    private LinearLayout custDetailsLayout;
    private LinearLayout amountMobileLayout;
    private TextView custNameTv;
    private TextView loanTv;
    private TextView emiOverdueTv;
    private TextView otherTv;
    private TextView totalTv;
    private Button nextBtn;
    private CheckBox checkBox;
    private TextView termsTv;

    /**
     * Read from the launching intent in onCreate; the merchant, IMEI and super merchant values are
     * only stored here, and amount, when present, pre-fills and locks the amount field.
     */
    private String merchantid;
    private String imei;
    private String superMerchId;
    private String amount;
    /**
     * Default to 0 when the intent lacks the extras, and are copied into every payment request as
     * the BC location.
     */
    private Double latitude;
    private Double longitude;

    /**
     * Last agent lookup result; AgencyTask clears it before each lookup, so a failed lookup leaves
     * it null and Next then reports an invalid agency.
     */
    private BajajAgentResponseModel agentResponseModel = null;
    private double tradeBalance = 0;
    /**
     * False until the customer radio button is picked, so a screen where the switch is hidden
     * works in agent mode.
     */
    private boolean isCustomer = false;
    /**
     * Last customer lookup result; it is replaced only when a lookup returns data, and
     * setCustomerData and the Next checks read from it.
     */
    private BajajCustomerResponseModel customerResponseModel = null;

    private String mobileNumber, secretkey, uniqueid, txnId, name;
    /**
     * Written on the background thread by whichever payment task ran and read back in that task's
     * onPostExecute.
     */
    private PaymentResponse trResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_bajaj_agent_screen);

        // Context used for dialogs, toasts, intents and HTTP calls in the tasks below.
        context = CmsBajajAgentScreen.this;
        dataSource = new DataSource(CmsBajajAgentScreen.this);

        screenTv = (TextView)findViewById(R.id.tv_screen_name);
        screenTv.setText(getString(R.string.bajaj));

        versionTv = (TextView)findViewById(R.id.tv_version);
        // The version label is set only when a non-empty version string is available.
        String version = Utils.getVersion(context);
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }
        tradeBalTv = (TextView)findViewById(R.id.tv_trade_bal);
        agentCustRg = (RadioGroup)findViewById(R.id.rg_type);
        agentCustRg.setOnCheckedChangeListener(changeListener);
        agentCustTv = (TextView)findViewById(R.id.tv_agent_customer_text);
        idsLayout = (RelativeLayout)findViewById(R.id.layout_agent_cust_ids);
        agencyIdEt = (EditText)findViewById(R.id.et_agency_id);
        goIv = (ImageView)findViewById(R.id.iv_go);
        goIv.setOnClickListener(listener);
        agencyLayout = (LinearLayout)findViewById(R.id.layout_agent);
        agencyNameTv = (TextView)findViewById(R.id.tv_agency_name);
        agencyRg = (RadioGroup)findViewById(R.id.rg_agency);
        agencyRg.setOnCheckedChangeListener(changeListener);
        amountEt = (EditText)findViewById(R.id.et_amount);
        mobileEt = (EditText)findViewById(R.id.et_mobile);
        customerRg = (RadioGroup)findViewById(R.id.rg_customer);
        customerRg.setOnCheckedChangeListener(changeListener);
        customerLayout = (LinearLayout)findViewById(R.id.layout_customer);
        custNameLayout = (LinearLayout)findViewById(R.id.layout_customer_name);
        custDetailsLayout = (LinearLayout)findViewById(R.id.layout_customer_details);
        amountMobileLayout = (LinearLayout)findViewById(R.id.layout_amount_mobile);
        custNameTv = (TextView)findViewById(R.id.tv_cust_name);
        loanTv = (TextView)findViewById(R.id.tv_loan_num);
        emiOverdueTv = (TextView)findViewById(R.id.tv_emi_overdue);
        otherTv = (TextView)findViewById(R.id.tv_other_charges);
        totalTv = (TextView)findViewById(R.id.tv_total_overdue);
        nextBtn = (Button)findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(listener);
        checkBox = (CheckBox)findViewById(R.id.cb_terms);
        termsTv = (TextView) findViewById(R.id.tv_terms);
        // The terms text gets an underline over its full length so it reads as a link; the click
        // goes to the shared listener.
        SpannableString content = new SpannableString(getString(R.string.terms_conditions));
        content.setSpan(new UnderlineSpan(),0,content.length(),0);
        termsTv.setText(content);
        termsTv.setOnClickListener(listener);

        // Clears the payment and OTP models left in Globals by an earlier run, so the OTP screen
        // can only see models built on this screen.
        Globals.otpModel = null;
        Globals.bajajPaymentReqModel = null;
        Globals.paymentReqModel = null;
        Intent intent = getIntent();
        if (intent != null) {
            merchantid = intent.getStringExtra("MERCHANT_ID");
            Utils.logD("merchant id:" + merchantid);
            imei = intent.getStringExtra("IMEI");
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            amount = intent.getStringExtra("AMOUNT");
            // getDoubleExtra returns 0 when the extra is missing, so the location is never null.
            latitude = intent.getDoubleExtra("LATITUDE", 0d);
            longitude = intent.getDoubleExtra("LONGITUDE", 0d);
        }

        // A caller-supplied amount is shown greyed out at half opacity and cannot be edited;
        // without one the field is editable at full opacity.
        if (Utils.isValidString(amount)) {
            amountEt.setText(amount);
            amountEt.setEnabled(false);
            amountEt.setAlpha(0.5f);
        } else {
            amountEt.setEnabled(true);
            amountEt.setAlpha(1.0f);
        }

        idsLayout.setVisibility(View.VISIBLE);

        // The agent/customer switch shows only for a selected corporate with the customer flag;
        // with no selected corporate the layout's default visibility stays.
        if (Globals.selectedCorporateModel != null) {
            if (Globals.selectedCorporateModel.isCustomerFlag()) {
                agentCustRg.setVisibility(View.VISIBLE);
            } else {
                agentCustRg.setVisibility(View.GONE);
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Go icon: starts a lookup of the typed ID in the current mode.
            if (id == R.id.iv_go) {
                String agencyID = agencyIdEt.getText().toString().trim();
                if (Utils.isValidString(agencyID)) {
                    // Hides the result panels of the current mode while the lookup runs, so the
                    // old name cannot be confirmed against a new ID.
                    if (isCustomer) {
                        customerLayout.setVisibility(View.GONE);
                        custDetailsLayout.setVisibility(View.GONE);
                    } else {
                        agencyLayout.setVisibility(View.GONE);
                    }
                    amountMobileLayout.setVisibility(View.GONE);
                    Utils.dismissKeyboard(agencyIdEt);
                    BajajAgentReqModel reqModel = new BajajAgentReqModel();
                    reqModel.setAgentId(agencyID);
                    // The same fixed corporate super merchant id 442 is also put into the OTP
                    // model below.
                    reqModel.setCorporateSuperMerchantId(442);
                    // AgencyTask reads isCustomer when it runs, so the mode at press time decides
                    // the URL and response type.
                    new AgencyTask().execute(reqModel);
                } else {
                    if (isCustomer) {
                        Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_appl_id));
                    } else {
                        Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_agency));
                    }
                }
            } else if (id == R.id.btn_next) {
                // Terms acceptance is checked before any field, so a missing tick is reported
                // first.
                if (!checkBox.isChecked()) {
                    Utils.showSimpleAlert(CmsBajajAgentScreen.this, "Please accept the terms and conditions");
                    return;
                }
                String strAmount = amountEt.getText().toString().trim();
                String strMob = mobileEt.getText().toString().trim();
                String strAgencyAppl = agencyIdEt.getText().toString().trim();
                Utils.logD("agency :" + strAgencyAppl);
                // The typed ID must still match the one the last lookup returned, so editing the
                // ID field after pressing go forces a new lookup before payment. A missing lookup
                // result is treated as a mismatch.
                if ((isCustomer && customerResponseModel != null && strAgencyAppl.equalsIgnoreCase(customerResponseModel.getApplId())) ||
                        (!isCustomer && agentResponseModel != null && strAgencyAppl.equalsIgnoreCase(agentResponseModel.getAgentId()))) {
                    // Only the exact text "0" is rejected here; any other text is parsed, and text
                    // that is not a number brings the valid amount alert.
                    if (Utils.isValidString(strAmount) && !strAmount.equalsIgnoreCase("0")) {
                        double amt;
                        try {
                            amt = Double.valueOf(strAmount);
                        } catch (NumberFormatException e) {
                            Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_amount));
                            return;
                        }
                        // In customer mode the amount is capped by the total overdue from the
                        // lookup. For example, with a total of "1500.50", 1500 passes and 1600
                        // shows the amt_total alert. When the total is empty, total stays 0 and
                        // any positive amount is refused. Agent mode has no cap.
                        double total = 0;
                        if (isCustomer) {
                            String strTotal = customerResponseModel.getTotOver();
                            if (Utils.isValidString(strTotal)) {
                                total = Double.valueOf(strTotal);
                            }
                        }
                        if (!isCustomer || (isCustomer && amt <= total)) {
                            // Only the length is checked here: the trimmed mobile text must be
                            // exactly 10 characters.
                            if (Utils.isValidString(strMob) && strMob.length() == 10) {
                                try {
                                    Utils.dismissKeyboard(amountEt);

                                    // Built next to the payment request and stored in Globals
                                    // after the task starts, for use by the OTP screen.
                                    SendOtpModel otpModel = new SendOtpModel();

                                    // Customer request: the application ID doubles as the OTP
                                    // model's agency code and loan ID, and the customer and BFL
                                    // ids are copied only when present.
                                    if (isCustomer) {
                                        PaymentReqModel custModel = new PaymentReqModel();
                                        double amount = Double.valueOf(strAmount);
                                        custModel.setAmount(amount);
                                        otpModel.setAmount(amount);
                                        custModel.setMobileNumber(strMob);
                                        otpModel.setMobileNumber(strMob);
                                        String appl = customerResponseModel.getApplId();
                                        if (Utils.isValidString(appl)) {
                                            custModel.setApplId(appl);
                                            otpModel.setAgencyCode(appl);
                                            otpModel.setLoanId(appl);
                                        }
                                        String custId = customerResponseModel.getCustId();
                                        if (Utils.isValidString(custId)) {
                                            custModel.setCustId(custId);
                                        }
                                        Integer bfl = customerResponseModel.getBflId();
                                        if (bfl != null) {
                                            custModel.setBflId(bfl);
                                        }

                                        // The logged-in username from shared preferences becomes
                                        // the BC login id in the request and the BC id in the OTP
                                        // model.
                                        String user = dataSource.shardPreferences.getValue("USERNAME_PREF");
                                        Utils.logD("user :" + user);
                                        if (Utils.isValidString(user)) {
                                            custModel.setBcLoginId(user);
                                            otpModel.setBcId(user);
                                        }

                                        custModel.setBcLatitude(latitude);
                                        custModel.setBcLongitude(longitude);
                                        // In the customer branch the timestamp goes only into the
                                        // OTP model; the agent branch below stamps both models.
                                        otpModel.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));

                                        otpModel.setCorporateSuperMerchantId(442);
                                        otpModel.setCustomerFlag(true);

                                        // Stored before the task starts, so the next screen can
                                        // read the exact request that was sent.
                                        Globals.paymentReqModel = custModel;

                                        // Customer payments post to the customer initiate URL;
                                        // agent payments below post to the send-OTP URL.
                                        new PaymentCustInitiateTask().execute(custModel);
                                    } else {
                                        PaymentReqModel agentModel = new PaymentReqModel();
                                        double amount = Double.valueOf(strAmount);
                                        agentModel.setAmount(amount);
                                        otpModel.setAmount(Double.valueOf(strAmount));
                                        agentModel.setMobileNumber(strMob);
                                        otpModel.setMobileNumber(strMob);
                                        // The agency code is the typed ID, which the earlier check
                                        // has already matched to the lookup result.
                                        String agencyId = agencyIdEt.getText().toString().trim();
                                        if (Utils.isValidString(agencyId)) {
                                            agentModel.setAgencyCode(agencyId);
                                            otpModel.setAgencyCode(agencyId);
                                        }
                                        String agent = agentResponseModel.getAgencyId();
                                        if (Utils.isValidString(agent)) {
                                            // The agency id from the lookup is parsed as an
                                            // integer; text that is not a number throws, the catch
                                            // below takes it, no task starts and no alert is
                                            // shown.
                                            agentModel.setAgencyId(Integer.parseInt(agent));
                                        }
                                        String agencyName = agentResponseModel.getAgencyName();
                                        if (Utils.isValidString(agencyName)) {
                                            agentModel.setAgencyName(agencyName);
                                        }

                                        String user = dataSource.shardPreferences.getValue("USERNAME_PREF");
                                        if (Utils.isValidString(user)) {
                                            agentModel.setBcLoginId(user);
                                            otpModel.setBcId(user);
                                        }

                                        agentModel.setBcLatitude(latitude);
                                        agentModel.setBcLongitude(longitude);

                                        // Timestamp format is day-month-year with 24-hour time,
                                        // for example 05-03-2024 14:07:09.
                                        agentModel.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));
                                        otpModel.setDate(Utils.getDate(new Date(), "dd-MM-yyyy HH:mm:ss"));

                                        otpModel.setCorporateSuperMerchantId(442);
                                        otpModel.setCustomerFlag(false);

                                        Globals.paymentReqModel = agentModel;

                                        new PaymentInitiateTask().execute(Globals.paymentReqModel);
                                    }

                                    // Runs right after execute on the main thread, so it is in
                                    // place before the task's onPostExecute can call goNext.
                                    Globals.otpModel = otpModel;
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            } else {
                                Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_mobile));
                            }
                        } else {
                            Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.amt_total));
                        }
                    } else {
                        Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_amount));
                    }
                } else {
                    // An empty typed ID, no lookup result, or a typed ID that differs from the
                    // looked-up one all get the same invalid-ID alert.
                    if (isCustomer) {
                        Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_appl_id));
                    } else {
                        Utils.showSimpleAlert(CmsBajajAgentScreen.this, getString(R.string.valid_agency));
                    }
                }
            } else if (id == R.id.tv_terms) {
                // Opens the terms page in WebPage, passing the URL from a string resource.
                Intent i = new Intent(context, WebPage.class);
                i.putExtra("URL", getString(R.string.cms_terms_url));
                startActivity(i);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // One listener serves three radio groups, told apart by the group's id rather than by
            // checkedId alone.
            int id = group.getId();
            if (id == R.id.rg_agency) {
                // Yes confirms the shown agency name and reveals the amount, mobile and Next
                // controls.
                if (checkedId == R.id.rb_yes) {
                    amountMobileLayout.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_no) {
                    Utils.showToast(context, getString(R.string.re_enter_agency));
                    agencyIdEt.setText("");
                    agencyRg.clearCheck();
                    agencyLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
            } else if (id == R.id.rg_type) {
                // Switching mode empties the ID field and hides every result panel and Next. Old
                // lookup results stay in their fields, but Next then fails the ID match until a
                // new lookup is done.
                if (checkedId == R.id.rb_agent) {
                    isCustomer = false;
                    agentCustTv.setText(getString(R.string.agency_id));
                    agencyIdEt.setText("");
                    agencyRg.clearCheck();
                    agencyLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    customerRg.clearCheck();
                    customerLayout.setVisibility(View.GONE);
                    custDetailsLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_customer) {
                    isCustomer = true;
                    agentCustTv.setText(getString(R.string.appl_id));
                    agencyIdEt.setText("");
                    agencyRg.clearCheck();
                    agencyLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    customerRg.clearCheck();
                    customerLayout.setVisibility(View.GONE);
                    custDetailsLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
            } else if (id == R.id.rg_customer) {
                // Confirming the customer fills and reveals the overdue details and the payment
                // fields.
                if (checkedId == R.id.rb_cust_yes) {
                    setCustomerData();
                } else if (checkedId == R.id.rb_cust_no) {
                    // Rejecting the customer clears the ID and hides every customer panel;
                    // customerResponseModel keeps its value but no longer matches the empty ID.
                    Utils.showToast(context, getString(R.string.re_enter_appl_id));
                    agencyIdEt.setText("");
                    customerRg.clearCheck();
                    customerLayout.setVisibility(View.GONE);
                    custDetailsLayout.setVisibility(View.GONE);
                    amountMobileLayout.setVisibility(View.GONE);
                    nextBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Posts the typed ID to the agent or customer lookup URL, parses the reply in the background,
     * and in onPostExecute either shows the error or reveals the returned name for the user to
     * confirm.
     */
    class AgencyTask extends AsyncTask<BajajAgentReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            // Closes any earlier progress dialog, clears the shared error, shows a fresh progress
            // dialog and drops the last agent result before the request is sent.
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
            agentResponseModel = null;
        }

        @Override
        protected String doInBackground(BajajAgentReqModel... params) {
            try {
                String url = "";
                if (isCustomer) {
                    url = FingPayUtils.getBajaCustReqUrl();
                } else {
                    url = FingPayUtils.getBajajCorpAgentReqUrl();
                }
                String json = "";
                BajajAgentReqModel requestModel = params[0];
                // An empty URL or a null request leaves json empty, so nothing is posted and the
                // task ends without setting an error.
                if (Utils.isValidString(url) && requestModel != null) {
                    json = gson.toJson(requestModel);
                }
                if (Utils.isValidString(json)) {
                    Utils.logD(json);
                    InputStream inputStream = HttpRequest.postData(url, json, context);
                    if (inputStream != null) {
                        if (isCustomer) {
                            // The customer URL answers with a customer response type, so the parse
                            // target follows isCustomer as well.
                            BajajCustomerResponse response = (BajajCustomerResponse) Utils.parseResponse(inputStream, BajajCustomerResponse.class);
                            if (response != null) {
                                Utils.logD(response.toString());
                                // 10006 means the session has to be logged out
                                if (response.getStatusCode() == 10006L) {
                                    isLogout = true;
                                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                } else if (response.isStatus()) {
                                    BajajCustomerResponseModel responseModel = response.getData();
                                    if (responseModel != null) {
                                        customerResponseModel = responseModel;
                                    } else {
                                        Globals.lastErrMsg = "No data";
                                    }
                                } else {
                                    // A failed status uses the server message, or the
                                    // response_null string when the message is empty.
                                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        } else {
                            // Agent replies are handled the same way, but the server message is
                            // used as it comes.
                            BajajAgentResponse response = (BajajAgentResponse) Utils.parseResponse(inputStream, BajajAgentResponse.class);
                            if (response != null) {
                                Utils.logD(response.toString());
                                if (response.getStatusCode() == 10006L) {
                                    isLogout = true;
                                    Globals.lastErrMsg = response.getMessage();
                                } else if (response.isStatus()) {
                                    BajajAgentResponseModel responseModel = response.getData();
                                    if (responseModel != null) {
                                        agentResponseModel = responseModel;
                                    } else {
                                        Globals.lastErrMsg = "No data";
                                    }
                                } else {
                                    Globals.lastErrMsg = response.getMessage();
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception's text is used only when no error message has already been set
                // during this run.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = ex.toString();
                }
            }
            // The result is always null; the outcome is carried through the model fields and
            // Globals.lastErrMsg.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // showErrorDialog returns true only when there is no error, so the panels are updated
            // only after a clean lookup.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                if (isCustomer) {
                    // Clears any earlier yes/no answer and hides the details; the name panel shows
                    // only when the server returned a name, and the amount and mobile fields wait
                    // for the confirmation.
                    if (customerResponseModel != null) {
                        customerRg.clearCheck();
                        String custName = customerResponseModel.getCustName();
                        custDetailsLayout.setVisibility(View.GONE);
                        if (Utils.isValidString(custName)) {
                            Utils.logD("test1");
                            custNameTv.setText(custName);
                            customerLayout.setVisibility(View.VISIBLE);
                            custNameLayout.setVisibility(View.VISIBLE);
                            amountMobileLayout.setVisibility(View.GONE);
                        } else {
                            Utils.logD("test2");
                            custNameLayout.setVisibility(View.GONE);
                            customerLayout.setVisibility(View.GONE);
                            amountMobileLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Agent result: the agency name panel shows only when a name came back, and
                    // the payment fields stay hidden until yes is picked.
                    if (agentResponseModel != null) {
                        agencyRg.clearCheck();
                        String agencyName = agentResponseModel.getAgencyName();
                        if (Utils.isValidString(agencyName)) {
                            agencyNameTv.setText(agencyName);
                            agencyLayout.setVisibility(View.VISIBLE);
                            amountMobileLayout.setVisibility(View.GONE);
                        } else {
                            agencyLayout.setVisibility(View.GONE);
                            amountMobileLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Shows Globals.lastErrMsg in a dialog the user cannot cancel, then clears the message so the
     * next check starts empty. It returns false when it showed something and true when there was
     * nothing to show; every task's onPostExecute goes on only on true.
     */
    private boolean showErrorDialog() {
        Utils.logD("err dialog msg :" + Globals.lastErrMsg);
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            isLogout = false;
            errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, false);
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
     * Copies the application ID, instalment overdue, penal overdue and total overdue into their
     * labels, with empty text for any missing value. It then applies the same amount lock rule as
     * onCreate, clears the mobile field and reveals the details, payment fields and Next. It does
     * nothing when no customer lookup result exists.
     */
    private void setCustomerData() {
        if (customerResponseModel != null) {
            String appl = customerResponseModel.getApplId();
            if (Utils.isValidString(appl)) {
                loanTv.setText(appl);
            } else {
                loanTv.setText("");
            }

            String emi = customerResponseModel.getInstOver();
            if (Utils.isValidString(emi)) {
                emiOverdueTv.setText(emi);
            } else {
                emiOverdueTv.setText("");
            }

            String other = customerResponseModel.getPenalOver();
            if (Utils.isValidString(other)) {
                otherTv.setText(other);
            } else {
                otherTv.setText("");
            }

            String total = customerResponseModel.getTotOver();
            if (Utils.isValidString(total)) {
                totalTv.setText(total);
            } else {
                totalTv.setText("");
            }

            if (Utils.isValidString(amount)) {
                amountEt.setText(amount);
                amountEt.setEnabled(false);
                amountEt.setAlpha(0.5f);
            } else {
                amountEt.setEnabled(true);
                amountEt.setAlpha(1.0f);
            }

            mobileEt.setText("");

            amountMobileLayout.setVisibility(View.VISIBLE);
            custDetailsLayout.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Agent payment: posts the request to the send-OTP URL and, on a successful status, treats the
     * response message as the transaction id and moves to the OTP screen.
     */
    class PaymentInitiateTask extends AsyncTask<PaymentReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            // Same setup as the lookup task: one progress dialog at a time, and an empty error
            // before the request.
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(PaymentReqModel... params) {
            try {
                String url = FingPayUtils.getSendOtpUrl();
                String json = "";
                PaymentReqModel reqModel = params[0];
                if (Utils.isValidString(url) && reqModel != null) {
                    json = gson.toJson(reqModel);
                }
                if (Utils.isValidString(json)) {
                    Utils.logD(json);
                    InputStream inputStream = HttpRequest.postData(url, json, context);
                    if (inputStream != null) {
                        trResponse = (PaymentResponse) Utils.parseResponse(inputStream, PaymentResponse.class);
                        if (trResponse != null) {
                            Utils.logD(trResponse.toString());
                            // On any status other than 10006 the parsed reply is also kept in
                            // Globals.paymentResponse for later screens, whether or not its status
                            // is successful.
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
            } catch (Exception ex) {
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = ex.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                // Success needs both a true status and a non-empty message; a true status with an
                // empty message only closes the progress dialog and stays on this screen.
                if (trResponse != null && trResponse.isStatus()) {
                    String id = trResponse.getMessage();
                    if (Utils.isValidString(id)) {
                        Globals.fingpayTransactionId = id;
                        goNext();
                    }
                } else {
                    // A failed status shows the server message through a second showErrorDialog
                    // call; when the message is empty nothing is shown.
                    Globals.lastErrMsg = "";
                    String msg = trResponse != null ? trResponse.getMessage() : null;
                    if (Utils.isValidString(msg)) {
                        Globals.lastErrMsg = msg;
                        showErrorDialog();
                    }
                }
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Customer payment: the same flow as the agent task, but the request goes to the customer
     * initiate URL.
     */
    class PaymentCustInitiateTask extends AsyncTask<PaymentReqModel, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(PaymentReqModel... params) {
            try {
                String url = FingPayUtils.getPaymentCustInitiateUrlTag();
                String json = "";
                PaymentReqModel reqModel = params[0];
                if (Utils.isValidString(url) && reqModel != null) {
                    json = gson.toJson(reqModel);
                }
                if (Utils.isValidString(json)) {
                    Utils.logD(json);
                    InputStream inputStream = HttpRequest.postData(url, json, context);
                    if (inputStream != null) {
                        trResponse = (PaymentResponse) Utils.parseResponse(inputStream, PaymentResponse.class);
                        if (trResponse != null) {
                            Utils.logD(trResponse.toString());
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
            } catch (Exception ex) {
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = ex.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                // As in the agent task, the response message is taken as the transaction id and
                // stored in Globals before the OTP screen opens.
                if (trResponse != null && trResponse.isStatus()) {
                    String id = trResponse.getMessage();
                    if (Utils.isValidString(id)) {
                        Globals.fingpayTransactionId = id;
                        goNext();
                    }
                } else {
                    Globals.lastErrMsg = "";
                    String msg = trResponse != null ? trResponse.getMessage() : null;
                    if (Utils.isValidString(msg)) {
                        Globals.lastErrMsg = msg;
                        showErrorDialog();
                    }
                }
            }
            super.onPostExecute(response);
        }
    }

    /**
     * Opens the OTP screen with the mode flag and closes this one, so back does not return to this
     * form. FLAG_ACTIVITY_FORWARD_RESULT hands any result this screen owes its caller over to the
     * OTP screen.
     */
    private void goNext() {
        Intent intent = new Intent(context, CmsOtpScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("IS_CUSTOMER", isCustomer);
        startActivity(intent);
        finish();
    }
}
