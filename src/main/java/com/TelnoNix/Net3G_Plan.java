/*
 * Fragment that shows the plan list kept in TabPagerActivity.show_listspecial in a ListView
 * through BrowsePlanAdapter.
 */
package com.TelnoNix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class Net3G_Plan extends Fragment {
    ListView  allplan_listview;

   ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();

    /**
     * Fragments need an empty public constructor so the system can recreate them.
     */
    public Net3G_Plan() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(
                R.layout.browseplanmobile, container, false);



        allplan_listview = (ListView)rootView.findViewById(R.id.browse_list);


        // The static list is read each time the view is created, so TabPagerActivity must have
        // filled it first; if it is null, size() throws.
        System.out.println(TabPagerActivity.show_listspecial.size());
       BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), TabPagerActivity.show_listspecial);

        allplan_listview.setAdapter(adapter);

        return rootView ;

    }
}
