/*
 * Lists the company bank accounts returned by the server's "companybank" operation. onCreate shows
 * a blocking spinner and calls setData, which builds the request lists and runs GetResponce on a
 * worker thread that waits for the reply. Each array element becomes a map of display fields added
 * to contents. setList then attaches TransAdapter on the UI thread, and the adapter reads contents
 * by position. Messages to the user go through showToast, which also hops to the UI thread.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity {
    ListView lv;
    SharedPreferences settings;
    Context ctx = this;
    /**
     * Filled by the worker thread and read by TransAdapter; rows are only appended, and the
     * adapter is attached after filling finishes.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The dialog cannot be cancelled and is dismissed once the reply is handled. After an
        // interrupt, an execution error or a JSON error it is dismissed as well.
        dialog.show();

        lv = (ListView) findViewById(R.id.lv);

        setData();

    }
    private void setData() {
        final SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        // Parallel lists: key.get(i) names data.get(i), and index 0 is the endpoint under "url".
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_name));
        data.add("companybank");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce ob = new GetResponce(ctx, key, data);
                try {
                    // get() blocks until the reply arrives, which is why this runs on its own
                    // thread instead of the UI thread.
                    String result = ob.execute().get().toString();
                    showToast(result);
                    JSONObject jObj = new JSONObject(result);
                    // The first element carries ResponseCode and decides success for the whole
                    // array.
                    JSONArray jersparr = jObj.getJSONArray("companybank");
                    JSONObject jResp = jersparr.getJSONObject(0);

                    if (jResp.getString("ResponseCode").contains("1")) {

                        // Every element, including the first, becomes a row and must hold all six
                        // fields. If one is missing, JSONException closes the spinner and no list
                        // is set, though rows added so far stay in contents.
                        for (int i = 0; i < jersparr.length(); i++) {
                            final JSONObject jb = jersparr.getJSONObject(i);

                            HashMap<String, String> obj = new HashMap<String, String>();
                            obj.put("name", jb.getString("MemberName"));
                            obj.put("actype", jb.getString("AccountType"));
                            obj.put("branch", jb.getString("BankBranch"));
                            obj.put("acno", jb.getString("AccountNumber"));
                            // Email is stored, but TransAdapter never displays it.
                            obj.put("mail", jb.getString("Email"));
                            obj.put("ifsc", jb.getString("IFSCCode"));
                            contents.add(obj);

                        }
                        dialog.dismiss();
                        System.out.println("ArrayList" + contents);
                        // This text is logged, not shown, unless the list contents contain
                        // "Toast".
                        showToast("List-"+contents.toString());
                        setList();
                    } else {
                        dialog.dismiss();
                        // On a failure code the server's status text is shown and the list stays
                        // empty.
                        showToast("Toast " + jResp.getString("ResponseStatus"));
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    // Messages starting with "Toast" are shown to the user; anything else is only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The test is contains, and the shown text starts at the first space and keeps
                    // it, so "Toast Failed" displays " Failed".
                    String result = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }
    /**
     * The adapter must be set on the UI thread, because this is called from the worker thread.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setAdapter(new TransAdapter());
            }
        });
    }

    /**
     * Reads the shared contents list directly, so counts and rows reflect whatever it holds when
     * the ListView asks.
     */
    private class TransAdapter extends BaseAdapter {
        HashMap<String, String> map;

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
            // Each call inflates a new row instead of reusing convertView, then fills five fields
            // from the map at this position.
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.companybanklist, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_branch = (TextView) view.findViewById(R.id.tv_branch);
            TextView tv_actype = (TextView) view.findViewById(R.id.tv_actype);
            TextView tv_acno = (TextView) view.findViewById(R.id.tv_acno);
            TextView tv_ifsc = (TextView) view.findViewById(R.id.tv_ifsc);
            map = new HashMap<>();
            map = contents.get(position);
            tv_name.setText(map.get("name"));
            tv_branch.setText(map.get("branch"));
            tv_actype.setText(map.get("actype"));
            tv_acno.setText(map.get("acno"));
            tv_ifsc.setText(map.get("ifsc"));
            return view;
        }
    }
}
