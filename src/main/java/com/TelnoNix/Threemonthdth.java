/*
 * Shows the three-month DTH plans and their add-ons, both taken from static lists on
 * TabPagerDthActivity, which must be filled before this view is created. Each onCreateView copies
 * those lists into this fragment's own lists and binds one adapter to each. It hides the plan list
 * when it is empty and hides the whole add-on section when there are no add-ons.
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

public class Threemonthdth extends Fragment {

    ListView net2g_listview;
    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<HashMap<String, String>>();
    ListView browse_listaddon;
    ArrayList<HashMap<String, String>> addonlist = new ArrayList<>();
    LinearLayout addonactive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.browseplans, container, false);
        net2g_listview = (ListView) v.findViewById(R.id.browse_list);
        addonactive = (LinearLayout) v.findViewById(R.id.addonslistview);
        browse_listaddon = (ListView) v.findViewById(R.id.browse_listaddon);

        // Cleared first because these list fields outlive the view; a second onCreateView on the
        // same fragment would otherwise append every entry again.
        net2g_list.clear();
        addonlist.clear();
        for (int i = 0; i < TabPagerDthActivity.listthreemonth.size(); i++) {
            net2g_list.add(TabPagerDthActivity.listthreemonth.get(i));
        }

        for (int i = 0; i < TabPagerDthActivity.listaddonthreemonth.size(); i++) {
            addonlist.add(TabPagerDthActivity.listaddonthreemonth.get(i));
        }

        // The adapter below is still attached even when the list is empty and hidden.
        if (net2g_list.size() == 0) {
            net2g_listview.setVisibility(View.GONE);
        }
        BrowsePlanDthAdapter adapter = new BrowsePlanDthAdapter(getActivity(), net2g_list);
        net2g_listview.setAdapter(adapter);

        // Checks the static source list, which after the copy above has the same size as
        // addonlist.
        if (TabPagerDthActivity.listaddonthreemonth.size() == 0) {
            addonactive.setVisibility(View.GONE);
        } else {
            addonactive.setVisibility(View.VISIBLE);
            BrowseplanaddoneAdapter browsePlanadponeadapter = new BrowseplanaddoneAdapter(getActivity(), addonlist);
            browse_listaddon.setAdapter(browsePlanadponeadapter);
        }
        return v;
    }
}
