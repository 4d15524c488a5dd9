// Stand-in for com.roomorama:caldroid's CaldroidListener (the served caldroid is built on the old
// support library and can't be used with androidx): the calendar's callbacks.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    /** A day cell was tapped. */
    public abstract void onSelectDate(Date date, View view);

    /** The calendar moved to month (1 to 12) of year. */
    public void onChangeMonth(int month, int year) {
    }

    public void onLongClickDate(Date date, View view) {
    }

    /** The calendar's views exist (arrows, month title, day grid). */
    public void onCaldroidViewCreated() {
    }
}
