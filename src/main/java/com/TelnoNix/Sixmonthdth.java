/*
 * Shows the six-month tab of DTH plans. Each time its view is built, it copies
 * TabPagerDthActivity's six-month plan and add-on lists into its own lists. It then binds the
 * plans through BrowsePlanDthAdapter and the add-ons through BrowseplanaddoneAdapter.
 */
package com.TelnoNix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 6 Month tab of TabPagerDthActivity: the six-month plans and add-ons, copied from its static
 * lists listsixmonth and listaddonsixmonth.
 */
public class Sixmonthdth extends Fragment {

    ListView net2g_listview, browse_listaddon;
    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<>();
    ArrayList<HashMap<String, String>> addonlist = new ArrayList<>();
    LinearLayout addonactive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browseplans, container, false);
        net2g_listview = (ListView) view.findViewById(R.id.browse_list);
        addonactive = (LinearLayout) view.findViewById(R.id.addonslistview);
        browse_listaddon = (ListView) view.findViewById(R.id.browse_listaddon);

        // The lists are fields that outlive the view, so clearing them before addAll keeps rows
        // from doubling when the view is rebuilt.
        net2g_list.clear();
        net2g_list.addAll(TabPagerDthActivity.listsixmonth);
        addonlist.clear();
        addonlist.addAll(TabPagerDthActivity.listaddonsixmonth);
        // An empty plan list hides only its list view; the adapter is still set below.
        if (net2g_list.size() == 0) {
            net2g_listview.setVisibility(View.GONE);
        }
        net2g_listview.setAdapter(new BrowsePlanDthAdapter(getActivity(), net2g_list));

        // An empty add-on list hides the whole addonslistview layout, not just its list, and no
        // adapter is set for it.
        if (addonlist.size() == 0) {
            addonactive.setVisibility(View.GONE);
        } else {
            addonactive.setVisibility(View.VISIBLE);
            browse_listaddon.setAdapter(new BrowseplanaddoneAdapter(getActivity(), addonlist));
        }
        return view;
    }
}
