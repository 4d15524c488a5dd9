/*
 * Validates a reference id: the typed or passed id, the login id, the corporate id and the
 * location are posted on a background task. A request that is found is kept in
 * Globals.uberCmsValidateResponseModel. CmsIciciDenominationsScreen then opens with the merchant
 * id, IMEI, corporate id and location passed on, and this screen finishes. Otherwise the shared
 * error dialog shows.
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
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.UberCmsValidateRequestModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsValidateResponse;
import com.selbetix.ubercms_bc_sdk.data.UberCmsValidateResponseModel;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

/**
 * Reference cash drop: the customer's cash-drop request is looked up by its reference id (given by
 * the caller, or typed in); the request found (name, drop amount, mobile) goes to
 * Globals.uberCmsValidateResponseModel and the denominations screen counts the cash.
 */
public class ReferenceScreen extends Activity {

    private Context context;
    private DataSource dataSource;
    private EditText referenceEt;
    private CustomDialogRnfi errDlg;
    private Gson gson = new Gson();
    private boolean isLogout = false;
    /**
     * Read from the intent and forwarded unchanged to the next screen. superMerchId is also parsed
     * into the request and sent with each post.
     */
    private String merchantid, imei, superMerchId;
    /**
     * Sent in the request and forwarded; 0 when the intent has no value.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reference_screen);
        context = this;
        dataSource = new DataSource(this);

        TextView versionTv = (TextView) findViewById(R.id.tv_version);
        versionTv.setText("Version : " + Utils.getVersion(context));
        referenceEt = (EditText) findViewById(R.id.et_reference_id);
        Button validateBtn = (Button) findViewById(R.id.btn_validate);

        Intent intent = getIntent();
        merchantid = intent.getStringExtra("MERCHANT_ID");
        imei = intent.getStringExtra("IMEI");
        superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
        latitude = intent.getDoubleExtra("LATITUDE", 0);
        longitude = intent.getDoubleExtra("LONGITUDE", 0);
        // A passed id only fills the field; the user still taps validate to look it up.
        String referenceId = intent.getStringExtra("REFERENCE_ID");
        if (Utils.isValidString(referenceId)) {
            referenceEt.setText(referenceId);
        }

        validateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String refId = referenceEt.getText().toString().trim();
                if (!Utils.isValidString(refId)) {
                    Utils.showSimpleAlert(ReferenceScreen.this, getString(R.string.valid_reference_id));
                    return;
                }
                UberCmsValidateRequestModel model = new UberCmsValidateRequestModel();
                model.setReferenceId(refId);
                model.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                // The corporate id is left unset in the request when the intent gave none.
                if (Utils.isValidString(superMerchId)) {
                    model.setBcSuperMerchantId(Integer.valueOf(superMerchId));
                }
                model.setBcLatitude(latitude);
                model.setBcLongitude(longitude);
                new ValidateTask().execute(model);
            }
        });
    }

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
        Intent intent = new Intent(context, CmsIciciDenominationsScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("MERCHANT_ID", merchantid);
        intent.putExtra("IMEI", imei);
        intent.putExtra("SUPER_MERCHANTID", superMerchId);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        startActivity(intent);
        finish();
    }

    class ValidateTask extends AsyncTask<UberCmsValidateRequestModel, Object, String> {

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            // Cleared first so a failed lookup cannot reach onPostExecute with a request from an
            // earlier try.
            Globals.uberCmsValidateResponseModel = null;
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(UberCmsValidateRequestModel... params) {
            try {
                String json = gson.toJson(params[0]);
                // Posts through the login variant with the IMEI and corporate id from the intent.
                InputStream is = HttpRequest.postDataLogin(FingPayUtils.getValidateUrl(), json, context, imei, superMerchId);
                UberCmsValidateResponse response = (UberCmsValidateResponse) Utils.parseResponseLogin(is,
                        UberCmsValidateResponse.class, Utils.isGzipEnabled(context), context);
                if (response == null) {
                    Globals.lastErrMsg = getString(R.string.response_null);
                } else if (response.getStatusCode() == 10006 || response.getStatusCode() == 10018) {
                    isLogout = true;
                    Globals.lastErrMsg = response.getMessage();
                } else if (response.isStatus() && response.getData() != null) {
                    Globals.uberCmsValidateResponseModel = response.getData();
                } else {
                    Globals.lastErrMsg = Utils.isValidString(response.getMessage()) ? response.getMessage() : getString(R.string.no_data);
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
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                UberCmsValidateResponseModel model = Globals.uberCmsValidateResponseModel;
                // The screen moves on only when a request was stored, so the denominations screen
                // always finds one in the global.
                if (model != null) {
                    goNext();
                }
            }
            super.onPostExecute(s);
        }
    }
}
