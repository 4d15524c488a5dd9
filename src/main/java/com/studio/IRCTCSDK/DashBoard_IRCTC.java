package com.studio.IRCTCSDK;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First onboarding screen (opened by CredoFetchLocation with the member's details from the app and
 * lat/lon): the personal details, pre-filled from pannumber, DOB, shopName, mobile, email and title
 * (Mr = male, others female). Next opens AddressBankInformation with every extra received plus
 * panno, dateofbirth, shopname, gender, mobilenumber and emailid. UploadDocuments finishes this
 * screen through DashBoard once the documents are submitted.
 */
public class DashBoard_IRCTC extends AppCompatActivity {
    public static Activity DashBoard;
    ImageView logo;
    EditText panno, dateofbirth, shopname, mobilenumber, emailid;
    RadioButton male, female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_irctc);
        getSupportActionBar().setTitle("Personal Information");
        DashBoard = this;

        logo = findViewById(R.id.logo);
        panno = findViewById(R.id.panno);
        dateofbirth = findViewById(R.id.dateofbirth);
        shopname = findViewById(R.id.shopname);
        mobilenumber = findViewById(R.id.mobilenumber);
        emailid = findViewById(R.id.emailid);
        male = findViewById(R.id.male);
        female = findViewById(R.id.female);

        byte[] byteArray = getIntent().getByteArrayExtra("logo");
        if (byteArray != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            logo.setImageBitmap(bmp);
        }
        panno.setText(getIntent().getStringExtra("pannumber"));
        dateofbirth.setText(getIntent().getStringExtra("DOB"));
        shopname.setText(getIntent().getStringExtra("shopName"));
        mobilenumber.setText(getIntent().getStringExtra("mobile"));
        emailid.setText(getIntent().getStringExtra("email"));
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.isEmpty()) {
            male.setChecked(title.equalsIgnoreCase("Mr"));
            female.setChecked(!title.equalsIgnoreCase("Mr"));
        }

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (panno.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DashBoard_IRCTC.this, "Please Enter PAN No.", Toast.LENGTH_SHORT).show();
                } else if (dateofbirth.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DashBoard_IRCTC.this, "Please Enter Date of Birth", Toast.LENGTH_SHORT).show();
                } else if (shopname.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DashBoard_IRCTC.this, "Please Enter Shop Name", Toast.LENGTH_SHORT).show();
                } else if (!male.isChecked() && !female.isChecked()) {
                    Toast.makeText(DashBoard_IRCTC.this, "Please Select Gender", Toast.LENGTH_SHORT).show();
                } else if (mobilenumber.getText().toString().length() < 10) {
                    Toast.makeText(DashBoard_IRCTC.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (emailid.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DashBoard_IRCTC.this, "Please Enter Email ID", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(DashBoard_IRCTC.this, AddressBankInformation.class)
                            .putExtras(getIntent())
                            .putExtra("panno", panno.getText().toString())
                            .putExtra("dateofbirth", dateofbirth.getText().toString())
                            .putExtra("shopname", shopname.getText().toString())
                            .putExtra("gender", male.isChecked() ? "Male" : "Female")
                            .putExtra("mobilenumber", mobilenumber.getText().toString())
                            .putExtra("emailid", emailid.getText().toString())
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("value", "Process Cancelled by User");
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
