/*
 * Replaces the spinner's click with a dialog that is built fresh on each click. The adapter's item
 * labels are copied into a full list and a shown list, and a search box filters shown by
 * case-insensitive substring. A tapped row is mapped back to its position in the full list and
 * selected.
 */
package com.TelnoNix;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

/**
 * Bank picker: a spinner that opens a dialog with a search box over its items instead of the
 * plain drop-down, so a long bank list can be narrowed by typing part of a name. Picking a row
 * selects that item in the spinner, which fires the usual OnItemSelectedListener.
 */
public class SearchableSpinnerBank extends AppCompatSpinner {

    public SearchableSpinnerBank(Context context) {
        super(context);
    }

    public SearchableSpinnerBank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinnerBank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        // With no list yet there is nothing to search: the plain spinner behaviour stays.
        if (adapter == null || adapter.getCount() == 0) {
            return super.performClick();
        }
        // Labels come from String.valueOf on each item, so the search runs over each item's
        // toString text, taken when the dialog opens.
        final ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        final ArrayList<String> shown = new ArrayList<String>(items);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, shown);

        final EditText search = new EditText(getContext());
        search.setHint("Search Bank");
        search.setSingleLine(true);
        ListView listView = new ListView(getContext());
        listView.setAdapter(listAdapter);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Select Bank")
                .setView(layout)
                .setNegativeButton("Close", null)
                .create();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query matches every item, so clearing the box restores the full list;
                // for example, with items SBI and State Bank, typing bank leaves only State Bank.
                String query = s.toString().toLowerCase();
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase().contains(query)) {
                        shown.add(item);
                    }
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions index shown, not items, so the label is looked up again: in the
                // example, row 0 is State Bank, which is index 1 in items. Duplicate labels map to
                // the first one.
                setSelection(items.indexOf(shown.get(position)));
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true marks the click as handled, so the spinner's own drop-down does not open.
        return true;
    }
}
