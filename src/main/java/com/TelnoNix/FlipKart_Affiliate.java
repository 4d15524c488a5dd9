/*
 * Shows a drawer screen whose tab strip is filled with shopping categories downloaded from the
 * server, each tab linked to a page of a fragment pager. onCreate builds the layout and pager,
 * then downloadData posts a request on a worker thread while a spinner dialog is shown. The parsed
 * categories go into the shared list field, and setList then adds one tab per category on the UI
 * thread. Failures show a toast, or open the login screen when the server reports the account
 * inactive. showToast is the only route for messages from the worker thread.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlipKart_Affiliate extends MainActivity {
    private Dialog dialog;
    Context ctx=this;
    Bundle bundle=new Bundle();
    /**
     * Downloaded categories, one map per category with keys Catkid, CatName, CatparentID and
     * CatUrl; written by the worker thread and read by setList on the UI thread.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    TabLayout tabLayout ;
    ViewPager viewPager;
    public static  ArrayList<HashMap<String, String>> show_list=new ArrayList<>();
    private String[] tabs = {"Fashion", "Food", "Travel","Electronics","Baby Care","Furniture","Health Care","Books","Accessories","Gifts"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.flipkart_affiliate, null, false);
        // Inserting at index 0 makes the inflated screen the first child of the inherited drawer
        // layout, ahead of any views already in it.
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Shopping");
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.DKGRAY,Color.parseColor("#FFFFFF"));
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Returns at once because the request runs on its own thread, so the lines below run
        // before any categories have arrived.
        downloadData();
        // These bundle values are handed to the pager adapter, which builds the pages.
        bundle.putString("cat_parent","1");
        bundle.putInt("listsize",list.size());
        Shopping_Adapter shoppingAdapter = new Shopping_Adapter(getSupportFragmentManager(), bundle);
        viewPager.setAdapter(shoppingAdapter);
        // Keeps up to 18 pages on each side of the visible one alive, so swiping back does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(18);
        // Pager swipes move the tab indicator here, and tab taps move the pager in the listener
        // below; both are needed to keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A second tap on the current tab also sets the pager position, which brings the
                // pager back to that tab's page if the two have drifted apart.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }
    /**
     * Builds parallel key and data lists, where entry i of key names entry i of data. Entry 0 of
     * data is the endpoint address, which GetResponce uses as the URL rather than sending it as a
     * field. The order of the adds must therefore match in both lists.
     */
    private void downloadData() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginip = settings.getString("devip", "").toString();
        String deviceid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        ArrayList key = new ArrayList(), data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("flipcartParentcat");
        data.add(mcode);
        data.add(deviceid);
        data.add(loginip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        new Thread() {
            public void run() {
                GetResponce getRespon = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread until the request's background work returns,
                    // so the UI thread stays free.
                    String responce = getRespon.execute().get().toString();
                    // The raw reply has no "Toast" marker, so showToast only logs it.
                    showToast(responce);
                    JSONObject reply = new JSONObject(responce);
                    JSONArray js = reply.getJSONArray("flipcartParentcat");
                    JSONObject json = js.getJSONObject(0);
                    // A substring test, so codes such as "1", "10" or "21" all count as success;
                    // only the first array element is checked.
                    if (json.getString("ResponseCode").contains("1")) {
                        // Clearing first means a repeated download replaces the old categories
                        // instead of appending duplicates.
                        list.clear();
                        dialog.cancel();
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject json1 = js.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Catkid", json1.optString("Catkid"));
                            map.put("CatName", json1.optString("CatName"));
                            map.put("CatparentID", json1.optString("CatparentID"));
                            map.put("CatUrl", json1.optString("CatUrl"));
                            list.add(map);
                        }
                        setList();
                    }else {
                        dialog.dismiss();
                        // This status is treated as a session taken over by another device, so the
                        // user is sent back to the login screen.
                        if (json.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }else {
                            showToast("Toast "+json.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // JSON errors, including the plain error strings GetResponce returns instead
                    // of JSON, are only printed and give the user no toast.
                    e.printStackTrace();
                }
                // Runs after every branch and caught exception, so the spinner never stays up once
                // the thread ends.
                dialog.dismiss();
            }
        }.start();
    }
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Messages containing "Toast" are shown to the user; all others are only logged
                // under the tag "result". Cutting at the first space drops the marker: "Toast
                // Server busy" shows " Server busy", leading space kept.
                if (toast.contains("Toast")) {
                    String toaststring=toast.substring(toast.indexOf(' '),toast.length());
                    Toast.makeText(ctx, toaststring ,Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Adds one tab per downloaded category, in the order the server returned them.
                for (int i = 0; i < list.size(); i++) {
                    HashMap<String, String> map = new HashMap<>(list.get(i));
                    tabLayout.addTab(tabLayout.newTab().setText(map.get("CatName")));
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
