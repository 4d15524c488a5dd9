package com.TelnoNix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Filter screen of New_Available_Busses (request code 1). It gets the operator names ("opname")
 * and bus types ("bustype") of the listed buses, duplicates included, and offers each once.
 * Apply returns fare ("0" low to high, "1" high to low, "" unsorted), seater and ac ("1" ticked,
 * else "0"), travel (an operator name) and boardingpoint (a bus type); the first entry of each
 * spinner ("All ...") matches no bus, so it leaves the list unfiltered. Every extra is always set,
 * because New_Available_Busses compares them without a null check.
 */
public class Bus_Filter extends AppCompatActivity {

    RadioButton fare_low, fare_high;
    CheckBox seater, ac;
    Spinner travels, bustypes;
    Button apply, reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_filter);
        fare_low = (RadioButton) findViewById(R.id.fare_low);
        fare_high = (RadioButton) findViewById(R.id.fare_high);
        seater = (CheckBox) findViewById(R.id.seater);
        ac = (CheckBox) findViewById(R.id.ac);
        travels = (Spinner) findViewById(R.id.travels);
        bustypes = (Spinner) findViewById(R.id.bustypes);
        apply = (Button) findViewById(R.id.apply);
        reset = (Button) findViewById(R.id.reset);

        // Both spinners always start with their "All ..." entry, so getSelectedItem is never null
        // on Apply.
        travels.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                distinct("All Travels", getIntent().getStringArrayListExtra("opname"))));
        bustypes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                distinct("All Bus Types", getIntent().getStringArrayListExtra("bustype"))));

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only clears the screen; nothing is returned until Apply.
                fare_low.setChecked(false);
                fare_high.setChecked(false);
                seater.setChecked(false);
                ac.setChecked(false);
                travels.setSelection(0);
                bustypes.setSelection(0);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // fare_low is tested first, so it wins if both are checked.
                result.putExtra("fare", fare_low.isChecked() ? "0" : fare_high.isChecked() ? "1" : "");
                result.putExtra("seater", seater.isChecked() ? "1" : "0");
                result.putExtra("ac", ac.isChecked() ? "1" : "0");
                result.putExtra("travel", travels.getSelectedItem().toString());
                result.putExtra("boardingpoint", bustypes.getSelectedItem().toString());
                // The caller reads these extras only when the result is RESULT_OK.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /** first, then each value once, in the order first met. */
    private ArrayList<String> distinct(String first, ArrayList<String> values) {
        ArrayList<String> list = new ArrayList<>();
        list.add(first);
        if (values != null) {
            // LinkedHashSet drops repeats and keeps first-seen order, e.g. [A, B, A] gives
            // [All..., A, B]; a null list gives just the first entry.
            list.addAll(new LinkedHashSet<>(values));
        }
        return list;
    }
}
