/*
 * Fills the one-month DTH plans tab from static lists held on TabPagerDthActivity. It copies the
 * plan and add-on lists into this fragment and binds each copy to its own ListView. The plan list
 * is hidden when it has no rows, and the add-on section is hidden when the static add-on list is
 * empty.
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

public class Onemonthdth extends Fragment {
    /**
     * Per-fragment copies of the static lists; the adapters receive these, not the static lists.
     */
    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> addonlist = new ArrayList<HashMap<String, String>>();
    ListView net2g_listview, browse_listaddon;
    LinearLayout addonactive;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.browseplans, container, false);
        net2g_listview = (ListView) v.findViewById(R.id.browse_list);
        addonactive = (LinearLayout) v.findViewById(R.id.addonslistview);
        browse_listaddon = (ListView) v.findViewById(R.id.browse_listaddon);

        // Each onCreateView clears the instance lists before appending, so recreating the view on
        // the same fragment shows each row once.
        net2g_list.clear();
        addonlist.clear();
        // Copies row references one by one, so the maps themselves are shared with
        // TabPagerDthActivity.
        for (int i = 0; i < TabPagerDthActivity.listonemonth.size(); i++) {
            net2g_list.add(TabPagerDthActivity.listonemonth.get(i));
        }
        for (int i = 0; i < TabPagerDthActivity.listaddononemonth.size(); i++) {
            addonlist.add(TabPagerDthActivity.listaddononemonth.get(i));
        }
        if (net2g_list.size() == 0) {
            net2g_listview.setVisibility(View.GONE);
        }

        // The adapter is set even when the list is hidden, so the view stays bound to an empty
        // list.
        BrowsePlanDthAdapter plannet2g = new BrowsePlanDthAdapter(Onemonthdth.this.getActivity(), net2g_list);
        net2g_listview.setAdapter(plannet2g);

        // Checks the static add-on list rather than the copy; after the copy loop both have the
        // same size.
        if (TabPagerDthActivity.listaddononemonth.size() == 0) {
            addonactive.setVisibility(View.GONE);
        } else {
            addonactive.setVisibility(View.VISIBLE);
            BrowseplanaddoneAdapter plan = new BrowseplanaddoneAdapter(Onemonthdth.this.getActivity(), addonlist);
            browse_listaddon.setAdapter(plan);
        }


        return v;
    }

}
