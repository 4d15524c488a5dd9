/*
 * Shows a row of menus, each with its icon, its name and a background that marks whether Action
 * reports it as clicked. Items come from Action.getMenuList() on every count and bind, and a tap
 * only reports the bound menu through onMenuClicked.
 */
package in.raltevik.payment.sdk.dashboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.dashboard.model.Menu;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private Action action;

    public MenuAdapter(Action action) {
        this.action = action;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raltevik_item_dashboard_menu, parent, false), action);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.update(action.getMenuList().get(position));
    }

    @Override
    public int getItemCount() {
        return action.getMenuList().size();
    }

    interface Action {
        ArrayList<Menu> getMenuList();

        void onMenuClicked(Menu menu);

        boolean isMenuClicked(Menu menu);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private Menu menu;

        public MenuViewHolder(View itemView, final Action action) {
            super(itemView);

            // The listener is attached once and reads the menu field at tap time, so after
            // recycling it reports whichever menu was last bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onMenuClicked(menu);
                }
            });
        }

        public void update(Menu menu) {
            this.menu = menu;
            ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(menu.getImageResId());
            ((TextView) itemView.findViewById(R.id.text)).setText(menu.getName());
            // Reads the enclosing adapter's action field; the highlight changes only when update
            // runs again, not on the tap itself.
            if (action.isMenuClicked(menu))
                itemView.setBackgroundResource(R.drawable.curve_background_blue_20);
            else
                itemView.setBackgroundResource(R.drawable.curve_background_white_20);
        }
    }
}
