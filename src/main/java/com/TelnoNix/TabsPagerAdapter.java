/*
 * Supplies the pages for TabPagerActivity's pager, creating a new fragment for each of five
 * positions. The page order must match that activity's tab titles, because a tab's index is used
 * as the page index.
 */
package com.TelnoNix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter
{

        public TabsPagerAdapter(FragmentManager fm)
        {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        // The cases have no break. If a constructor throws, the empty catch swallows the exception
        // and control falls into the next case, so position 0 would then get a Topup_plan.
        // Positions outside 0 to 4 return null.
        switch (index)
        {
            case 0:
                try
                {
                    return new BrowsePlan();
                }
                catch (Exception e)
                {

                }
            case 1:
                try
                {
                    return new Topup_plan();
                }
                catch (Exception e)
                {

                }
            case 2:
                try
                {
                    return new Net2G_Plan();
                }
                catch (Exception e)
                {

                }

            case 3:
                try
                {
                    return new Net3G_Plan();
                }
                catch (Exception e)
                {

                }
            case 4:
                try
                {
                    return new SMSPlan();
                }
                catch (Exception e)
                {

                }

        }

        return null;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 5;
    }

}
