/*
 * Builds a read-only list of notifications from the "news" JSON array in the login preferences and
 * shows the stored push token below it. All the work happens once in onCreate. The array is turned
 * into display strings and handed to a simple list adapter, and an empty-state label is toggled by
 * the size of the result. The up button only finishes the screen.
 */
package com.TelnoNix;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification screen the bell of the home screens opens (they reset the unread count of
 * MyFirebaseMessagingService when they start it). It lists the news the optrs reply stored in
 * the login prefs ("news": [{NewsName, NewsDesc}]) and shows this device's push token.
 */
public class DisplayToken extends AppCompatActivity {
    ListView notificationlist;
    TextView nonotification, devicetoken;
    /**
     * Holds one "NewsName : NewsDesc" line per news entry, in stored order, and also backs the
     * list adapter.
     */
    ArrayList<String> notifications = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_token);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Notifications");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        notificationlist = (ListView) findViewById(R.id.notificationlist);
        nonotification = (TextView) findViewById(R.id.nonotification);
        devicetoken = (TextView) findViewById(R.id.devicetoken);

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        try {
            // When the "news" key is missing the default "[]" is used, which gives an empty list
            // and the empty-state label rather than an exception.
            JSONArray news = new JSONArray(settings.getString("news", "[]"));
            for (int i = 0; i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                // optString turns a missing field into an empty string, so an entry with only
                // NewsName "Offer" shows as "Offer : ".
                notifications.add(item.optString("NewsName") + " : " + item.optString("NewsDesc"));
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, but lines already added stay; if the third element
            // is not an object, the first two are still listed.
            e.printStackTrace();
        }
        notificationlist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, notifications));
        // The label shows only when no line was parsed.
        nonotification.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);

        String token = SharedPrefManager.getInstance(this).getDeviceToken();
        // A token that has not been stored yet shows as "Token : " with nothing after it.
        devicetoken.setText("Token : " + (token == null ? "" : token));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
