/*
 * Sends one form-encoded POST request and returns the response body as a string. The endpoint is
 * entry 0 of the data list, and each later data entry is sent under the key at the same index.
 * Failures give fixed plain strings instead of a body, so callers that parse the result as JSON
 * reach their JSONException branch. Callers block on get(), so the empty onPostExecute plays no
 * part.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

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

public class GetResponce extends AsyncTask<String, String, String> {
    Dialog pd;
    Context ctx;
    URL url = null;
    HttpURLConnection conn;
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> key = new ArrayList<>();
    /**
     * key and data must have matching order, and key must be at least as long as data; key entry 0
     * is never read.
     */
    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        this.ctx=ctx;
        this.key=key;
        this.data=data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... args) {

        try{
            // The first data entry is the endpoint address
            url = new URL(data.get(0));

        } catch (IOException e) {
            e.printStackTrace();
            return "exception";
        }
        try {
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");

            // setDoInput and setDoOutput method depict handling of both send and receive
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Build the form-encoded request body from the remaining key/data pairs
            Uri.Builder builder = new Uri.Builder();
            // Starts at 1 to skip the URL. With keys url, OPERATIONNAME, mobile and data address,
            // forgotpassword, 9876543210, the body is
            // "OPERATIONNAME=forgotpassword&mobile=9876543210".
            for (int i = 1; i< data.size(); i++){
                builder.appendQueryParameter(key.get(i),data.get(i));
            }

            String query = builder.build().getEncodedQuery();

            // Open and connect the connection
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is written as UTF-8, and Uri.Builder has already percent-encoded it.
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

            int response_code = conn.getResponseCode();

            // If response code is 200 (ok) then read the data
            if (response_code == HttpURLConnection.HTTP_OK) {
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line body comes back joined into one
                    // line.
                    result.append(line);
                }
                return(result.toString());
            }
            else{
                return("Connection Error");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "Network Error Try Again";
        } finally {
            // Runs after every return from this try block, including the error returns, so the
            // connection is always released.
            conn.disconnect();
        }
    }
    @Override
    protected void onPostExecute(String result) {
        //this method will be running on UI thread
    }
}
