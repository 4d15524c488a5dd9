/*
 * Lists a menu's options, each with its icon and name, taking items from Action.optionList() on
 * every count and bind and reporting taps through onOptionClicked.
 */
package in.raltevik.payment.sdk.dashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.dashboard.model.Option;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>{

    private Action action;

    public OptionAdapter(Action action){
        this.action = action;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raltevik_item_dashboard_option,parent,false),action);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.update(action.optionList().get(position));
    }

    @Override
    public int getItemCount() {
        return action.optionList().size();
    }

    interface Action{
        ArrayList<Option> optionList();
        void onOptionClicked(Option option);
    }

    class OptionViewHolder extends RecyclerView.ViewHolder{

        /**
         * Set by update and read by the click listener, so it changes each time the holder is
         * rebound.
         */
        private Option option;

        public OptionViewHolder(View itemView, final Action action) {
            super(itemView);

            // Attached once per holder; it reads the option field at tap time, so it follows
            // whatever update last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onOptionClicked(option);
                }
            });
        }

        public void update(Option option){
            this.option = option;
            ((ImageView)itemView.findViewById(R.id.icon)).setImageResource(option.getImageResId());
            ((TextView)itemView.findViewById(R.id.name)).setText(option.getName());
        }
    }
}
