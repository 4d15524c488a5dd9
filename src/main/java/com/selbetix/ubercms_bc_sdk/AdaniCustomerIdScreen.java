/*
 * Collects a customer id and optional remarks, sends them with the location from the launching
 * intent as a JSON bill-details request on a background task, and opens AdaniDetailsScreen when
 * the request succeeds. The task reports its outcome only through shared static state.
 * Globals.lastErrMsg is cleared before the request and set on every failure path. showErrorDialog
 * treats an empty message as success. On success the parsed bill details are left in
 * Globals.adaniGasBillDetailsResponse, where the next screen reads them.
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
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.AdaniGasBillDetailsResponse;
import com.selbetix.ubercms_bc_sdk.data.AdaniGasGetBillDetails;
import com.selbetix.ubercms_bc_sdk.data.AdaniResponse;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

public class AdaniCustomerIdScreen extends Activity {

    private Context context;
    private EditText custIdEt, remarksEt;
    private Button nextBtn;
    private TextView versionTv;
    private CustomDialogRnfi errDlg;
    /**
     * Set to true only for the logout status codes and never reset in this screen. It is passed as
     * the last argument of the error dialog.
     */
    private boolean isLogout;
    private DataSource dataSource;
    /**
     * Boxed values that stay null if the activity has no intent. Otherwise they are copied
     * unchanged into the request and forwarded to the next screen.
     */
    private Double latitude, longitude;
    private Gson gson = new Gson();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adani_customer_screen);

        this.context = this;
        dataSource = new DataSource(this);
        Intent i = getIntent();
        if (i != null) {
            // A missing extra arrives as 0.0 rather than null, because getDoubleExtra returns the
            // given default.
            latitude = i.getDoubleExtra("LATITUDE", 0);
            longitude = i.getDoubleExtra("LONGITUDE", 0);
        }

        custIdEt = (EditText) findViewById(R.id.et_cust_id);
        remarksEt = (EditText) findViewById(R.id.et_remarks);
        nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(listener);

        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_next) {
                String custId = custIdEt.getText().toString().trim();
                String remarks = remarksEt.getText().toString().trim();
                // The id is trimmed first, so a blank or whitespace-only entry shows the
                // cust_id_enter alert and sends nothing. Remarks are not checked and may be sent
                // empty.
                if (Utils.isValidString(custId)){
                    try {
                        AdaniGasGetBillDetails data = new AdaniGasGetBillDetails();
                        data.setCustomerId(custId);
                        data.setRemarks(remarks);
                        data.setLatitude(latitude);
                        data.setLongitude(longitude);
                        // A fixed value sent with every request from this screen.
                        data.setCorporateSuperMerchantId(945);

                        AdaniCustTask task = new AdaniCustTask();
                        // Each tap on Next with a valid id starts a new task.
                        task.execute(data);
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showSimpleAlert(AdaniCustomerIdScreen.this, getString(R.string.cust_id_enter));
                }
            }
        }
    };

    /**
     * The String result is always null. Success or failure is signalled through Globals.lastErrMsg
     * and the two response fields in Globals.
     */
    public class AdaniCustTask extends AsyncTask<AdaniGasGetBillDetails, Object, String> {

        @Override
        protected void onPreExecute() {
            // The message is cleared before the request so that a message left over from an
            // earlier call is not mistaken for a failure of this one.
            Globals.lastErrMsg = "";
            // Any open progress dialog is closed before a new one is opened.
            Utils.dismissProgressDialog();
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(AdaniGasGetBillDetails... params) {
            try {
                AdaniGasGetBillDetails data = params[0];
                // If the URL or request body is invalid, nothing is sent and lastErrMsg is set,
                // so onPostExecute shows the error instead of moving on.
                if (data != null) {
                    String req = gson.toJson(data);
                    String reqUrl = FingPayUtils.getAdaniReqUrl();
                    if (Utils.isValidString(reqUrl) && Utils.isValidString(req)) {
                        InputStream str = HttpRequest.postData(reqUrl, req, context);
                        if (str != null) {
                            AdaniResponse response = (AdaniResponse) Utils.parseResponse(str, AdaniResponse.class);
                            if (response != null ) {
                                Utils.logD(response.toString());
                                if(response.isStatus()){
                                    AdaniGasBillDetailsResponse data1 = response.getData();
                                    if (data1 != null) {
                                        // Both fields are written only when the status flag is
                                        // true and the data is non-null, so on any failure they
                                        // keep their earlier values.
                                        Globals.adaniGasBillDetailsResponse = data1;
                                        Globals.adaniResponse = response;
                                    } else {
                                        Globals.lastErrMsg = getString(R.string.response_null);
                                    }
                                } else {
                                    long statusCode = response.getStatusCode();
                                    // these status codes make the error dialog log the user out
                                    if (statusCode == 10006L || statusCode == 10018L) {
                                        isLogout = true;
                                        Globals.lastErrMsg = response.getMessage();
                                    } else {
                                        Utils.logD("null");
                                        Globals.lastErrMsg = response.getMessage();
                                    }
                                    // If the server reports failure with an empty message, a
                                    // generic text is used instead, so showErrorDialog still sees
                                    // an error and does not navigate.
                                    if (!Utils.isValidString(Globals.lastErrMsg)) {
                                        Globals.lastErrMsg = getString(R.string.response_null);
                                    }
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    } else {
                        Globals.lastErrMsg = getString(R.string.response_null);
                    }
                }
            } catch (Exception e) {
                // A message set before the exception is kept. Only when none exists does the
                // exception text become the error.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // showErrorDialog returns true only when no error message is pending. Only then is the
            // progress dialog closed and the details screen opened.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                goNext();
            }
            super.onPostExecute(result);
        }
    }

    private void goNext() {
        Intent intent = new Intent(context, AdaniDetailsScreen.class);
        // FORWARD_RESULT hands this activity's result target to the details screen. finish() then
        // removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true when Globals.lastErrMsg is null or empty. Otherwise it shows a non-cancelable
     * dialog with the message, clears the message so it is shown once, closes the progress dialog
     * and returns false.
     */
    private boolean showErrorDialog() {
        boolean b = true;
        try {
            if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, isLogout);
                errDlg.setTitle(getString(R.string.alert_dialog_title));
                errDlg.setCancelable(false);
                Globals.lastErrMsg = "";
                Utils.dismissProgressDialog();
                b = false;
                errDlg.show();
            }
        } catch (Exception e) {
            Utils.logD(e.toString());
        }
        return b;
    }
}
