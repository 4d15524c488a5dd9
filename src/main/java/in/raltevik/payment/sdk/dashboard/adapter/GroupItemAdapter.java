/*
 * Shows one group's flat item list inside a group card, choosing a layout per item: a title, a row
 * of menus backed by a nested MenuAdapter, or an option list backed by a nested OptionAdapter. The
 * item list lives in the Action implementer and is read by reference on every count, type lookup
 * and bind. Each GroupItemViewHolder keeps its own list of the menus or options it shows and
 * exposes it to its nested adapter. It also forwards menu clicks, click-state queries and option
 * clicks up to Action.
 */
package in.raltevik.payment.sdk.dashboard.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.dashboard.model.Menu;
import in.raltevik.payment.sdk.dashboard.model.Option;
import in.raltevik.payment.sdk.dashboard.view_type.BorderItemDecoration;
import in.raltevik.payment.sdk.dashboard.view_type.GroupItem;
import in.raltevik.payment.sdk.dashboard.view_type.GroupMenusItem;
import in.raltevik.payment.sdk.dashboard.view_type.GroupNameItem;
import in.raltevik.payment.sdk.dashboard.view_type.GroupOptionsItem;

import java.util.ArrayList;

public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.GroupItemViewHolder>{
    public GroupItemAdapter(Action action){
        this.action = action;
    }

    /**
     * Set only by the constructor and handed to each holder in onCreateViewHolder.
     */
    Action action;

    @Override
    public GroupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // Must stay in step with getItemViewType, because the holder's update assumes a
        // GroupMenusItem lands in the menus layout and a GroupOptionsItem in the options layout.
        if (viewType == 1)
            layout = R.layout.raltevik_item_dashboard_title;
        else if (viewType == 2)
            layout = R.layout.raltevik_item_dashboard_menus;
        else
            layout = R.layout.raltevik_item_dashboard_options;
        return new GroupItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout,parent,false),action);
    }

    @Override
    public void onBindViewHolder(GroupItemViewHolder holder, int position) {
        holder.update(action.groupItems().get(position));
    }

    @Override
    public int getItemCount() {
        return action.groupItems().size();
    }

    // 1 = group name, 2 = row of menus, 3 = options of a clicked menu
    @Override
    public int getItemViewType(int position) {
        // Any item that is neither a name item nor a menus item falls to type 3, the options
        // layout.
        GroupItem item = action.groupItems().get(position);
        if (item instanceof GroupNameItem)
            return 1;
        else if (item instanceof GroupMenusItem)
            return 2;
        else
            return 3;
    }

    public interface Action{
        ArrayList<GroupItem> groupItems();
        void onMenuClicked(Menu menu);
        boolean isMenuClicked(Menu menu);
        void onOptionClicked(Option option);
    }

    /**
     * Implements both nested Action interfaces so one holder class serves all three layouts; only
     * the fields matching its layout are created.
     */
    public class GroupItemViewHolder extends RecyclerView.ViewHolder implements MenuAdapter.Action, OptionAdapter.Action{

        private Action action;
        private MenuAdapter menuAdapter;
        private OptionAdapter optionAdapter;
        private ArrayList<Menu> menuList;
        private ArrayList<Option> optionList;

        public GroupItemViewHolder(View itemView,Action action) {
            super(itemView);
            this.action = action;
            // The inflated layout decides the setup: a view with menu_rv gets the menu adapter and
            // list, and one with option_rv gets the option adapter, list and a
            // BorderItemDecoration. The title layout gets neither, so those fields stay null.
            if (itemView.findViewById(R.id.menu_rv) != null){
                menuAdapter = new MenuAdapter(this);
                menuList = new ArrayList<>();
                RecyclerView recyclerView = itemView.findViewById(R.id.menu_rv);
                recyclerView.setAdapter(menuAdapter);
            } else if (itemView.findViewById(R.id.option_rv) != null){
                optionAdapter = new OptionAdapter(this);
                optionList = new ArrayList<>();

                RecyclerView recyclerView = itemView.findViewById(R.id.option_rv);
                recyclerView.setAdapter(optionAdapter);
                recyclerView.addItemDecoration(new BorderItemDecoration(itemView.getContext(),1));
            }
        }

        /**
         * Reuses the holder's list and nested adapter, so a recycled holder of the same type just
         * replaces its contents; binding a menus or options item to a holder of another layout
         * would reach a null list.
         */
        public void update(GroupItem item){
            if (item instanceof GroupNameItem)
                ((TextView)itemView.findViewById(R.id.name_tv)).setText(((GroupNameItem)item).getName());
            else if (item instanceof GroupMenusItem){
                menuList.clear();
                menuList.addAll(((GroupMenusItem)item).menuList);
                menuAdapter.notifyDataSetChanged();
            } else if (item instanceof GroupOptionsItem){
                optionList.clear();
                optionList.addAll(((GroupOptionsItem)item).getOptionList());
                optionAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public ArrayList<Menu> getMenuList() {
            // MenuAdapter calls this on every count and bind, so this log line runs often.
            Log.d(getClass().getSimpleName(),"Get Menu: " + menuList.size());
            return menuList;
        }

        @Override
        public void onMenuClicked(Menu menu) {
            action.onMenuClicked(menu);
        }

        @Override
        public boolean isMenuClicked(Menu menu) {
            return action.isMenuClicked(menu);
        }

        @Override
        public ArrayList<Option> optionList() {
            return optionList;
        }

        @Override
        public void onOptionClicked(Option option) {
            action.onOptionClicked(option);
        }
    }
}
