/*
 * Login screen fragment: it checks a mobile number and password, posts them with the device's
 * Android ID, Wi-Fi IP and push token to the server, and routes the user by the reply. On success
 * the LoginVerify task either opens the OTP screen or saves the member's details and starts
 * GetData. GetData fetches operator and lookup lists, stores them through createDataBase and then
 * calls startDialog. startDialog uses the ipe_kyc and ipe flags from the login reply to open the
 * KYC form, offer eKYC or go straight to the dashboard, and the eKYC screen reports back through
 * onActivityResult. The key/data lists, the operator lists, the member fields and the
 * non-cancelable spinner are fields that these steps fill and read in turn, so each step relies on
 * the earlier one having run.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.TelnoNix.KYCProcess.KycGetLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.studio.eKYC.FetchLocation_eKYC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods call getActivity() or use ctx, which is set in onCreateView, so they assume the
 * fragment is attached and its view has been created; the worker threads started here keep using
 * the activity after they are spawned.
 */
public class LogInTab extends Fragment {
    TextView title, wlcm, forgetpass;
    /**
     * deviceid, devip, token and urll are captured on each login tap and reused later by
     * LoginVerify, GetData and createDataBase, so those steps always see the values from the most
     * recent tap.
     */
    String deviceid, ipe_kyc, devip, MemberName, ipe, resOperators, urll, token;
    /**
     * mmID, mymob, mymcode and bal are filled from a successful login reply and written to
     * preferences again by createDataBase, which therefore has to run after
     * LoginVerify.onPostExecute has set them.
     */
    String mmID, mymob, mymcode, bal, editTextUsername, editTextPassword, rc;
    /**
     * reslogin holds the raw login response body; it is saved as the info preference and passed to
     * the OTP screen.
     */
    String tr, ap, reslogin, membertype, memberimage, dmr, resFbank, otp;
    String resCircle, resTbank;
    WifiManager wm;
    Button login;
    Context ctx;
    /**
     * key and data are parallel request lists: data index 0 is the endpoint URL and each later
     * index i is sent as the form field key.get(i)=data.get(i), so both must be filled in the same
     * order; they are handed by reference to LoginVerify and GetData.
     */
    final ArrayList<String> key = new ArrayList<String>();
    final ArrayList<String> data = new ArrayList<String>();
    /**
     * Operator lists per service type, appended to by GetData.onPostExecute with entries of the
     * form code,name,opcname and read by createDataBase; gas, other and iso are filled but only
     * kept in memory.
     */
    ArrayList<String> prepaid = new ArrayList<String>();
    ArrayList<String> postpaid = new ArrayList<String>();
    ArrayList<String> data_card = new ArrayList<String>();
    ArrayList<String> data_postpaid = new ArrayList<String>();
    ArrayList<String> dth = new ArrayList<String>();
    ArrayList<String> landline = new ArrayList<String>();
    ArrayList<String> electricity = new ArrayList<String>();
    ArrayList<String> gas = new ArrayList<String>();
    ArrayList<String> insurence = new ArrayList<String>();
    ArrayList<String> other = new ArrayList<String>();
    ArrayList<String> iso = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    ArrayList<String> fbank = new ArrayList<String>();
    ArrayList<String> tbank = new ArrayList<String>();
    ProgressDialog pDialog;
    /**
     * jObj is shared by LoginVerify and GetData, and each overwrites it while parsing, so it only
     * ever holds the last object parsed.
     */
    JSONObject jObj = null;
    JSONObject old;
    GetResponce as, as2;
    /**
     * Spinner shown when the login request starts; the chain dismisses it through the handler
     * after createDataBase, or directly on error, OTP and routing paths.
     */
    private Dialog dialog;
    // UI references.

    public static final String PREFS_NAME = "LoginPrefs";
    TextView signup;
    private EditText inputid, inputPassword;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    public LogInTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view_login = inflater.inflate(R.layout.activity_log_in_tab, container, false);

        // ctx is the hosting activity at view creation; the click listeners and later tasks use it
        // instead of calling getActivity() again.
        ctx = getActivity();

        // Because the spinner is not cancelable, the user cannot back out of it, so each path
        // after dialog.show() carries its own dismiss.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        inputid = view_login.findViewById(R.id.input_name);
        inputPassword = view_login.findViewById(R.id.input_password);
        login = view_login.findViewById(R.id.login_bt);


