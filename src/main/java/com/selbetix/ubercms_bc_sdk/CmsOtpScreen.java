/*
 * Runs the OTP step of a collection payment. onCreate reads flags and a JSON request from the
 * launching intent, fills the title, mobile, amount and code labels from whichever shared model in
 * Globals fits Globals.selectedCorporate, and starts a 30-second countdown that keeps the resend
 * button disabled. Collect passes the trimmed OTP to PaymentTask. PaymentTask copies it into the
 * matching model, posts that model as JSON and, when no error message results, clears the shared
 * request models and opens CmsSuccessScreen. Resend runs OtpTask, which posts a resend request and
 * restarts the countdown. Both tasks report failures only through Globals.lastErrMsg and isLogout,
 * which showErrorDialog reads and resets on the UI thread.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraPaymentRequestFromDeviceDataModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GeneralResponse;
import com.selbetix.ubercms_bc_sdk.data.ReSendOtpModel;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class CmsOtpScreen extends Activity {

    /**
     * Holds the running countdown. Each successful resend replaces it with a fresh timer, and
     * onFinish cancels whichever instance this field holds at that moment.
     */
    private CountDownTimer countDownTimer;
    private Context context;
    private CustomDialogRnfi errDlg;

    ReSendOtpModel reSendOtpModel;

    private TextView screenTv;
    private TextView versionTv;
    private EditText otpEt;
    private TextView timerTv;
    private Button resendBtn;
    private Button collectBtn;
    private TextView mobileTv;
    private TextView amountTv;
    private TextView codeTv;
    private LinearLayout codeLayout;
    private TextView codeLabelTv;
    private Gson gson = new Gson();
    /**
     * Set by a background task when the server answers with status 10006. The next showErrorDialog
     * call reads it to pick the dialog variant and then resets it to false.
     */
    private boolean isLogout = false;
    /**
     * Built from the "request" intent extra. It is the body for corporate 20 outside the agent
     * flow, and the fallback resend body when no transaction id is available.
     */
    PaymentReqModel request;
    SvatantraPaymentRequestFromDeviceDataModel reqSvat;
    /**
     * Renders minutes and seconds as two digits each, so 1 minute and 5 seconds becomes "01:05".
     */
    private static final String FORMAT = "%02d:%02d";


    /**
     * Countdown length (30 s) and tick period (1 s) in milliseconds, shared by every
     * MyCountDownTimer this activity creates.
     */
    private final long startTime = 30 * 1000;
    private final long interval = 1 * 1000;

    private boolean isCustomer = false;
    private boolean isCenter = false;
    /**
     * Read from the IS_AGENT_FLAG_SATYA extra. It selects the samasta-model display for corporate
     * 20 and for the fallback branch of unmatched corporate ids.
     */
    private boolean agentFlow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_otp_screen);
        Utils.logD("OTP model +" + Globals.paymentReqModel);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            String requestString = intent.getStringExtra("request");
            // Gson returns null for a null JSON string, so a missing "request" extra leaves the
            // request field null.
            request = gson.fromJson(requestString, PaymentReqModel.class);

            // Each flag is false when its extra is absent.
            isCustomer = intent.getBooleanExtra("IS_CUSTOMER", false);
            isCenter = intent.getBooleanExtra("IS_CENTER", false);
            agentFlow = intent.getBooleanExtra("IS_AGENT_FLAG_SATYA", false);


        }

        screenTv = (TextView) findViewById(R.id.tv_screen_name);


        versionTv = (TextView) findViewById(R.id.tv_version);

        String version = Utils.getVersion(context);
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }
        otpEt = (EditText) findViewById(R.id.et_otp);
        timerTv = (TextView) findViewById(R.id.tv_timer);
        mobileTv = (TextView) findViewById(R.id.tv_mob_num);
        amountTv = (TextView) findViewById(R.id.tv_amount);
        codeTv = (TextView) findViewById(R.id.tv_code);
        codeLabelTv = (TextView) findViewById(R.id.tv_code_label);
        codeLayout = (LinearLayout) findViewById(R.id.layout_code);

        resendBtn = (Button) findViewById(R.id.btn_resend);
        resendBtn.setOnClickListener(listener);
        collectBtn = (Button) findViewById(R.id.btn_collect);
        collectBtn.setOnClickListener(listener);
        // The timer starts before any model check, so it also runs when a branch below calls
        // finish().
        countDownTimer = new MyCountDownTimer(startTime, interval);
        countDownTimer.start();


        // Stays 0 when no branch below assigns it, and the overlay blocks at the end then format
        // that 0 into the amount label.
        double amount = 0;
        // Each branch sets the title for one corporate id and takes the amount from the model that
        // corporate uses. finish() only schedules closing, so onCreate still runs the overlay
        // blocks after a branch calls it.
        if (Globals.selectedCorporate == 442) {
            screenTv.setText(getString(R.string.bajaj));

            // && binds tighter than ||, so this finishes when paymentReqModel is null (for either
            // isCustomer value) or when otpModel is null. Both remaining branches read the same
            // amount.
            if (isCustomer && Globals.paymentReqModel == null || !isCustomer && Globals.paymentReqModel == null || Globals.otpModel == null) {
                finish();
            } else if (isCustomer) {
                amount = Globals.paymentReqModel.getAmount();
            } else {
                amount = Globals.paymentReqModel.getAmount();
            }


        } else if (Globals.selectedCorporate == 771) {
            screenTv.setText(getString(R.string.midLand));


            // Corporate 771 takes agency code, mobile and amount from the samasta model and writes
            // them to the labels directly.
            if (Globals.samastaPaymentReqModel == null) {
                finish();
            } else {
                String agencyCode = Globals.samastaPaymentReqModel.getAgencyCode();
                String mobile = Globals.samastaPaymentReqModel.getMobileNumber();
                amount = Globals.samastaPaymentReqModel.getAmount();


                // Labels are only overwritten with valid strings, so an invalid mobile or code
                // leaves the layout's default text.
                if (Utils.isValidString(mobile)) {
                    mobileTv.setText(mobile);
                }
                amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                if (Utils.isValidString(agencyCode)) {
                    codeTv.setText(agencyCode);
                }
            }


        } else if (Globals.selectedCorporate == 522) {
            screenTv.setText(getString(R.string.mahindra));
            Utils.logE("test1");
            if (Globals.paymentReqModel == null) {
                finish();
            } else {
                amount = Globals.paymentReqModel.getAmount();


            }
        } else if (Globals.selectedCorporate == 612) {
            screenTv.setText(getString(R.string.amul));
            Utils.logE("test1");
            if (Globals.paymentReqModel == null) {
                finish();
            } else {
                amount = Globals.paymentReqModel.getAmount();


            }
        } else if (Globals.selectedCorporate == 410) {
            // The svatantra device model supplies a drop amount rather than an amount, and its
            // group code fills the code label.
            screenTv.setText(getString(R.string.svatantra));
            Utils.logE("test1");
            if (Globals.svatantraPaymentRequestFromDeviceDataModel == null) {
                finish();
            } else {
                amount = Globals.svatantraPaymentRequestFromDeviceDataModel.getDropAmount();
                String mobile = Globals.svatantraPaymentRequestFromDeviceDataModel.getMobileNumber();
                String groupcode = Globals.svatantraPaymentRequestFromDeviceDataModel.getGroupCode();

                Utils.logD("amount" + amount + mobile + groupcode);
                if (Utils.isValidString(mobile)) {
                    mobileTv.setText(mobile);
                }
                amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                if (Utils.isValidString(groupcode)) {
                    codeTv.setText(groupcode);
                }


            }


            // For non-customers the code label reads as a token number. Customers keep the label
            // text from the layout.
            if (!isCustomer) {
                codeLabelTv.setText(getString(R.string.token_number));


            }


        } else if (Globals.selectedCorporate == 20) {
            screenTv.setText(getString(R.string.satya));


            // The agent flow reads agency code, mobile and amount from the samasta model. Other
            // flows take only the drop amount from paymentReqModel, and the overlay blocks below
            // fill mobile and code.
            if (agentFlow) {

                String agencyCode = Globals.samastaPaymentReqModel.getAgencyCode();
                String mobile = Globals.samastaPaymentReqModel.getMobileNumber();

                amount = Globals.samastaPaymentReqModel.getAmount();


                if (Utils.isValidString(mobile)) {
                    mobileTv.setText(mobile);
                }
                amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                if (Utils.isValidString(agencyCode)) {
                    codeTv.setText(agencyCode);
                }


            } else {
                if (Globals.paymentReqModel == null) {
                    finish();
                } else {
                    amount = Globals.paymentReqModel.getDropAmount();


                }

            }


        } else if (Globals.selectedCorporate == 611) {
            screenTv.setText(getString(R.string.muthoot));
            if (Globals.paymentReqModel == null) {
                finish();
            } else {
                amount = Globals.paymentReqModel.getAmount();


            }
        } else if (Globals.selectedCorporate == 1131) {
            screenTv.setText(getString(R.string.rnvp_tch));
            if (Globals.paymentReqModel == null) {
                finish();
            } else {
                amount = Globals.paymentReqModel.getAmount();


            }
        } else if (Globals.selectedCorporate == 665) {
            screenTv.setText(getString(R.string.hero));
            if (Globals.paymentReqModel == null) {
                finish();
            } else {
                amount = Globals.paymentReqModel.getAmount();


            }
        } else if (Globals.selectedCorporate == 326) {
            screenTv.setText(getString(R.string.samasta));
            // Reads the same extra that agentFlow already holds, straight from the intent.
            if (intent.getBooleanExtra("IS_AGENT_FLAG_SATYA", false)) {

                String agencyCode = Globals.samastaPaymentReqModel.getAgencyCode();
                String mobile = Globals.samastaPaymentReqModel.getMobileNumber();

                amount = Globals.samastaPaymentReqModel.getAmount();


                if (Utils.isValidString(mobile)) {
                    mobileTv.setText(mobile);
                }
                amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                if (Utils.isValidString(agencyCode)) {
                    codeTv.setText(agencyCode);
                }

            } else {

                if (Globals.samastaPaymentReqModel == null) {
                    finish();
                } else {
                    if (intent.getBooleanExtra("IS_AGENT_FLAG_SATYA", false)) {
                        String agencyCode = Globals.samastaPaymentReqModel.getAgencyCode();
                        String mobile = Globals.samastaPaymentReqModel.getMobileNumber();

                        amount = Globals.samastaPaymentReqModel.getAmount();


                        if (Utils.isValidString(mobile)) {
                            mobileTv.setText(mobile);
                        }
                        amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                        if (Utils.isValidString(agencyCode)) {
                            codeTv.setText(agencyCode);
                        }
                    } else {

                        // Customers see mobile and amount only. The code row is set to GONE, so it
                        // takes no space in the layout.
                        if (isCustomer) {
                            String mobile = Globals.samastaPaymentReqModel.getMobileNumber();


                            amount = Globals.samastaPaymentReqModel.getAmount();


                            if (Utils.isValidString(mobile)) {
                                mobileTv.setText(mobile);
                            }
                            amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                            codeLayout.setVisibility(View.GONE);
                        } else {
                            String agencyCode = Globals.samastaPaymentReqModel.getAgencyCode();
                            String mobile = Globals.samastaPaymentReqModel.getMobileNumber();

                            amount = Globals.samastaPaymentReqModel.getAmount();


                            if (Utils.isValidString(mobile)) {
                                mobileTv.setText(mobile);
                            }
                            amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                            if (Utils.isValidString(agencyCode)) {
                                codeTv.setText(agencyCode);
                            }

                        }


                    }

                }
            }


        } else {
            // For corporate ids not matched above, only the agent flow fills the screen. The title
            // then comes from the selected corporate model's super merchant name when that model
            // is set.
            if (agentFlow) {
                if (Globals.selectedCorporateModel != null) {
                    screenTv.setText(Globals.selectedCorporateModel.getSuperMerchantName());
                }
                String agencyCode = Globals.samastaPaymentReqModel.getAgencyCode();
                String mobile = Globals.samastaPaymentReqModel.getMobileNumber();

                amount = Globals.samastaPaymentReqModel.getAmount();


                if (Utils.isValidString(mobile)) {
                    mobileTv.setText(mobile);
                }
                amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
                if (Utils.isValidString(agencyCode)) {
                    codeTv.setText(agencyCode);
                }
            }
        }

        // The overlay blocks run in this order, and each can overwrite labels set by the corporate
        // branch above. The amount label is rewritten with the same amount value each time.
        if (Globals.otpModel != null) {

            String mobile = Globals.otpModel.getMobileNumber();


            if (Utils.isValidString(mobile)) {
                mobileTv.setText(mobile);
            }
            amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
            String agencyCode = Globals.otpModel.getAgencyCode();

            if (Utils.isValidString(agencyCode)) {
                codeTv.setText(agencyCode);
            }
        }

        // When paymentReqModel is set, its mobile and agency code replace what the earlier steps
        // showed.
        if (Globals.paymentReqModel != null) {
            String mobile = Globals.paymentReqModel.getMobileNumber();


            if (Utils.isValidString(mobile)) {
                mobileTv.setText(mobile);
            }
            amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
            String agencyCode = Globals.paymentReqModel.getAgencyCode();

            if (Utils.isValidString(agencyCode)) {
                codeTv.setText(agencyCode);
            }
        }


        if (Globals.paymentReqModel != null) {
            String mobile = Globals.paymentReqModel.getMobileNumber();


            if (Utils.isValidString(mobile)) {
                mobileTv.setText(mobile);
            }
            amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
            String agencyCode = Globals.paymentReqModel.getAgencyCode();

            if (Utils.isValidString(agencyCode)) {
                codeTv.setText(agencyCode);
            }
        }

        // This block runs last, so a valid group code replaces the agency code written just above.
        // With agency code "A1" and group code "G2" the label ends as "G2"; with an empty group
        // code, "A1" stays.
        if (Globals.paymentReqModel != null) {
            String mobile = Globals.paymentReqModel.getMobileNumber();


            if (Utils.isValidString(mobile)) {
                mobileTv.setText(mobile);
            }
            amountTv.setText(Utils.getFormattedPrice(amount, "#,##,##,##0"));
            String agencyCode = Globals.paymentReqModel.getGroupCode();

            if (Utils.isValidString(agencyCode)) {
                codeTv.setText(agencyCode);
            }
        }

    }

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.btn_resend) {
                Utils.logD("resend + resend otp");
                // Passes the shared paymentReqModel as it stands at click time. OtpTask handles a
                // null argument in its corporate-specific branches.
                new OtpTask().execute(Globals.paymentReqModel);
            }
            else if (id == R.id.btn_collect) {

                // Whitespace-only input trims to empty and gets the valid_otp alert instead of a
                // request.
                String otp = otpEt.getText().toString().trim();
                if (Utils.isValidString(otp)) {
                    // Corporate 771 asks for confirmation first, and the popup's yes button starts
                    // the same PaymentTask. Every other corporate posts at once.
                    if (Globals.selectedCorporate == 771) {

                        showPopup("Are you sure you want to proceed");
                    } else {
                        new PaymentTask().execute(otp);
                    }

                } else {
                    Utils.showSimpleAlert(CmsOtpScreen.this, getString(R.string.valid_otp));
                }
            }
        }
    };


    /**
     * Shows an error dialog if an error message is pending.
     *
     * @return true if no error dialog was shown
     */
    private boolean showErrorDialog() {
        if ((Globals.lastErrMsg != null) && (Globals.lastErrMsg.length() > 0)) {

            // The fourth constructor argument follows isLogout. Resetting isLogout here means only
            // the dialog right after a 10006 response gets that variant.
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, true);
            } else {
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, false);
            }

            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            // The message is cleared before the dialog shows, so each error appears once. The
            // progress dialog is dismissed because the dialog replaces it.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();

            return false;
        } else {
            return true;
        }
    }


    /**
     * Sends the entered OTP with the current corporate's payment model. The result is not
     * returned; it is written to Globals.paymentResponse or Globals.lastErrMsg, and onPostExecute
     * reads those.
     */
    class PaymentTask extends AsyncTask<String, Object, String> {
        @Override
        protected void onPreExecute() {
            // Dismisses any earlier progress dialog and empties the error slot before opening a
            // new progress dialog, so a message left from a previous attempt cannot block this
            // one.
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);

        }

        @Override
        protected String doInBackground(String... voids) {

            try {
                String otp = voids[0];
                Utils.logD("otp received");
                // Both stay empty unless a branch fills them. An empty url or request skips the
                // network call and sets no error message.
                String url = "";
                String request = "";
                // Most branches follow the same order: write the OTP into the shared model, copy
                // Globals.fingpayTransactionId when it is a valid string, set the super merchant
                // id where the branch does, then serialize. Serializing last is what puts those
                // setter values into the JSON.
                if (Globals.selectedCorporate == 442) {
                    if (isCustomer) {


                        // A missing model returns early with no error message set. onPostExecute
                        // then takes the success path.
                        if (Globals.paymentReqModel == null) {
                            return null;
                        }
                        Globals.paymentReqModel.setOtp(otp);


                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.paymentReqModel);

                        url = FingPayUtils.getBajajCustPostPaymentUrl();
                    } else {


                        if (Globals.paymentReqModel == null) {
                            return null;
                        }
                        Globals.paymentReqModel.setOtp(otp);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.paymentReqModel);

                        url = FingPayUtils.getBajajCorpPostPaymentUrl();
                    }

                } else if (Globals.selectedCorporate == 771) {

                    // Customers and non-customers build the same body from the samasta model.
                    // Customers post to the samasta URL and others to the Amul URL.
                    if (isCustomer) {


                        if (Globals.samastaPaymentReqModel == null) {
                            return null;
                        }
                        Globals.samastaPaymentReqModel.setOtp(otp);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.samastaPaymentReqModel);

                        url = FingPayUtils.getSamastaPostPaymentUrl();
                    } else {


                        if (Globals.samastaPaymentReqModel == null) {
                            return null;
                        }
                        Globals.samastaPaymentReqModel.setOtp(otp);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.samastaPaymentReqModel);

                        url = FingPayUtils.getAmulPostPaymentUrl();
                    }
                } else if (Globals.selectedCorporate == 612) {


                    if (Globals.paymentReqModel == null) {
                        return null;
                    }
                    Globals.paymentReqModel.setOtp(otp);
                    if (Utils.isValidString(Globals.fingpayTransactionId)) {
                        Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                    }
                    // Unlike corporate 442, this branch writes the corporate id into the model as
                    // its super merchant id before serializing. Corporates 665, 522, 611 and 1131
                    // do the same with their own ids.
                    Globals.paymentReqModel.setCorporateSuperMerchantId(612);
                    request = gson.toJson(Globals.paymentReqModel);

                    url = FingPayUtils.getAmulPostPaymentUrl();
                } else if (Globals.selectedCorporate == 665) {


                    if (Globals.paymentReqModel == null) {
                        return null;
                    }
                    Globals.paymentReqModel.setOtp(otp);
                    if (Utils.isValidString(Globals.fingpayTransactionId)) {
                        Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                    }
                    Globals.paymentReqModel.setCorporateSuperMerchantId(665);
                    request = gson.toJson(Globals.paymentReqModel);

                    url = FingPayUtils.getAmulPostPaymentUrl();
                } else if (Globals.selectedCorporate == 522) {


                    if (Globals.paymentReqModel == null) {
                        return null;
                    }
                    Globals.paymentReqModel.setOtp(otp);
                    if (Utils.isValidString(Globals.fingpayTransactionId)) {
                        Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                    }
                    Globals.paymentReqModel.setCorporateSuperMerchantId(522);
                    request = gson.toJson(Globals.paymentReqModel);

                    url = FingPayUtils.getAmulPostPaymentUrl();
                } else if (Globals.selectedCorporate == 611) {


                    if (Globals.paymentReqModel == null) {
                        return null;
                    }
                    Globals.paymentReqModel.setOtp(otp);
                    if (Utils.isValidString(Globals.fingpayTransactionId)) {
                        Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                    }
                    Globals.paymentReqModel.setCorporateSuperMerchantId(611);
                    request = gson.toJson(Globals.paymentReqModel);

                    // Corporates 611 and 1131 share the Muthoot endpoint, while 612, 665 and 522
                    // share the Amul endpoint.
                    url = FingPayUtils.getMuthootPostPaymentUrl();
                } else if (Globals.selectedCorporate == 1131) {


                    if (Globals.paymentReqModel == null) {
                        return null;
                    }
                    Globals.paymentReqModel.setOtp(otp);
                    if (Utils.isValidString(Globals.fingpayTransactionId)) {
                        Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                    }
                    Globals.paymentReqModel.setCorporateSuperMerchantId(1131);
                    request = gson.toJson(Globals.paymentReqModel);

                    url = FingPayUtils.getMuthootPostPaymentUrl();
                } else if (Globals.selectedCorporate == 410) {


                    if (Globals.svatantraPaymentRequestFromDeviceDataModel == null) {
                        return null;
                    }
                    Globals.svatantraPaymentRequestFromDeviceDataModel.setOtp(otp);
                    Globals.svatantraPaymentRequestFromDeviceDataModel.setCorporateSuperMerchantId(410);
                    Utils.logD("requestsvat" + Globals.svatantraPaymentRequestFromDeviceDataModel.toString());

                    // Customers take the transaction id from the data of
                    // Globals.svatantraInitiateResnewModel. Others take the shared
                    // Globals.fingpayTransactionId.
                    if (isCustomer) {
                        String fingPayTraansactionId = Globals.svatantraInitiateResnewModel.getData().getFingpayTransactionId();
                        if (Utils.isValidString(fingPayTraansactionId)) {
                            Globals.svatantraPaymentRequestFromDeviceDataModel.setFingpayTransactionId(fingPayTraansactionId);
                        }
                    } else {

                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.svatantraPaymentRequestFromDeviceDataModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                    }
                    request = gson.toJson(Globals.svatantraPaymentRequestFromDeviceDataModel);

                    url = FingPayUtils.getSvatantraPostPaymentNewUrl();
                } else if (Globals.selectedCorporate == 20) {

                    // The agent flow posts the samasta model to the Amul URL without a merchant
                    // id. Otherwise the intent-derived request gets merchant id 20 and goes to the
                    // Svatantra URL, with no transaction id copied into it.
                    if (getIntent().getBooleanExtra("IS_AGENT_FLAG_SATYA", false)) {

                        if (Globals.samastaPaymentReqModel == null) {
                            return null;
                        }
                        Globals.samastaPaymentReqModel.setOtp(otp);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.samastaPaymentReqModel);

                        url = FingPayUtils.getAmulPostPaymentUrl();


                    } else {
                        // The field is qualified with CmsOtpScreen.this because the local String
                        // named request hides it inside this method.
                        if (CmsOtpScreen.this.request == null) {
                            return null;
                        }
                        CmsOtpScreen.this.request.setOtp(otp);
                        CmsOtpScreen.this.request.setCorporateSuperMerchantId(20);
                        Utils.logD("request" + CmsOtpScreen.this.request.toString());
                        request = gson.toJson(CmsOtpScreen.this.request);

                        url = FingPayUtils.getSvatantraPostPaymentUrl();
                    }


                } else if (Globals.selectedCorporate == 326) {

                    // In the agent flow corporate 326 builds the same body as corporate 20's agent
                    // flow. Otherwise it sets merchant id 326 and posts to the samasta URL.
                    if (getIntent().getBooleanExtra("IS_AGENT_FLAG_SATYA", false)) {

                        if (Globals.samastaPaymentReqModel == null) {
                            return null;
                        }
                        Globals.samastaPaymentReqModel.setOtp(otp);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.samastaPaymentReqModel);

                        url = FingPayUtils.getAmulPostPaymentUrl();


                    } else {
                        if (Globals.samastaPaymentReqModel == null) {
                            return null;
                        }
                        Globals.samastaPaymentReqModel.setOtp(otp);
                        Globals.samastaPaymentReqModel.setCorporateSuperMerchantId(326);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.samastaPaymentReqModel);

                        url = FingPayUtils.getSamastaPostPaymentUrl();


                    }

                } else {

                    // Unmatched corporate ids build a body only in the agent flow. Otherwise url
                    // and request stay empty and nothing is posted.
                    if (getIntent().getBooleanExtra("IS_AGENT_FLAG_SATYA", false)) {

                        if (Globals.samastaPaymentReqModel == null) {
                            return null;
                        }
                        Globals.samastaPaymentReqModel.setOtp(otp);
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        }
                        request = gson.toJson(Globals.samastaPaymentReqModel);

                        url = FingPayUtils.getAmulPostPaymentUrl();


                    }

                }

                if (Utils.isValidString(url) && Utils.isValidString(request)) {
                    Utils.logD(request);
                    InputStream inputStream = HttpRequest.postData(url, request, context);

                    // A null stream sets the error, so onPostExecute does not treat the attempt
                    // as successful.
                    if (inputStream != null) {
                        PaymentResponse paymentResponse = (PaymentResponse) Utils.parseResponse(inputStream, PaymentResponse.class);
                        if (paymentResponse != null) {
                            Utils.logD(paymentResponse.toString());
                            long statusCode = paymentResponse.getStatusCode();
                            // Status 10006 sets isLogout, and the server message becomes the
                            // error, or response_null when the message is blank. Any other status
                            // code stores the response in Globals.paymentResponse with no further
                            // check here.
                            if (statusCode == 10006) {
                                isLogout = true;
                                Globals.lastErrMsg = Utils.isValidString(paymentResponse.getMessage()) ? paymentResponse.getMessage() : getString(R.string.response_null);
                            } else {
                                Globals.paymentResponse = paymentResponse;
                            }


                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }

                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }

                }
            } catch (Exception e) {
                // A message set before the exception is kept; otherwise the exception's text
                // becomes the error.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {


            // Only a run with no error message clears every shared request model and moves on. On
            // error the models stay in Globals and the screen remains with the dialog, so a later
            // collect reuses them.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                Globals.otpModel = null;
                Globals.bajajPaymentReqModel = null;
                Globals.mahindraPaymentReqModel = null;
                Globals.paymentReqModel = null;
                Globals.svatantraPaymentReqModel = null;
                Globals.muthootPaymentReqModel = null;
                Globals.heroPaymentReqModel = null;
                Globals.samastaPaymentReqModel = null;
                Globals.svatantraPaymentRequestFromDeviceDataModel = null;
                goNext();
            }

            super.onPostExecute(s);
        }
    }


    /**
     * Asks the server for a new OTP. Success only restarts the countdown, and failures are
     * reported through lastErrMsg as in PaymentTask.
     */
    class OtpTask extends AsyncTask<PaymentReqModel, Object, String> {
        @Override
        protected void onPreExecute() {
            // Clears the error slot first so the check in onPostExecute reflects only this
            // request.
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
            Utils.logD("otp task");

        }

        @Override
        protected String doInBackground(PaymentReqModel... voids) {

            try {

                String url = FingPayUtils.getReSendOtpCmsUrl();
                String request = "";
                PaymentReqModel req = voids[0];

                if (req != null) {
                    // The transaction id is set before the JSON is built. If no id is available,
                    // the body is the activity's intent-derived request. If that request is
                    // null, the logD call after it throws, and the exception text becomes the
                    // error.
                    if (Utils.isValidString(Globals.fingpayTransactionId)) {
                        Globals.paymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                        request = gson.toJson(req);
                    } else {
                        request = gson.toJson(CmsOtpScreen.this.request);
                        Utils.logD("request" + CmsOtpScreen.this.request.toString());
                    }
                } else if (Globals.selectedCorporate == 326) {
                    if (Globals.samastaPaymentReqModel != null) {
                        // With a transaction id the JSON is the samasta model, built after the id
                        // is set. Without one, the body is the intent-derived request.
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                            request = gson.toJson(Globals.samastaPaymentReqModel);
                        } else {
                            request = gson.toJson(CmsOtpScreen.this.request);
                            Utils.logD("request" + CmsOtpScreen.this.request.toString());
                        }
                    }


                } else if (Globals.selectedCorporate == 771) {
                    if (Globals.samastaPaymentReqModel != null) {
                        if (Utils.isValidString(Globals.fingpayTransactionId)) {
                            Globals.samastaPaymentReqModel.setFingpayTransactionId(Globals.fingpayTransactionId);
                            request = gson.toJson(Globals.samastaPaymentReqModel);
                        } else {
                            request = gson.toJson(CmsOtpScreen.this.request);
                            Utils.logD("request" + CmsOtpScreen.this.request.toString());
                        }
                    }
                }

                if (Utils.isValidString(url) && Utils.isValidString(request)) {

                    InputStream inputStream = HttpRequest.postData(url, request, context);

                    // Unlike PaymentTask, a null stream sets no message here, so onPostExecute
                    // restarts the timer just as after a success.
                    if (inputStream != null) {
                        GeneralResponse reSendOtpCmsResponse = (GeneralResponse) Utils.parseResponse(inputStream, GeneralResponse.class);

                        if (reSendOtpCmsResponse != null) {
                            long statusCode = reSendOtpCmsResponse.getStatusCode();
                            if (statusCode == 10006) {
                                isLogout = true;
                                Globals.lastErrMsg = Utils.isValidString(reSendOtpCmsResponse.getMessage()) ? reSendOtpCmsResponse.getMessage() : getString(R.string.response_null);
                            } else if (!reSendOtpCmsResponse.isStatus()) {
                                Globals.lastErrMsg = Utils.isValidString(reSendOtpCmsResponse.getMessage()) ? reSendOtpCmsResponse.getMessage() : getString(R.string.response_null);
                            }


                        } else {

                            Globals.lastErrMsg = getString(R.string.response_null);
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // A new timer replaces the field. Its first tick disables the resend button again for
            // another 30 seconds.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                countDownTimer = new MyCountDownTimer(startTime, interval);
                countDownTimer.start();
            }

            super.onPostExecute(s);
        }
    }


    /**
     * Opens the success screen and closes this one, passing the customer flag along.
     */
    private void goNext() {
        Intent intent = new Intent(context, CmsSuccessScreen.class);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to CmsSuccessScreen, so
        // a result it sets reaches the activity that started this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("IS_CUSTOMER", isCustomer);
        startActivity(intent);
        // Finishing here removes the OTP screen from the back stack, so Back from the success
        // screen does not return to it.
        finish();
    }

    /**
     * Countdown that shows the remaining time and keeps resend disabled until it ends.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The button is disabled and dimmed on every tick, so a restarted timer locks it again
            // even after onFinish had enabled it.
            resendBtn.setEnabled(false);
            resendBtn.setAlpha(0.5f);
            // Minutes are taken modulo hours and seconds modulo minutes. For 65000 ms: toMinutes
            // gives 1, minus 0 from hours, so 1; toSeconds gives 65, minus 60, so 5; the text is
            // "01:05". With the 30-second start the minutes part is always 00.
            timerTv.setText(""
                    + String.format(
                    FORMAT,
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                            .toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(millisUntilFinished))));
        }

        @Override
        public void onFinish() {
            // Resend becomes usable only once the full countdown has elapsed.
            resendBtn.setEnabled(true);
            resendBtn.setAlpha(1.0f);

            countDownTimer.cancel();
        }
    }

    /**
     * Shows the confirmation dialog. A finishing activity gets no dialog, and any exception while
     * showing it is logged and ignored.
     */
    private void showPopup(String message) {
        try {
            if (!isFinishing()) {
                CustomPopUp popup = new CustomPopUp(message);
                popup.show();
                // Not cancelable, so only the yes or no button closes the dialog.
                popup.setCancelable(false);

            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    /**
     * Confirmation dialog bound to this activity, used before posting a payment for corporate 771.
     */
    public class CustomPopUp extends Dialog {
        private String msg;
        private Button yesBtn;
        private Button noBtn;
        private TextView messageTv;
        private Button okBtn;

        public CustomPopUp(String message) {
            // Uses the activity as its context and the CustomAlertDialog style.
            super(CmsOtpScreen.this, R.style.CustomAlertDialog);
            msg = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView, so this call
            // must stay first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_popup);

            messageTv = (TextView) findViewById(R.id.tv_message);
            // Shows this fixed text on the label.
            messageTv.setText("Are you sure you want to proceed?");
            yesBtn = (Button) findViewById(R.id.btn_yes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The OTP field is read again at click time, so edits made while the dialog
                    // was open are used. An empty value posts nothing.
                    String otp = otpEt.getText().toString().trim();
                    if (Utils.isValidString(otp)) {
                        new PaymentTask().execute(otp);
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
}
