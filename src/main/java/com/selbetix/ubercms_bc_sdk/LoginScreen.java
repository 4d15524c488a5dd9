/*
 * Runs the SDK's entry activity: it takes merchant, location and device details from the launching
 * intent and checks them, asks for the required permissions, logs the merchant in, registers the
 * device's Firebase messaging token, then opens the reference or CMS screen. Control passes as a
 * chain: onCreate, checkPermissions or onRequestPermissionsResult, proceedAfterPermission,
 * LoginTask, goNext, registerFcm, registerFcmToken, RegTask, goNextScreen. Each background task
 * clears Globals.lastErrMsg before it starts and sets it on failure; showErrorDialog reads and
 * clears it, and the chain moves on only when it was empty. The messaging token is cached in
 * shared preferences under FCM_TOKEN and reused by the device registration step.
 */
package com.selbetix.ubercms_bc_sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.selbetix.ubercms_bc_sdk.custom.CustomDialog;
import com.selbetix.ubercms_bc_sdk.data.CmsUberDeviceRegReqModel;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;
import com.selbetix.ubercms_bc_sdk.data.GeneralResponse;
import com.selbetix.ubercms_bc_sdk.data.LoginRequestData;
import com.selbetix.ubercms_bc_sdk.data.LoginResponse;
import com.selbetix.ubercms_bc_sdk.data.MerchantLoginData;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.HttpRequest;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginScreen extends Activity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; the
     * grant dialog reuses it, so a repeated answer comes back to the same branch.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private TextView versionTv;
    private String secretkey, merchantid, superMerchId, mobileNumber, name, amount;
    private String uniqueid, referenceId;

    private EditText firstEditText, secondEditText, thirdEditText;
    private Button Button;
    private Context context;
    private Gson gson = new Gson();
    private double latitude;
    private double longitude;
    private String imei;

    private boolean amountEditable = false;
    private Map<String, String> additionalParams;
    /**
     * Read from the TYPE extra (default 3) but only logged; the login request always uses login
     * type 2.
     */
    private int type;
    private int device;
    private int cashtype;
    /**
     * Read from TYPE_REF with default 100; the value 100 sends the user to ReferenceScreen after
     * registration, and any other value sends them to CmsScreen.
     */
    private int typeref;
    private DataSource dataSource;


    /**
     * Permissions checked before login; when called back from a request, all of them must be
     * granted for proceedAfterPermission to run.
     */
    String[] permissionsRequired = new String[]{
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA
    };

    private CustomDialog errDlg;

    /**
     * Preferences file uber_sdk; checkPermissions records here that the first required permission
     * has been requested.
     */
    private SharedPreferences permissionStatus;
    private String txnId;
    private boolean sentToSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_screen);
        context = LoginScreen.this;
        dataSource = new DataSource(this);
        // Clears post-payment results held in Globals from any earlier use of the SDK.
        Globals.tataCapitalPostPaymentResponse = null;
        Globals.tataAgentPostResponse = null;
        // Stays true only when IMEI, latitude and longitude all pass the checks below.
        boolean readIntent = true;
        permissionStatus = getSharedPreferences("uber_sdk", MODE_PRIVATE);

        versionTv = (TextView) findViewById(R.id.tv_version);
        String sdkVersion = Utils.getVersion(context);
        if (Utils.isValidString(sdkVersion)) {
            versionTv.setText("Version : " + sdkVersion);
        }
        Intent intent = getIntent();
        if (intent != null) {
            superMerchId = intent.getStringExtra("SUPER_MERCHANTID");
            merchantid = intent.getStringExtra("MERCHANT_ID");
            Utils.logD("merchant id:" + merchantid);
            secretkey = intent.getStringExtra("SECRET KEY");
            Utils.logD("secret key present: " + Utils.isValidString(secretkey));
            uniqueid = intent.getStringExtra("UNIQUE_ID");
            name = intent.getStringExtra("NAME");
            mobileNumber = intent.getStringExtra("MOBILE_NUMBER");
            name = intent.getStringExtra("NAME");
            // A missing string extra comes back as null; MOBILE_NUMBER and AMOUNT are turned into
            // empty strings so later requests and intents carry "" instead of null.
            if (!Utils.isValidString(mobileNumber)) {
                mobileNumber = "";
            }
            amount = intent.getStringExtra("AMOUNT");
            if (!Utils.isValidString(amount)) {
                amount = "";
            }
            imei = intent.getStringExtra("IMEI");
            amountEditable = intent.getBooleanExtra("AMOUNT_EDITABLE", false);
            // Missing coordinates default to 0, so an intent without them is rejected by the
            // checks below.
            latitude = intent.getDoubleExtra("LATITUDE", 0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0);
            if (intent.hasExtra("ADDITIONAL_PARAMS")) {
                // Unchecked cast: the extra must be a serializable Map of strings, and it is
                // passed as it is into the login request.
                additionalParams = (Map<String, String>) intent.getSerializableExtra("ADDITIONAL_PARAMS");
            }

            type = intent.getIntExtra("TYPE", 3);
            cashtype = intent.getIntExtra("CASHTYPE", 2);
            typeref = intent.getIntExtra("TYPE_REF", 100);
            referenceId = intent.getStringExtra("REFERENCE_ID");

        }

        // Checks run in order and stop at the first failure; for example, a valid IMEI with no
        // LATITUDE extra gives latitude 0, which shows Invalid Latitude and finishes without
        // logging in.
        if (!Utils.isValidString(imei)) {
            readIntent = false;
            Utils.showToast(context, "Invalid IMEI " + imei);
            finish();
        } else if (latitude == 0) {
            readIntent = false;
            Utils.showToast(context, "Invalid Latitude");
            finish();
        } else if (longitude == 0) {
            readIntent = false;
            Utils.showToast(context, "Invalid Longitude");
            finish();
        }
        // registerFCMToken fetches and caches the token alongside the permission and login flow;
        // registerFcm later reuses that cached value if it has arrived by then.
        if (readIntent) {
            registerFCMToken();
            checkPermissions();
        }
        // Runs whatever the validation result, storing the merchant and super-merchant IDs,
        // possibly null, in the SDK's shared preferences.
        dataSource.shardPreferences.set("USERNAME_PREF", merchantid);
        dataSource.shardPreferences.set("SUPER_MERCHANTID", superMerchId);
    }

    // Returns true when there was no error to show (or the dialog could not be built).
    private boolean showErrorDialog() {
        boolean isError = false;
        try {
            // While the activity is finishing, the message is left in place and the method returns
            // true.
            if (!isFinishing()) {
                if (Globals.lastErrMsg != null && Globals.lastErrMsg.length() > 0) {
                    isError = true;
                    errDlg = new CustomDialog(LoginScreen.this, Globals.lastErrMsg, true, false, false, false, false, false);
                    errDlg.setTitle(getString(R.string.alert_dialog_title));
                    errDlg.setCancelable(false);
                    // Clears the message before showing it, so a later call does not show it
                    // again.
                    Globals.lastErrMsg = "";
                    Utils.dismissProgressDialog();
                    try {
                        errDlg.show();
                    } catch (Exception ex) {
                        Utils.logE(ex);
                    }

                }
            }
        } catch (Exception ex) {
            isError = false;
            Utils.logE(ex);
        }

        return !isError;
    }

    private void goNext() {
        registerFcm();
    }

    private void checkPermissions() {
        Utils.logD("check permissions");
        List<String> uneGrantedPermissions = getUngrantedPermissions();
        // With nothing missing, the login starts at once; otherwise it waits for
        // onRequestPermissionsResult.
        if (!uneGrantedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(LoginScreen.this, uneGrantedPermissions.toArray(new String[uneGrantedPermissions.size()]), PERMISSION_CALLBACK_CONSTANT);
            SharedPreferences.Editor editor = permissionStatus.edit();
            // Writes only the key of the first permission, whatever was actually missing.
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        } else {
            Utils.logD("proceed after permission");
            proceedAfterPermission();
        }
    }

    /**
     * Returns an ArrayList of the required permissions not yet granted, in permissionsRequired
     * order; the ArrayList cast in onRequestPermissionsResult relies on that type.
     */
    private List<String> getUngrantedPermissions() {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissionsRequired) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            }
        }
        Utils.logD("permissions ungranted :" + ungranted.toString());
        return ungranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // Starts false, so an empty grantResults counts as not granted; for example, results
            // {granted, denied} set it true, then false, and stop the loop.
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                Utils.logD("allgranted");
                proceedAfterPermission();
            } else if (Utils.isValidArrayList((ArrayList<?>) getUngrantedPermissions())) {
                Utils.logD("list ungrantedpermissions :" + getUngrantedPermissions().toString());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.need_permissions));
                builder.setMessage(getString(R.string.device_permission));
                builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Asks for the whole permissionsRequired list again with the same request
                        // code, so the answer re-enters this method.
                        ActivityCompat.requestPermissions(LoginScreen.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                Utils.logD("else allgranted");
                Toast.makeText(getBaseContext(), getString(R.string.unable_toget_permission), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, only the first entry of permissionsRequired is checked before
        // the login continues.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(LoginScreen.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            } else {
                Utils.logD("permission");
            }

        }
    }

    private void proceedAfterPermission() {
        Utils.logD("proceedAfterPermission method");
        // Builds the login body from the intent values; the login type is fixed at 2, and
        // additionalParams is attached only when the extra was present.
        LoginRequestData reqData = new LoginRequestData();
        Utils.logD("type :" + type);
        reqData.setLoginType(2);
        reqData.setSuperMerchantId(superMerchId);
        reqData.setMerchantId(merchantid);
        reqData.setSuperMerchantSkey(secretkey);
        reqData.setLatitude(latitude);
        reqData.setLongitude(longitude);
        if (additionalParams != null) {
            reqData.setAdditionalParams(additionalParams);
        }
        // Runs the network login off the main thread; its onPostExecute continues the chain.
        new LoginTask().execute(reqData);
    }


    @Override
    protected void onDestroy() {
        try {
            if (!isFinishing()) {
                Utils.dismissProgressDialog();
            }
        } catch (Exception ex) {
            Utils.logE(ex.toString());
        }
        super.onDestroy();
    }

    /**
     * Returns a failed result to the caller and finishes: TRANS_STATUS is always false, and the
     * result code is RESULT_OK when a message is given, or RESULT_CANCELED when the message is
     * null or empty.
     */
    public void closeError(String message) {
        Utils.logD("closeError");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("TRANS_STATUS", false);
        Utils.logD("TRANS_STATUS : false");
        resultIntent.putExtra("MESSAGE", message);
        Utils.logD("MESSAGE : " + message);
        resultIntent.putExtra("TXN_ID", txnId);
        Utils.logD("TXN ID :" + txnId);
        if (Utils.isValidString(message)) {
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }
        finish();
    }

    /**
     * Uses the token cached by registerFCMToken when present; otherwise it fetches one, caches it
     * and registers it. A failed fetch only shows a toast, so the flow stops there without
     * reaching RegTask.
     */
    private void registerFcm() {
        Utils.logD("register fcm");
        String storedToken = dataSource.shardPreferences.getValue("FCM_TOKEN");
        if (storedToken != null) {
            registerFcmToken(storedToken);
        } else {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult();
                                if (Utils.isValidString(token)) {
                                    Utils.logD("FCM TOKEN : " + token);
                                    dataSource.shardPreferences.set("FCM_TOKEN", token);
                                    registerFcmToken(token);
                                }
                            } else {
                                Utils.showToast(context, "Task Incomplete");
                            }
                        }
                    });
        }
    }

    /**
     * superMerchId must be a decimal integer string, since Integer.valueOf throws
     * NumberFormatException for null or other text. The device ID from Utils fills the macAddress
     * field, the app version is fixed at 1 and the SDK type at 2.
     */
    private void registerFcmToken(String token) {
        CmsUberDeviceRegReqModel deviceRegReqModel = new CmsUberDeviceRegReqModel();
        deviceRegReqModel.setFcmToken(token);
        deviceRegReqModel.setMacAddress(Utils.getUniqueDeviceId(getApplicationContext()));
        deviceRegReqModel.setAppVersion("1");
        deviceRegReqModel.setMerchantLoginId(merchantid);
        deviceRegReqModel.setSuperMerchantId(Integer.valueOf(superMerchId));
        deviceRegReqModel.setSdkType(2);
        new RegTask().execute(deviceRegReqModel);
    }

    /**
     * A typeref of 100 opens ReferenceScreen with REFERENCE_ID; any other value opens CmsScreen
     * without it. FLAG_ACTIVITY_FORWARD_RESULT hands the caller's pending result to the new
     * screen, and finish removes this one so the result comes back from there.
     */
    private void goNextScreen() {
        if (typeref == 100) {
            Utils.logD("ref id");
            Intent intent = new Intent(context, ReferenceScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("LATITUDE", latitude);
            intent.putExtra("LONGITUDE", longitude);
            intent.putExtra("MERCHANT_ID", merchantid);
            intent.putExtra("IMEI", imei);
            intent.putExtra("SUPER_MERCHANTID", superMerchId);
            intent.putExtra("REFERENCE_ID", referenceId);
            intent.putExtra("AMOUNT", amount);
            startActivity(intent);
            finish();
        } else {
            Utils.logD("cms screen");
            Intent intent = new Intent(context, CmsScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("LATITUDE", latitude);
            intent.putExtra("LONGITUDE", longitude);
            intent.putExtra("MERCHANT_ID", merchantid);
            intent.putExtra("IMEI", imei);
            intent.putExtra("SUPER_MERCHANTID", superMerchId);
            intent.putExtra("AMOUNT", amount);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Posts the login request and stores the merchant data in Globals.merchantLoginData on
     * success; failures are reported only through Globals.lastErrMsg, since doInBackground always
     * returns null.
     */
    class LoginTask extends AsyncTask<LoginRequestData, Object, Object> {
        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                // Dismissing first keeps a single progress dialog on screen when one task starts
                // right after another.
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception ex) {
                Utils.logE(ex.toString());
            }
        }

        @Override
        protected Object doInBackground(LoginRequestData... args) {
            try {
                String url = FingPayUtils.getLoginUrl();
                LoginRequestData reqData = args[0];
                if (Utils.isValidString(url) && reqData != null) {
                    String req = gson.toJson(reqData);
                    if (Utils.isValidString(req)) {
                        // An invalid url or an empty request leaves lastErrMsg
                        // empty, so onPostExecute continues as on success.
                        InputStream inputStream = HttpRequest.postDataLogin(url, req, context, imei, superMerchId);
                        if (inputStream != null) {
                            LoginResponse loginResponse = (LoginResponse) Utils.parseResponseLogin(inputStream, LoginResponse.class, Utils.isGzipEnabled(context),context);
                            if (loginResponse != null) {
                                Utils.logD(loginResponse.toString());
                                // Success needs both a true status and non-null data; if either is
                                // missing, the error branch runs.
                                if (loginResponse.isStatus() && loginResponse.getData() != null) {
                                    MerchantLoginData loginData = loginResponse.getData();
                                    if (loginData != null) {
                                        Globals.merchantLoginData = loginData;
                                    }
                                } else {
                                    // A null or empty server message is replaced by
                                    // response_null, so showErrorDialog still sees an error.
                                    Globals.lastErrMsg = Utils.isValidString(loginResponse.getMessage()) ? loginResponse.getMessage() : getString(R.string.response_null);
                                }
                            } else {
                                Globals.lastErrMsg = getString(R.string.response_null);
                            }
                        } else {
                            Globals.lastErrMsg = getString(R.string.response_null);
                        }
                    }
                }
            } catch (Exception ex) {
                // Keeps any message already set and only otherwise records the exception text.
                if (!Utils.isValidString(Globals.lastErrMsg)) {
                    Globals.lastErrMsg = ex.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (!isFinishing()) {
                    Utils.dismissProgressDialog();
                }

            } catch (Exception ex) {
                Utils.logE(ex.toString());
            }
            // goNext runs only when no error message was waiting; if there was one, the dialog is
            // shown and the chain halts.
            if (showErrorDialog()) {
                goNext();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Fetches the token only to cache it; a failure is just logged, and registerFcm fetches again
     * when no token is cached.
     */
    private void registerFCMToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Utils.logD("Fetching FCM registration token failed" + task.getException());
                    return;
                }
                String token = task.getResult();
                Utils.logD("Token Login Response " + token);
                dataSource.shardPreferences.set("FCM_TOKEN", token);

            }
        });
    }

    /**
     * Posts the device registration. A response with false status is only logged and leaves
     * lastErrMsg empty, so navigation still follows; a null stream or an exception sets the
     * message and stops it.
     */
    class RegTask extends AsyncTask<CmsUberDeviceRegReqModel, Object, Object> {
        @Override
        protected void onPreExecute() {
            Globals.lastErrMsg = "";
            try {
                Utils.dismissProgressDialog();
                Utils.getProgressDialog(context);
            } catch (Exception ex) {
                Utils.logE(ex.toString());
            }
        }

        @Override
        protected Object doInBackground(CmsUberDeviceRegReqModel... args) {
            try {
                String url = FingPayUtils.getdevUrl();
                CmsUberDeviceRegReqModel reqData = args[0];
                if (Utils.isValidString(url) && reqData != null) {
                    String req = gson.toJson(reqData);
                    if (Utils.isValidString(req)) {
                        InputStream inputStream = HttpRequest.postDataLogin(url, req, context, imei, superMerchId);
                        if (inputStream != null) {
                            GeneralResponse loginResponse = (GeneralResponse) Utils.parseResponse(inputStream, GeneralResponse.class, getApplicationContext());
                            Utils.logD(loginResponse.toString());
                            if (loginResponse != null && loginResponse.isStatus()) {
                                Utils.logD(loginResponse.toString());
                            } else {
                                Utils.logD(loginResponse.getMessage());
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
        protected void onPostExecute(Object result) {
            try {
                if (!isFinishing()) {
                    Utils.dismissProgressDialog();
                }
            } catch (Exception ex) {
                Utils.logE(ex.toString());
            }
            if (showErrorDialog()) {
                goNextScreen();
            }
            super.onPostExecute(result);
        }
    }


}
