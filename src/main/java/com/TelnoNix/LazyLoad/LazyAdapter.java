/*
 * Binds each product map in data to one grid cell, reusing cells where it can. getView reuses
 * convertView when one is given, fills the three text fields, strikes through the MRP, and hands
 * the image URL to the adapter's own imageLoader. That loader keeps a reused cell from showing a
 * stale picture. Item ids are simply the positions.
 */
package com.TelnoNix.LazyLoad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter of Shopping_ProductListing: one product a cell (image, title, selling price and the
 * MRP struck through), read from the maps the listing builds (title, imageUrl, mrp, Sprice). The
 * images come through imageLoader.
 */
public class LazyAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> data;
    private final LayoutInflater inflater;
    public ImageLoader imageLoader;

    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The application context is passed, and the loader only uses it to find its cache dir.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a missing cell is inflated. A recycled one keeps its views, and all four are
        // rebound below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.shopping_product_item, null);
        }
        TextView title = (TextView) vi.findViewById(R.id.product_title);
        TextView price = (TextView) vi.findViewById(R.id.product_price);
        TextView mrp = (TextView) vi.findViewById(R.id.product_mrp);
        ImageView image = (ImageView) vi.findViewById(R.id.product_image);

        HashMap<String, String> product = data.get(position);
        title.setText(product.get("title"));
        price.setText(activity.getString(R.string.rs) + " " + product.get("Sprice"));
        mrp.setText(activity.getString(R.string.rs) + " " + product.get("mrp"));
        // The strike-through flag is ORed in, so rebinding a recycled cell leaves it set and keeps
        // the other paint flags.
        mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A map without "imageUrl" passes null, which the loader turns into a blank image with no
        // download.
        imageLoader.DisplayImage(product.get("imageUrl"), image);
        return vi;
    }
}
