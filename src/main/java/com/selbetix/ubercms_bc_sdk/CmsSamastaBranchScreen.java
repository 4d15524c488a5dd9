/*
 * Takes a branch code or centre id, posts a demand request for the chosen type on a background
 * task, and on a usable reply opens the next screen with that id and the caller's location, then
 * finishes. BranchTask and CenterTask share DemandTask. onPreExecute clears Globals.lastErrMsg and
 * shows progress, fetch() posts, checks and stores the reply off the UI thread, and onPostExecute
 * either shows the error dialog or calls next(). Errors pass only through Globals.lastErrMsg, so
 * fetch() must set it for every failure that should stop the flow.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaCenterResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandResponse;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialogRnfi;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;

/**
 * Customer collection for the corporates with the customer flag (Samasta): by branch, the
 * branch's demand is fetched and kept in the local demand store, then the group and customer
 * screens work from it; by centre, the centre's demand goes to Globals.samastaCenterResponse for
 * CmsSamastaCenterScreen.
 */
public class CmsSamastaBranchScreen extends Activity {

    /**
     * Holds this activity, used for requests, dialogs and intents from inside the tasks.
     */
    private Context context;
    private DataSource dataSource;
    private Gson gson = new Gson();
    private CustomDialogRnfi errDlg;
    /**
     * Set by check() for status codes 10006 and 10018; read and reset by showErrorDialog when it
     * builds the dialog.
     */
    private boolean isLogout = false;
    private RadioGroup typeRg;
    private EditText idEt;
    /**
     * Corporate id sent with each demand request and used as the second key when a branch demand
     * is saved; 326 when the intent carries none.
     */
    private int superMerchantId;
    /**
     * Location from the caller, passed unchanged to the next screen; 0 when the intent has no
     * value.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_samasta_branch_screen);
        context = this;
        dataSource = new DataSource(this);
        Intent intent = getIntent();
        // A missing extra falls back to corporate 326, so this screen always sends some corporate
        // id.
        superMerchantId = intent.getIntExtra("SUPER_MERCHANTID", 326);
        latitude = intent.getDoubleExtra("LATITUDE", 0);
        longitude = intent.getDoubleExtra("LONGITUDE", 0);
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.tv_screen_name)).setText(Utils.isValidString(title) ? title : getString(R.string.samasta));
        ((TextView) findViewById(R.id.tv_version)).setText("Version : " + Utils.getVersion(context));
        typeRg = (RadioGroup) findViewById(R.id.rg_type);
        idEt = (EditText) findViewById(R.id.et_branch_id);
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an id of only spaces is rejected as empty.
                String id = idEt.getText().toString().trim();
                if (!Utils.isValidString(id)) {
                    Utils.showSimpleAlert(CmsSamastaBranchScreen.this, getString(R.string.valid_branch_id));
                    return;
                }
                SamastaDemandReqModel model = new SamastaDemandReqModel();
                model.setCorporateSuperMerchantId(superMerchantId);
                model.setBcLoginId(dataSource.shardPreferences.getValue("USERNAME_PREF"));
                // Any other checked state, including no button checked, takes the branch path.
                if (typeRg.getCheckedRadioButtonId() == R.id.rb_center) {
                    model.setCenterId(id);
                    new CenterTask().execute(model);
                } else {
                    model.setBranchCode(id);
                    new BranchTask().execute(model);
                }
            }
        });
    }

    /**
     * Returns false and shows a non-cancelable dialog when an error message is pending. It
     * consumes both the message and the isLogout flag, so the next task starts clean. Returns true
     * when there is no message.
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

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the started screen,
     * so a result set there reaches this screen's caller. finish() then takes this screen off the
     * back stack.
     */
    private void goNext(Class<?> screen, String key, String id) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(key, id);
        intent.putExtra("LATITUDE", latitude);
        intent.putExtra("LONGITUDE", longitude);
        startActivity(intent);
        finish();
    }

    private abstract class DemandTask extends AsyncTask<SamastaDemandReqModel, Object, String> {

        /**
         * Assigned in doInBackground and read by next() on the UI thread. next() runs only after a
         * successful background step, so it always sees the request that was sent.
         */
        SamastaDemandReqModel model;

        @Override
        protected void onPreExecute() {
            Utils.dismissProgressDialog();
            Globals.lastErrMsg = "";
            Utils.getProgressDialog(context);
        }

        @Override
        protected String doInBackground(SamastaDemandReqModel... params) {
            model = params[0];
            try {
                fetch();
            } catch (Exception e) {
                // Keeps any message fetch() already set, so the exception text only fills an empty
                // error.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = e.toString();
                }
            }
            return null;
        }

        abstract void fetch() throws Exception;

        abstract void next();

        /**
         * Sets the error for a reply that ends the session or failed; true for a usable reply.
         */
        boolean check(boolean status, long statusCode, String message, boolean hasData) {
            // Checks run in order: session codes first, then status, then data. Example: status
            // true, code 200, empty data gives no_data and false. Status false with code 10018
            // takes the first branch and also sets isLogout.
            if (statusCode == 10006L || statusCode == 10018L) {
                isLogout = true;
                Globals.lastErrMsg = message;
            } else if (!status) {
                Globals.lastErrMsg = message;
            } else if (!hasData) {
                Globals.lastErrMsg = getString(R.string.no_data);
            }
            // The result reads the global message, so an error left from earlier would also fail
            // here. onPreExecute clears it before each request.
            return !Utils.isValidString(Globals.lastErrMsg);
        }

        @Override
        protected void onPostExecute(String s) {
            // next() runs only when no error is pending, so the next screen never opens on a
            // failed or empty reply.
            if (showErrorDialog()) {
                Utils.dismissProgressDialog();
                next();
            }
            super.onPostExecute(s);
        }
    }

    class BranchTask extends DemandTask {

        @Override
        void fetch() throws Exception {
            // The request model is sent as JSON. Only one of branch code or centre id is set on
            // it.
            InputStream is = HttpRequest.postData(FingPayUtils.getSamastaDemandUrl(), gson.toJson(model), context);
            SamastaDemandResponse response = (SamastaDemandResponse) Utils.parseResponse(is, SamastaDemandResponse.class);
            if (response == null) {
                Globals.lastErrMsg = getString(R.string.response_null);
            } else if (check(response.isStatus(), response.getStatusCode(), response.getMessage(),
                    response.getData() != null && !response.getData().isEmpty())) {
                // The demand is stored under the branch code and corporate id. The group screen is
                // started with only the branch id in its intent.
                dataSource.demandData.save(model.getBranchCode(), String.valueOf(superMerchantId), response.getData());
            }
        }

        @Override
        void next() {
            // The branch code comes from the request model, not the text field, so it matches the
            // key the demand was saved under.
            goNext(CmsSamastaGroupScren.class, "BRANCH_ID", model.getBranchCode());
        }
    }

    class CenterTask extends DemandTask {

        @Override
        void fetch() throws Exception {
            InputStream is = HttpRequest.postData(FingPayUtils.getSamastaCenterUrl(), gson.toJson(model), context);
            SamastaCenterResponse response = (SamastaCenterResponse) Utils.parseResponse(is, SamastaCenterResponse.class);
            if (response == null) {
                Globals.lastErrMsg = getString(R.string.response_null);
            } else if (check(response.isStatus(), response.getStatusCode(), response.getMessage(),
                    response.getData() != null && !response.getData().isEmpty())) {
                // The centre reply is handed on through this global, not the intent.
                // CmsSamastaCenterScreen is started with only the centre id.
                Globals.samastaCenterResponse = response;
            }
        }

        @Override
        void next() {
            goNext(CmsSamastaCenterScreen.class, "CENTER_ID", model.getCenterId());
        }
    }
}
