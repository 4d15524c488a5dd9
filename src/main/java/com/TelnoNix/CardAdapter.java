/*
 * Shows a scrolling list of message and date pairs. The constructor copies two parallel arrays
 * into Listitem rows, each row view is inflated once per holder, and binding writes a row's two
 * strings into that holder's text views.
 */
package com.TelnoNix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    Config config;
    Context ctx;
    List<Listitem> items = new ArrayList<>();

    /**
     * The arrays are matched by index and the loop runs to message.length, so date must be at
     * least as long. Three messages and three dates give three rows.
     */
    public CardAdapter(String[] message,String[] date) {
        for (int i = 0; i < message.length; i++) {
            Listitem listitem = new Listitem();
            listitem.setMessage(message[i]);
            listitem.setDate(date[i]);
            items.add(listitem);
        }
    }

    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_catdview_example, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Keeps the parent's context from the latest row inflation.
        ctx = parent.getContext();
        return viewHolder;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */

    @Override
    public void onBindViewHolder(final CardAdapter.ViewHolder holder, final int position) {

        config = new Config(position);

        Listitem listitem = items.get(position);
        holder.message.setText(listitem.getMessage());
        holder.date.setText(listitem.getDate());

    }


    @Override
    public int getItemCount() {
        // Equals the number of messages given to the constructor.
        return items.size();

    }

    /**
     * Looks up the two text views once per row view, so binding only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView message, date;

        public ViewHolder(View itemView) {
            super(itemView);

            message = (TextView) itemView.findViewById(R.id.message);
            date = (TextView) itemView.findViewById(R.id.date);
        }
    }
}
