package in.raltevik.payment.sdk.dashboard.view_type;

/**
 * One row of a group's list: its title, a row of menus, or the options of the open menu.
 */
public abstract class GroupItem {
}
