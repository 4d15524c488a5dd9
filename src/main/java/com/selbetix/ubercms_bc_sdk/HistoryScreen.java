/*
 * Runs a screen that signs a merchant in with details passed by the launching intent, then fetches
 * their pending requests and lists them. onCreate reads the extras, checks the IMEI and
 * credentials, and starts LoginTask. When login leaves no error, LoginTask starts PendingTask, and
 * reloadData puts its results into the list. Tapping a row opens a detail popup whose buttons
 * accept, reject or call the requester. Accepting or rejecting posts a confirmation through
 * confirmationTask, then finishes the activity with a result intent carrying TRANS_STATUS and
 * MESSAGE. The steps pass state through static Globals fields: lastErrMsg carries the error of the
 * latest task, historyResponse holds fetched items, refid holds the chosen request and
 * confirmresponse holds the reply.
 */
package com.selbetix.ubercms_bc_sdk;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog;
import com.selbetix.ubercms_bc_sdk.custom.NonScrollableListView;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GeneralResponse;
import com.selbetix.ubercms_bc_sdk.data.HistoryResponse;
import com.selbetix.ubercms_bc_sdk.data.LoginRequestData;
import com.selbetix.ubercms_bc_sdk.data.LoginResponse;
import com.selbetix.ubercms_bc_sdk.data.MerchantLoginData;
import com.selbetix.ubercms_bc_sdk.data.UberCmsBcConfirmationRequestModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsBcPedingReqResponseModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsBcPendingRequestsModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HistoryScreen extends Activity {


    private TextView screenTv, versionTv;
    private Context context;
    private ImageView goIv;
    private DataSource dataSource;
    /**
     * Filled from the launching intent in onCreate. superMerchId must hold a decimal integer,
     * because getPending passes it to Integer.valueOf, and imei and superMerchId are sent with
     * every request.
     */
    private String merchantid, secretkey, name, mobileNumber, imei, amount, txnId, uniqueid, merchId, superMerchId, password;
    private LinearLayout historyLayout, buttonsLy, remarksly;
    private CustomDialog errDlg;
    private boolean inProgress = false;
    private View blurView;
    private MyAdapter adapter;
    /**
     * Backing list shared with the current MyAdapter; clearList empties it in place so the
     * adapter, which holds the same reference, sees the change.
     */
    private List<UberCmsBcPedingReqResponseModel> pendingList = new ArrayList<>();
    private Button callBtn;
    private Button okBtn;
    private NonScrollableListView listView;
    private Gson gson = new Gson();
    private RadioGroup dateRg;
    private LinearLayout selectDateLayout;
    /**
     * fromDate and toDate are set by showDatePickerDialog in unpadded day-month-year form; number
     * holds the mobile number of the last tapped item and is what the call button dials.
     */
    private String fromDate = "", toDate = "", number;
    private TextView totalTv, messageTv;
    private RelativeLayout historyDetailsLayout;
    private TextView fromTv, toTv;
    private LinearLayout transTypeLayout;
    private TextView nameTv, appointmentTv, mobileTv, transdIdTv, reqTimeTv, bankRrnTv, amountTv, remarksTv, statusTv, dateTimeTv, transTypeTv;
    /**
     * Forwarded into the login request only when the caller supplied it.
     */
    Map<String, String> additionalParams;
    private Button acceptBtn, rejectBtn, submitBtn;
    /**
     * Confirmation flag sent by next: 0 for accept, 1 for reject.
     */
    int flag;
    private EditText remarksEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_screen);
        context = this;

        dataSource = new DataSource(this);
        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        screenTv.setText("Pending Requests");
        versionTv = (TextView) findViewById(R.id.tv_version);
        // The version label is set only when Utils accepts the version string, so otherwise it
        // keeps its layout text.
        String version = Utils.getVersion(context);
        if (Utils.isValidString(version))
            versionTv.setText("Version : " + version);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read by these exact keys, so a caller must use the same strings,
            // including the space in "SECRET KEY".
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            merchantid = intent.getStringExtra("MERCHANT_ID");
            Utils.logD("merchant id:" + merchantid);
            secretkey = intent.getStringExtra("SECRET KEY");
            uniqueid = intent.getStringExtra("UNIQUE_ID");
            name = intent.getStringExtra("NAME");
            mobileNumber = intent.getStringExtra("MOBILE_NUMBER");
            name = intent.getStringExtra("NAME");
            additionalParams =
                    (Map<String, String>) intent.getSerializableExtra("ADDITIONAL_PARAMS");


            // An absent or invalid mobile number or amount becomes an empty string rather than
            // staying null.
            if (!Utils.isValidString(mobileNumber))
                mobileNumber = "";

            amount = intent.getStringExtra("AMOUNT");
            if (!Utils.isValidString(amount))
                amount = "";
            imei = intent.getStringExtra("IMEI");
        }

        totalTv = (TextView) findViewById(R.id.tv_total);
        remarksEt = (EditText) findViewById(R.id.et_remarks);
        remarksly = (LinearLayout) findViewById(R.id.layout_remarks);
        buttonsLy = (LinearLayout) findViewById(R.id.layout_buttons);
        goIv = (ImageView) findViewById(R.id.iv_go);
        // The go icon re-runs the pending request fetch without logging in again.
        goIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPending();
            }
        });
        historyLayout = (LinearLayout) findViewById(R.id.layout_history);
        listView = (NonScrollableListView) findViewById(R.id.lv_history);
        // A tap passes the adapter's model for that position to itemClickListener, which fills and
        // shows the detail popup.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UberCmsBcPedingReqResponseModel item = (UberCmsBcPedingReqResponseModel) adapterView.getAdapter().getItem(i);
                if (item != null) {
                    itemClickListener(item);
                }
            }
        });
        historyDetailsLayout = (RelativeLayout) findViewById(R.id.layout_history_popup);
        nameTv = (TextView) findViewById(R.id.tv_name_details);
        appointmentTv = (TextView) findViewById(R.id.tv_trans_time_details);
        transdIdTv = (TextView) findViewById(R.id.tv_tr_id_details);
        messageTv = (TextView) findViewById(R.id.tv_message_details);
        mobileTv = (TextView) findViewById(R.id.tv_mobile_num_details);
        reqTimeTv = (TextView) findViewById(R.id.tv_requested_time_details);
        amountTv = (TextView) findViewById(R.id.tv_amount_details);
        transTypeLayout = (LinearLayout) findViewById(R.id.layout_trans_type);
        blurView = findViewById(R.id.view_blur);
        // Returning true consumes every touch on the overlay, so views beneath it do not react
        // while it is shown.
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        acceptBtn = (Button) findViewById(R.id.btn_accept);
        // Accept sends flag 0 at once, with whatever text the remarks field already holds.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                next(flag);
            }
        });

        rejectBtn = (Button) findViewById(R.id.btn_reject);
        // Reject does not send anything yet; it swaps the accept and reject buttons for the
        // remarks field, and submit then sends flag 1.
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                remarksly.setVisibility(View.VISIBLE);
                buttonsLy.setVisibility(View.GONE);

            }
        });
        submitBtn = (Button) findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                next(flag);
            }
        });

        callBtn = (Button) findViewById(R.id.btn_call);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(number);
            }
        });

        // Clears the shared list left over from an earlier use of this screen before any fetch
        // starts.
        if (Utils.isValidArrayList(Globals.historyResponse))
            Globals.historyResponse.clear();

        // The IMEI check runs before the credential check; the return stops onCreate from going on
        // to start login after finish has been requested.
        if (!Utils.isValidString(imei)) {
            Utils.showToast(context, "Invalid IMEI");
            finish();
            return;
        }

        // Login starts only when all three of super merchant id, merchant id and secret key pass
        // Utils.isValidString; otherwise the screen toasts and closes.
        if (Utils.isValidString(superMerchId) && Utils.isValidString(merchantid) && Utils.isValidString(secretkey)) {
            LoginRequestData loginRequestData = new LoginRequestData();
            loginRequestData.setLoginType(2);
            loginRequestData.setSuperMerchantId(superMerchId);
            loginRequestData.setMerchantId(merchantid);
            loginRequestData.setSuperMerchantSkey(secretkey);
            if (additionalParams != null)
                loginRequestData.setAdditionalParams(additionalParams);

            // LoginTask's onPostExecute chains into getPending, so the pending list is fetched
            // only after login completes.
            new LoginTask().execute(loginRequestData);

        } else {
            Utils.showToast(context, "Invalid credentials");
            finish();
        }
    }


    /**
     * Opens a date picker limited to today or earlier and stores the choice as the from or to
     * date, depending on the flag.
     */
    private void showDatePickerDialog(final boolean from) {
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero based, hence the plus one, and no zero padding is
                // added: day 5 of month index 2 in year Y gives "5-3-Y".
                String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                if (from) {
                    fromTv.setText(date);
                    fromDate = date;
                } else {
                    toTv.setText(date);
                    toDate = date;
                }
            }
        }, mYear, mMonth, mDay);


        dlg.getDatePicker().setMaxDate(cal.getTimeInMillis());
        dlg.getDatePicker().setCalendarViewShown(false);

        dlg.show();
    }


    /**
     * Posts the login request off the UI thread and reports failure only through
     * Globals.lastErrMsg, which onPostExecute reads.
     */
    class LoginTask extends AsyncTask<LoginRequestData, Object, Object> {


        @Override
        protected void onPreExecute() {
            // Clearing the message first keeps an error from an earlier task from being taken as
            // this task's result.
            Globals.lastErrMsg = "";
            try {

                // Any progress dialog already on screen is dismissed before a new one is opened,
                // so two are not stacked.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(LoginRequestData... loginData) {
            try {

                String url = FingPayUtils.getLoginUrl();
                LoginRequestData loginRequestData = loginData[0];

                if (Utils.isValidString(url) && loginRequestData != null) {

                    String body = gson.toJson(loginRequestData);
                    if (Utils.isValidString(body)) {


                        // The request body is the Gson JSON of the login data; the IMEI and super
                        // merchant id are passed separately to the HTTP helper.
                        InputStream stream = HttpRequest.postDataLogin(url, body, context, imei, superMerchId);
                        if (stream != null) {


                            LoginResponse response = (LoginResponse) Utils.parseResponseLogin(stream, LoginResponse.class, Utils.isGzipEnabled(context), context);
                            if (response != null) {

                                Utils.logD(response.toString());

                                // Only a true status with data stores the merchant login data; a
                                // false status records the server message, or the generic
                                // response_null text when the message is invalid.
                                if (response.isStatus() && response.getData() != null) {
                                    MerchantLoginData loginData2 = response.getData();
                                    if (loginData2 != null) {
                                        Globals.merchantLoginData = loginData2;

                                    }
                                } else

                                {
                                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }

                        }

                    }

                }


            } catch (Exception e) {
                // An exception is recorded only when no more specific message was already set, so
                // a server message is not replaced by the exception text.
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object responseObject) {
            // getPending runs only when no error message is set; when one is set, the dialog shown
            // is the one built by showErrorDialog.
            if (showErrorDialog()) {
                if (showErrorDialogLogin()) {

                    getPending();

                }
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(responseObject);
        }
    }

    /**
     * Same check as showErrorDialog, but the dialog is built with true as its third argument. The
     * message is cleared once the dialog is built, and the method returns true only when there was
     * no message to show.
     */
    private boolean showErrorDialogLogin() {
        boolean result = false;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            errDlg = new CustomDialog(this, Globals.lastErrMsg, true, false, true, false, false, false);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);

            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Builds the pending request from the merchant id as BC login id and the numeric super
     * merchant id. Integer.valueOf throws NumberFormatException when superMerchId is not a decimal
     * integer.
     */
    private void getPending() {
        UberCmsBcPendingRequestsModel UberCmsBcPendingRequestsModel = new UberCmsBcPendingRequestsModel();
        Integer i = Integer.valueOf(superMerchId);
        UberCmsBcPendingRequestsModel.setBcLoginId(merchantid);
        UberCmsBcPendingRequestsModel.setBcSuperMerchantId(i);
        new PendingTask().execute(UberCmsBcPendingRequestsModel);

    }

    private void getMicroAtmHistory() {


        if (Utils.isValidArrayList(Globals.historyResponse))
            Globals.historyResponse.clear();

        refresh();
        if (!inProgress) {
            historyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true when no error is pending. Otherwise it shows the message in a dialog that
     * cannot be cancelled, clears lastErrMsg so it is not shown twice, and returns false.
     */
    private boolean showErrorDialog() {
        boolean result = false;
        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            errDlg = new CustomDialog(this, Globals.lastErrMsg, false, false, true, false, false, false);
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);

            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Empties pendingList in place, or recreates it if null, then redraws the list so old rows
     * disappear even when nothing new arrives.
     */
    private void clearList() {
        if (pendingList != null)
            pendingList.clear();
        else
            pendingList = new ArrayList<UberCmsBcPedingReqResponseModel>();

        refresh();
    }

    /**
     * Does nothing until reloadData has created the first adapter.
     */
    private void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the merchant's pending requests into Globals.historyResponse; onPostExecute hands
     * them to reloadData when no error was recorded.
     */
    class PendingTask extends AsyncTask<UberCmsBcPendingRequestsModel, Object, Object> {


        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {

                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(UberCmsBcPendingRequestsModel... pendingRequest) {
            try {

                // Globals.historyResponse is always a fresh empty list before the request, so a
                // failed fetch leaves no old items behind.
                if (Utils.isValidArrayList(Globals.historyResponse))
                    Globals.historyResponse.clear();
                Globals.historyResponse = new ArrayList<UberCmsBcPedingReqResponseModel>();

                String url = FingPayUtils.getPendingUrl();
                UberCmsBcPendingRequestsModel pendingModel = pendingRequest[0];

                if (Utils.isValidString(url) && pendingModel != null) {

                    String body = gson.toJson(pendingModel);
                    if (Utils.isValidString(body)) {


                        // All three tasks post through the same HTTP helper, with the IMEI and
                        // super merchant id.
                        InputStream stream = HttpRequest.postDataLogin(url, body, context, imei, superMerchId);
                        if (stream != null) {

                            Utils.isGzipEnabled(context);


                            HistoryResponse response = (HistoryResponse) Utils.parseResponse(stream, HistoryResponse.class, context);
                            if (response != null) {
                                // A false status records the server message; a true status with an
                                // empty data list records the no_history text, which makes
                                // onPostExecute show a dialog instead of reloading.
                                if (response.isStatus()) {
                                    Utils.logD(response.toString());
                                    Globals.pendingResponse = response;
                                    List<UberCmsBcPedingReqResponseModel> list = response.getData();
                                    Utils.logD("1");
                                    if (Utils.isValidArrayList((ArrayList) list)) {
                                        Utils.logD("2");
                                        for (UberCmsBcPedingReqResponseModel history : list) {
                                            Utils.logD("h" + history.toString());
                                            Globals.historyResponse.add(history);
                                            // Overwritten on each iteration, so after the loop it
                                            // holds the last item's reference id until
                                            // itemClickListener sets the tapped item's id.
                                            Globals.refid = history.getReferenceId();
                                            Utils.logD("res :" + Globals.historyResponse.toString());
                                        }
                                    } else
                                        Globals.lastErrMsg = getString(R.string.no_history);
                                } else
                                    Globals.lastErrMsg = response.getMessage();
                            } else
                                Globals.lastErrMsg = getString(R.string.response_null);

                        }

                    }

                }

            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object responseObject) {
            // On any recorded error, reloadData is skipped, so the list keeps the rows it already
            // showed.
            if (showErrorDialog()) {
                reloadData(Globals.historyResponse);
            }
            inProgress = false;
            Utils.dismissProgressDialog();
            super.onPostExecute(responseObject);
        }
    }


    /**
     * Rebuilds pendingList from the fetched items, skipping null entries. A new adapter is
     * attached only when at least one item remains, so an empty result leaves the previous adapter
     * on the list view. The history layout becomes visible in both cases.
     */
    private void reloadData(List<UberCmsBcPedingReqResponseModel> historyListNew) {
        // Old rows are cleared first, so an empty valid result ends with an empty, though still
        // attached, list.
        clearList();
        if (Utils.isValidArrayList((ArrayList) historyListNew)) {
            for (UberCmsBcPedingReqResponseModel history : historyListNew) {
                if (history != null) {
                    double amount = history.getAmount();
                    pendingList.add(history);
                }
            }
        }
        if (Utils.isValidArrayList((ArrayList) pendingList)) {
            adapter = new MyAdapter(context, R.layout.history_child_new, pendingList);
            listView.setAdapter(adapter);
            refresh();
        }
        historyLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Places a call straight away through ACTION_CALL when the CALL_PHONE permission is granted at
     * runtime; otherwise it only shows a toast and does not ask for the permission.
     */
    private void call(String number) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intentCall = new Intent(Intent.ACTION_CALL);
            intentCall.setData(Uri.parse("tel:" + number));
            context.startActivity(intentCall);
        } else
            Utils.showToast(context, "You don't assign permission.");
    }


    /**
     * Posts the accept or reject decision. The parsed reply is stored in Globals.confirmresponse
     * whether its status is true or false, and close reads its message.
     */
    class confirmationTask extends AsyncTask<UberCmsBcConfirmationRequestModel, Object, Object> {


        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {

                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);

            } catch (Exception e) {
                Utils.logE(e.toString());
            }
        }

        @Override
        protected Object doInBackground(UberCmsBcConfirmationRequestModel... conformationRequest) {
            try {

                String url = FingPayUtils.getConfirmUrl();
                UberCmsBcConfirmationRequestModel confirmModel = conformationRequest[0];

                if (Utils.isValidString(url) && confirmModel != null) {

                    String body = gson.toJson(confirmModel);
                    if (Utils.isValidString(body)) {


                        InputStream stream = HttpRequest.postDataLogin(url, body, context, imei, superMerchId);
                        if (stream != null) {

                            GeneralResponse response = (GeneralResponse) Utils.parseResponse(stream, GeneralResponse.class, getApplicationContext());
                            Utils.logD(response.toString());
                            // A false status records the server message, or response_null when
                            // that message is invalid, as the error shown by onPostExecute.
                            if (response != null && response.isStatus()) {
                                Globals.confirmresponse = response;
                                Utils.logD(response.toString());
                            } else {
                                String message = response.getMessage();
                                Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.response_null);
                                Globals.confirmresponse = response;
                                Utils.logD(message);
                            }
                        } else
                            Globals.lastErrMsg = getString(R.string.no_history);
                    }

                }

            } catch (Exception e) {
                if (!Utils.isValidString(Globals.lastErrMsg))
                    Globals.lastErrMsg = e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object responseObject) {
            // When no error was recorded, the detail popup is hidden and the activity finishes
            // with a result intent.
            if (showErrorDialog()) {
                historyDetailsLayout.setVisibility(View.GONE);

                if (Utils.isValidString(Globals.lastErrMsg)) {
                    closeError(Globals.pendingResponse.getMessage());
                } else
                    close();
            }
            Utils.dismissProgressDialog();
            super.onPostExecute(responseObject);
        }
    }

    /**
     * Sends the accept (flag 0) or reject (flag 1) decision with the remarks typed so far. The
     * reference id comes from Globals.refid, which itemClickListener sets to the reference id of
     * the item that was clicked.
     */
    private void next(int flag) {
        // Remarks are read even for accept, so any text already typed goes out with flag 0 too.
        String remarks = remarksEt.getText().toString();
        String refid = Globals.refid;
        Utils.logD("ref id :" + refid);
        UberCmsBcConfirmationRequestModel confirmModel = new UberCmsBcConfirmationRequestModel();
        confirmModel.setConfirmationFlag(flag);
        confirmModel.setReferenceId(refid);
        confirmModel.setConfirmationRemarks(remarks);
        new confirmationTask().execute(confirmModel);
    }

    /**
     * Finishes with TRANS_STATUS false and the given message. The result code is RESULT_OK when
     * the message is valid and RESULT_CANCELED otherwise, so callers must read both.
     */
    public void closeError(String msg) {

        Utils.logD("closeError");
        Intent intent = new Intent();
        intent.putExtra("TRANS_STATUS", false);
        Utils.logD("TRANS_STATUS : " + false);
        intent.putExtra("MESSAGE", msg);
        Utils.logD("MESSAGE : " + msg);
        if (Utils.isValidString(msg))
            setResult(Activity.RESULT_OK, intent);
        else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();

    }


    /**
     * Finishes with TRANS_STATUS true and the confirmation reply's message, so
     * Globals.confirmresponse must already hold a reply. The result code follows the same
     * valid-message rule as closeError.
     */
    public void close() {
        Utils.logD("close");
        Intent intent = new Intent();

        intent.putExtra("TRANS_STATUS", true);
        Utils.logD("TRANS_STATUS : " + true);
        intent.putExtra("MESSAGE", Globals.confirmresponse.getMessage());
        Utils.logD("MESSAGE : " + Globals.confirmresponse.getMessage());
        if (Utils.isValidString(Globals.confirmresponse.getMessage()))
            setResult(Activity.RESULT_OK, intent);
        else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();

    }

    /**
     * Adapter drawing each pending request as a row with its name, formatted amount and a status
     * icon.
     */
    public class MyAdapter extends ArrayAdapter<UberCmsBcPedingReqResponseModel> {

        private int layoutId;
        private LayoutInflater inflater;

        public MyAdapter(Context context, int resource, List<UberCmsBcPedingReqResponseModel> objects) {
            // Passes 0 as the resource to the superclass because getView inflates layoutId itself.
            super(context, 0, objects);

            layoutId = resource;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and fills a new ViewHolder; convertView is not
            // consulted.
            View listView = inflater.inflate(layoutId, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) listView.findViewById(R.id.tv_date);
            holder.statusIv = (ImageView) listView.findViewById(R.id.iv_status);
            holder.amount = (TextView) listView.findViewById(R.id.tv_am);
            holder.typeIv = (ImageView) listView.findViewById(R.id.iv_type);
            listView.setTag(holder);

            UberCmsBcPedingReqResponseModel history = getItem(position);
            // The row's date view receives the item's name and is left unchanged when the name is
            // invalid.
            String date = history.getName();
            if (Utils.isValidString(date))
                holder.date.setText(date);
            double amount = history.getAmount();
            String strAmount = Utils.getFormattedPrice(amount);

            holder.amount.setText(strAmount);

            // Active flag 3 shows the cancel icon and 2 the success icon, and any other value
            // shows the pending icon. itemClickListener keys its buttons to the same values.
            if (history.getActiveFlag() == 3)
                holder.statusIv.setImageResource(R.drawable.cancle_icon);
            else if (history.getActiveFlag() == 2) {
                holder.statusIv.setImageResource(R.drawable.upi_success);
            } else
                holder.statusIv.setImageResource(R.drawable.pending);


            return listView;

        }
    }

    /**
     * Row view references, stored as the row's tag by getView.
     */
    public class ViewHolder {
        public TextView date;
        public ImageView statusIv;
        public TextView amount;
        public ImageView typeIv;

    }

    /**
     * Fills the detail popup from the tapped item and sets which action buttons it shows.
     */
    private void itemClickListener(UberCmsBcPedingReqResponseModel pneding) {
        if (pneding != null) {
            String nameText = "", rrnText = "", appoint = "", messageText = "";
            String mobileNoText = "", reqTimeText = "", amountText = "";
            nameText = pneding.getName();
            rrnText = pneding.getReferenceId();
            appoint = pneding.getAppointmentTime();
            messageText = pneding.getMessage();
            mobileNoText = pneding.getMobileNumber();
            reqTimeText = pneding.getRequestedTimestamp();
            // getAmount is unboxed here through doubleValue, so the item must carry a non-null
            // amount.
            amountText = String.valueOf(pneding.getAmount().doubleValue());
            number = pneding.getMobileNumber();
            // Sets the reference id that next will send for this item.
            Globals.refid = rrnText;
            int activeFlg = pneding.getActiveFlag();


            // Name, appointment, message and request time are overwritten only when valid, so an
            // invalid value keeps the previous item's text; amount and mobile are cleared instead.
            if (Utils.isValidString(nameText))
                nameTv.setText(nameText);
            if (Utils.isValidString(amountText))
                amountTv.setText(amountText);
            else
                amountTv.setText("");
            if (Utils.isValidString(appoint))
                appointmentTv.setText(appoint);
            if (Utils.isValidString(messageText))
                messageTv.setText(messageText);
            if (Utils.isValidString(mobileNoText))
                mobileTv.setText(mobileNoText);
            else
                mobileTv.setText("");
            if (Utils.isValidString(reqTimeText))
                reqTimeTv.setText(reqTimeText);


            // Flag 3 hides accept and reject and shows the call button; flag 2 hides both; any
            // other value shows accept and reject without call.
            if (activeFlg == 3) {
                buttonsLy.setVisibility(View.GONE);
                callBtn.setVisibility(View.VISIBLE);
            } else if (activeFlg == 2) {
                buttonsLy.setVisibility(View.GONE);
                callBtn.setVisibility(View.GONE);
            } else {
                buttonsLy.setVisibility(View.VISIBLE);
                callBtn.setVisibility(View.GONE);
            }

            historyDetailsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (historyDetailsLayout.getVisibility() == View.VISIBLE) {
                    historyDetailsLayout.setVisibility(View.GONE);

                } else {
                    finish();
                }
                break;
        }
        return true;
    }


    /**
     * Orders requests newest first by requested timestamp in dd-MM-yyyy HH:mm:ss form: a later
     * first item returns -1, and any other case, equal times included, returns 1.
     */
    final static Comparator<UberCmsBcPedingReqResponseModel> byDate = new Comparator<UberCmsBcPedingReqResponseModel>() {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        @Override
        public int compare(final UberCmsBcPedingReqResponseModel o12, final UberCmsBcPedingReqResponseModel o2) {

            Date dt = null;
            Date dt2 = null;

            try {
                dt = sdf.parse(o12.getRequestedTimestamp());
                dt2 = sdf.parse(o2.getRequestedTimestamp());
            } catch (final ParseException e) {
                e.printStackTrace();
            }

            return dt.getTime() > dt2.getTime() ? -1 : 1;
        }
    };

}
