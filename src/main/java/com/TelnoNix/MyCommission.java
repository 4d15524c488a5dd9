/*
 * Shows the signed-in member's commission rates in a list inside the navigation-drawer screen set
 * up by MainActivity. onCreate builds the layout and a blocking progress dialog, then getListData
 * reads the saved login values and sends a "mycomm" request from a background thread. Rows parsed
 * from the JSON reply are added to the shared contents list, and setList then binds them through
 * ListViewAdapter on the UI thread. Error replies become toasts, and an inactive-account reply
 * opens the Login screen.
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

public class MyCommission extends MainActivity {
    Context ctx = this;
    /**
     * One row per commission record, with keys opname, mycomm and sertyp. It is filled by the
     * worker thread in getListData and read by the adapter.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    ListView lv;
    /**
     * Non-cancelable spinner that stays up while the request runs. It is dismissed by setList or
     * by the end of the worker thread.
     */
    private Dialog dialog;
    RelativeLayout norecordlayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated screen goes in at index 0 of the drawer inherited from MainActivity, so it
        // sits beneath the drawer panel. After that, drawer is looked up again by id.
        View contentView = inflater.inflate(R.layout.activity_my_commission, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("My Commission");


        //--------------------------custom dialog------------------
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        // setCancelable(false) stops the user from closing the spinner while the request is still
        // in flight.
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        norecordlayout=findViewById(R.id.norecord);


        lv = findViewById(R.id.listfund);


        getListData();

    }

    private void getListData() {
        dialog.show();
        // Each login value falls back to "" when it is missing, so the request is still sent, just
        // with empty fields.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();


        // key and data are parallel lists: the entry at each index in key names the value at the
        // same index in data. The two add sequences must keep the same order.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("mycomm");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        new Thread() {

            public void run() {


                GetResponce getResponceObj = new GetResponce(ctx, key, data);
                try {
                    // get() blocks until the request finishes, which is why this runs on a
                    // separate thread rather than the UI thread. The raw reply has no "Toast"
                    // prefix, so showToast only logs it.
                    String jsdata = getResponceObj.execute().get().toString();
                    showToast(jsdata);
                    JSONObject jsonObj = new JSONObject(jsdata);
                    JSONArray jarry = jsonObj.getJSONArray("mycomm");
                    JSONObject jobj = jarry.getJSONObject(0);

                    // Only the first record's ResponseCode is checked, and the test is a substring
                    // match, so "1" passes and so does "10". On success every record, including
                    // the first, becomes a row.
                    if (jobj.getString("ResponseCode").contains("1")) {

                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject jobj1 = jarry.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("opname", jobj1.getString("OperatorName"));
                            map.put("mycomm", jobj1.getString("MyCommission"));
                            map.put("sertyp", jobj1.getString("ServiceType"));
                            contents.add(map);

                        }
                        setList();


                    } else {
                        dialog.dismiss();
                        // A status containing "Your account not active" is treated as a login from
                        // another device and sends the user to Login.
                        if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(getApplicationContext(), Login.class);
                            startActivity(intent);

                        } else {
                            showToast("Toast " + jobj.getString("ResponseStatus"));
                        }


                    }


                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, failure and each caught exception alike, so the spinner
                // never stays up.
                dialog.dismiss();
            }

        }.start();

    }

    /**
     * Strings containing "Toast" are shown as a toast of the text from the first space onward. For
     * example, "Toast ExecutionException" shows " ExecutionException" with its leading space. Any
     * other string is logged under tag "result".
     */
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
            public void run() {

                // A fresh adapter is set on every call. The "no record" layout shows only when
                // contents is empty, and the spinner is closed here on the UI thread.
                lv.setAdapter(new ListViewAdapter());
                if(contents.size()==0){
                    norecordlayout.setVisibility(View.VISIBLE);
                }else{
                    norecordlayout.setVisibility(View.GONE);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    class ListViewAdapter extends BaseAdapter {
        /**
         * Each row layout is inflated with this service inflater.
         */
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public class ViewHolder {
            TextView opname;
            TextView surcharge;
            TextView mycomm;
            TextView sertype;
        }

        @Override
        public int getCount() {
            // The row count follows contents directly, so rows added later only appear once a new
            // adapter is set.
            return contents.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call rather than reusing convertView. The holder
            // is local, and its surcharge field is never bound.
            final ViewHolder holder = new ViewHolder();
            View view = inflater.inflate(R.layout.mycommlist, null);

            holder.opname = view.findViewById(R.id.opname);

            holder.mycomm = view.findViewById(R.id.mycomm);
            holder.sertype = view.findViewById(R.id.sertyp);
            view.setId(position);
            // The row's map is copied before its three values are read into the text views.
            HashMap<String, String> hmap = new HashMap<>(contents.get(position));

            holder.sertype.setText(hmap.get("sertyp"));
            holder.mycomm.setText(hmap.get("mycomm"));
            holder.opname.setText(hmap.get("opname"));


            return view;

        }
    }

    /**
     * These lifecycle overrides and onBackPressed only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
