/*
 * Feeds a spinner of banks from two parallel lists. The name list decides the row count and what
 * getItem returns, while the logo list is only read at the same position. Rows are inflated once
 * and then reused through convertView.
 */
package in.raltevik.payment.sdk.aeps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.raltevik.payment.sdk.R;

import java.util.List;

/**
 * Spinner of banks: logo and name per row, both lists in the same order.
 */
public class AdapterCustomSpinner extends BaseAdapter {

    Context mContext;
    List<String> bankLogos;
    List<String> bankNames;

    /**
     * Both lists are kept by reference, so the caller must keep their orders matched.
     */
    public AdapterCustomSpinner(Context context, List<String> bankLogos, List<String> bankNames) {
        this.mContext = context;
        this.bankLogos = bankLogos;
        this.bankNames = bankNames;
    }

    @Override
    public int getCount() {
        return bankNames.size();
    }

    @Override
    public String getItem(int position) {
        return bankNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.raltevik_item_bank, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.bank_name)).setText(bankNames.get(position));
        ImageView logo = convertView.findViewById(R.id.bank_logo);
        // A logo list shorter than the name list is allowed: rows past its end get no logo instead
        // of an IndexOutOfBoundsException.
        String logoUrl = position < bankLogos.size() ? bankLogos.get(position) : null;
        // Clearing the image for a null or empty URL matters on a reused row, which would
        // otherwise keep showing the previous bank's logo.
        if (TextUtils.isEmpty(logoUrl)) {
            logo.setImageDrawable(null);
        } else {
            Picasso.with(mContext).load(logoUrl).into(logo);
        }
        return convertView;
    }
}
