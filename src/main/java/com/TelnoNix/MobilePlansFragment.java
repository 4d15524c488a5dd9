/*
 * Fetches a list of mobile recharge plans for the operator, circle and plan id passed in the
 * fragment arguments, and shows them in a list. onAttach reads the arguments, builds a progress
 * dialog and starts the request. A background thread sends the parameters, parses the reply's
 * "data" array into rows of description, validity and price, and passes them to setList, which
 * sets the adapter on the UI thread. The list view is found in onCreateView, so setList needs that
 * view to exist by the time the reply arrives. showToast shows marked messages to the user and
 * sends everything else to the debug log.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlansFragment extends Fragment {

    Context ctx = getActivity();

    /**
     * Rows for the adapter, each map holding "Description", "Validity" and "Price". The worker
     * thread fills it and the adapter reads it on the UI thread.
     */
    ArrayList<HashMap<String, String>> dataarray = new ArrayList<>();
    ListView allplan_listview;

    /**
     * Copied from the fragment arguments in onAttach; planid, opid and circleid are sent with the
     * request.
     */
    String planid;
    String opid;
    String circleid;
    String opname;
    String circlename;
    private Dialog dialog;
    SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root gets no layout params from
        // container.
        View view = inflater.inflate(R.layout.fragment_mobile_plans, null);

        allplan_listview = (ListView)view.findViewById(R.id.browse_list);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // All five argument keys must be present: getString returns null for a missing key, and
        // the toString call on it would then throw.
        Bundle bundle = this.getArguments();
        planid = bundle.getString("planid").toString();
        opid = bundle.getString("operatorid").toString();
        circleid = bundle.getString("circleid").toString();
        opname = bundle.getString("op_name").toString();
        circlename = bundle.getString("circle_name").toString();

        // Spinner dialog shown while the request runs and dismissed when the worker thread
        // finishes.
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        ctx = context;
        getListData();
        super.onAttach(context);
    }

    /**
     * Builds the request as two parallel lists where key i names data i, so "OPERATIONNAME" pairs
     * with "bplan" and "planid" with planid; both lists must grow in the same order. Device IP,
     * device id and mcode come from the login shared preferences and default to empty.
     */
    private void getListData() {
        dialog.show();

        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = settings.getString("devip", "").toString();
        String id = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("bplan");
        data.add(mcode);
        data.add(id);
        data.add(ip);
        data.add(opid);
        data.add(circleid);
        data.add(planid);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorid");
        key.add("circleid");
        key.add("planid");
        System.out.println("key=" + key + "data=" + data);
        // The request runs on its own thread because get() blocks until GetResponce produces its
        // result.
        new Thread() {
            @Override
            public void run() {

                GetResponce hr = new GetResponce(ctx, key, data);
                try {
                    String responce = hr.execute().get().toString();
                    // Logs the raw reply under "result", unless the reply contains "Toast", in
                    // which case the user sees it.
                    showToast(responce);
                    JSONObject object = new JSONObject(responce);
                    JSONArray jsonarray = object.getJSONArray("data");
                    // An empty "data" array makes getJSONObject(0) throw JSONException, which is
                    // caught below, so no rows are shown.
                    if (jsonarray.getJSONObject(0) != null) {
                        // Clearing first stops rows from an earlier load being listed twice.
                        dataarray.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject objects = jsonarray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();
                            // optString turns missing keys into empty strings, so one incomplete
                            // plan does not fail the whole list.
                            map.put("Description", objects.optString("details"));
                            map.put("Validity", objects.optString("validity"));
                            map.put("Price", objects.optString("amount"));

                            dataarray.add(map);
                        }
                        showToast("List-" + dataarray.toString());
                        setList();
                    } else {
                        dialog.dismiss();
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every outcome, including the caught exceptions, so the spinner does
                // not stay up.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Does nothing once the fragment has no activity. A message containing "Toast" is shown from
     * its first space on, so "Toast ExecutionException" shows " ExecutionException". Any other
     * text goes to the debug log.
     */
    public void showToast(final String toast) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(getActivity(), toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * setList is called from the worker thread, so creating the adapter and attaching it happen on
     * the UI thread.
     */
    public void setList(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), dataarray);
                allplan_listview.setAdapter(adapter);
            }
        });
    }

}
