/*
 * Scans a QR code through ZXing's IntentIntegrator, posts the scanned text with the agent's
 * coordinates, login id and IMEI as JSON from a background AsyncTask, and opens the next screen
 * with the returned data model when the call succeeds. Control runs onCreate, then the scan
 * button, then onActivityResult, then AmountTask, then onPostExecute, which either shows an error
 * dialog or calls goNext. The background and UI threads share state through Globals.lastErrMsg,
 * responseModel and isLogout: a non-empty message stops the flow, and otherwise responseModel
 * carries the result forward.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalQrResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalQrResponseModel;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.QrRequestModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

public class CmsTataCapitalScanScreen extends Activity {

    /**
     * Boxed values that stay null only when the activity has no intent; otherwise a missing extra
     * reads as 0.
     */
    private Double latitude, longitude;
    private String imei;
    private Button scanBtn;
    private TextView screenTv, versionTv;
    /**
     * isLogout is set on the background thread when the response carries one of two status codes.
     * showErrorDialog reads it and resets it.
     */
    private boolean goBack = false, isLogout;
    private Context context;
    private CustomDialogRnfi errDlg;
    private DataSource dataSource;
    private Gson gson = new Gson();
    private int superMerchantID;
    /**
     * Written in doInBackground and read by goNext. goNext runs only when no error message is
     * pending, so it never sends a stale model from a failed call.
     */
    TataCapitalQrResponseModel responseModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cms_icici_scan_screen);

        context = this;
        dataSource = new DataSource(this);

        Intent intent = getIntent();
        if (intent != null) {
            latitude = intent.getDoubleExtra("LATITUDE", 0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0);
            imei = intent.getStringExtra("IMEI");
            // Falls back to -1 when the extra is absent.
            superMerchantID = intent.getIntExtra("SUPER_MERCHANTID", -1);
        }
        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        // Four corporate codes get a fixed title. Any other code reads the name from
        // Globals.selectedCorporateModel, which must then be non-null.
        if (Globals.selectedCorporate == 1099) {
            screenTv.setText("Tata Capital");
        } else if (Globals.selectedCorporate == 1108) {
            screenTv.setText("Leyan Global");
        }else if (Globals.selectedCorporate == 1117) {
            screenTv.setText("NIF");
        }else if (Globals.selectedCorporate == 1131) {
            screenTv.setText(getString(R.string.rnvp_tch));
        } else {
            screenTv.setText(Globals.selectedCorporateModel.getSuperMerchantName());
        }
        versionTv = (TextView) findViewById(R.id.tv_version);
        String version = Utils.getVersion(context);
        // The version label keeps its layout default when Utils.getVersion gives no valid string.
        if (Utils.isValidString(version)) {
            versionTv.setText("Version : " + version);
        }


        scanBtn = (Button) findViewById(R.id.btn_scan_qr);
        scanBtn.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_scan_qr) {
                try {
                    // The scan result comes back through onActivityResult. Catching Throwable
                    // means a failed launch is only logged and the screen stays as it is.
                    IntentIntegrator integrator = new IntentIntegrator(CmsTataCapitalScanScreen.this);
                    integrator.addExtra("SAVE_HISTORY", false);
                    integrator.initiateScan();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Returns true when no error message is pending, with null and empty counting as none.
     * Otherwise it shows a modal dialog, clears the message and returns false.
     */
    private boolean showErrorDialog() {

        boolean isSuccess = true;

        if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
            // Resetting isLogout here stops a later, unrelated error from getting the logout-style
            // dialog. Only that case passes true as the last constructor argument.
            if (isLogout) {
                isLogout = false;
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, true);
            } else {
                errDlg = new CustomDialogRnfi(this, Globals.lastErrMsg, false, false);
            }
            errDlg.setTitle(getString(R.string.alert_dialog_title));
            errDlg.setCancelable(false);
            // The message is cleared before the dialog shows, so a later showErrorDialog call
            // finds nothing pending unless a new error is set.
            Globals.lastErrMsg = "";
            Utils.dismissProgressDialog();
            errDlg.show();
            isSuccess = false;
        }

        return isSuccess;
    }

    private void goNext() {
        Intent intent = new Intent(context, CmsTataCapitalScreen.class);
        // Because this activity finishes, this flag hands any result set by the next screen back
        // to this activity's caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("RESP_MODEL", responseModel);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        if (resultCode == RESULT_CANCELED) {
            goBack = false;
        }

        // parseActivityResult returns null for request codes that don't belong to the integrator,
        // so unrelated results are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);
        if (scanResult != null) {
            String scanContent = scanResult.getContents();
            // A cancelled scan yields no contents, so no request is sent.
            if (Utils.isValidString(scanContent)) {
                goBack = true;
                Utils.logD("Scan Content : " + scanContent);
                QrRequestModel reqModel = new QrRequestModel();
                reqModel.setBcLatitude(latitude);
                reqModel.setBcLongitude(longitude);
                // The login id and IMEI are set only when they are non-empty. Otherwise those
                // fields keep their defaults.
                String username = dataSource.shardPreferences.getValue("USERNAME_PREF");
                if (Utils.isValidString(username)) {
                    reqModel.setBcLoginId(username);
                }
                reqModel.setScannedQr(scanContent);
                if (Utils.isValidString(imei)) {
                    reqModel.setImei(imei);
                }
                new AmountTask().execute(reqModel);
            }
        }
    }

    class AmountTask extends AsyncTask<QrRequestModel, Object, String> {

        /**
         * Drops any open progress dialog before showing a new one. Clearing lastErrMsg stops an
         * old error from blocking this call's result.
         */
        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
            isLogout = false;
        }

        @Override
        protected String doInBackground(QrRequestModel... params) {
            try {
                String url = FingPayUtils.getTataCapitalScanUrl();
                QrRequestModel qrModel = params[0];
                String jsonStr = "";
                // If the URL is empty or the model is null, jsonStr stays empty and the task falls
                // through to the response-null message.
                if (Utils.isValidString(url) && qrModel != null) {
                    jsonStr = gson.toJson(qrModel);
                }
                if (Utils.isValidString(jsonStr)) {
                    Utils.logD(jsonStr);
                    InputStream stream = HttpRequest.postData(url, jsonStr,
                            context);
                    // A null stream leaves the response-null message for the dialog.
                    if (stream != null) {
                        TataCapitalQrResponse qrResponse = (TataCapitalQrResponse) Utils
                                .parseResponse(stream,
                                        TataCapitalQrResponse.class);
                        if (qrResponse != null) {
                            Utils.logD(qrResponse.toString());
                            long statuCode = qrResponse.getStatusCode();
                            // Example: status 10018 sets isLogout to true and uses the server
                            // message, or the response-null string if the server sent none.
                            if (statuCode == 10006L
                                    || statuCode == 10018L) {
                                isLogout = true;
                                Globals.lastErrMsg = Utils.isValidString(qrResponse.getMessage()) ? qrResponse.getMessage() : getString(R.string.response_null);
                            } else {
                                // A successful status with no data still counts as an error, so
                                // the next screen never gets a null model.
                                if (qrResponse.isStatus()) {
                                    TataCapitalQrResponseModel dataModel = qrResponse.getData();
                                    if (dataModel != null) {
                                        responseModel = dataModel;
                                    } else {
                                        Globals.lastErrMsg = "No data";
                                    }
                                } else {
                                    Globals.lastErrMsg = Utils.isValidString(qrResponse.getMessage()) ? qrResponse.getMessage() : getString(R.string.response_null);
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
            } catch (Exception e) {
                // Keeps any message already set before the exception and uses the exception text
                // only when none exists.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. It moves to the next screen only when showErrorDialog finds
            // no error.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                goNext();
            }
            super.onPostExecute(result);
        }
    }
}
