/*
 * Sign-up screen fragment. The form checks the terms box, the mobile number and the email shape,
 * then collects the Wi-Fi IP and ANDROID_ID. It posts a "signup" request through GetResponce on a
 * worker thread and, on success, opens Otp with the sent values and the returned OTP. Separate
 * helpers handle social sign-in: a Facebook Graph request and a Google sign-in result each store
 * their data in the "Data" preferences and open Dashboard. onActivityResult routes results by
 * request code. showToast displays marked messages only while the fragment is attached.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import offline.OfflineMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    Button signup;
    Context ctx;
    EditText et_mob, et_mail, et_pass, et_cnfpass, et_ref;
    RadioButton radioButton;
    ExpandableRelativeLayout expandableLayout1;
    /**
     * Last raw signup reply, written from the worker thread.
     */
    String res;
    String en_mob, en_mail, en_pass, en_cnfpass, en_ref;
    Button expend;
    private Dialog dialog;
    /**
     * Request code that separates the Google sign-in result from results forwarded to Facebook in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    GoogleApiClient mGoogleApiClient;
    LoginButton loginfacebook;
    Intent datagmail;
    CallbackManager callbackManager;
    SignInButton loginwithgmail;
    Button offlineLogin;
    EditText offlineMob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created before the view exists so onActivityResult always has a manager to forward
        // non-Google results to.
        callbackManager = CallbackManager.Factory.create();
        View v = inflater.inflate(R.layout.signuptwo, container, false);
        ctx =getActivity();

        offlineLogin = (Button) v.findViewById(R.id.offlinelogin);

        offlineLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The offline button opens OfflineMode without any form checks.
                Intent qrOfflineMode = new Intent(ctx,OfflineMode.class);
                startActivity(qrOfflineMode);
            }
        });



        et_mob = (EditText) v.findViewById(R.id.mobile);
        et_mail = (EditText) v.findViewById(R.id.email);
        et_ref = (EditText) v.findViewById(R.id.referalid);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
// The user can't dismiss the spinner; only the dismiss calls in the request flow close it.
dialog.setCancelable(false);
        signup = (Button) v.findViewById(R.id.signup);

        radioButton = (RadioButton) v.findViewById(R.id.terms_redo);

        Typeface tfo_bold = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/fontbold.ttf");
        signup.setTypeface(tfo_bold);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                en_mob = et_mob.getText().toString();
                en_mail = et_mail.getText().toString();
                en_ref = et_ref.getText().toString();

                // Checks run in order: terms box, empty mobile, empty email, missing "@", then a
                // dot after the last "@". The first failure shows its message and stops.
                if (radioButton.isChecked()) {
                    if (en_mob.length() == 0) {
                        showToast("Toast Enter Mobile Number");

                    } else if (en_mail.length() == 0) {
                        showToast("Toast Enter Email");
                    } else if (en_mail.contains("@")) {
                        if (en_mail.substring(en_mail.lastIndexOf('@') + 1).contains(".")) {

                            final WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                            String ipAddress = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

                            String device_id = Settings.Secure.getString(ctx.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);


                            final ArrayList<String> KEY = new ArrayList<String>();
                            final ArrayList<String> DATA = new ArrayList<String>();

                            // DATA and KEY are parallel lists of eight entries. memberimage is
                            // sent empty, and this same DATA list, in this order, is handed to
                            // Otp.
                            DATA.add(getString(R.string.domain_name));
                            DATA.add("signup");
                            DATA.add(en_mob);


                            DATA.add(en_mail);
                            DATA.add(en_ref);
                            DATA.add("");
                            DATA.add(device_id);
                            DATA.add(ipAddress);


                            KEY.add("url");
                            KEY.add("OPERATIONNAME");
                            KEY.add("mobile");
                            KEY.add("email");
                            KEY.add("refid");
                            KEY.add("memberimage");
                            KEY.add("deviceid");
                            KEY.add("loginip");

                            dialog.show();

                            new Thread() {

                                public void run() {

                                    GetResponce post = new GetResponce(ctx, KEY, DATA);

                                    try {
                                        // Blocks the worker thread until GetResponce returns the
                                        // reply.
                                        res = post.execute().get().toString();
                                        JSONObject registerresponce = new JSONObject(res);

                                        JSONArray reArray = registerresponce.getJSONArray("signup");
                                        JSONObject result = reArray.getJSONObject(0);
                                        String responseCode = result.getString("ResponseCode");
                                        // A code containing "1" counts as success; the returned
                                        // OTP goes to Otp as "otp" alongside DATA as "data".
                                        if (responseCode.contains("1")) {

                                            String otp=result.getString("OTP");
                                            startActivity(new Intent(ctx, Otp.class).putStringArrayListExtra("data", DATA).putExtra("otp",otp));

                                        } else {
                                            // Every other code shows the same fixed message,
                                            // whatever the server's status says.
                                            dialog.dismiss();
                                            showToast("Toast Invalid User Id or Password");
                                        }


                                    } catch (InterruptedException e) {
                                        // Exceptions are only logged; the user sees no message,
                                        // and the dismiss below still closes the spinner.
                                        Log.d("Exception", e.toString());
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        Log.d("Json Exception", e.toString());
                                    }

                                    // Runs on every path, so the non-cancelable spinner is always
                                    // released.
                                    dialog.dismiss();
                                }
                            }.start();

                        } else {
                            showToast("Toast Enter Email");
                        }
                    } else {
                        showToast("Toast Enter Valid Email");
                    }

                } else {
                    Toast.makeText(ctx, "Accept Terms & Conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    /**
     * Returns early when the fragment is detached, for example when a reply arrives after the
     * screen closed. A message containing "Toast" is shown from its first space onward; others are
     * logged.
     */
    public void showToast(final String toast) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {

                    int index = toast.indexOf(' ');
                    String value = toast.substring(index);
                    Toast.makeText(ctx, value, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Only the first TextView child is changed; a button without one stays unchanged.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }



    /**
     * Requests the current user's id, name, link, email and picture from the Graph API. When the
     * reply has a JSON body, it is stored under "facebookjson" with login set to "fb", and
     * Dashboard opens. A reply without a body does nothing.
     */
    public void RequestData() {
        Log.d("request data called", "");
        GraphRequest request = null;
        request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                JSONObject json = response.getJSONObject();
                if (json != null) {

                    Log.d("FaceBook Data=", json.toString());
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("Data", Context.MODE_PRIVATE).edit();
                    editor.putString("facebookjson", json.toString());
                    editor.putString("login", "fb");
                    // commit writes synchronously, so the values are stored before Dashboard
                    // starts.
                    editor.commit();

                    startActivity(new Intent(ctx, Dashboard.class));
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        // Runs asynchronously; the callback above fires when the reply arrives.
        request.executeAsync();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // Keeps the raw result intent alongside the parsed result.
            datagmail = data;
            handleSignInResult(result);
        } else {
            // Non-Google request codes go to the Facebook CallbackManager, which dispatches them
            // to the login callbacks.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a successful result is acted on: the account's string form is stored under "gmail" with
     * login set to "gm", then Dashboard opens. Failures are ignored.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, store the account and open the dashboard.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.d("result", acct.toString());

            SharedPreferences.Editor editor = ctx.getSharedPreferences("Data", Context.MODE_PRIVATE).edit();

            editor.putString("gmail", acct.toString());
            editor.putString("login", "gm");
            editor.commit();

            startActivity(new Intent(getActivity(), Dashboard.class));
        }
    }

    /**
     * Launches the Google sign-in screen with RC_SIGN_IN, so its result returns through
     * onActivityResult.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Connection failures are accepted and ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
