/*
 * Shows mobile plans for one operator and circle in five tabs, inside the drawer layout inherited
 * from MainActivity. onCreate reads the operator and circle from the launching intent and packs
 * them, with a starting plan id, into a Bundle for TabsPlanAdapter. It also keeps the TabLayout
 * and ViewPager selections in step in both directions.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MobilePlansAdapter extends MainActivity {
    private Dialog dialog;
    Context ctx = this;
    String opid, circleid, opname, circlename;
    TabLayout tabLayout;
    ViewPager viewPager;
    Bundle bundle = new Bundle();
    /**
     * Tab labels are added in this order, and a tab's position is passed straight to the pager as
     * the page index.
     */
    private String[] tabs = {
            "TOPUP", "FULL TALKTIME", "DATA", "SPECIAL", "ROAMING"

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_mobile_plans_adapter, null, false);
        // Inserts this screen's content as the first child of the inherited drawer. drawer must
        // already be set by super.onCreate, since it is only reassigned below.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and syncState draws its
        // initial indicator.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("All Plans ( " + getIntent().getStringExtra("op_name") + " , " + getIntent().getStringExtra("circle_name") + " )");

        // The circle arrives under the extra circlepic but is passed on under circleid.
        opid = getIntent().getStringExtra("operator");
        circleid = getIntent().getStringExtra("circlepic");
        opname = getIntent().getStringExtra("op_name");
        circlename = getIntent().getStringExtra("circle_name");
        System.out.println("opid=" + opid + " " + circleid);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.BLACK, Color.parseColor("#FFFFFF"));
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // planid starts as TOPUP, the first tab's label, and the same bundle goes to
        // TabsPlanAdapter.
        bundle.putString("planid", "TOPUP");
        bundle.putString("operator", opid);
        bundle.putString("circleid", circleid);
        bundle.putString("op_name", opname);
        bundle.putString("circle_name", circlename);
        TabsPlanAdapter fragmentAdapter = new TabsPlanAdapter(getSupportFragmentManager(), bundle);
        viewPager.setAdapter(fragmentAdapter);
        // A limit of five keeps up to five pages on each side alive, so with five tabs none is
        // destroyed when switching.
        viewPager.setOffscreenPageLimit(5);
        // Pager swipes update the tab strip here, and the tab listener below moves the pager, so
        // each control keeps the other in step.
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
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
