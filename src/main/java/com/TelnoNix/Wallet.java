/*
 * Shows the wallet screen inside the navigation drawer inherited from MainActivity, with tabs
 * chosen by member type. It inflates its own layout into the drawer, wires the toolbar toggle and
 * shows the cached balance. A member id starting with "CT" gets Transfer and Add Fund tabs; any
 * other id also gets an Offline Request tab first. The ViewPager's Pager receives the same tab
 * count and the member id, and listeners keep tab and page selection in step both ways.
 */
package com.TelnoNix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class Wallet extends MainActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    HashMap<String, String> map;

    String user, membertype,userid;
    TextView bal;

    static public String walletValue;
    String memberid;
    Context ctx = this;
    TextView wallethistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_wallet, null, false);
        // drawer is the field inherited from MainActivity. DrawerLayout treats its first child as
        // the main content, so index 0 keeps the drawer panels above this layout.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reassigns the inherited drawer from the activity's layout before the toggle is attached
        // to it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Wallet");

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        map = new HashMap<String, String>();

        userid = settings.getString("mob", "").toString();
        memberid = settings.getString("memberid", "").toString();

        map.put("member", memberid);
        // This local TabLayout hides the field of the same name, which stays null.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // memberid needs at least two characters. If the "memberid" preference is missing, "" is
        // used and substring(0, 2) throws.
        if (memberid.substring(0, 2).compareToIgnoreCase("CT") == 0) {
            tabLayout.addTab(tabLayout.newTab().
                    setText("Transfer"));
        } else {

            tabLayout.addTab(tabLayout.newTab().setText("Offline Request"));
            tabLayout.addTab(tabLayout.newTab().
                    setText("Transfer"));

        }
        // Add Fund is always the last tab, so the count is 2 for "CT" members and 3 otherwise.
        tabLayout.addTab(tabLayout.newTab().setText("Add Fund"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(getString(R.string.primarycolor)));
        tabLayout.setTabTextColors(Color.BLACK, Color.parseColor(getString(R.string.primarycolor)));



        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            // Page count and tab count come from the same getTabCount() value, keeping each page
            // paired with a tab.
            viewPager.setAdapter(new Pager(getSupportFragmentManager(), tabLayout.getTabCount(), "wallet",memberid));
        // Swiping updates the selected tab; the tab listener below does the reverse.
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
            }
        });

        bal = (TextView) findViewById(R.id.mybal);

        String info = settings.getString("info", "").toString();
        // Shows the balance stored at login rather than a fresh value; a missing "bal" leaves only
        // the currency symbol and two spaces.
        bal.setText(getString(R.string.Rs)+"  "+settings.getString("bal", "").toString());
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // finish after the default back handling closes this activity even if the superclass
        // handled back differently.
        super.onBackPressed();
        finish();

    }
}
