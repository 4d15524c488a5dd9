/*
 * Supplies the four pages for TabPagerDthActivity's pager, one new fragment per position, in the
 * same order as that activity's four tab titles.
 */
package com.TelnoNix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabsPagerDthAdapter extends FragmentPagerAdapter
{
    public TabsPagerDthAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int index)
    {
        // With no break between cases, a constructor that throws is swallowed and the next case
        // runs, so position 2 would fall back to Twelvemonthdth. Any index outside 0 to 3 returns
        // null.
        switch (index)
        {
            case 0:
                try
                {
                    return new Onemonthdth();
                }
                catch (Exception e)
                {

                }
            case 1:
                try
                {
                    return new Threemonthdth();
                }
                catch (Exception e)
                {

                }
            case 2:
                try
                {
                    return new Sixmonthdth();
                }
                catch (Exception e)
                {

                }

            case 3:
                try
                {
                    return new Twelvemonthdth();
                }
                catch (Exception e)
                {

                }

        }

        return null;
    }

    /**
     * Must equal the number of tabs in TabPagerDthActivity, which is four.
     */
    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 4;
    }

}
