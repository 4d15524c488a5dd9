/*
 * Checks a code the user types against the one passed in with the launching intent and, on a
 * match, sends a sign-up verification request built from the "data" extra. The request runs on a
 * worker thread while a non-cancelable spinner dialog is shown, and the JSON reply decides whether
 * to open Login or stay here. showToast is the single path for all feedback: text carrying a
 * "Toast" marker is shown to the user, and anything else is only logged.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Otp extends AppCompatActivity  {

    /**
     * Holds the activity itself so the anonymous listeners and the worker thread can pass it where
     * a Context is needed.
     */
    Context ctx = this;
    TextView wlcm;
    TextView title;
    EditText otp;
    Button bt;
    String responce;
    String resotp;
    ArrayList<String> old = new ArrayList<>();
    String vali;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        title = (TextView) findViewById(R.id.titlelogin);
        wlcm = (TextView) findViewById(R.id.welcomenot);
        otp = (EditText) findViewById(R.id.otp);
        bt = (Button) findViewById(R.id.bt);

        Bundle bundle = getIntent().getExtras();
        // The expected code, read once at creation; a click compares the typed text against it
        // exactly, with no trimming.
        resotp = bundle.getString("otp");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // newo and keys are parallel lists: the value at each index is sent under the key
                // at the same index, so adding or reordering one without the other misaligns every
                // field.
                ArrayList<String> newo = new ArrayList<>();
                ArrayList<String> keys = new ArrayList<>();

                String userotp = otp.getText().toString();
                if(resotp.equals(userotp))
                {
                    String vendorLink = getString(R.string.domain_name);

                    Bundle bundle = getIntent().getExtras();
                    // Only positions 2, 3, 4, 6 and 7 of this list are forwarded, so the extra
                    // must hold at least eight entries or get(7) throws.
                    old = bundle.getStringArrayList("data");
                    Log.d("old-",old.toString());

                    newo.add(vendorLink);
                    newo.add("signupverify");
                    newo.add(old.get(2));
                    newo.add(old.get(3));
                    newo.add(old.get(4));
                    newo.add(old.get(6));
                    newo.add(old.get(7));
                    // Sent empty as the value paired with the "memberimage" key.
                    newo.add("");
                    newo.add(userotp);

                    keys.add("url");
                    keys.add("OPERATIONNAME");
                    keys.add("mobile");
                    keys.add("email");
                    keys.add("refid");
                    keys.add("deviceid");
                    keys.add("loginip");
                    keys.add("memberimage");
                    keys.add("otp");
                    Log.d("new-",newo.toString());

                    // The spinner cannot be dismissed by the user, so every path through the
                    // worker thread below must reach a dismiss.
                    dialog.show();

                    Thread thread = new Thread() {
                        @Override
                        public void run() {

                            GetResponce getResponce = new GetResponce(ctx,keys,newo);
                            try
                            {
                                // get() blocks until the request's result is ready, which is why
                                // the call is made on this worker thread rather than on the UI
                                // thread.
                                String result = getResponce.execute().get().toString();
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("signupverify");
                                // This text has no "Toast" marker, so showToast logs it instead of
                                // displaying it, unless the array text itself contains that word.
                                showToast(jsonArray.toString());

                                JSONObject object = jsonArray.getJSONObject(0);
                                // The check is a substring match, so a code of "1" and a code of
                                // "21" both take the success path.
                                if (object.getString("ResponseCode").contains("1")) {

                                    showToast("Toast Registration Success");

                                     startActivity(new Intent(ctx ,Login.class));
                                     currentThread();
                                    Otp.this.finish();

                                } else {
                                    dialog.dismiss();
                                    // The server's ResponseStatus text is shown as the failure
                                    // message.
                                    showToast("Toast " + object.getString("ResponseStatus"));
                                }

                            } catch (InterruptedException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (ExecutionException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (JSONException e) {
                                showToast("Toast Fetching Error");
                                showToast(e.toString());
                            }
                            // Reached after the success path, the failure path and every caught
                            // exception.
                            dialog.dismiss();

                        }
                    };
                    thread.start();

                } else {
                    // Shown to the user as " Wrong OTP", with the leading space kept.
                    showToast("Toast " + "Wrong OTP");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior: super is never called, so back alone never closes
        // this screen. "Yes" starts Login without finishing this activity, and "no" only closes
        // the prompt.
        new AlertDialog.Builder(this)
                .setTitle("Sure to go to login Page")
                 .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ctx, Login.class));
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }


    /**
     * Posts to the UI thread so the worker thread can call it. Messages containing "Toast" become
     * a short toast; all others go to the debug log under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if(toast.contains("Toast")) {
                    // Keeps the text from the first space onward, leading space included. For
                    // example, "Toast Fetching Error" becomes " Fetching Error".
                    String x = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, x, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result",toast);
                }

            }
        });
    }

    /**
     * Returns the last standalone six-digit run in the message, or an empty string if there is
     * none. For example, "use 123456 or 654321" gives "654321", and "1234567" gives "" because it
     * has no word boundary after the sixth digit.
     */
    private String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

}
