/*
 * Adapts a list of maps to rows. Each map gives an "image" resource id, a "text" string and an
 * optional "sub_text". getView fills a raltevik_nav_list_item row from them, reusing convertView
 * when the list offers one, and positions double as item ids.
 */
package in.raltevik.payment.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.HashMap;

public class NavListAdapter extends BaseAdapter {
    /**
     * Assigned by reference, not copied, so the caller's later edits to the list appear once the
     * list view is refreshed.
     */
    ArrayList<HashMap<String, Object>> listItems;
    Context mContext;
    /**
     * Scratch references to the row last bound by getView; they are reassigned on every call.
     */
    ImageView navImage;
    TextView navText;
    TextView navSubText;

    public NavListAdapter(ArrayList<HashMap<String, Object>> list, Context context) {
        listItems = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, Object> item = getItem(position);
        final LayoutInflater listInflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = listInflater.inflate(R.layout.raltevik_nav_list_item,
                    parent, false);
        }

        // look up the children of the view being bound, which may be a recycled one
        navImage = convertView.findViewById(R.id.navImage);
        navText = convertView.findViewById(R.id.navText);
        navSubText = convertView.findViewById(R.id.navSubText);

        // The "image" value must be an Integer resource id; the cast throws if the key is missing
        // or holds another type.
        navImage.setImageResource((int) item.get("image"));
        navText.setText((String) item.get("text"));

        // The else branch hides the sub-text, so a recycled row does not keep the sub-text from
        // its previous item.
        if (item.containsKey("sub_text")) {
            navSubText.setVisibility(View.VISIBLE);
            navSubText.setText((String) item.get("sub_text"));
        } else {
            navSubText.setText("");
            navSubText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
