/*
 * Screen that collects a child passenger's details and returns them to the caller with result code
 * 2. Age and gender come from spinners whose listeners store the current selection in age_text and
 * gender_text. The Done button requires only the first and last name fields to be non-empty, then
 * returns both names plus the stored spinner values as extras and closes.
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

public class Flight_Add_NewChild extends AppCompatActivity {
	EditText firstname, lastname;
	Spinner age, gender;
	Button done;
	/**
	 * Both stay null until their spinner reports a selection, and in that case the extras carry
	 * null.
	 */
	String age_text,gender_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_add_newchild);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Add Child");
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		mToolbar.setNavigationOnClickListener(view -> finish());

		firstname = findViewById(R.id.first_name);
		lastname = findViewById(R.id.lastname);
		age = findViewById(R.id.age);
		gender = findViewById(R.id.gender);
		done = findViewById(R.id.done);
		gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				gender_text = gender.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				age_text =age.getSelectedItem().toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});



		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// There is no age check because age comes from a spinner, not a text field. Only
				// empty strings are rejected, so names made of spaces pass.
				if (firstname.getText().toString().compareTo("") == 0
						|| firstname.getText().toString().length() == 0) {
					Toast.makeText(Flight_Add_NewChild.this,
							"please enter your first name", Toast.LENGTH_SHORT)
							.show();
				}

				else if (lastname.getText().toString().compareTo("") == 0
						|| lastname.getText().toString().length() == 0) {
					Toast.makeText(Flight_Add_NewChild.this,
							"please enter your last name", Toast.LENGTH_SHORT)
							.show();
				}

				else{
					Intent resultIntent = new Intent();
					resultIntent.putExtra("firstname",firstname.getText().toString());
					resultIntent.putExtra("lastname",lastname.getText().toString());
					resultIntent.putExtra("age",age_text);
					resultIntent.putExtra("gender",gender_text);
					// Code 2 is distinct from the adult screen's 1, and the extras use the same
					// keys as that screen.
					setResult(2, resultIntent);
					finish();
				}
			}

		});
	}
}
