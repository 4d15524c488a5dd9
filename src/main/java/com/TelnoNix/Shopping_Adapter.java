/*
 * Supplies a pager with 18 category pages, each a Shopping_Fashion fragment told which parent
 * category to load. getItem maps page position p to a cat_parent argument equal to p + 1 as text,
 * so page 0 asks for "1" and page 17 asks for "18". getCount fixes the total at 18, which keeps
 * the pager within the positions getItem handles.
 */
package com.TelnoNix;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * FragmentPagerAdapter keeps each page it creates in the FragmentManager, so getItem runs only the
 * first time a position is needed; later visits reuse that fragment with its original arguments.
 */
public class Shopping_Adapter extends FragmentPagerAdapter {
    Bundle fragmentdata;
    int size;

    /**
     * bundle must not be null, because the constructor reads from it at once and getInt on null
     * would throw.
     */
    public Shopping_Adapter(FragmentManager fm, Bundle bundle) {
        super(fm);
        fragmentdata = bundle;
        // getInt yields 0 when listsize is absent; the page count comes from getCount, not from
        // size.
        size = fragmentdata.getInt("listsize");
    }

    /**
     * Each call builds a fresh Bundle and a fresh fragment, and attaches the arguments before
     * returning it, since setArguments has to happen before the fragment is added.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                Bundle bundle = new Bundle();
                // The value is a string because Shopping_Fashion reads this key with getString and
                // sends it as the parent id in its category request.
                bundle.putString("cat_parent", "1");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "2");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "3");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 3: {

                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "4");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;
            }
            case 4: {

                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "5");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;
            }
            // Position 5 is the sixth page, so it asks for parent "6"; every case follows the same
            // p + 1 rule.
            case 5:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "6");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 6:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "7");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 7:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "8");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 8:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "9");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 9:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "10");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 10:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "11");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 11:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "12");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 12:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "13");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 13:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "14");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 14:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "15");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 15:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "16");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            case 16:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "17");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }case 17:
            {
                // The last handled position, 17, asks for "18", the highest parent id the pager
                // requests.
                Bundle bundle = new Bundle();
                bundle.putString("cat_parent", "18");
                Shopping_Fashion fashion = new Shopping_Fashion();
                fashion.setArguments(bundle);
                return fashion;

            }
            // Positions outside 0 to 17 fall through to the null return; because getCount is 18,
            // the pager does not request them.
            default:
        }
        return null;

    }

    @Override
    public int getCount() {
        // Raising this count needs a matching case in getItem, or the new positions get null
        // instead of a fragment.
        return 18;
    }
}
