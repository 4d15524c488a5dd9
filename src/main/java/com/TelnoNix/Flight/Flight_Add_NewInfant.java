/*
 * Collects an infant passenger's first and last name, plus the age and gender chosen in two
 * spinners, and hands them back to the launching activity as a result Intent. The spinner
 * listeners cache each choice's text in fields, and the Done handler reads those fields along with
 * the two text boxes. Pressing Done with both names filled sets the result and closes the screen.
 * Otherwise a toast asks for the missing name and the screen stays open.
 */
package com.TelnoNix.Flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.TelnoNix.R;

public class Flight_Add_NewInfant extends AppCompatActivity {
    EditText firstname,lastname;
    Spinner age,gender;
    Button done;
    /**
     * These hold the latest spinner choices. The selection listeners write them and only the Done
     * handler reads them, so Done sends whatever was last reported rather than reading the
     * spinners again.
     */
    String gender_text,age_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_add_newinfant);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Infant");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow finishes without calling setResult, so the caller gets the default
        // cancelled result and no passenger extras.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        firstname=(EditText)findViewById(R.id.first_name);
        lastname=(EditText)findViewById(R.id.lastname);
        age=(Spinner)findViewById(R.id.age);
        gender=(Spinner)findViewById(R.id.gender);
        done=(Button)findViewById(R.id.done);

        // Each selection event overwrites gender_text with the selected item's string form.
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender_text=gender.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The age listener works the same way as the gender one, keeping the last chosen age text
        // in age_text.
        age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                age_text=age.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tests reject only a truly empty field, so a name made of spaces passes. The
                // first-name check runs first, so when both names are empty only the first-name
                // message appears.
                if(firstname.getText().toString().compareTo("")!=0 && firstname.getText().toString().length()!=0){
                    if(lastname.getText().toString().compareTo("")!=0 && lastname.getText().toString().length()!=0){
                        // The extras keys firstname, lastname, age and gender are the names the
                        // caller must use to read this result back.
                        Intent intent = new Intent();
                        intent.putExtra("firstname",firstname.getText().toString());
                        intent.putExtra("lastname",lastname.getText().toString());
                        intent.putExtra("age",age_text);
                        intent.putExtra("gender",gender_text);
                        // The launching activity receives result code 3 in onActivityResult and
                        // must check for that exact code. Calling finish right after setResult
                        // delivers the result.
                        setResult(3,intent);
                        finish();
                    }
                    else
                        Toast.makeText(Flight_Add_NewInfant.this,"please enter your last name",Toast.LENGTH_SHORT).show();

                }
                else
                    Toast.makeText(Flight_Add_NewInfant.this,"please enter your first name",Toast.LENGTH_SHORT).show();
            }
        });


    }
}
