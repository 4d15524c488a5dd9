package in.raltevik.payment.sdk.dashboard.view_type;

import in.raltevik.payment.sdk.dashboard.model.Menu;

import java.util.ArrayList;

/**
 * A row of up to three menus.
 */
public class GroupMenusItem extends GroupItem {
    /**
     * Up to three menus, the same list the caller passed in.
     */
    public ArrayList<Menu> menuList;

    public GroupMenusItem(ArrayList<Menu> menuList) {
        this.menuList = menuList;
    }
}
