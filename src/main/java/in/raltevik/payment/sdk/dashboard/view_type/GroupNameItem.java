/*
 * The title row of a group in the dashboard list; it carries only the group's name text.
 */
package in.raltevik.payment.sdk.dashboard.view_type;

/**
 * The group's title row.
 */
public class GroupNameItem extends GroupItem {
    private final String name;

    public GroupNameItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
