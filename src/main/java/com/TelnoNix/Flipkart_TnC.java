/*
 * Shows terms for a product and, when the user taps next, reports the product request to the
 * server before opening the product link. The product id, price and link come from extras on the
 * intent that started the screen. The request runs on a worker thread behind a spinner dialog.
 * Only a success code leads to the browser redirect; other replies show the server status or send
 * the user to login.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flipkart_TnC extends AppCompatActivity {
    private Dialog dialog;
    Context ctx = Flipkart_TnC.this;
    Button next;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flipkart_tnc);
        next = findViewById(R.id.next);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Extras are read at click time from the launching intent; a missing extra gives
                // null, which is passed on as it is.
                String productid = getIntent().getStringExtra("productid");
                String price = getIntent().getStringExtra("price");
                String productid_url = getIntent().getStringExtra("productid_url");
                saveRequest(productid, price, productid_url);

            }
        });

    }


    /**
     * The link is not sent to the server; it is held only for the redirect after a successful
     * save.
     */
    private void saveRequest(String productid, String price, final String url) {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginip = settings.getString("devip", "").toString();
        String deviceid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Seven parallel entries; entry 0 is the endpoint address, and the other six become form
        // fields named by the matching key entry.
        ArrayList key = new ArrayList(), data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("flipcartrequestsave");
        data.add(mcode);
        data.add(deviceid);
        data.add(loginip);
        data.add(productid);
        data.add(price);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("productid");
        key.add("price");
        new Thread() {
            public void run() {
                GetResponce getRespon = new GetResponce(ctx, key, data);
                try {
                    String responce = getRespon.execute().get().toString();
                    showToast(responce);
                    JSONObject reply = new JSONObject(responce);
                    JSONArray js = reply.getJSONArray("flipcartrequestsave");
                    JSONObject json = js.getJSONObject(0);
                    // Same substring test as the other screens: any code containing "1" counts as
                    // success and triggers the redirect.
                    if (json.getString("ResponseCode").contains("1")) {

                        dialog.cancel();
                        redirecttoFlipkart(url);

                    } else {
                        dialog.dismiss();
                        // This status is handled as a login made on another device, so the user is
                        // sent to the login screen.
                        if (json.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + json.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismisses on every path, including after a successful redirect and after any
                // caught exception.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Posted to the UI thread because it is called from the worker thread and may show a toast.
     */
    public void redirecttoFlipkart(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {

                try {
                    // ACTION_VIEW lets whichever installed app handles the link's scheme open it;
                    // when none does, the catch below shows a toast.
                    Intent broIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            url));
                    startActivity(broIntent);

                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(Flipkart_TnC.this, "product not available",Toast.LENGTH_SHORT).show();
                }
            }

        });

    }


    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Keeps the text from the first space on, so "Toast Saved" shows " Saved";
                    // replies without the marker are only logged.
                    String toaststring = toast.substring(toast.indexOf(' '), toast.length());
                    Toast.makeText(ctx, toaststring, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

}
