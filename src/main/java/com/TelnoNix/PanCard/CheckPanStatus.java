/*
 * Asks the server for the "psacheck" status as soon as the screen opens, using login values from
 * shared preferences, and routes the user by the reply. A worker thread blocks on GetResponce's
 * result and reads the first entry of the "psacheck" array. A ResponseCode containing "1" opens
 * CouponPurchase, one containing "2" opens Pan_Registration, and any other code either sends the
 * user to Login or closes the screen. showToast carries every message to the UI thread.
 */
package com.TelnoNix.PanCard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPanStatus extends AppCompatActivity {

    /**
     * The activity itself, used by the dialog, the request and the toasts, including from the
     * worker thread.
     */
    Context ctx = this;
    SharedPreferences settings;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pan_status);
        dialog = new Dialog(ctx ,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The dialog cannot be dismissed by the user; only the response branches and the JSON
        // error path close it.
        dialog.setCancelable(false);
        getPanStatus();
    }

    private void getPanStatus() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // A missing preference yields an empty string, which is then sent as is.
        String ip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel lists, so key.get(i) names data.get(i). Both must be appended
        // in the same order; for example, index 1 pairs "OPERATIONNAME" with "psacheck".
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("psacheck");
        data.add(mcode);
        data.add(devid);
        data.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        Thread th = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    // get() blocks until the result arrives, which is why this runs off the UI
                    // thread.
                    String msg = responce.execute().get().toString();
                    // The raw reply has no "Toast" marker, so showToast only logs it.
                    showToast(msg);

                    JSONObject object = new JSONObject(msg);
                    // Only the first element is read. A non-JSON reply, a missing "psacheck" key,
                    // an empty array or a missing ResponseCode throws JSONException, handled
                    // below.
                    JSONArray array = object.getJSONArray("psacheck");
                    object = array.getJSONObject(0);
                    // The test uses contains, not equals, and "1" is checked first, so a code of
                    // "12" lands here rather than in the "2" branch.
                    if (object.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + object.getString("ResponseStatus"));
                        Intent i = new Intent(CheckPanStatus.this, CouponPurchase.class);
                        // optString gives an empty string for an absent key, so missing fields
                        // become empty extras instead of exceptions.
                        i.putExtra("psaname", object.optString("PSAName"));
                        i.putExtra("mobile1", object.optString("mobile1"));
                        i.putExtra("email", object.optString("email"));
                        i.putExtra("pan", object.optString("pan"));
                        i.putExtra("aadhar", object.optString("aadhar"));
                        i.putExtra("msg", object.optString("msg"));
                        i.putExtra("personname", object.optString("PersonName"));

                        startActivity(i);
                        finish();
                    } else if (object.getString("ResponseCode").contains("2")) {
                        dialog.dismiss();
                        showToast("Toast " + object.getString("ResponseStatus"));
                        Intent i = new Intent(CheckPanStatus.this, Pan_Registration.class);
                        // These extras use different, capitalised keys from the CouponPurchase
                        // branch.
                        i.putExtra("Mobile", object.optString("Mobile"));
                        i.putExtra("Email", object.optString("Email"));
                        i.putExtra("StateName", object.optString("StateName"));
                        i.putExtra("CityName", object.optString("CityName"));
                        i.putExtra("ZIP", object.optString("ZIP"));
                        i.putExtra("MemberName", object.optString("MemberName"));

                        startActivity(i);
                        finish();
                    } else {
                        dialog.dismiss();
                        // The status text is matched by substring; in this case the app opens
                        // Login without calling finish.
                        if (object.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + object.getString("ResponseStatus"));
                            finish();
                        }
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }

        };
        th.start();
    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Everything from the first space onward is shown, so "Toast Done" displays "
                    // Done" with its leading space.
                    String text = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                } else {
                    // Strings without the marker are logged under the "result" tag instead of
                    // being shown.
                    Log.d("result", toast);
                }
            }
        });
    }
}
