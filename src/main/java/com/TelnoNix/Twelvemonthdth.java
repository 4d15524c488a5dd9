/*
 * Fills the twelve-month DTH plan tab from two static lists held by TabPagerDthActivity: one of
 * plans and one of add-ons. Each map is copied into this fragment's own lists and bound to a list
 * view through its adapter. The add-on section is hidden when there are no add-ons.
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

public class Twelvemonthdth extends Fragment {

    ListView net2g_listview,browse_listaddon;
    /**
     * Instance lists that live as long as the fragment object, not the view, so they keep rows
     * across view recreation unless cleared.
     */
    ArrayList<HashMap<String, String>> net2g_list = new ArrayList<>();
    ArrayList<HashMap<String, String>> addonlist = new ArrayList<>();
    LinearLayout addonactive;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.browseplans,container,false);
        net2g_listview=(ListView)view.findViewById(R.id.browse_list);
        addonactive=(LinearLayout)view.findViewById(R.id.addonslistview);
        browse_listaddon=(ListView)view.findViewById(R.id.browse_listaddon);

        // onCreateView can run again on the same fragment instance, for example after returning
        // from the back stack; clearing first stops the copy loops from appending duplicate rows.
        net2g_list.clear();
        addonlist.clear();
        for(int i=0;i< TabPagerDthActivity.listtwelvemonth.size();i++)
        {
            net2g_list.add(TabPagerDthActivity.listtwelvemonth.get(i));
        }
        for(int i=0;i< TabPagerDthActivity.listaddontwelvemonth.size();i++)
        {
            addonlist.add(TabPagerDthActivity.listaddontwelvemonth.get(i));
        }
        // An empty plan list hides its list view, but the adapter is still created and set on it
        // below.
        if(net2g_list.size()==0) {
            net2g_listview.setVisibility(View.GONE);
        }
        BrowsePlanDthAdapter adapter=new BrowsePlanDthAdapter(getActivity(),net2g_list);
        net2g_listview.setAdapter(adapter);

        // Checks the static source rather than addonlist; both have the same size right after the
        // copy above.
        if(TabPagerDthActivity.listaddontwelvemonth.size()==0)
        {
            addonactive.setVisibility(View.GONE);
        }
        else
        {
            addonactive.setVisibility(View.VISIBLE);
            BrowseplanaddoneAdapter adapter1=new BrowseplanaddoneAdapter(getActivity(),addonlist);
            browse_listaddon.setAdapter(adapter1);
        }
        return view;
    }
}
