package com.TelnoNix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DTH plan rows: the maps carry the plan name under "Validity" (see TabPagerDthActivity), so the
 * plan rows show and pick the same way as the mobile plans.
 */
public class BrowsePlanDthAdapter extends BrowsePlanAdapter {

    /**
     * Adds nothing, so DTH rows bind and pick exactly as BrowsePlanAdapter does.
     */
    public BrowsePlanDthAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        super(activity, data);
    }
}
