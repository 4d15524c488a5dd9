/*
 * Shows the subcategories under one parent category as a list and opens a product listing for the
 * one chosen. onAttach reads the parent id from the fragment arguments and starts getListData,
 * which calls the category service through Retrofit while a spinner dialog is shown. A successful
 * reply fills contents, item and product_cat in a single pass, and setList puts a ListViewAdapter
 * over contents on the UI thread. A row tap looks up the same position in product_cat and passes
 * that id to Shopping_ProductListing. Error replies become toasts through showToast, and an
 * inactive account is sent to Login.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.TelnoNix.LazyLoad.LazyAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Shopping_Fashion extends Fragment {
    ArrayList<String> item = new ArrayList<>();
    ListView gridView;
    JSONArray json;
    LazyAdapter adapter;
    SharedPreferences settings;
    Context ctx = getActivity();
    String parentid;
    private Dialog dialog;
    /**
     * Holds one map per category with the keys Catkid, CatName, CatparentID and CatUrl;
     * product_cat holds the matching Catkid at the same index.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    ArrayList<String> product_cat = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shopping_fashion, container, false);
        gridView = (ListView) rootView.findViewById(R.id.grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row i was built from the i-th entry of contents, and product_cat was filled in
                // the same order, so the tap opens the category whose Catkid came i-th in the
                // reply.
                Intent intent = new Intent(getActivity(), Shopping_ProductListing.class);
                intent.putExtra("prod_cat",product_cat.get(position));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // The arguments must carry cat_parent, as Shopping_Adapter sets it; without it getString
        // returns null and toString throws.
        Bundle data = getArguments();
        parentid = data.getString("cat_parent").toString();
        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The request starts here, before the view exists; its reply arrives later through the
        // callback.
        getListData();
        super.onAttach(context);
    }

    /**
     * Sends devip, devid and mcode from the login preferences along with parentid, using empty
     * strings when they are absent, to the endpoint named by the domain_name resource.
     */
    private void getListData() {
        dialog.show();
        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList<String> msrno = new ArrayList<>();
        ArrayList<String> amt = new ArrayList<>();
        getString(R.string.domain_name);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.domain_name))
                .build();
        RegisterAPI api = restAdapter.create(RegisterAPI.class);
        // The action name passed first is also the key of the array read from the reply.
        api.getCatagory("flipcartcatByParent" , mcode, devid, devip, parentid, new Callback<Response>() {
            @Override
            public void success(Response s, Response response) {
                try {
                    // Only the first line of the body is read, so the whole JSON reply must fit on
                    // one line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(s.getBody().in()));
                    String result1 = reader.readLine();
                    System.out.println("output of retrofit" + result1);
                    JSONObject jsonObject = new JSONObject(result1);
                    JSONArray json = jsonObject.getJSONArray("flipcartcatByParent");
                    JSONObject js = json.getJSONObject(0);
                    // Only the first element's ResponseCode decides the outcome, and contains
                    // accepts any code holding a 1, so "1", "10" and "-1" all count as success.
                    String rcode = js.getString("ResponseCode");
                    if (rcode.contains("1")) {
                        dialog.cancel();
                        contents.clear();
                        for (int i = 0; i < json.length(); i++) {
                            // optString returns "" for a missing key, so an incomplete entry still
                            // produces a row.
                            JSONObject jsonobj = json.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("Catkid", jsonobj.optString("Catkid"));
                            map.put("CatName", jsonobj.optString("CatName"));
                            map.put("CatparentID", jsonobj.optString("CatparentID"));
                            map.put("CatUrl", jsonobj.optString("CatUrl"));
                            item.add(jsonobj.optString("CatName"));
                            product_cat.add(jsonobj.optString("Catkid"));
                            contents.add(map);

                        }

                setList(product_cat);
                    } else {
                        dialog.dismiss();
                        // ResponseStatus carries the error text; the "Toast " prefix makes
                        // showToast display it instead of logging it.
                        String message = js.getString("ResponseStatus");
                        if (message.contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getActivity(), Login.class));
                        } else {
                            showToast("Toast " + js.getString("ResponseStatus"));
                        }

                    }

                } catch (JSONException e) {
                    // Each failure path closes the spinner so it does not stay over the screen.
                    dialog.cancel();
                    e.printStackTrace();
                } catch (IOException e) {
                    dialog.cancel();
                    e.printStackTrace();
                } catch (Exception e) {
                    dialog.cancel();
                }

            }
            @Override
            public void failure(RetrofitError error) {
                dialog.cancel();
                // getActivity returns null once the fragment is detached, and the toast is skipped
                // in that case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),error.toString(),Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    /**
     * Displays only text that contains "Toast", cut from its first space onward: "Toast Invalid
     * code" becomes " Invalid code", keeping the leading space. Other text goes to the log, and
     * nothing happens while the fragment is detached.
     */
    public void showToast(final String toast) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String output = toast.substring(toast.indexOf(' '));
                    Toast.makeText(getActivity(), output, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
    }
    /**
     * Runs on the UI thread because the ListView may only be changed there; the new adapter reads
     * contents directly.
     */
    public void setList(final ArrayList<String> cat) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ListViewAdapter adapter = new ListViewAdapter();
                gridView.setAdapter(adapter);
            }
        });
    }

    /**
     * The row count follows contents; getItem returns null and getItemId returns the position, so
     * clicks work only by position.
     */
    class ListViewAdapter  extends BaseAdapter {
        /**
         * Created when the adapter is built, which happens inside setList while the fragment still
         * has its activity.
         */
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            final ViewHolder viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.shopping_cat_list_item, null);
            viewHolder.cat_name = (TextView) view.findViewById(R.id.text);
            view.setId(i);
            HashMap<String,String> data = new HashMap<>(contents.get(i));
            viewHolder.cat_name.setText(data.get("CatName"));
            return view;
        }
        public class ViewHolder {
            TextView cat_name;
        }
    }
}
