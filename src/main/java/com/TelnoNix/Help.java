/*
 * Shows a help screen inside the shared navigation drawer with five tappable sections, and sends a
 * user's typed question to the server as a "help" operation. onCreate adds the help layout to the
 * drawer, builds a spinner dialog the user cannot dismiss and registers this activity as the click
 * listener for every section. onClick either forwards the recharge and transfer-money sections to
 * Helpsupport with a "val" extra, or opens a query dialog. That dialog's OK button reads login
 * values from shared preferences, posts them on a worker thread through GetResponce and reports
 * the JSON reply through showToast. The one spinner dialog field is shared by all requests and is
 * closed on every outcome of a request.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer field is not declared here, so it comes from MainActivity; super.onCreate must run
 * first so that drawer exists before the help content is added to it.
 */
public class Help extends MainActivity implements View.OnClickListener {
    /**
     * This activity as a Context, used for the dialogs, the toasts and each GetResponce request.
     */
    Context ctx = this;
    /**
     * Spinner shown while a request is pending; one instance is shared by every submit and is
     * dismissed from the worker thread on success, failure and each caught exception.
     */
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * The five help sections; each one's id selects a branch in onClick.
     */
    LinearLayout recharge, addmoney, offers, fundtransfer, other;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without attaching it, then inserted at index 0 so it becomes the
        // drawer's first child, the slot DrawerLayout uses for main content.
        View contentView = inflater.inflate(R.layout.activity_help, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's menu icon to opening and closing the drawer; syncState sets the icon
        // to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");
        // Because the dialog is not cancelable, the back key cannot close it; only the dismiss
        // calls in the request threads do.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        recharge = findViewById(R.id.layhelprecharge);
        addmoney = findViewById(R.id.layhelpaddmoney);
        offers = findViewById(R.id.layhelpoffers);
        other = findViewById(R.id.layhelpother);
        fundtransfer = findViewById(R.id.layhelptransfermoney);
        // The preference file named by R.string.sharedlogin holds devip, devid and mcode, which
        // each submit reads again at send time.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // All five sections share onClick, which tells them apart by view id.
        recharge.setOnClickListener(this);
        addmoney.setOnClickListener(this);
        offers.setOnClickListener(this);
        other.setOnClickListener(this);
        fundtransfer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh query dialog is built on every click; the recharge and transfer-money branches
        // never show it and open Helpsupport instead.
        final Dialog customDialog = new Dialog(Help.this, R.style.Theme_Dialog2);
        customDialog.setContentView(R.layout.customdialoghelp);
        final EditText query = customDialog.findViewById(R.id.query);
        TextView tvcat = customDialog.findViewById(R.id.tv_cat);
        Button button_ok = customDialog.findViewById(R.id.bt_ok);
        Button button_cancle = customDialog.findViewById(R.id.bt_cancle);
        switch (v.getId()) {
            case R.id.layhelprecharge:
                // Helpsupport reads "val" to choose which list of services to offer.
                Intent intent2 = new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "recharge");
                startActivity(intent2);
                break;
            case R.id.layhelpaddmoney:
                // The same text is sent below as the category, so label and request match for this
                // section.
                tvcat.setText("Add Money");
                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String detail = query.getText().toString();
                        // Only an exactly empty query is rejected; a query of spaces passes and is
                        // sent.
                        if (detail.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            // Re-reading here picks up the login values current at submit time; a
                            // missing key yields an empty string rather than null.
                            settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            final String deviceip = settings.getString("devip", "").toString();
                            final String deviceid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            // key and data are parallel lists: the name at each index labels the
                            // value at the same index, e.g. index 5 pairs "category" with "Add
                            // Money" and index 6 pairs "subcategory" with an empty string.
                            final ArrayList key = new ArrayList();
                            final ArrayList data = new ArrayList();
                            data.add(getString(R.string.domain_name));
                            data.add("help");
                            data.add(mcode);
                            data.add(deviceid);
                            data.add(deviceip);
                            data.add("Add Money");
                            data.add("");
                            data.add(detail);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            // This text normally lacks "Toast", so showToast only writes it to the
                            // log under the "result" tag.
                            showToast("key=" + key + "data=" + data);

                            // The spinner is shown before the thread starts so the user cannot act
                            // while the request is in flight.
                            dialog.show();
                            // get() below waits for the result, so the request runs on a new
                            // thread to keep that wait off the UI thread.
                            new Thread() {
                                public void run() {
                                    final GetResponce getResponce = new GetResponce(ctx, key, data);
                                    try {
                                        // Waits for GetResponce to finish; an interruption or a
                                        // failure inside the request surfaces as the two
                                        // exceptions caught below.
                                        final String Responce = getResponce.execute().get().toString();
                                        showToast(Responce);
                                        // Expected reply shape is an object whose "help" array
                                        // holds a status object; only element 0 is read.
                                        JSONObject jsonObject = new JSONObject(Responce);
                                        JSONArray jsonArray = jsonObject.getJSONArray("help");
                                        JSONObject jobj = jsonArray.getJSONObject(0);
                                        // Success is any ResponseCode containing the character 1,
                                        // so "1" and "11" both count.
                                        if (jobj.getString("ResponseCode").contains("1")) {
                                            // The "Toast " prefix makes showToast display the
                                            // status to the user instead of logging it.
                                            showToast("Toast " + jobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                            // A status containing this phrase sends the user to
                                            // the Login screen; any other failure just shows the
                                            // status.
                                            if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                                startActivity(intent);
                                            } else {
                                                showToast("Toast " + jobj.getString("ResponseStatus"));
                                            }
                                        }
                                    } catch (final InterruptedException e) {
                                        // On each exception only the spinner closes, so the query
                                        // dialog stays open with the typed text for another try.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (final ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        // A malformed reply is only printed to the stack trace;
                                        // the user sees no message.
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                // The dialog is shown before the cancel listener is attached, but both run in the
                // same UI-thread call, so the button is wired before the user can tap it.
                customDialog.show();
                button_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes only the query dialog and sends nothing.
                        customDialog.dismiss();
                    }
                });
                break;
            case R.id.layhelpoffers:
                // Same submit flow as Add Money with category "Offers", except that a failed reply
                // only shows its status and never redirects to Login.
                tvcat.setText("Offers");
                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String detail = query.getText().toString();
                        if (detail.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            final String deviceip = settings.getString("devip", "").toString();
                            final String deviceid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            final ArrayList key = new ArrayList();
                            final ArrayList data = new ArrayList();
                            data.add(getString(R.string.domain_name));
                            data.add("help");
                            data.add(mcode);
                            data.add(deviceid);
                            data.add(deviceip);
                            data.add("Offers");
                            data.add("");
                            data.add(detail);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            showToast("key=" + key + "data=" + data);

                            dialog.show();
                            new Thread() {
                                public void run() {
                                    final GetResponce getResponce = new GetResponce(ctx, key, data);
                                    try {
                                        final String Responce = getResponce.execute().get().toString();
                                        showToast(Responce);
                                        JSONObject jsonObject = new JSONObject(Responce);
                                        JSONArray jsonArray = jsonObject.getJSONArray("help");
                                        JSONObject jobj = jsonArray.getJSONObject(0);
                                        if (jobj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                        } else {
                                            // Failure here shows the status text; there is no
                                            // check for an inactive account.
                                            showToast("Toast " + jobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                        }
                                    } catch (final InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (final ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                customDialog.show();
                button_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                break;
            case R.id.layhelptransfermoney:
                // Helpsupport lists transfer problems when "val" contains "transfermoney".
                Intent intent5 = new Intent(getApplicationContext(), Helpsupport.class).putExtra("val", "transfermoney");
                startActivity(intent5);
                break;
            case R.id.layhelpother:
                // The label says "Others" but the category sent below is "Other Issue".
                tvcat.setText("Others");
                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String detail = query.getText().toString();
                        if (detail.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            final String deviceip = settings.getString("devip", "").toString();
                            final String deviceid = settings.getString("devid", "").toString();
                            final String mcode = settings.getString("mcode", "").toString();
                            final ArrayList key = new ArrayList();
                            final ArrayList data = new ArrayList();
                            data.add(getString(R.string.domain_name));
                            data.add("help");
                            data.add(mcode);
                            data.add(deviceid);
                            data.add(deviceip);
                            // Category value differs from the dialog label shown to the user.
                            data.add("Other Issue");
                            data.add("");
                            data.add(detail);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            showToast("key=" + key + "data=" + data);

                            dialog.show();
                            new Thread() {
                                public void run() {
                                    final GetResponce getResponce = new GetResponce(ctx, key, data);
                                    try {
                                        final String Responce = getResponce.execute().get().toString();
                                        showToast(Responce);
                                        JSONObject jsonObject = new JSONObject(Responce);
                                        JSONArray jsonArray = jsonObject.getJSONArray("help");
                                        JSONObject jobj = jsonArray.getJSONObject(0);
                                        if (jobj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                        } else {
                                            // As with Offers, a failed reply only shows its status
                                            // text.
                                            showToast("Toast " + jobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                        }
                                    } catch (final InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (final ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                customDialog.show();
                button_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Callable from any thread because the work is posted to the UI thread. A message containing
     * "Toast" anywhere is shown from its first space onward, e.g. "Toast Done" displays " Done";
     * anything else goes to the debug log.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String toastmessage = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, toastmessage, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Only delegates to the superclass; no state is refreshed on restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Back navigation is left entirely to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
