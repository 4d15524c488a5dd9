/*
 * Pager adapter for the banner slider: it creates one full-size ImageView per entry in the given
 * URL list and fills it through Picasso. It adds and removes those views on the pager's container
 * as pages come and go.
 */
package com.TelnoNix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Banner slider of the home screens: one page per image URL of the "banner" reply
 * (SliderImageNew), loaded with Picasso.
 */
public class SliderPagerAdapter extends PagerAdapter {
    Context ctx;
    ArrayList<String> image_arraylist;

    public SliderPagerAdapter(Context ctx, ArrayList<String> image_arraylist) {
        this.ctx = ctx;
        this.image_arraylist = image_arraylist;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null or blank URL shows the index drawable directly, and a URL that fails to load
        // falls back to the same drawable through error().
        String url = image_arraylist.get(position);
        if (url != null && !url.trim().equals("")) {
            Picasso.with(ctx).load(url).error(R.drawable.index).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.index);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return image_arraylist.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a view matches its page
        // only by identity.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
