package com.TelnoNix;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager over ready-made page views. The home screens (HomeActivity, NewHomeActivity,
 * RechargeHome) only declare a field of this type.
 */
public class SamplePagerAdapter extends PagerAdapter {
    ArrayList<View> pages = new ArrayList<>();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each view is added as it is, so it must not already have a parent. The view itself is
        // the key that isViewFromObject compares by identity.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
