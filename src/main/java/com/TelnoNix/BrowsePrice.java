package com.TelnoNix;

import android.widget.EditText;

/**
 * Holds the amount field of the recharge screen (Mobile, DTH) that opened a plan browser, so that
 * the plan picked there can be written back into it.
 */
public class BrowsePrice {

    /**
     * Static, so the field stays held until replaced; the last screen that called setId receives
     * the price.
     */
    static EditText id;

    public static void setId(EditText editText) {
        id = editText;
    }

    /**
     * Writes the picked plan's price into the held amount field; nothing happens when no screen
     * has handed one over.
     */
    static void setPrice(String price) {
        if (id != null) {
            id.setText(price);
            // Moves the cursor to the end of the written price.
            id.setSelection(id.getText().length());
        }
    }
}
