// Stand-in for com.roomorama:caldroid's CaldroidFragment (the served caldroid is built on the old
// support library and can't be used with androidx): a month calendar built in code, with arrows to
// move between months, a 7-column day grid (weeks start on Sunday) and per-date background
// drawables and text colours. Tapping a day calls CaldroidListener.onSelectDate.
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CaldroidFragment extends Fragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";
    /**
     * ENABLE_SWIPE is declared but never read, and the stub has no paging at all, so months change
     * only through the arrow buttons (or moveToDate), unlike Caldroid, which lets the user swipe
     * between months unless enableSwipe is false.
     */
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    private int month = -1;
    private int year = -1;
    private boolean sixWeeksInCalendar = true;
    private CaldroidListener caldroidListener;
    private final HashMap<String, Drawable> backgroundForDate = new HashMap<>();
    private final HashMap<String, Integer> textColorForDate = new HashMap<>();
    private Button leftArrowButton, rightArrowButton;
    private TextView monthTitleTextView;
    private LinearLayout weeks;

    private static String key(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    public Button getRightArrowButton() {
        return rightArrowButton;
    }

    public TextView getMonthTitleTextView() {
        return monthTitleTextView;
    }

    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        backgroundForDate.put(key(date), drawable);
    }

    /** textColorRes is a colour resource id. */
    public void setTextColorForDate(int textColorRes, Date date) {
        textColorForDate.put(key(date), textColorRes);
    }

    public void saveStatesToKey(Bundle outState, String key) {
        Bundle state = new Bundle();
        state.putInt(MONTH, month);
        state.putInt(YEAR, year);
        state.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
        outState.putBundle(key, state);
    }

    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    /** Moves the calendar to month (1 to 12) of year. */
    public void moveToDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        refreshView();
    }

    public void refreshView() {
        if (weeks == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        monthTitleTextView.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(cal.getTime()));
        weeks.removeAllViews();
        // Back to the Sunday on or before the 1st
        cal.add(Calendar.DATE, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        Context context = weeks.getContext();
        for (int w = 0; w < 6; w++) {
            if (!sixWeeksInCalendar && w > 0 && cal.get(Calendar.MONTH) != month - 1) {
                break;
            }
            LinearLayout week = new LinearLayout(context);
            week.setOrientation(LinearLayout.HORIZONTAL);
            for (int d = 0; d < 7; d++) {
                final Date date = cal.getTime();
                TextView cell = new TextView(context);
                cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                boolean inMonth = cal.get(Calendar.MONTH) == month - 1;
                // Cells only tell in-month days from spill-over days; unlike Caldroid, which marks
                // today's cell with its own look, this stub gives today no mark unless a
                // background or text colour is set for it.
                cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
                Drawable background = backgroundForDate.get(key(date));
                if (background != null) {
                    cell.setBackground(background);
                }
                Integer textColor = textColorForDate.get(key(date));
                if (textColor != null) {
                    cell.setTextColor(context.getResources().getColor(textColor));
                }
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (caldroidListener != null) {
                            caldroidListener.onSelectDate(date, v);
                        }
                    }
                });
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (caldroidListener != null) {
                            caldroidListener.onLongClickDate(date, v);
                        }
                        return true;
                    }
                });
                week.addView(cell);
                cal.add(Calendar.DATE, 1);
            }
            weeks.addView(week);
        }
    }

    private void changeMonth(int by) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1 + by, 1);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        refreshView();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar today = Calendar.getInstance();
        if (month == -1) {
            month = args != null ? args.getInt(MONTH, today.get(Calendar.MONTH) + 1) : today.get(Calendar.MONTH) + 1;
            year = args != null ? args.getInt(YEAR, today.get(Calendar.YEAR)) : today.get(Calendar.YEAR);
            sixWeeksInCalendar = args == null || args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        leftArrowButton = new Button(context);
        leftArrowButton.setText("<");
        rightArrowButton = new Button(context);
        rightArrowButton.setText(">");
        monthTitleTextView = new TextView(context);
        monthTitleTextView.setGravity(Gravity.CENTER);
        monthTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(leftArrowButton);
        header.addView(monthTitleTextView);
        header.addView(rightArrowButton);
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        root.addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        weekdays.setOrientation(LinearLayout.HORIZONTAL);
        for (String day : new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"}) {
            TextView name = new TextView(context);
            name.setText(day);
            name.setGravity(Gravity.CENTER);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            weekdays.addView(name);
        }
        root.addView(weekdays);

        weeks = new LinearLayout(context);
        weeks.setOrientation(LinearLayout.VERTICAL);
        root.addView(weeks);
        refreshView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
    }
}
