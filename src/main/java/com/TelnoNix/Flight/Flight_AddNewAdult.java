/*
 * Screen that collects an adult passenger's first name, last name, age and gender and returns them
 * to the calling activity. The spinner listener keeps gender_text in step with the selection. The
 * Done button checks that the three text fields are non-empty, shows a toast for the first empty
 * one, and otherwise sets result code 1 with the values as extras and closes. The back arrow
 * closes without setting a result.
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

public class Flight_AddNewAdult extends AppCompatActivity {

	EditText firstname, lastname,age;
	Spinner gender;
	String gender_text;
	Button done;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_add_newadult);
		Toolbar mToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Add Adult");
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		mToolbar.setNavigationOnClickListener(view -> finish());

		firstname = findViewById(R.id.first_name);
		lastname = findViewById(R.id.lastname);
		age = findViewById(R.id.age);
		gender = findViewById(R.id.gender);
		gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// gender_text stays null until the spinner reports a selection.
				gender_text = gender.getSelectedItem().toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		done = findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both tests check for an empty string, so whitespace-only input passes. Fields
				// are checked in the order first name, last name, age, and only the first failure
				// is reported.
				if (firstname.getText().toString().compareTo("") == 0
						|| firstname.getText().toString().length() == 0) {
					Toast.makeText(Flight_AddNewAdult.this,
							"please enter your first name", Toast.LENGTH_SHORT)
							.show();
				}

				else if (lastname.getText().toString().compareTo("") == 0
						|| lastname.getText().toString().length() == 0) {
					Toast.makeText(Flight_AddNewAdult.this,
							"please enter your last name", Toast.LENGTH_SHORT)
							.show();
				}
				else if (age.getText().toString().compareTo("") == 0
						|| age.getText().toString().length() == 0) {
					Toast.makeText(Flight_AddNewAdult.this,
							"please enter your Age", Toast.LENGTH_SHORT)
							.show();
				}
				else{
					Intent resultIntent = new Intent();
					resultIntent.putExtra("firstname",firstname.getText().toString());
					resultIntent.putExtra("lastname",lastname.getText().toString());
					resultIntent.putExtra("age",age.getText().toString());
					resultIntent.putExtra("gender",gender_text);
					// Result code 1 distinguishes this result from the child screen's code 2; the
					// extras keys are firstname, lastname, age and gender.
					setResult(1, resultIntent);
					finish();
				}
			}

		});

	}
}
