/*
 * Inflates a list and hands it an adapter over the shared static topup plan list of
 * TabPagerActivity. That list must be filled before this tab's view is built. Row taps are handled
 * inside BrowsePlanAdapter.
 */
package com.TelnoNix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * TOPUP tab of TabPagerActivity: lists TabPagerActivity.show_listtopup.
 */
public class BrowsePlan extends Fragment {
    ListView allplan_listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.browseplanmobile, container, false);
        allplan_listview = (ListView) v.findViewById(R.id.browse_list);
        BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), TabPagerActivity.show_listtopup);
        allplan_listview.setAdapter(adapter);
        return v;
    }
}
