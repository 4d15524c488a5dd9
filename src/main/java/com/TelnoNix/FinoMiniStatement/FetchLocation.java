/*
 * Runs once the parent activity has a position. handOver shows a blocking spinner and posts a
 * session request with the member code, device id and login IP. If the reply succeeds, it opens
 * the AePS dashboard with the returned Token and MT, the coordinates and the mini-statement flag.
 * A reply saying the account is not active sends the user to Login, and any other reply is
 * toasted. Every outcome ends by finishing this activity, so back does not return to it.
 */
package com.TelnoNix.FinoMiniStatement;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.TelnoNix.FingPayATM.FingPayGetLocation;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.studio.eKYC.FinoAEPS.FinoAEPSDashboard;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mini statement: gets and saves the device position (see FingPayGetLocation), asks for the Fino
 * AePS session ("fino_getdata", as the Dashboard's Fino AePS tile does) and opens the Fino AePS
 * screen with the mini statement chosen ("ministateSelect" = "true").
 */
public class FetchLocation extends FingPayGetLocation {

    /**
     * Override that receives the coordinates from the parent; they are captured as finals because
     * the worker thread below uses them after this method returns.
     */
    @Override
    protected void handOver(final String lat, final String lon) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // key and values are matched by index, so an entry added to one list must sit at the same
        // position in the other; for example, index 1 pairs OPERATIONNAME with the operation
        // string.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> values = new ArrayList<>();
        values.add(getString(R.string.domain_name_CF));
        values.add("fino_getdata");
        values.add(settings.getString("mcode", ""));
        values.add(settings.getString("devid", ""));
        values.add(settings.getString("devip", ""));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // execute().get() blocks until the reply arrives, so the request runs on its own thread;
        // toasts go through showToast to reach the UI thread.
        new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(FetchLocation.this, key, values);
                try {
                    // Only the first object of the reply array is read; an empty array throws
                    // JSONException and lands in the last catch.
                    JSONObject jsonObject = new JSONObject(ob.execute().get().toString())
                            .getJSONArray("fino_getdata").getJSONObject(0);
                    dialog.dismiss();
                    // The check is contains("1"), so any code with a 1 in it counts as success,
                    // for example "1" or "10".
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        startActivity(new Intent(FetchLocation.this, FinoAEPSDashboard.class)
                                .putExtra("token", jsonObject.optString("Token"))
                                .putExtra("MT", jsonObject.optString("MT"))
                                .putExtra("ministateSelect", "true")
                                .putExtra("lat", lat)
                                .putExtra("lon", lon));
                    } else if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                        // The toast and the Login screen are queued before finish() runs below, so
                        // the user lands on Login and not on the previous screen.
                        showToast("Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(FetchLocation.this, Login.class));
                    } else {
                        showToast(jsonObject.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    // A malformed reply is only logged, so the user sees no message before the
                    // activity closes.
                    Log.e("FetchLocation", "fino_getdata", e);
                }
                // Reached after every branch and every caught exception, so this screen always
                // closes once the request ends.
                finish();
            }
        }.start();
    }

    /**
     * Posts to the UI thread because handOver's worker thread cannot show a Toast directly.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
