/*
 * Holds a title and its menus, both fixed at construction. The menu list is returned as stored, so
 * callers share it.
 */
package in.raltevik.payment.sdk.dashboard.model;

import java.util.ArrayList;

/**
 * A titled block of dashboard menus.
 */
public class Group {
    private final String name;
    private final ArrayList<Menu> menuList;

    public Group(String name, ArrayList<Menu> menuList) {
        this.name = name;
        this.menuList = menuList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Menu> getMenuList() {
        return menuList;
    }
}
