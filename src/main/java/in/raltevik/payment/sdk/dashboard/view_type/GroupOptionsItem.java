package in.raltevik.payment.sdk.dashboard.view_type;

import in.raltevik.payment.sdk.dashboard.model.Option;

import java.util.ArrayList;

/**
 * The options of the open menu, shown under its row.
 */
public class GroupOptionsItem extends GroupItem {
    private final ArrayList<Option> optionList;

    public GroupOptionsItem(ArrayList<Option> optionList) {
        this.optionList = optionList;
    }

    /**
     * Returns the list itself, so changes reach this row.
     */
    public ArrayList<Option> getOptionList() {
        return optionList;
    }
}
