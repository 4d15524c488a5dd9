/*
 * Fetches the member's wallet balance from the server and writes it both to the login preferences
 * and to a TextView on the calling screen. onRestart reads the session identifiers, builds
 * parallel key and data lists for the "bal" operation and starts GetBalance. GetBalance posts the
 * pairs as a form body on its background thread and returns either the body text or a fixed error
 * string. onPostExecute then parses that result on the UI thread. The Context given to the
 * constructor must be an Activity whose layout holds R.id.mybal, since the result is written
 * there.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Balance {

    Context context;
    String user, membertype;
    public static String s1;

    public Balance(Context context) {
        this.context = context;
    }

    /**
     * Balance is not an Activity, so nothing calls this automatically; each call starts a new
     * request.
     */
    public void onRestart() {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();

        // Entries line up by index: key "url" names the endpoint, and the remaining pairs become
        // form fields.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(context.getString(R.string.domain_name));
        data.add("bal");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.print("key=" + key.toString());
        System.out.print("data=" + data.toString());

        GetBalance st = new GetBalance(context, key, data);
        st.execute();

    }

    public class GetBalance extends AsyncTask<String, String, String> {
        URL url = null;
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        Context ctx;
        Dialog pd;
        HttpURLConnection conn;

        /**
         * The lists are kept as given, so their order must match: index 0 is the URL and later
         * indexes are form fields.
         */
        GetBalance(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            this.key = key;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // First entry of data is the request URL
                url = new URL(data.get(0));
            } catch (IOException e) {
                e.printStackTrace();
                // Each failure path returns a plain string instead of JSON; onPostExecute then
                // fails to parse it and changes nothing.
                return "exception";
            }
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Build the form-encoded request body
                Uri.Builder builder = new Uri.Builder();
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }
                String query = builder.build().getEncodedQuery();

                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }

            try {
                // Any status other than 200 gives "Connection Error" without reading the body.
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which JSON parsing does not need.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // Pass data to onPostExecute method
                    return (result.toString());
                } else {
                    return "Connection Error";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return ("Network Error Try Again");
            } finally {
                // conn is non-null here, because the earlier blocks return before this try if
                // opening the connection fails.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject jResp = jObj.getJSONArray("bal").getJSONObject(0);

                // Only element 0 of the "bal" array is read, and success is any ResponseCode
                // containing 1; otherwise nothing is stored or shown.
                if (jResp.getString("ResponseCode").contains("1")) {

                    SharedPreferences mpReff = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    SharedPreferences.Editor mpEdit = mpReff.edit();
                    mpEdit.putString("bal", jResp.getString("balance"));
                    // commit writes synchronously, so the stored "bal" is updated before the label
                    // changes.
                    mpEdit.commit();
                    int id = R.id.mybal;
                    // The cast and lookup assume the context is an Activity currently showing
                    // R.id.mybal.
                    TextView textView = (TextView) ((Activity) context).findViewById(id);
                    textView.setText(context.getString(R.string.Rs) + " " + jResp.getString("balance"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
