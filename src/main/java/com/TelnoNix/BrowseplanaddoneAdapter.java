package com.TelnoNix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DTH add-on pack rows ("Add-On Pack" of dthplandata), shown under the plans of the same period;
 * a tapped pack's price goes into the amount field like a plan's.
 */
public class BrowseplanaddoneAdapter extends BrowsePlanAdapter {

    /**
     * Adds nothing, so pack rows bind and pick exactly like plan rows.
     */
    public BrowseplanaddoneAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        super(activity, data);
    }
}