        // Each field gets its own watcher, so the matching validator runs after every edit and
        // shows the error while the user types.
        inputid.addTextChangedListener(new MyTextWatcher(inputid));
        inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));

        signup = view_login.findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, PreValidation.class));
            }
        });

        //Font

        final Typeface bd = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        final Typeface reg = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        forgetpass = view_login.findViewById(R.id.tv_forgetpass);
        forgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, ForgetActivity.class));
            }
        });


        login.setTypeface(bd);

        // The click handler collects the fields, builds the login request in key and data, shows
        // the spinner and starts LoginVerify; every later step runs from that task's result.
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Connectivity is checked before the fields, so with no network the user sees only
                // the no-connection toast, even when the fields are also invalid.
                if (ConnectionUtils.isConnected(ctx)) {
                    // Validation stops at the first failure: a short mobile number shakes the id
                    // field, and the password is not checked until the number passes.
                    if (!validateName()) {
                        inputid.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_error));
                        return;
                    }

                    if (!validatePassword()) {
                        inputPassword.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_error));
                        return;
                    }

                    editTextUsername = inputid.getText().toString();
                    editTextPassword = inputPassword.getText().toString();
                    // The push token comes from the app's stored device token and is sent as the
                    // token field.
                    token = SharedPrefManager.getInstance(getActivity()).getDeviceToken();
                    wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                    // The login IP is the Wi-Fi interface address from WifiManager formatted as a
                    // dotted quad; when the device is not on Wi-Fi this address is typically 0,
                    // which formats as 0.0.0.0.
                    devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    // ANDROID_ID identifies the device for the login and is stored later under
                    // devid.
                    deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                    urll = getString(R.string.domain_name);
                    // key and data are always filled together, so checking data alone is enough to
                    // know that both need clearing before the new request is built.
                    if (!data.isEmpty()) {
                        data.clear();
                        key.clear();
                    }
                    // Index 0 is the URL and is not sent; indexes 1 to 7 line up with the keys
                    // below, giving eight entries in each list, so the body carries
                    // OPERATIONNAME=login, the typed mobile and password, deviceid, loginip, token
                    // and v=1.0.
                    data.add(urll);
                    data.add("login");
                    data.add(editTextUsername);//mobile
                    data.add(editTextPassword);//password
                    data.add(deviceid);//device
                    data.add(devip);//ip
                    data.add(token);
                    data.add("1.0");//v
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("password");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("token");// token
                    key.add("v");//v
                    dialog.show();
                    // The text has no Toast marker, so showToast writes it to the debug log with
                    // tag result instead of showing it; only the key names are included, not the
                    // values.
                    showToast("-----" + key);

                    // LoginVerify shares the key and data lists by reference, so whatever it later
                    // clears or adds is also seen through these fields.
                    new LoginVerify(getActivity(), key, data).execute();

                } else {

                    Toast.makeText(ctx, "No Internet Connection Found Try Again..", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Google Play Services availability is checked on every view creation; a recoverable
        // problem gets a toast plus the system's error notification, an unrecoverable one only a
        // toast, and neither case blocks the login button.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Toast.makeText(getActivity(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(status, getActivity());
            } else {
                Toast.makeText(getActivity(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }
        }
        return view_login;

    }

    /**
     * Routes the user once the operator data is stored, using the ipe_kyc and ipe flags from the
     * login reply: ipe_kyc 0 starts the KYC fetch, ipe_kyc 1 with ipe 0 offers eKYC, and any other
     * combination opens Dashboard and finishes the host activity. The work runs on a new thread,
     * and each branch either posts its UI work to the main thread or only starts an activity.
     */
    private void startDialog() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The comparisons are case-insensitive string matches, so a missing ipe_kyc, read
                // with optString as an empty string, matches neither 0 nor 1 and falls to the
                // Dashboard branch; ipe_kyc 1 with ipe 1 also goes to Dashboard.
                if (ipe_kyc.compareToIgnoreCase("0") == 0) {
                    showToast("Toast Complete Your KYC ");
                    fetchKYCDetails();
                } else if (ipe_kyc.compareToIgnoreCase("1") == 0 && ipe.compareToIgnoreCase("0") == 0) {
                    showDialgBoxForeKyc();
                } else {
                    // The dashboard launch runs on yet another thread; it only starts an activity
                    // and finishes the host, with no view access.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("database created");
                            showToast("Toast Login Successful...");
                            Intent intent = new Intent(ctx, Dashboard.class);
                            startActivity(intent);
                            // Finishing the host activity removes the login screen, so pressing
                            // back on the dashboard does not return here.
                            getActivity().finish();
                        }
                    }).start();
                }
            }
        }).start();

    }


    /**
     * Shows a non-cancelable prompt on the main thread: the positive button fetches eKYC data
     * through callWebServiceSDk, and the negative button goes straight to the dashboard. It is
     * called from startDialog and from fetchKYCDetails when the KYC form is already submitted.
     */
    private void showDialgBoxForeKyc() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new AlertDialog.Builder(getActivity())
                        .setTitle("Complete Your eKYC")
                        .setMessage("Please Complete you eKYC for Proceed further")
                        .setPositiveButton("OK,Go for eKYC", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The eKYC screen reached from here returns through
                                // onActivityResult, which chooses between a fresh login and the
                                // dashboard.
                                callWebServiceSDk();

                            }
                        })

                        .setNegativeButton("No,Skip for Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dashboard opens directly, because createDataBase already
                                // wrote the operator tables before startDialog ran.
                                dialog.dismiss();

                                showToast("database created");
                                showToast("Toast Login Successful...");
                                Intent intent = new Intent(ctx, Dashboard.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                        .setIcon(R.drawable.confirmalert)
                        .setCancelable(false)
                        .show();


            }
        });
    }


    /**
     * Serves as both toast and debug log: text containing Toast is shown as a short toast, and
     * anything else goes to Log.d with tag result. It returns early when the fragment is detached,
     * so calls from worker threads after the activity is gone are dropped.
     */
    public void showToast(final String toast) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The shown text starts at the first space, so 'Toast Login Successful...'
                    // displays as ' Login Successful...' with its leading space; every literal
                    // marker used here has a space right after it.
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message,
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * Rebuilds the seven operator tables, writes the member session into LoginPrefs and then
     * signals the handler to dismiss the spinner. It runs on the caller's thread and reads the
     * member fields that LoginVerify.onPostExecute set.
     */
    public void createDataBase(final ArrayList<String> electricity, final ArrayList<String> postpaid, final ArrayList<String> data_card, final ArrayList<String> dth, final ArrayList<String> prepaid, final ArrayList<String> insurence, final ArrayList<String> landline) {

        TestAdapter testAdapter = new TestAdapter(ctx);
        testAdapter.createDatabase();
        testAdapter.open();
        // Each table is dropped and recreated, so each call leaves one fresh row per table instead
        // of adding to rows from an earlier login.
        testAdapter.executeQuery("DROP TABLE IF EXISTS opele;");
        testAdapter.executeQuery("DROP TABLE IF EXISTS opdth;");
        testAdapter.executeQuery("DROP TABLE IF EXISTS opdatacard;");
        testAdapter.executeQuery("DROP TABLE IF EXISTS oppre;");
        testAdapter.executeQuery("DROP TABLE IF EXISTS oppost;");
        testAdapter.executeQuery("DROP TABLE IF EXISTS opland;");
        testAdapter.executeQuery("DROP TABLE IF EXISTS opinsu;");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");
        // One operators object is reused, so each inserted row holds every category put so far:
        // opele gets only electricity, opdth gets electricity and dth, and opinsu gets all seven
        // keys.
        JSONObject operators = new JSONObject();
        try {
            // single quotes are doubled so the JSON stays inside the SQL string literal
            JSONArray jArray = new JSONArray(electricity);
            // store json array to jsonobject
            operators.put("electricity", jArray);
            testAdapter.executeQuery("insert into opele values('" + operators.toString().replace("'", "''") + "');");
            jArray = new JSONArray(dth);
            operators.put("dth", jArray);
            testAdapter.executeQuery("insert into opdth values('" + operators.toString().replace("'", "''") + "');");
            jArray = new JSONArray(data_card);
            operators.put("datacard", jArray);
            testAdapter.executeQuery("insert into opdatacard values('" + operators.toString().replace("'", "''") + "');");
            jArray = new JSONArray(postpaid);
            operators.put("postpaid", jArray);
            testAdapter.executeQuery("insert into oppost values('" + operators.toString().replace("'", "''") + "');");
            jArray = new JSONArray(prepaid);
            operators.put("prepaid", jArray);
            testAdapter.executeQuery("insert into oppre values('" + operators.toString().replace("'", "''") + "');");
            jArray = new JSONArray(landline);
            operators.put("landline", jArray);
            testAdapter.executeQuery("insert into opland values('" + operators.toString().replace("'", "''") + "');");
            jArray = new JSONArray(insurence);
            operators.put("insurence", jArray);
            testAdapter.executeQuery("insert into opinsu values('" + operators.toString().replace("'", "''") + "');");
            // commit() writes synchronously. This runs on the main thread
            // when called from GetData.onPostExecute.
            SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            // logged marks an active session; onActivityResult removes it again when the eKYC
            // result forces a new login.
            editor.putString("logged", "logged");
            editor.putString("info", reslogin);
            editor.putString("devid", deviceid);
            editor.putString("memberid", mmID);
            editor.putString("devip", devip);
            editor.putString("bal", bal);
            editor.putString("mcode", mymcode);
            editor.putString("mob", mymob);
            editor.commit();
            // Message 1 is the only one the handler acts on; it dismisses the spinner on the
            // handler's thread.
            handler.sendEmptyMessage(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment and handles its messages there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                dialog.dismiss();


            }
        }
    };

    /**
     * Only the trimmed length is checked, so any text of ten or more characters passes: 987654321
     * is rejected, 9876543210 is accepted, and letters are not rejected.
     */
    private boolean validateName() {
        if (inputid.getText().toString().trim().length() <= 9) {
            inputid.setError("Enter Mobile Number");
            requestFocus(inputid);
            return false;
        }
        return true;
    }

    /**
     * A password made only of spaces counts as empty because of trim().
     */
    private boolean validatePassword() {
        if (inputPassword.getText().toString().trim().isEmpty()) {
            inputPassword.setError("Enter Password");
            requestFocus(inputPassword);
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shown when the server's failure status mentions download; it hides the keyboard and offers a
     * single button that opens this package's store listing, and the dialog is not cancelable.
     */
    private void showDialogBoxApplicationDownload() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                new AlertDialog.Builder(getActivity())
                        .setTitle("App Update Required")
                        .setMessage("Please Download our New Updated Application from Play Store.")
                        .setPositiveButton("Download Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                                // The store app scheme is tried first; ActivityNotFoundException
                                // means no app handles it, so the web page for the same listing is
                                // opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + appPackageName)));
                                }
                            }
                        })
                        .setIcon(R.drawable.confirmalert)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * Re-runs validation for the field it was created for; the view id picks the validator, and
     * ids other than the two inputs are ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_name:
                    validateName();
                    break;
                case R.id.input_password:
                    validatePassword();
                    break;
            }
        }
    }

    /**
     * Loads the member's saved KYC details with the wkyc_fetch operation and, on a reply code
     * containing 1, either offers eKYC when issubmitted is 1 or opens KycGetLocation prefilled
     * with the returned fields. Device id, IP and member code come from the R.string.sharedlogin
     * preferences, so empty strings are sent when they were never saved there. The request waits
     * on a worker thread, and the spinner is dismissed at the end whatever the result.
     */
    private void fetchKYCDetails() {
        SharedPreferences shpref = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = shpref.getString("devip", "").toString();
        String deviceid = shpref.getString("devid", "").toString();
        String mcode = shpref.getString("mcode", "").toString();
        String URLKYC = getString(R.string.kyc_domain_name);
        // Raw lists in the same url, OPERATIONNAME, field layout as the login request: index 0 is
        // the KYC endpoint and is not sent as a field.
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        data.add(URLKYC);
        data.add("wkyc_fetch");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        Log.d("key=", key.toString());
        Log.d("data=", data.toString());
        System.out.println("Key=" + key + "Data=" + data);


        Thread t = new Thread() {
            public void run() {

                GetResponce responce = new GetResponce(getActivity(), key, data);
                String result;
                try {
                    // execute().get() blocks until the request finishes, so it is called from this
                    // worker thread and the main thread stays free.
                    result = responce.execute().get().toString();
                    showToast(result);
                    String operationname = "wkyc_fetch";
                    JSONObject jObj;
                    JSONArray jArray;
                    try {
                        jObj = new JSONObject(result);
                        // The reply has to be an object whose wkyc_fetch array holds the record at
                        // index 0; any other shape throws JSONException, which is only printed.
                        jArray = jObj.getJSONArray(operationname);
                        jObj = jArray.getJSONObject(0);
                        // This uses contains, not equals: a code such as 12 also takes this
                        // branch, and the 2 branch is reached only when the code has no 1 in it.
                        if (jObj.getString("ResponseCode").contains("1")) {
                            dialog.dismiss();
                            String ResponseStatus = jObj.getString("ResponseStatus");
                            String Name = jObj.optString("Name");
                            String Mobile1 = jObj.optString("Mobile1");
                            String PanNumber = jObj.optString("PanNumber");
                            String Aadhar = jObj.optString("Aadhar");
                            String AccountNo = jObj.optString("AccountNo");
                            String BankID = jObj.optString("BankID");
                            String Remark = jObj.optString("Remark");
                            String Pancard = jObj.optString("Pancard");
                            String AddressProof = jObj.optString("AddressProof");
                            String AddressProofB = jObj.optString("AddressProofB");
                            String districtid = jObj.optString("DistrictID");
                            String shopaddress = jObj.optString("ShopAddress");
                            String stateid = jObj.optString("stateid");
                            String address = jObj.optString("Address");
                            String photo_file = jObj.optString("photo_file");
                            String issubmitted = jObj.optString("issubmitted");
                            String isapprove = jObj.optString("isapprove");
                            String filename_pan = jObj.optString("filename_pan");
                            String filename_af = jObj.optString("filename_af");
                            String filename_ab = jObj.optString("filename_ab");
                            String filename_photo = jObj.optString("filename_photo");
                            String lock1 = jObj.optString("lock1");
                            String lock2 = jObj.optString("lock2");
                            String lock3 = jObj.optString("lock3");

                            // When issubmitted is 1 the form is skipped and the eKYC prompt is
                            // shown; any other value, including a missing one, opens the form.
                            if (issubmitted.compareToIgnoreCase("1") == 0) {
                                showDialgBoxForeKyc();
                            } else {
                                // Fields read with optString arrive as empty strings when absent,
                                // so the form receives every extra, possibly blank.
                                startActivity(new Intent(getActivity(), KycGetLocation.class)
                                        .putExtra("fullname", Name)
                                        .putExtra("altermobile", Mobile1)
                                        .putExtra("address", address)
                                        .putExtra("panno", PanNumber)
                                        .putExtra("aadharno", Aadhar)
                                        .putExtra("accountno", AccountNo)
                                        .putExtra("bankid", BankID)
                                        .putExtra("remark", Remark)
                                        .putExtra("panimagestring", Pancard)
                                        .putExtra("aadharfrontstring", AddressProof)
                                        .putExtra("aadharbackstring", AddressProofB)
                                        .putExtra("districtid", districtid)
                                        .putExtra("stateid", stateid)
                                        .putExtra("photo_file", photo_file)
                                        .putExtra("shopaddress", shopaddress)
                                        .putExtra("filename_pan", filename_pan)
                                        .putExtra("filename_af", filename_af)
                                        .putExtra("filename_ab", filename_ab)
                                        .putExtra("filename_photo", filename_photo)
                                        .putExtra("lock1", lock1)
                                        .putExtra("lock2", lock2)
                                        .putExtra("lock3", lock3));
                            }
                        } else if (jObj.getString("ResponseCode").contains("2")) {
                            dialog.dismiss();

                            String ResponseStatus = jObj.getString("ResponseStatus");
                            String Name = jObj.optString("Name");
                            String Mobile1 = jObj.optString("Mobile1");
                            String PanNumber = jObj.optString("PanNumber");
                            String Aadhar = jObj.optString("Aadhar");
                            String AccountNo = jObj.optString("AccountNo");
                            String BankID = jObj.optString("BankID");
                            String Remark = jObj.optString("Remark");
                            String Pancard = jObj.optString("Pancard");
                            String AddressProof = jObj.optString("AddressProof");
                            String AddressProofB = jObj.optString("AddressProofB");
                            String districtid = jObj.optString("DistrictID");
                            String shopaddress = jObj.optString("ShopAddress");
                            String stateid = jObj.optString("stateid");
                            String address = jObj.optString("Address");
                            String issubmitted = jObj.optString("issubmitted");
                            String isapprove = jObj.optString("isapprove");


                        } else {
                            dialog.dismiss();
                            // An inactive-account status sends the user back to the Login
                            // activity; any other status is shown as a toast with the server's
                            // text.
                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(getActivity(), Login.class));
                            } else {
                                showToast("Toast " + jObj.getString("ResponseStatus"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
                // Runs after every outcome, including JSON errors and the branches that already
                // dismissed the spinner.
                dialog.dismiss();
            }
        };
        t.start();
    }


    /**
     * Fetches the member's eKYC data with the Ekyc_GetData operation and, when the reply code
     * contains 1, passes the returned fields to callsdknow, which opens the eKYC location screen.
     * It uses the same request layout and preferences as fetchKYCDetails and waits for the reply
     * on its own worker thread.
     */
    private void callWebServiceSDk() {
        SharedPreferences shpref = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();

        String urll = getString(R.string.kyc_domain_name);
        String devip = shpref.getString("devip", "").toString();
        String deviceid = shpref.getString("devid", "").toString();
        String mcode = shpref.getString("mcode", "").toString();

        data.add(urll);
        data.add("Ekyc_GetData");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        Thread t = new Thread() {
            @Override
            public void run() {

                GetResponce responce = new GetResponce(getActivity(), key, data);
                String result;
                String operationname = "Ekyc_GetData";
                try {
                    // get() blocks until the reply arrives, which is why this runs on a worker
                    // thread rather than the caller's.
                    result = responce.execute().get().toString();

                    JSONObject jObj;
                    JSONArray jArray;
                    jObj = new JSONObject(result);
                    jArray = jObj.getJSONArray(operationname);
                    jObj = jArray.getJSONObject(0);
                    // Same contains-based check as the login reply, so any code with a 1 in it
                    // counts as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();

                        showToast("Toast " + jObj.getString("ResponseStatus"));
                        String ResponseStatus = jObj.getString("ResponseStatus");
                        String aadhar = jObj.optString("aadhar");
                        String pan = jObj.optString("pan");
                        String state = jObj.optString("state");
                        String Name = jObj.optString("Name");
                        String Mobile = jObj.optString("Mobile");
                        String Address = jObj.optString("Address");
                        String zip = jObj.optString("zip");
                        String City = jObj.optString("District");
                        // The value is read from the key Locak_Kyc and forwarded under the lockkyc
                        // extra.
                        String lockkyc = jObj.optString("Locak_Kyc");
                        String token = jObj.optString("Token");
                        String stateid = jObj.optString("stateid");

                        // callsdknow posts its work to the main thread, so it can be called from
                        // this worker thread.
                        callsdknow(aadhar, pan, state, Name, Mobile, Address, zip, City, lockkyc, token, stateid);
                    } else {
                        dialog.dismiss();

                        // Unlike the KYC fetch, the inactive-account case here shows its own fixed
                        // text instead of the server's status.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");
                            startActivity(new Intent(getActivity(), Login.class));
                        } else {
                            dialog.dismiss();

                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();

                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Starts FetchLocation_eKYC for a result with request code 1, passing the eKYC fields as
     * string extras; the launch is posted to the main thread so the worker in callWebServiceSDk
     * can call it.
     */
    public void callsdknow(final String aadhar, final String pan, final String State, final String Name, final String Mobile, final String Address, final String zip, final String city, final String lockkyc, final String token, final String stateid) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                Intent myIntent = new Intent(getActivity(), FetchLocation_eKYC.class);
                myIntent.putExtra("aadhar", aadhar);
                myIntent.putExtra("pan", pan);
                myIntent.putExtra("state", State);
                myIntent.putExtra("Name", Name);
                myIntent.putExtra("Mobile", Mobile);
                myIntent.putExtra("Address", Address);
                myIntent.putExtra("zip", zip);
                myIntent.putExtra("city", city);
                myIntent.putExtra("lockkyc", lockkyc);
                myIntent.putExtra("token", token);
                myIntent.putExtra("stateid", stateid);
                startActivityForResult(myIntent, 1);



            }
        });
    }

    /**
     * Handles the eKYC screen's reply. The request code is not checked, so any child started for a
     * result that returns RESULT_OK with a value extra takes these paths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("value")) {
                // A value containing complete in any letter case, together with ipe 0, ends the
                // session: logged and userid are removed and the Login activity opens. For
                // example, the value eKYC Completed with ipe 0 forces a new login, while the same
                // value with ipe 1 goes to the dashboard.
                if (data.getStringExtra("value").toLowerCase().contains("complete") && ipe.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Login Again to Continue..", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                    editor.remove("logged");
                    editor.remove("userid");
                    editor.commit();
                    startActivity(new Intent(getActivity(), Login.class));
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "" + data.getStringExtra("value"), Toast.LENGTH_SHORT).show();

                    // Any other value is shown as a toast, then the operator tables and session
                    // are stored again from the lists in memory and the dashboard opens.
                    createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
                    showToast("database created");
                    showToast("Toast Login Successful...");
                    Intent intent1 = new Intent(ctx, Dashboard.class);
                    startActivity(intent1);
                    getActivity().finish();
                }

            } else {
                Toast.makeText(getActivity(), "Something Went Wrong !!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Posts the login form in the background and parses the reply on the main thread; on success
     * it saves the member fields, then either opens the OTP screen or starts GetData for the
     * operator lists. Its own ctx field shadows the fragment's and holds the activity passed in.
     */
    public class LoginVerify extends AsyncTask<String, String, String> {
        Context ctx;
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key1 = new ArrayList<String>();
        ArrayList<String> data1 = new ArrayList<String>();

        /**
         * key1 and data1 are the caller's lists, not copies, so changes made in onPostExecute also
         * change the fragment's key and data.
         */
        LoginVerify(Context context, ArrayList<String> key, ArrayList<String> data) {
            ctx = context;
            key1 = key;
            data1 = data;
        }


        /**
         * Sends a form-encoded POST to data1.get(0) and returns the body as one string with its
         * line breaks removed. Failures map to plain text markers: exception when opening or
         * writing fails, Connection Error for any status other than 200, and Network Error Try
         * Again when reading fails. None of these is JSON, so onPostExecute reports them as a data
         * error.
         */
        protected String doInBackground(String... params) {
            try {
                url = new URL(data1.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                // The loop starts at 1 to skip the URL, and key1 has to be at least as long as
                // data1; with the eight login entries, seven fields are sent.
                for (int i = 1; i < data1.size(); i++) {
                    builder.appendQueryParameter(key1.get(i), data1.get(i));
                }

                // getEncodedQuery gives the percent-encoded a=b&c=d form, which is written as the
                // UTF-8 request body.
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("Connection Error");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Disconnect runs after reading or failing, releasing the connection on every path
                // that reached this block.
                conn.disconnect();
            }
        }

        /**
         * A reply code containing 1 is a successful login; any other code shows the update dialog
         * when its status mentions download, and a toast of the status otherwise. Text that is not
         * a JSON object with a login array, including the error markers from doInBackground, lands
         * in the catch, which shows a generic error, logs the raw text and dismisses the spinner.
         */
        @Override
        protected void onPostExecute(String result) {
            reslogin = result;

            SharedPreferences.Editor edit = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            JSONArray jArray = null;
            try {
                jObj = new JSONObject(reslogin);
                jArray = jObj.getJSONArray("login");
                old = new JSONObject();

                jObj = jArray.getJSONObject(0);
                // jObj and old both end up as the first element of the login array, and the member
                // details below are read from it.
                old = jArray.getJSONObject(0);

                if (jObj.getString("ResponseCode").contains("1")) {
                    // getString throws when a key is missing, so a success reply without Memberid,
                    // MyCode, Mobile, DMR, MemberImage, rc, tr, ap or Balance ends in the catch;
                    // ipe, ipe_kyc and MemberName use optString and become empty strings instead.
                    mmID = jObj.getString("Memberid");
                    mymcode = jObj.getString("MyCode");
                    mymob = jObj.getString("Mobile");
                    dmr = jObj.getString("DMR");
                    memberimage = jObj.getString("MemberImage");
                    rc = jObj.getString("rc");
                    tr = jObj.getString("tr");
                    ap = jObj.getString("ap");
                    ipe = jObj.optString("ipe");
                    ipe_kyc = jObj.optString("ipe_kyc");
                    MemberName = jObj.optString("MemberName");
                    edit.putString("memberimage", memberimage);
                    edit.putString("membertype", mmID);
                    edit.putString("dmr", dmr);
                    edit.putString("devid", deviceid);
                    edit.putString("devip", devip);
                    edit.putString("bal", jObj.getString("Balance"));
                    edit.putString("rc", rc);
                    edit.putString("tr", tr);
                    edit.putString("ap", ap);
                    edit.putString("ipe", ipe);
                    edit.putString("ipe_kyc", ipe_kyc);
                    edit.putString("membername", MemberName);
                    edit.putString("memberid", mmID);
                    edit.putString("Memberid", mmID);
                    // This first commit saves the member details even when the OTP branch follows;
                    // logged is written only in the non-OTP branch.
                    edit.commit();
                    bal = jObj.getString("Balance");


                    // An OTP field starts a second step: the OTP screen receives the typed
                    // credentials, the OTP, its type, the token, the raw reply and a prepared
                    // optrs request, and the spinner is dismissed because this fragment's chain
                    // stops here.
                    if (jObj.has("OTP")) {
                        otp = jObj.getString("OTP");
                        // data1 and key1 are the fragment's data and key lists, so after this
                        // clear the data and data1 extras below carry the same four entries: URL,
                        // optrs, device id and IP. Unlike the non-OTP request, this one has no
                        // mcode field.
                        data1.clear();
                        key1.clear();
                        data1.add(urll);
                        data1.add("optrs");
                        data1.add(deviceid);
                        data1.add(devip);
                        key1.add("url");
                        key1.add("OPERATIONNAME");
                        key1.add("deviceid");
                        key1.add("loginip");
                        Intent intent = new Intent(getActivity(), Otp_Login.class).putExtra("username", editTextUsername).putExtra("password", editTextPassword).putExtra("otp", otp).putExtra("otp_type", jObj.optString("otp_type"))
                                .putStringArrayListExtra("data", data)
                                .putStringArrayListExtra("data1", data1)
                                .putStringArrayListExtra("key1", key1)
                                .putExtra("token", token)
                                .putExtra("info", reslogin);
                        dialog.dismiss();
                        startActivity(intent);
                    } else {
                        // Without an OTP the session is complete: logged, mob, mcode and info are
                        // added and committed, then the optrs request is built in the shared
                        // lists.
                        edit.putString("memberimage", memberimage);
                        edit.putString("membername", MemberName);
                        edit.putString("memberid", mmID);
                        edit.putString("Memberid", mmID);
                        edit.putString("dmr", dmr);
                        bal = jObj.getString("Balance");
                        edit.putString("bal", bal);
                        edit.putString("logged", "logged");
                        edit.putString("mob", mymob);
                        edit.putString("mcode", mymcode);
                        edit.putString("info", reslogin);
                        edit.commit();

                        // Reuses the fragment's key and data, five entries each, sending
                        // OPERATIONNAME=optrs with mcode, deviceid and loginip to the same domain
                        // as the login.
                        data.clear();
                        key.clear();
                        data.add(urll);
                        data.add("optrs");
                        data.add(mymcode);
                        data.add(deviceid);
                        data.add(devip);
                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");
                        new GetData(getActivity(), key, data).execute();

                        Thread.currentThread();
                    }
                } else {
                    // A failure status containing download brings up the app update prompt instead
                    // of a toast.
                    if (jObj.getString("ResponseStatus").contains("download")) {
                        dialog.dismiss();
                        showDialogBoxApplicationDownload();
                    } else {
                        dialog.dismiss();
                        // Without the Toast marker this first call only logs the status; the
                        // second call shows it.
                        showToast("" + jObj.getString("ResponseStatus"));

                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                }
            } catch (JSONException e) {

                showToast("Toast Error In Getting Data From Server");
                showToast(result);
                dialog.dismiss();

            }
        }

    }

    /**
     * Fetches operator and lookup lists with the same POST routine as LoginVerify, stores the
     * lookup arrays in LoginPrefs and sorts operators by service type. It then writes the tables
     * through createDataBase and hands off to startDialog. Its key and data fields shadow the
     * fragment's lists but hold the same objects the caller passed.
     */
    public class GetData extends AsyncTask<String, String, String> {

        HttpURLConnection conn;
        URL url = null;

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        Context ctx;

        GetData(Context context, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = context;
            this.key = key;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            try {
                // Same request handling as LoginVerify.doInBackground, except that the URL parse
                // is split out, so a malformed URL returns exception before any connection is
                // opened.
                url = new URL(data.get(0));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }

            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                // setDoInput and setDoOutput method depict handling of both
                // send
                // and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder();

                // Index 0 is the URL; for the optrs request this sends mcode, deviceid and loginip
                // after OPERATIONNAME.
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }

                String query = builder.build().getEncodedQuery();


                // open connection to send data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {

                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                } else {

                    return ("Connection Error");

                }

            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            // The raw reply goes to standard output and, since it lacks the Toast marker, to the
            // debug log.
            System.out.print("................." + result);
            showToast("................." + result);
            try {
                //parse JSON data
                resOperators = result;
                // The reply has to hold circle, fbank, tbank, news and member arrays; if one is
                // missing, getJSONArray throws and nothing after that point is stored, although
                // arrays saved by earlier commits stay saved.
                SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                jObj = new JSONObject(resOperators);
                editor.putString("circle", jObj.getJSONArray("circle").toString());
                editor.commit();
                editor.putString("fbank", jObj.getJSONArray("fbank").toString());
                editor.commit();
                editor.putString("tbank", jObj.getJSONArray("tbank").toString());
                editor.commit();
                editor.putString("news", jObj.getJSONArray("news").toString());
                editor.commit();
                // The member array is saved under the key lastseen.
                editor.putString("lastseen", jObj.getJSONArray("member").toString());
                editor.commit();

                JSONArray jsonArray = jObj.getJSONArray("optrs");
                showToast("operatord................." + jsonArray.toString());
                // Each operator's ServiceTypeID picks its list by exact string match: 1 prepaid, 2
                // postpaid, 3 data card, 5 DTH, 6 landline, 7 electricity, 8 gas, 9 insurance, 10
                // other, 11 iso; other ids such as 4 are dropped. For example ServiceTypeID 1 with
                // OperatorCode A, OperatorName B and opcname C adds A,B,C to prepaid.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jObj = jsonArray.getJSONObject(i);

                    if (jObj.getString("ServiceTypeID").equals("1")) {
                        prepaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }

                    if (jObj.getString("ServiceTypeID").equals("2")) {
                        postpaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("3")) {
                        data_card.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("5")) {
                        dth.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("6")) {
                        landline.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("7")) {
                        electricity.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("8")) {
                        gas.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("9")) {
                        insurence.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("10")) {
                        other.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                    if (jObj.getString("ServiceTypeID").equals("11")) {
                        iso.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
                    }
                }

                // Only seven of the lists are persisted; createDataBase also commits the session
                // and posts the message that dismisses the spinner, and startDialog then decides
                // where the user goes.
                createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
                startDialog();


            } catch (JSONException e) {
                // A JSON error stops the chain here: the spinner is dismissed, the error text is
                // shown and the user stays on the login screen.
                dialog.dismiss();

                showToast("Toast Error Json Exception" + e.toString());
            }
        }
    }
}
