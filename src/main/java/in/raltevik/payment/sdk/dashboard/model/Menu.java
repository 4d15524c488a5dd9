/*
 * Holds a dashboard tile: its id, a drawable resource for its image, a display name and the
 * options shown when it is tapped. All are fixed at construction, and the option list is returned
 * as stored.
 */
package in.raltevik.payment.sdk.dashboard.model;

import java.util.ArrayList;

/**
 * A dashboard tile (Micro ATM, AEPS, POS, UPI); tapping it shows its options.
 */
public class Menu {
    private final String id;
    private final int imageResId;
    private final String name;
    private final ArrayList<Option> optionList;

    public Menu(String id, int imageResId, String name, ArrayList<Option> optionList) {
        this.id = id;
        this.imageResId = imageResId;
        this.name = name;
        this.optionList = optionList;
    }

    public String getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Option> getOptionList() {
        return optionList;
    }
}
