/*
 * Lists the sub-issues for the help category passed in the "val" extra and sends a query about the
 * chosen item to the server. onCreate fills the data list with fixed strings for "recharge" or
 * "transfermoney", sets MyAdapter on the list and installs an item click handler. Tapping a row
 * opens a query dialog whose OK button posts the login values from shared preferences, the
 * category and the tapped row's text through GetResponce on a worker thread. The JSON reply is
 * reported through showToast, and a shared spinner dialog covers the wait.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

public class Helpsupport extends MainActivity {
    private Dialog dialog;
    Context ctx = this;
    ListView lv;
    SharedPreferences settings;
    /**
     * Row texts; MyAdapter and the click handler both index this list by list position.
     */
    ArrayList<String> data = new ArrayList<String>();
    /**
     * Raw "val" extra, sent unchanged as the request's category.
     */
    String cate;
    TextView title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_helpsupport, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Help");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        lv = findViewById(R.id.listsolu);
        title = findViewById(R.id.title);
        Bundle bundle = getIntent().getExtras();
        // The two checks use contains and are independent; a value matching neither leaves data
        // empty and sets no adapter, so the list shows no rows.
        cate = bundle.getString("val");
        if (cate.contains("recharge")) {
            data.add("Prepaid");
            data.add("Postpaid");
            data.add("DataCard");
            data.add("DTH");
            data.add("Landline");
            data.add("Electricity");
            data.add("Gas");
            data.add("Insurance");
            title.setText("Which of these  services did you try ?");
            // The adapter is set only after data is filled, so getCount sees the full list.
            lv.setAdapter(new MyAdapter());
        }
        if (cate.contains("transfermoney")) {
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3) {
                final Dialog customDialog = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                customDialog.setContentView(R.layout.customdialoghelp);
                final EditText query = customDialog.findViewById(R.id.query);
                TextView tvcat = customDialog.findViewById(R.id.tv_cat);
                Button button_ok = customDialog.findViewById(R.id.bt_ok);
                Button button_cancle = customDialog.findViewById(R.id.bt_cancle);
                // position indexes the field data, which is the row the user tapped.
                tvcat.setText(data.get(position));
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
                            // This local list shadows the data field, so the subcategory below
                            // must be read via Helpsupport.this.data; e.g. val "recharge" and
                            // position 3 send category "recharge" and subcategory "DTH".
                            final ArrayList data = new ArrayList();
                            data.add(getString(R.string.domain_name));
                            data.add("help");
                            data.add(mcode);
                            data.add(deviceid);
                            data.add(deviceip);
                            data.add(cate);
                            data.add(Helpsupport.this.data.get(position));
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
                            // get() below waits for the reply, so the request runs off the UI
                            // thread while the spinner is shown.
                            new Thread() {
                                public void run() {
                                    final GetResponce getResponce = new GetResponce(ctx, key, data);
                                    try {
                                        final String Responce = getResponce.execute().get().toString();
                                        showToast(Responce);
                                        JSONObject jsonObject = new JSONObject(Responce);
                                        JSONArray jsonArray = jsonObject.getJSONArray("help");
                                        JSONObject jobj = jsonArray.getJSONObject(0);
                                        // Any ResponseCode containing the character 1 counts as
                                        // success.
                                        if (jobj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            customDialog.dismiss();
                                            // An inactive-account status sends the user to Login;
                                            // other failures only show the status text.
                                            if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                                startActivity(intent);
                                            } else {
                                                showToast("Toast " + jobj.getString("ResponseStatus"));
                                            }
                                        }
                                    } catch (final InterruptedException e) {
                                        // On exceptions only the spinner closes, leaving the query
                                        // dialog open for another try.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (final ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        // A malformed reply is only printed; the user gets no
                                        // message.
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
                        // Cancel closes the spinner as well as the query dialog.
                        dialog.dismiss();
                        customDialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * Row count comes from data; getItem returns null and getItemId 0, which the click handler
     * does not need because it reads data by position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // Each call inflates a new dockslistlayout row, not reusing the recycled view passed
            // in arg1, and sets its tvitems text from data.
            View v = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = v.findViewById(R.id.tvitems);
            tv.setText(data.get(position));
            return v;
        }

    }

    /**
     * Runs on the UI thread. Text containing "Toast" is shown from its first space onward, e.g.
     * "Toast Sent" displays " Sent"; other text is logged under "result".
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
     * Only delegates to the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Back navigation is left to the superclass.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
