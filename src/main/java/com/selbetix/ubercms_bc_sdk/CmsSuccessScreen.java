/*
 * Shows the outcome of a cash deposit or payment and hands that outcome back to the calling
 * activity. onCreate finds the views, reads the IS_CUSTOMER extra and calls setData. setData takes
 * the first non-null response from Globals, in the order tataCapitalPostPaymentResponse,
 * tataAgentPostResponse, paymentResponse, and writes its text and icon. It then calls play, which
 * either plays the sound or opens the do-not-disturb access settings; onActivityResult replays the
 * sound when that screen returns RESULT_OK. Both visible buttons pick a response in the same order
 * and pass it to the matching close overload, which builds the result intent and finishes.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalPostPaymentRespModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalPostPaymentResponse;
import com.selbetix.ubercms_bc_sdk.data.TataAgentPostResponse;
import com.selbetix.ubercms_bc_sdk.data.TataAgentPostResponseModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CmsSuccessScreen extends Activity {

    private TextView transIdTv, statusTv, versionTv;

    private ImageView statusIv;

    /**
     * printBtn is relabelled as a home button and, like backBtn, leads to close. retryBtn is
     * always hidden here, and backBtn only becomes visible when a response reports failure.
     */
    private Button retryBtn, printBtn, backBtn;

    private LinearLayout mainLayout;

    private Gson gson = new Gson();

    private boolean isSuccess = false;

    private Context context;

    private DataSource dataSource;

    /**
     * Holds the raw sound resource last chosen by setData, so onActivityResult can play it again
     * after the notification-policy settings screen returns.
     */
    private int audioId;

    private String message;

    /**
     * Request code passed to startActivityForResult in play and matched in onActivityResult, so
     * only the settings screen opened by play triggers a replay.
     */
    public static final int DND_REQUEST = 1;

    /**
     * Read from the IS_CUSTOMER extra, defaulting to false. It matters only in the paymentResponse
     * branch when Globals.selectedCorporate is not 443; there, true replaces the agent login id in
     * the message with the customer name.
     */
    private boolean isCustomer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_success_screen);

        context = CmsSuccessScreen.this;

        Intent intent = getIntent();
        // Without an intent, isCustomer keeps its field default of false.
        if(intent!=null){
            isCustomer = intent.getBooleanExtra("IS_CUSTOMER",false);
        }



        dataSource = new DataSource(context);

        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }

        statusIv = (ImageView) findViewById(R.id.iv_status);
        statusTv = (TextView) findViewById(R.id.tv_status_msg);
        transIdTv = (TextView) findViewById(R.id.tv_trans_id);
        // The transaction id view stays hidden, because setData puts every detail, including ids,
        // into statusTv.
        transIdTv.setVisibility(View.GONE);
        printBtn = (Button) findViewById(R.id.btn_print_receipt);
        printBtn.setText(getString(R.string.home));
        printBtn.setOnClickListener(listener);
        retryBtn = (Button) findViewById(R.id.btn_retry);
        retryBtn.setVisibility(View.GONE);
        backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(listener);
        backBtn.setVisibility(View.GONE);
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        mainLayout.setVisibility(View.VISIBLE);

        // setData writes to statusIv, statusTv and backBtn, so it must run after all findViewById
        // calls above have assigned them.
        setData();


    }

    /**
     * Builds a one-text summary from the selected response and calls play with a success or
     * failure sound. If all three Globals responses are null, nothing is changed and the layout's
     * defaults stay on screen.
     */
    private void setData() {
        // Exactly one response is shown, checked in a fixed order: the capital-payment response
        // first, then the agent-post response, then paymentResponse.
        if (Globals.tataCapitalPostPaymentResponse !=  null){
            // On success the text is shown only when getData() is non-null. With null data the
            // icon, text and sound are all left unset, even though the status is true.
            if (Globals.tataCapitalPostPaymentResponse.isStatus()) {

                isSuccess = true;

                TataCapitalPostPaymentRespModel data = Globals.tataCapitalPostPaymentResponse.getData();

                if (data != null) {
                    // A missing amount is shown as zero rather than failing in getFormattedPrice.
                    Double dropAmount = data.getDropAmount();
                    if (dropAmount == null) {
                        dropAmount = 0.0;
                    }
                    String transactionTimestamp = data.getTransactionTimestamp();
                    String date = "";
                    String time =  "";
                    if(Utils.isValidString(transactionTimestamp)){
                        // The server timestamp is parsed as "dd-MM-yyyy HH:mm:ss" and split into a
                        // date and a time. For example "05-03-2024 14:07:09" gives date
                        // "2024/03/05" and time "14:07:09". A missing value or a parse failure
                        // leaves both as empty strings, and the sentence still renders.
                        SimpleDateFormat orgDateFmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                        Date date1 = null;
                        SimpleDateFormat changeDateFmt = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        try {
                            date1 = orgDateFmt.parse(transactionTimestamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date1 != null) {
                            date = changeDateFmt.format(date1);
                            time = timeFormat.format(date1);

                        }
                    }

                    // Values rejected by Utils.isValidString are replaced by empty strings, so the
                    // sentence below keeps its shape with a blank in that slot. The same pattern
                    // is used for every optional field in this method.
                    String stopId = data.getStopId();
                    if(Utils.isValidString(stopId)){

                    }else{
                        stopId  = "";
                    }
                    String depositeSlipNumber = data.getDepositeSlipNumber();
                    if(Utils.isValidString(depositeSlipNumber)){

                    }else{
                        depositeSlipNumber = "";
                    }
                    String text = "Dear Customer, Rs." + Utils.getFormattedPrice(dropAmount,"#,##,##,##0") + " has been deposited on "
                            +date + " at "+  time + " hours for Stop ID "+stopId+", with Deposit Slip Number "+depositeSlipNumber +"\nFingpay - ICICI";

                    statusTv.setText(text);
                    statusIv.setImageResource(R.drawable.right_icon);
                    audioId = R.raw.msgs;

                    // The success tone is chosen only after the text is set, so the sound and the
                    // message always come from the same response.
                    play(audioId);
                }



            } else {
                // Any false status gets the cancel icon, the visible back button and the beep
                // sound. The text is whatever message the response carries.
                isSuccess = false;
                statusIv.setImageResource(R.drawable.cancle_icon);
                backBtn.setVisibility(View.VISIBLE);
                // This failure branch shows the message of the capital-payment response.
                statusTv.setText(Globals.tataCapitalPostPaymentResponse.getMessage());
                audioId = R.raw.beep;
                play(audioId);
            }
        } else if (Globals.tataAgentPostResponse !=  null){
            // Same layout as the branch above, but in the sentence agentLoginId fills the "Stop
            // ID" slot and applId fills the "Deposit Slip Number" slot.
            if (Globals.tataAgentPostResponse.isStatus()) {

                isSuccess = true;

                TataAgentPostResponseModel data = Globals.tataAgentPostResponse.getData();

                if (data != null) {
                    Double dropAmount = data.getDropAmount();
                    if (dropAmount == null) {
                        dropAmount = 0.0;
                    }
                    // Parsed with the same "dd-MM-yyyy HH:mm:ss" pattern and the same empty
                    // fallback as the capital-payment branch.
                    String transactionTimestamp = data.getTransactionTimestamp();
                    String date = "";
                    String time =  "";
                    if(Utils.isValidString(transactionTimestamp)){
                        SimpleDateFormat orgDateFmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                        Date date1 = null;
                        SimpleDateFormat changeDateFmt = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        try {
                            date1 = orgDateFmt.parse(transactionTimestamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date1 != null) {
                            date = changeDateFmt.format(date1);
                            time = timeFormat.format(date1);

                        }
                    }

                    // These two ids are blanked when invalid, exactly like stopId and
                    // depositeSlipNumber above.
                    String agentLoginId = data.getAgentLoginId();
                    if(Utils.isValidString(agentLoginId)){

                    }else{
                        agentLoginId = "";
                    }
                    String applId = data.getApplId();
                    if(Utils.isValidString(applId)){

                    }else{
                        applId = "";
                    }
                    String text = "Dear Customer, Rs." + Utils.getFormattedPrice(dropAmount,"#,##,##,##0") + " has been deposited on "
                            +date + " at "+  time + " hours for Stop ID "+agentLoginId+", with Deposit Slip Number "+applId +"\nFingpay - ICICI";

                    statusTv.setText(text);
                    statusIv.setImageResource(R.drawable.right_icon);
                    audioId = R.raw.msgs;

                    play(audioId);
                }



            } else {
                isSuccess = false;
                statusIv.setImageResource(R.drawable.cancle_icon);
                backBtn.setVisibility(View.VISIBLE);
                // This failure branch shows the message of tataAgentPostResponse.
                statusTv.setText(Globals.tataAgentPostResponse.getMessage());
                audioId = R.raw.beep;
                play(audioId);
            }
        }
        else if(Globals.paymentResponse != null) {
            // Unlike the two branches above, msg starts empty and the icon and sound are set
            // outside the null-data check. A successful response with null data still shows the
            // generic success string, the tick icon and the success sound.
            if (Globals.paymentResponse.isStatus()) {
                isSuccess = true;

                String msg = "";
                PaymentResponseModel data = Globals.paymentResponse.getData();
                if (data != null) {
                    Double dropAmount = data.getDropAmount();
                    if (dropAmount == null) {
                        dropAmount = 0.0;
                    }

                    // Here the "to" part of the message comes from getBcLoginId, not from a stop
                    // id field.
                    String stopId = data.getBcLoginId();
                    if (Utils.isValidString(stopId)) {

                    } else {
                        stopId = "";
                    }
                    String merchantName = data.getSuperMerchantName();
                    if (Utils.isValidString(merchantName)) {

                    } else {
                        merchantName = "";
                    }



                    String agentLoginId = data.getAgentLoginId();
                    if (Utils.isValidString(agentLoginId)) {

                    } else {
                        agentLoginId = "";
                    }
                    String duTimeStamp = data.getTransactionTimestamp();
                    SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                    // The output pattern uses a 12-hour clock with an AM/PM marker. Unlike the
                    // other branches, date and time are joined into one formatted string.
                    SimpleDateFormat sdf3 = new SimpleDateFormat("dd-MM-yyyy , hh:mm a", Locale.ENGLISH);
                    Date dt = null;
                    try {
                        dt = Utils.isValidString(duTimeStamp) ? df2.parse(duTimeStamp) : null;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // If the timestamp is missing or not in "dd-MM-yyyy HH:mm:ss" form, dt stays
                    // null and the formatted date is empty, like the other two branches which fall
                    // back to an empty date and time. For example "05-03-2024 14:07:09" becomes "05-03-2024 ,
                    // 02:07 PM".
                    String formattedDate = dt != null ? sdf3.format(dt) : "";
                    Utils.logD("formattedDate" + formattedDate);

                    // This id appears after "CMS Txn ID" on the second line of the message. It is
                    // blank when invalid.
                    String fingpayTxId = data.getFingpayTransactionId();
                    if (Utils.isValidString(fingpayTxId)) {

                    } else {
                        fingpayTxId = "";
                    }

                    // With Globals.selectedCorporate equal to 443 the message always names
                    // agentLoginId. Any other value goes through the customer-name substitution
                    // below, and both templates otherwise produce identical text.
                    if(Globals.selectedCorporate == 443){
                        msg = "Successful deposit of Rs."+Utils.getFormattedPrice(dropAmount,"#,##,##,##0") + " to "+stopId+" for "+merchantName+" by "+agentLoginId+" on "+formattedDate+"\nCMS Txn ID "+fingpayTxId;
                    }
                    else {


                        String cusName = data.getCustomerName();
                        if (Utils.isValidString(cusName)) {

                        } else {
                            cusName = "";
                        }


                        // If isCustomer is true and the customer name is invalid, the "by" slot
                        // becomes empty rather than falling back to the agent id.
                        if (isCustomer) {
                            agentLoginId = cusName;
                        }

                        msg = "Successful deposit of Rs." + Utils.getFormattedPrice(dropAmount, "#,##,##,##0") + " to " + stopId + " for " + merchantName + " by " + agentLoginId + " on " + formattedDate + "\nCMS Txn ID " + fingpayTxId;
                    }
                }
                // Falls back to the generic success string when msg was never built, which happens
                // only when getData() returned null.
                if (Utils.isValidString(msg)) {
                    statusTv.setText(msg);
                } else {
                    statusTv.setText(getString(R.string.success));
                }
                statusIv.setImageResource(R.drawable.right_icon);
                audioId = R.raw.msgs;

                play(audioId);

            } else {
                isSuccess = false;

                statusIv.setImageResource(R.drawable.cancle_icon);
                backBtn.setVisibility(View.VISIBLE);
                statusTv.setText(Globals.paymentResponse.getMessage());
                audioId = R.raw.beep;
                play(audioId);
            }
        }
    }

    /**
     * Plays the given raw resource through Utils.playAudioList. Below API 23 it plays directly.
     * From API 23 on it first requires notification-policy access, and without it opens the system
     * settings screen instead of playing. Any exception is only logged, so a sound or settings
     * failure never stops the screen from showing its result.
     */
    private void play(int audioId) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Utils.playAudioList(context, audioId);
            } else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager.isNotificationPolicyAccessGranted()) {
                    Utils.playAudioList(context, audioId);
                } else {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        // Started for a result so that onActivityResult can retry play with the
                        // remembered audioId once the user comes back.
                        startActivityForResult(intent, DND_REQUEST);
                    } catch (Exception e) {
                        Utils.logE(e.toString());
                    }
                }

            }
        } catch (Exception e) {
            Utils.logE(e.toString());
        }
    }

    /**
     * Shared by the home and back buttons, which behave identically. The response is chosen in the
     * same priority order as setData, so the result returned to the caller describes the same
     * response that was displayed.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_print_receipt) {
                if(Globals.tataCapitalPostPaymentResponse !=  null){
                    close(Globals.tataCapitalPostPaymentResponse);
                }
                else if(Globals.tataAgentPostResponse !=  null){
                    close(Globals.tataAgentPostResponse);
                }
                else{
                    close(Globals.paymentResponse);
                }
            } else if (id == R.id.btn_back) {
                if(Globals.tataCapitalPostPaymentResponse !=  null){
                    close(Globals.tataCapitalPostPaymentResponse);
                }
                else if(Globals.tataAgentPostResponse !=  null){
                    close(Globals.tataAgentPostResponse);
                }
                else{
                    close(Globals.paymentResponse);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request started by play is handled. Any result code other than RESULT_OK leaves
        // the sound unplayed and does not prompt again.
        if (requestCode == DND_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                play(audioId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Packs the response into the result intent. TRANS_STATUS and MESSAGE are always set, while
     * TXN_ID and TRANS_TIMESTAMP are added only when Utils.isValidString accepts them, so the
     * caller must treat those two as optional. The message is also shown in a short toast before
     * the activity finishes.
     */
    public void close(PaymentResponse paymentResponse) {

        Utils.logD("close : " + paymentResponse.toString());

        String message = paymentResponse.getMessage();
        Toast.makeText(context, "message :" + message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        //set status of transaction
        intent.putExtra("TRANS_STATUS", paymentResponse.isStatus());
        Utils.logD("TRANS_STATUS : true");
        //set the message of transaction
        intent.putExtra("MESSAGE", message);
        Utils.logD("MESSAGE : " + message);

        PaymentResponseModel data = paymentResponse.getData();
        if (data != null) {
            //set the merchant txn id
            String merchantTxnId = data.getMerchantTxnId();
            if (Utils.isValidString(merchantTxnId)) {
                intent.putExtra("TXN_ID", merchantTxnId);
                Utils.logD("TX_ID : " + merchantTxnId);
            }

            String timeStamp = data.getTransactionTimestamp();
            if (Utils.isValidString(timeStamp)) {
                intent.putExtra("TRANS_TIMESTAMP", timeStamp);
                Utils.logD("TRANS_TIMESTAMP : " + timeStamp);
            }

        }

        if (paymentResponse != null) {
            Utils.logD("Result ok");
            // The result has to be set before finish() for the calling activity to receive these
            // extras in its own onActivityResult.
            setResult(RESULT_OK, intent);
        } else {
            Utils.logD("Result cancelled");
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Same result contract as the PaymentResponse overload, with the same extra keys. The caller
     * can read the outcome the same way whichever response produced it.
     */
    public void close(TataCapitalPostPaymentResponse paymentResponse) {

        Utils.logD("close : " + paymentResponse.toString());

        String message = paymentResponse.getMessage();
        Toast.makeText(context, "message :" + message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        //set status of transaction
        intent.putExtra("TRANS_STATUS", paymentResponse.isStatus());
        Utils.logD("TRANS_STATUS : true");
        //set the message of transaction
        intent.putExtra("MESSAGE", message);
        Utils.logD("MESSAGE : " + message);

        // Merchant transaction id and timestamp come from this response's own data model. The raw
        // timestamp string is passed on unformatted.
        TataCapitalPostPaymentRespModel data = paymentResponse.getData();
        if (data != null) {
            //set the merchant txn id
            String merchantTxnId = data.getMerchantTxnId();
            if (Utils.isValidString(merchantTxnId)) {
                intent.putExtra("TXN_ID", merchantTxnId);
                Utils.logD("TX_ID : " + merchantTxnId);
            }

            String timeStamp = data.getTransactionTimestamp();
            if (Utils.isValidString(timeStamp)) {
                intent.putExtra("TRANS_TIMESTAMP", timeStamp);
                Utils.logD("TRANS_TIMESTAMP : " + timeStamp);
            }

        }

        if (paymentResponse != null) {
            Utils.logD("Result ok");
            setResult(RESULT_OK, intent);
        } else {
            Utils.logD("Result cancelled");
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Same result contract again, for the agent-post response. Only the types of the response and
     * its data differ from the other two overloads.
     */
    public void close(TataAgentPostResponse paymentResponse) {

        Utils.logD("close : " + paymentResponse.toString());

        String message = paymentResponse.getMessage();
        Toast.makeText(context, "message :" + message, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        //set status of transaction
        intent.putExtra("TRANS_STATUS", paymentResponse.isStatus());
        Utils.logD("TRANS_STATUS : true");
        //set the message of transaction
        intent.putExtra("MESSAGE", message);
        Utils.logD("MESSAGE : " + message);

        // As in the other overloads, a null data model simply leaves TXN_ID and TRANS_TIMESTAMP
        // out of the intent.
        TataAgentPostResponseModel data = paymentResponse.getData();
        if (data != null) {
            //set the merchant txn id
            String merchantTxnId = data.getMerchantTxnId();
            if (Utils.isValidString(merchantTxnId)) {
                intent.putExtra("TXN_ID", merchantTxnId);
                Utils.logD("TX_ID : " + merchantTxnId);
            }

            String timeStamp = data.getTransactionTimestamp();
            if (Utils.isValidString(timeStamp)) {
                intent.putExtra("TRANS_TIMESTAMP", timeStamp);
                Utils.logD("TRANS_TIMESTAMP : " + timeStamp);
            }

        }

        if (paymentResponse != null) {
            Utils.logD("Result ok");
            setResult(RESULT_OK, intent);
        } else {
            Utils.logD("Result cancelled");
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }


    /**
     * Pressing the system back key finishes through the default handling without calling close. No
     * extras are attached, and unless a result was set earlier the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
