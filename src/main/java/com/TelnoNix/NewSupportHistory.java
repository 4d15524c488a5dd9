/*
 * Lists the user's past support requests. onCreate sets up the list and a progress dialog, then
 * getReportAPI fetches the history on a worker thread, turns each reply row into a string map in
 * mainList and calls setList. setList posts to the UI thread, attaches a fresh TransAdapter over
 * mainList and shows the no-record panel when the list is empty. Each row is built collapsed and
 * expands or collapses its details when its card is tapped.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSupportHistory extends AppCompatActivity {

    private Context ctx = this;
    ListView list;
    /**
     * One map per history row, keyed by the names getView reads; filled on the worker thread and
     * read by TransAdapter.
     */
    ArrayList<HashMap<String, String>> mainList = new ArrayList<HashMap<String, String>>();
    /**
     * Panel shown instead of rows when mainList is empty.
     */
    RelativeLayout norecord;

    SharedPreferences settings;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_support_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Support History");

        list = (ListView) findViewById(R.id.list_chatsupport);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        norecord = (RelativeLayout) findViewById(R.id.norecord);

        // Returns at once; the list appears when the worker thread calls setList.
        getReportAPI();
    }


    private void getReportAPI() {

        dialog.show();

        // Reads the login details saved in the sharedlogin preferences; a missing value is sent as
        // an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String deviceip = settings.getString("devip", "").toString();
        String deviceid = settings.getString("devid", "").toString();
        final String mobileno = settings.getString("mcode", "").toString();

        // Same pairing as the other support requests: each key lines up with the value at its
        // index in data.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("supporthistory");
        data.add(mobileno);
        data.add(deviceid);
        data.add(deviceip);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        System.out.println("Key=" + key + "Data=" + data);


        Thread drawThread = new Thread() {
            public void run() {

                GetResponce getResponce = null;

                getResponce = new GetResponce(ctx, key, data);
                try {

                    // Blocks this worker thread until the reply arrives.
                    String fav = getResponce.execute().get().toString();

                    showToast(fav);

                    JSONObject r1 = new JSONObject(fav);
                    JSONArray jarray = r1.getJSONArray("supporthistory");
                    // An empty supporthistory array makes this throw and ends in the JSONException
                    // branch, which shows the empty state.
                    JSONObject obj = jarray.getJSONObject(0);


                    // History rows carry sno; an error reply does not, so it takes the else path.
                    if (obj.has("sno")) {

                        dialog.dismiss();

                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject objnew = jarray.getJSONObject(i);

                            HashMap<String, String> maplist = new HashMap<String, String>();


                            maplist.put("sno", objnew.getString("sno"));
                            maplist.put("servicetype", objnew.getString("servicetype"));
                            maplist.put("status", objnew.getString("status"));
                            maplist.put("txndate", objnew.getString("txndate"));
                            // The server field is taxinfo and it is stored under that same key,
                            // which getView reads for the transaction info line.
                            maplist.put("taxinfo", objnew.getString("taxinfo"));
                            maplist.put("remark", objnew.getString("remark"));
                            // optString leaves an empty complaint number when the field is absent,
                            // while any field read with getString above throws if missing and
                            // sends the whole reply to the JSONException path.
                            maplist.put("complaintno", objnew.optString("complaintno"));

                            mainList.add(maplist);

                        }

                        setList();

                    } else {

                        dialog.dismiss();

                        if (obj.getString("ResponseStatus").contains("Your account not active")) {

                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(ctx, Login.class));
                        } else if (obj.getString("ResponseStatus").equals("No Record Found")) {
                            // No Record Found and any other status take the same path: clear the
                            // list on the UI thread and show the empty panel.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    dialog.dismiss();
                                    mainList.clear();


                                    setList();

                                }
                            });

                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    dialog.dismiss();
                                    mainList.clear();


                                    setList();

                                }
                            });
                        }
                    }


                } catch (InterruptedException e1) {
                    // These two paths dismiss the dialog and show the list as it stands.
                    dialog.dismiss();
                    setList();
                    showToast("Toast InterruptedException");


                } catch (ExecutionException e1) {
                    dialog.dismiss();
                    setList();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {

                    dialog.dismiss();

                    // Clearing before setList drops rows added before the failing one, so the
                    // empty panel shows instead of a partial list.
                    mainList.clear();
                    setList();
                    e.printStackTrace();
                }


            }

        };
        drawThread.start();

    }

    /**
     * Creates a new adapter on each call, so the list reflects mainList as it is when the posted
     * runnable runs.
     */
    public void setList() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                list.setAdapter(new TransAdapter());

                if (mainList.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Reads mainList directly and keeps no copy of it.
     */
    private class TransAdapter extends BaseAdapter {
        HashMap<String, String> map;

        TransAdapter() {

        }

        @Override
        public int getCount() {
            return mainList.size();
        }

        @Override
        public Object getItem(int position) {
            return mainList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row for every call; the recycled view passed in is not reused.
            convertView = inflater.inflate(R.layout.row_newsupportlist, null);

            TextView Sno = (TextView) convertView.findViewById(R.id.Sno);
            TextView transtype = (TextView) convertView.findViewById(R.id.transtype);
            TextView servicetype = (TextView) convertView.findViewById(R.id.servicetype);
            TextView txndate = (TextView) convertView.findViewById(R.id.txndate);
            final ExpandableRelativeLayout explayout = (ExpandableRelativeLayout) convertView.findViewById(R.id.explayout);
            TextView txninfo = (TextView) convertView.findViewById(R.id.txninfo);
            TextView remark = (TextView) convertView.findViewById(R.id.remark);
            CardView cardview = (CardView) convertView.findViewById(R.id.cardview);
            TextView complaintno = (TextView) convertView.findViewById(R.id.complaintno);

            map = new HashMap<String, String>();
            map = mainList.get(position);


            Sno.setText("#" + map.get("sno"));
            complaintno.setText("Complaint No  :  " + map.get("complaintno"));

            // Tested with contains, Open first: red for open, green for any status containing
            // Close such as Closed, black otherwise.
            if (map.get("status").contains("Open")) {
                transtype.setTextColor(getResources().getColor(R.color.red));
            } else if (map.get("status").contains("Close")) {
                transtype.setTextColor(getResources().getColor(R.color.green_text));
            } else {
                transtype.setTextColor(getResources().getColor(R.color.black));
            }


            servicetype.setText("Service Type     :  " + map.get("servicetype"));
            txndate.setText("Txn Date            :  " + map.get("txndate"));
            txninfo.setText(map.get("taxinfo"));
            remark.setText(map.get("remark"));
            transtype.setText("Status             :  " + map.get("status"));

            // Rows are rebuilt collapsed, so an expanded row collapses again when it is redrawn.
            explayout.collapse();

            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    explayout.toggle();
                }
            });


            return convertView;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only Home is handled here; this screen inflates no menu of its own.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same rule as in NewSupport: text containing Toast is shown from its first space onward, and
     * anything else is logged under result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String result = toast.substring(toast.indexOf(' '));
                    Toast.makeText(NewSupportHistory.this, result, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

}
