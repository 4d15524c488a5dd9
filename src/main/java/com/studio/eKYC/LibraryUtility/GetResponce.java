/*
 * Sends one HTTP POST and turns every outcome into a string, so callers only need to parse or log
 * the result. doInBackground ignores its arguments and works from the lists given to the
 * constructor. It first writes the body, then reads the reply. Each stage maps its IOException to
 * its own text ("exception" while sending, "Network Error Try Again" while reading), and a status
 * other than 200 gives "Connection Error".
 */
package com.studio.eKYC.LibraryUtility;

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

/**
 * The library's form POST: data.get(0) is the URL (key.get(0) is never sent), the other key/data
 * pairs go out form-encoded, and the reply body comes back as one string from
 * execute().get(). On failure it returns a plain error text, which callers meet as non-JSON.
 */
public class GetResponce extends AsyncTask<String, String, String> {
    Context ctx;
    ArrayList<String> key;
    ArrayList<String> data;

    public GetResponce(Context ctx, ArrayList<String> key, ArrayList<String> data) {
        this.ctx = ctx;
        this.key = key;
        this.data = data;
    }

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection conn;
        try {
            URL url = new URL(data.get(0));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            Uri.Builder builder = new Uri.Builder();
            // Starting at 1 skips the URL pair. key must have at least data.size() entries, or
            // get(i) throws. Uri.Builder percent-encodes the names and values.
            for (int i = 1; i < data.size(); i++) {
                builder.appendQueryParameter(key.get(i), data.get(i));
            }
            // Null when no pair follows the URL; an empty body is written in that case.
            String query = builder.build().getEncodedQuery();

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query == null ? "" : query);
            writer.flush();
            writer.close();
            os.close();
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return "exception";
        }

        try {
            if (conn.getResponseCode() == 200) {
                InputStream input = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line breaks, so a body of several lines comes back joined into
                // one.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            } else {
                return "Connection Error";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "Network Error Try Again";
        } finally {
            // Runs after the read whatever its outcome; a failure while sending returns before
            // this block is reached.
            conn.disconnect();
        }
    }
}
