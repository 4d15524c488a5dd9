/*
 * Renders a vertical list of groups. Each group is a card holding its own nested list, built from
 * the group's name, its menus in rows of three and, under each row, the option lists of any menus
 * the host reports as clicked. The host supplies the data and the click state through Action. Each
 * GroupViewHolder rebuilds a flat GroupItem list in update and hands it to a nested
 * GroupItemAdapter, which reads that same list back through groupItems(). Clicks from the deeper
 * adapters pass up unchanged to Action, and rows and options are rebuilt only when a group is
 * bound again.
 */
package in.raltevik.payment.sdk.dashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.dashboard.model.Group;
import in.raltevik.payment.sdk.dashboard.model.Menu;
import in.raltevik.payment.sdk.dashboard.model.Option;
import in.raltevik.payment.sdk.dashboard.view_type.GroupItem;
import in.raltevik.payment.sdk.dashboard.view_type.GroupMenusItem;
import in.raltevik.payment.sdk.dashboard.view_type.GroupNameItem;
import in.raltevik.payment.sdk.dashboard.view_type.GroupOptionsItem;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder>{

    /**
     * Host callbacks; groupList() is read on every count and bind, so the host's list is the live
     * data source for this adapter.
     */
    public Action action;

    public GroupAdapter(Action action){
        this.action = action;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raltevik_item_dashboard_group,parent,false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.update(action.groupList().get(position));
        // Fires each time the final position is bound, not only on the first layout, so
        // onBindCompleted may run repeatedly as views are rebound.
        if (position + 1 == getItemCount()){
            action.onBindCompleted();
        }
    }

    @Override
    public int getItemCount() {
        return action.groupList().size();
    }

    /**
     * isClickedMenu decides both a menu's highlight and whether its options row is inserted after
     * the row holding it.
     */
    public interface Action{
        ArrayList<Group> groupList();
        void onMenuClicked(Menu menu);
        boolean isClickedMenu(Menu menu);
        void onOptionClicked(Option option);
        void onBindCompleted();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements GroupItemAdapter.Action{

        /**
         * Shared by reference with the nested GroupItemAdapter through groupItems(), so update
         * must finish refilling it before calling notifyDataSetChanged.
         */
        private ArrayList<GroupItem> groupItems;
        private GroupItemAdapter adapter;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupItems = new ArrayList<>();
            adapter = new GroupItemAdapter(this);

            RecyclerView recyclerView = itemView.findViewById(R.id.group_rv);
            recyclerView.setAdapter(adapter);
        }

        public void update(Group group){
            groupItems.clear();
            groupItems.add(new GroupNameItem(group.getName()));
            System.out.println("Menus: " + group.getMenuList().size());
            System.out.println("Rows: " + (group.getMenuList().size()/3 + 1));
            // Split the menus into rows of three; each row is followed by the options of its clicked menus
            int a = 0;
            // The bound allows one pass more than the full rows: for 7 menus it is 3, giving rows
            // of 3, 3 and 1; for 6 menus the third pass finds no menus and breaks; for 0 menus
            // only the name item is added.
            for (int i = 0;i<group.getMenuList().size()/3+1;i++){
                ArrayList<Menu> menus = new ArrayList<>();
                int c = 0;
                for (int b = a;b<a+3;b++){
                    if (b < group.getMenuList().size())
                        menus.add(group.getMenuList().get(b));
                    System.out.println("Last Index: " + b);
                    c = b;
                }
                // The inner loop always runs three times, so c ends at a+2 and a advances by
                // exactly three even when the last row is short.
                a = c+1;
                if (!menus.isEmpty())
                    groupItems.add(new GroupMenusItem(menus));
                else
                    break;
                for (Menu menu : menus){
                    if (action.isClickedMenu(menu))
                        groupItems.add(new GroupOptionsItem(menu.getOptionList()));
                }
                // A short row can only be the last one, so stopping here skips an empty extra
                // pass.
                if (menus.size() < 3){
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public ArrayList<GroupItem> groupItems() {
            return groupItems;
        }

        @Override
        public void onMenuClicked(Menu menu) {
            action.onMenuClicked(menu);
        }

        /**
         * Maps the name GroupItemAdapter.Action expects onto the host's isClickedMenu.
         */
        @Override
        public boolean isMenuClicked(Menu menu) {
            return action.isClickedMenu(menu);
        }

        @Override
        public void onOptionClicked(Option option) {
            action.onOptionClicked(option);
        }
    }
}
