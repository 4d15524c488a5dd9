/*
 * Builds a five-page tab pager of mobile plan lists for one operator and circle. The constructor
 * reads the operator and circle values once from the incoming Bundle. getItem then creates a fresh
 * MobilePlansFragment for each page, whose arguments carry those same four values plus a plan id
 * for that page. getCount fixes the number of pages, so it and the switch cases must change
 * together.
 */
package com.TelnoNix;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabsPlanAdapter extends FragmentPagerAdapter {

    /**
     * Read once in the constructor, so later changes to the incoming Bundle do not reach these
     * fields or the fragments built from them.
     */
    String opid, circleid, opname, circlename;
    Bundle fragmentdata;

    public TabsPlanAdapter(FragmentManager fm, Bundle data) {

        super(fm);
        fragmentdata = data;
        // The incoming key "operator" is passed on to each fragment as "operatorid", while the
        // other three keys keep their names.
        this.opid = data.getString("operator");
        this.circleid = data.getString("circleid");
        this.opname = data.getString("op_name");
        this.circlename = data.getString("circle_name");

    }

    //hold position and return fragment at that position
    @Override
    public Fragment getItem(int position) {

        // Pages differ only in their "planid" value: 0 is TOPUP, 1 is FTT, 2 is DATA, 3 is SPL and
        // 4 is ROM. Every other argument is the same for all pages.
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("planid","TOPUP");
                bundle.putString("operatorid",opid);
                bundle.putString("circleid",circleid);
                bundle.putString("op_name",opname);
                bundle.putString("circle_name",circlename);
                MobilePlansFragment mobilePlansFragment = new MobilePlansFragment();
                mobilePlansFragment.setArguments(bundle);
                return mobilePlansFragment;
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putString("planid","FTT");
                bundle1.putString("operatorid",opid);
                bundle1.putString("circleid",circleid);
                bundle1.putString("op_name",opname);
                bundle1.putString("circle_name",circlename);

                MobilePlansFragment mobilePlansFragment1 = new MobilePlansFragment();
                mobilePlansFragment1.setArguments(bundle1);
                return mobilePlansFragment1;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("planid","DATA");
                bundle2.putString("operatorid",opid);
                bundle2.putString("circleid",circleid);
                bundle2.putString("op_name",opname);
                bundle2.putString("circle_name",circlename);

                MobilePlansFragment mobilePlansFragment2 = new MobilePlansFragment();
                mobilePlansFragment2.setArguments(bundle2);
                return mobilePlansFragment2;
            case 3:
                Bundle bundle3 = new Bundle();
                bundle3.putString("planid","SPL");
                bundle3.putString("operatorid",opid);
                bundle3.putString("circleid",circleid);
                bundle3.putString("op_name",opname);
                bundle3.putString("circle_name",circlename);

                MobilePlansFragment mobilePlansFragment3 = new MobilePlansFragment();
                mobilePlansFragment3.setArguments(bundle3);
                return mobilePlansFragment3;
            case 4:
                Bundle bundle4 = new Bundle();
                bundle4.putString("planid","ROM");
                bundle4.putString("operatorid",opid);
                bundle4.putString("circleid",circleid);
                bundle4.putString("op_name",opname);
                bundle4.putString("circle_name",circlename);

                MobilePlansFragment mobilePlansFragment4 = new MobilePlansFragment();
                mobilePlansFragment4.setArguments(bundle4);
                return mobilePlansFragment4;
            // Not reached while getCount returns 5 and the pager asks only for positions 0 to 4;
            // any other position yields null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem; raising it without adding a case would hand
        // the pager null for the new page.
        return 5;
    }
}
