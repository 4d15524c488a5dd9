/*
 * Shows the member's wallet ledger on a screen built into MainActivity's drawer. onCreate adds its
 * layout to the drawer and wires the toolbar toggle, then getListData posts a "wallethistory"
 * request on a background thread. Entries from a successful reply are copied into contents, and
 * setList binds that list to the ListView on the UI thread. A failed reply opens Login for an
 * inactive account; otherwise it toasts the status and still binds the list, which may be empty.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet ledger: fetches the member's wallet entries ("wallethistory") and lists them newest
 * first as the server sends them, one row per credit or debit with its date and narration.
 */
public class WalletHistory extends MainActivity {

    Context ctx = this;
    RelativeLayout norecordlayout;
    ListView lv;
    private Dialog dialog;
    /**
     * The request thread fills this list and the adapter reads it once setList has run on the UI
     * thread.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adding the view at index 0 puts it before the drawer's other children, which is where
        // DrawerLayout expects its main content.
        View contentView = inflater.inflate(R.layout.activity_wallet_history, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet History");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout = findViewById(R.id.norecord);
        lv = findViewById(R.id.listview);

        getListData();
    }

    private void getListData() {
        dialog.show();
        // settings is inherited from MainActivity and is pointed here at the login preferences; a
        // missing value is sent as an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String ip = settings.getString("devip", "").toString();
        String deviceid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // Keys and values are matched by position, so both lists must keep the same order.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("wallethistory");
        data.add(mcode);
        data.add(deviceid);
        data.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // get() blocks until the reply arrives, so the request runs on its own thread.
        new Thread() {
            @Override
            public void run() {
                GetResponce s = new GetResponce(ctx, key, data);
                try {
                    String response = s.execute().get().toString();
                    // Unless the raw reply text contains "Toast", this call only logs it under
                    // "result".
                    showToast(response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jArray = jsonObject.getJSONArray("wallethistory");
                    JSONObject first = jArray.getJSONObject(0);
                    // Only the first element decides success or failure, but entries are still
                    // read from every element, including the first.
                    if (first.getString("ResponseCode").contains("1")) {
                        // Every element is one ledger entry; a reply without entries is the
                        // "No Record Found" element alone, which carries no Amount.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject entry = jArray.getJSONObject(i);
                            if (!entry.has("Amount")) {
                                continue;
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            // optString turns a missing field on an entry into an empty string.
                            map.put("factor", entry.optString("Factor"));
                            map.put("amount", entry.optString("Amount"));
                            map.put("date", entry.optString("Date"));
                            map.put("narration", entry.optString("Narration"));
                            contents.add(map);
                        }
                        // setList posts to the UI thread, which runs after the loop has finished
                        // filling contents.
                        setList();
                    } else {
                        dialog.dismiss();
                        if (first.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            // Login opens on top, and this screen stays in the back stack.
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + first.getString("ResponseStatus"));
                            // On an error status the list is still bound, so the no-record layout
                            // appears when contents is empty.
                            setList();
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks the expected fields, ends here with
                    // no list bound and no message shown.
                    e.printStackTrace();
                }
                // The dialog is dismissed on every path that reaches here, even when a branch
                // above already did so; dismissing a closed dialog does nothing.
                dialog.dismiss();
            }
        }.start();
    }

    // Messages containing "Toast" are shown from the first space on; anything else is only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lv.setAdapter(new ListViewAdapter());
                // An empty contents list shows the no-record layout instead of an empty list.
                norecordlayout.setVisibility(contents.size() == 0 ? View.VISIBLE : View.GONE);
                // The request thread may already have closed the dialog, hence the check.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and convertView is not reused, so every row shows the
            // current map at its position.
            View v = inflater.inflate(R.layout.wallettrans_list_item, null);
            // The amount follows the rs string resource and a space, so an amount of "100" shows
            // as that symbol, a space, then "100".
            HashMap<String, String> h = contents.get(position);
            ((TextView) v.findViewById(R.id.amount)).setText(getString(R.string.rs) + " " + h.get("amount"));
            ((TextView) v.findViewById(R.id.crdr)).setText(h.get("factor"));
            ((TextView) v.findViewById(R.id.date)).setText(h.get("date"));
            ((TextView) v.findViewById(R.id.narration)).setText(h.get("narration"));
            return v;
        }
    }
}
