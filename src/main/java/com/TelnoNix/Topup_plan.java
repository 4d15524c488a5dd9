/*
 * Lists plans from TabPagerActivity's static show_listftt, which must already be filled when this
 * view is created.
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

public class Topup_plan extends Fragment
{
    ListView allplan_listview;
    ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.browseplanmobile, container, false);
        allplan_listview = (ListView) v.findViewById(R.id.browse_list);

        // Prints the list size to standard output only; nothing depends on it.
        System.out.println(TabPagerActivity.show_listftt.size());

        // Passes the static list itself without copying it here, so this adapter works on the same
        // list object that TabPagerActivity holds.
        BrowsePlanAdapter adapter=new BrowsePlanAdapter(getActivity(),TabPagerActivity.show_listftt);
        allplan_listview.setAdapter(adapter);
        return v;
    }
}
