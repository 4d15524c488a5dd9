/*
 * Feeds a ListView from the plan list it is given, keeping a reference to that list rather than a
 * copy. It builds each row fresh from the map at its position. The hosting Activity is used both
 * for string lookups and as the screen finished after a pick.
 */
package com.TelnoNix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of plans, each a map {Price, Validity, Description}. Tapping a row writes its price into
 * the amount field handed to BrowsePrice and closes the plan browser.
 */
public class BrowsePlanAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;

    public BrowsePlanAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and every call inflates a new row, so each row's click listener is
     * bound to that row's own plan map.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.row_browseplan, parent, false);
        TextView price = (TextView) view.findViewById(R.id.plan_price);
        TextView validity = (TextView) view.findViewById(R.id.plan_validity);
        TextView description = (TextView) view.findViewById(R.id.plan_description);

        final HashMap<String, String> plan = data.get(position);
        // The price shows as the rupee string, a space, then the raw value, e.g. rupee string + "
        // 199".
        price.setText(activity.getString(R.string.rs) + " " + plan.get("Price"));
        validity.setText(plan.get("Validity"));
        description.setText(plan.get("Description"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw Price, without the rupee sign, is what goes into the amount field. If no
                // field was registered, BrowsePrice ignores it, but the activity still finishes.
                BrowsePrice.setPrice(plan.get("Price"));
                activity.finish();
            }
        });
        return view;
    }
}
