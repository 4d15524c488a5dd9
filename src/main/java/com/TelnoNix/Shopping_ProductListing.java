/*
 * Shows a grid of products for the category id passed in the "prod_cat" extra, and lets the user
 * narrow it with a title search. getListData posts a Retrofit request and parses the reply into
 * two shared pieces of state: the raw product array json and the row list contents. contents backs
 * the LazyAdapter built by setList, and filter rebuilds contents from json as the search text
 * changes. A grid click reads the row at the clicked position and opens Flipkart_TnC. saveRequest
 * and redirecttoFlipkart form a second path: a background server call, and on success the product
 * URL opens in a viewer app.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.LazyLoad.LazyAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Shopping_ProductListing extends AppCompatActivity {

    GridView gv;
    Context ctx = this;
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Parsed product array from the last successful load, kept so filter can rebuild rows that an
     * earlier filter removed; null until that load finishes.
     */
    JSONArray json;
    /**
     * Rows the grid displays, one map per product with the eight server fields. Item clicks index
     * into it by position, so its order must match the adapter's.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    LazyAdapter lazyAdapter;
    EditText editsearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_product_listing);
        gv = (GridView) findViewById(R.id.grid_cat);
        // Spinner dialog shown while a request runs; each branch of the response callback cancels
        // it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The load is asynchronous, so the grid stays empty until the callback calls setList.
        getListData();
        editsearch = (EditText) findViewById(R.id.serch_et);

        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale, the same way filter lowercases titles, so
                // "Sam" becomes "sam" and matches "Samsung TV".
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());

                filter(text);
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Takes a new map with the clicked row's entries, so the values read below don't
                // depend on later changes to contents.
                final HashMap<String, String> productData = new HashMap<String, String>(contents.get(position));
                final String productid_url = productData.get("productUrl");
                // Keeps productUrl from its first "dl/" onward and puts a fixed host in front, so
                // "x/y/dl/abc?pid=7" becomes host + "dl/abc?pid=7".
                String finalstring = "http://dl.flipkart.com/" + productid_url.substring(productid_url.indexOf("dl/"), productid_url.length());
                System.out.println("final string" + finalstring);
                // Empties the adapter's image cache and redraws the grid before the next screen
                // opens.
                lazyAdapter.imageLoader.clearCache();
                lazyAdapter.notifyDataSetChanged();

                // The next screen receives the product id, the Sprice field as "price", and the
                // unmodified productUrl.
                Intent i = new Intent(Shopping_ProductListing.this, Flipkart_TnC.class);
                i.putExtra("productid", productData.get("productId"));
                i.putExtra("price", productData.get("Sprice"));
                i.putExtra("productid_url", productid_url);

                startActivity(i);

            }
        });

    }

    /**
     * Reads the stored device identifiers and sends them with the category id to the
     * product-by-category operation. The reply fills json and contents and then builds the
     * adapter.
     */
    private void getListData() {

        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Missing preference keys fall back to empty strings rather than null.
        String devip = (settings.getString("devip", "")).toString();
        String deviceId = (settings.getString("devid", "")).toString();
        String mcode = (settings.getString("mcode", "")).toString();

        final ArrayList<String> KEY = new ArrayList<String>();
        final ArrayList<String> DATA = new ArrayList<String>();
        getString(R.string.domain_name);
        // Retrofit adapter whose endpoint is the domain_name string resource; RegisterAPI defines
        // the call made on it.
        final RestAdapter restadapter =
                new RestAdapter.Builder().setEndpoint(getString(R.string.domain_name)).build();

        final RegisterAPI restinterface = restadapter.create(RegisterAPI.class);
        restinterface.insertUser(

                "flipcartproductbycatid",
                mcode,
                deviceId,
                devip,
                getIntent().getStringExtra("prod_cat"),
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response arg1) {

                        BufferedReader reader = null;
                        String res = null;
                        try {
                            reader = new BufferedReader(new InputStreamReader(response.getBody()
                                    .in()));
                            // Only the first line of the body is read, so the whole JSON reply
                            // must arrive on one line.
                            res = reader.readLine();
                            System.out.println("output of retrofit" + res);
                            JSONObject result = new JSONObject(res);
                            // The reply's top-level key is the operation name, holding an array
                            // whose first element carries ResponseCode and ResponseStatus.
                            JSONArray jsonArray = result.getJSONArray("flipcartproductbycatid");


                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String responseCode = jsonObject.getString("ResponseCode");
                            // Code "0" means no products, and its status text is shown. Any other
                            // code means ResponseStatus holds the product list as JSON text.
                            if (responseCode.compareTo("0") == 0) {
                                dialog.cancel();
                                String tt = jsonObject.getString("ResponseStatus");
                                // The "Toast " prefix makes showToast display the text instead of
                                // logging it.
                                showToast("Toast " + tt);
                            } else {
                                dialog.cancel();
                                String tt = jsonArray.getJSONObject(0).getString("ResponseStatus");
                                // ResponseStatus is a JSON array encoded as a string, so it is
                                // parsed a second time. The result is kept in json for filter.
                                json = new JSONArray(tt);
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject e = json.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();

                                    // Every product needs all eight keys. A missing one throws
                                    // JSONException into the catch below, so setList is never
                                    // reached and the grid stays empty.
                                    map.put("Kid", e.getString("Kid"));
                                    map.put("productId", e.getString("productId"));
                                    map.put("title", e.getString("title"));
                                    map.put("imageUrl", e.getString("imageUrl"));
                                    map.put("mrp", e.getString("mrp"));
                                    map.put("Sprice", e.getString("Sprice"));
                                    map.put("Saleprise", e.getString("Saleprise"));
                                    map.put("productUrl", e.getString("productUrl"));
                                    contents.add(map);
                                }
                                setList();


                            }

                        } catch (JSONException e) {

                            // JSON and read failures only close the spinner and print the trace;
                            // the user sees no message.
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
                        // Network and HTTP errors close the spinner and show a fixed message.
                        dialog.cancel();
                        Toast.makeText(Shopping_ProductListing.this, "SERVER ERROR", Toast.LENGTH_LONG).show();

                    }
                });


    }

    /**
     * Rebuilds contents from json, keeping products whose lowercased title starts with charText.
     * Empty text matches every title and restores the full list. Before the first load, json is
     * null and nothing changes.
     */
    private void filter(String charText) {
        if (json == null) {
            return;
        }
        contents.clear();
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject e = json
                        .getJSONObject(i);

                // This is a prefix match, so "tv" does not match "Samsung TV".
                if (e.getString("title").toLowerCase(Locale.getDefault())
                        .startsWith(charText)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // adding each child node to HashMap key => value
                    map.put("Kid", e.getString("Kid"));
                    map.put("productId", e.getString("productId"));
                    map.put("title", e.getString("title"));
                    map.put("imageUrl", e.getString("imageUrl"));
                    map.put("mrp", e.getString("mrp"));
                    map.put("Sprice", e.getString("Sprice"));
                    map.put("Saleprise", e.getString("Saleprise"));
                    map.put("productUrl", e.getString("productUrl"));
                    contents.add(map);

                }
            } catch (Exception e1) {

            }

        }

        setList();
        lazyAdapter.notifyDataSetChanged();


    }

    /**
     * Any message containing "Toast" is shown, using the text from its first space onward; "Toast
     * Out of stock" displays " Out of stock". Other messages are logged under "result". Posting
     * through runOnUiThread lets worker threads call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {

                    int index = toast.indexOf(' ');
                    String value = toast.substring(index);
                    Toast.makeText(ctx, value, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the shared contents list on the UI thread, so background
     * callbacks can call it.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                lazyAdapter = new LazyAdapter(Shopping_ProductListing.this, contents);
                gv.setAdapter(lazyAdapter);
            }
        });
    }

    /**
     * Sends the save-request operation with the device identifiers, product id and price through
     * GetResponce, which takes parallel name and value lists.
     */
    private void saveRequest(String productid, String price, final String url) {


        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = (settings.getString("devip", "")).toString();
        String deviceId = (settings.getString("devid", "")).toString();
        String mcode = (settings.getString("mcode", "")).toString();

        final ArrayList<String> KEY = new ArrayList<String>();
        final ArrayList<String> DATA = new ArrayList<String>();
        String domainname = getString(R.string.domain_name);


        // DATA and KEY stay aligned: entry i of KEY names entry i of DATA, seven of each, with the
        // domain first under "url".
        DATA.add(domainname);
        DATA.add("flipcartrequestsave");
        DATA.add(mcode);
        DATA.add(deviceId);
        DATA.add(devip);
        DATA.add(productid);
        DATA.add(price);


        KEY.add("url");
        KEY.add("OPERATIONNAME");
        KEY.add("mcode");
        KEY.add("deviceid");
        KEY.add("loginip");
        KEY.add("productid");
        KEY.add("price");

        // The blocking get() below runs on its own thread, so the UI thread never waits on the
        // request.
        new Thread() {
            public void run() {

                GetResponce post = new GetResponce(ctx, KEY, DATA);

                try {
                    // Blocks this worker thread until GetResponce produces its result.
                    String res = post.execute().get().toString();
                    // The raw reply has no "Toast" prefix, so showToast only logs it.
                    showToast(res);
                    JSONObject responce = new JSONObject(res);
                    JSONArray arr = responce.getJSONArray("flipcartrequestsave");

                    JSONObject obj = arr.getJSONObject(0);
                    String responsecode = obj.getString("ResponseCode");
                    // Any code containing "1" counts as success, so "1" and "10" both open the
                    // URL.
                    if (responsecode.contains("1")) {
                        dialog.cancel();
                        redirecttoFlipkart(url);

                    } else {
                        dialog.dismiss();
                        String responsestatus = obj.getString("ResponseStatus");
                        // An inactive-account status means another device has logged in, so a
                        // message is shown and the Login screen opens.
                        if (responsestatus.contains("Your account not active")) {

                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {


                            showToast("Toast " + responsestatus);
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after every path, including the handled exceptions, so the spinner never
                // stays open.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Opens url with ACTION_VIEW on the UI thread. If no installed app can handle it,
     * ActivityNotFoundException produces a short message instead.
     */
    public void redirecttoFlipkart(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Shopping_ProductListing.this, "product not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Detaching the adapter lets the grid drop its reference to the adapter and the row list.
        gv.setAdapter(null);
        super.onDestroy();
    }
}
