package com.TelnoNix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of strings (circles, providers, banks, transfer types). The closed
 * view is bold with a drop-down arrow; each drop-down row is a plain TextView. getItem returns the
 * string itself, so getSelectedItem().toString() gives the shown text.
 */
public class CustemAdepterSpinner extends BaseAdapter implements SpinnerAdapter {
    private ArrayList<String> asr;
    Context ctx;

    public CustemAdepterSpinner(Context ctx, ArrayList<String> asr) {
        this.asr = asr;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return asr.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the string itself, which is what callers read back through getSelectedItem.
        return asr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new TextView on every call; convertView is not reused.
        TextView txt = new TextView(ctx);
        // setPadding takes pixels, while setTextSize defaults to sp.
        txt.setPadding(16, 16, 16, 16);
        txt.setTextSize(18);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setText(asr.get(position));
        // The colour string resource must parse as a colour such as "#RRGGBB", or parseColor
        // throws.
        txt.setTextColor(Color.parseColor(ctx.getString(R.string.secondarycolor)));
        return txt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        TextView txt = new TextView(ctx);
        txt.setGravity(Gravity.CENTER_VERTICAL);
        txt.setPadding(25, 0, 0, 0);
        txt.setTypeface(null, Typeface.BOLD);
        txt.setTextSize(15);
        // Puts the drop-down arrow at the right end of the closed spinner.
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
        txt.setText(asr.get(i));
        txt.setTextColor(Color.parseColor(ctx.getString(R.string.primarycolor)));
        return txt;
    }
}
