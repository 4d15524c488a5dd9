package com.studio.IRCTCSDK;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Second onboarding screen: the address, pin code and bank details, pre-filled from address,
 * pincode, ifsccode and bankinformation. Next opens UploadDocuments with every extra received plus
 * address, zipcode, ifsccode and bankinformation; the document names (panfile, aadharfile,
 * regformfile) start empty so that each document is taken and uploaded there. UploadDocuments
 * finishes this screen through AddressInfo once the documents are submitted.
 */
public class AddressBankInformation extends AppCompatActivity {
    public static Activity AddressInfo;
    EditText address, zipcode, ifsccode, bankinformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_bank_information);
        getSupportActionBar().setTitle("Address and Bank Information");
        AddressInfo = this;

        address = findViewById(R.id.address);
        zipcode = findViewById(R.id.zipcode);
        ifsccode = findViewById(R.id.ifsccode);
        bankinformation = findViewById(R.id.bankinformation);

        address.setText(getIntent().getStringExtra("address"));
        zipcode.setText(getIntent().getStringExtra("pincode"));
        ifsccode.setText(getIntent().getStringExtra("ifsccode"));
        bankinformation.setText(getIntent().getStringExtra("bankinformation"));

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (address.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddressBankInformation.this, "Please Enter Address", Toast.LENGTH_SHORT).show();
                } else if (zipcode.getText().toString().length() != 6) {
                    Toast.makeText(AddressBankInformation.this, "Please Enter Valid Pin Code", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(AddressBankInformation.this, UploadDocuments.class)
                            .putExtras(getIntent())
                            .putExtra("address", address.getText().toString())
                            .putExtra("zipcode", zipcode.getText().toString())
                            .putExtra("ifsccode", ifsccode.getText().toString())
                            .putExtra("bankinformation", bankinformation.getText().toString())
                            .putExtra("panfile", "")
                            .putExtra("aadharfile", "")
                            .putExtra("regformfile", "")
                            .putExtra("ResText", "Please upload your PAN, Aadhaar copy and registration form.")
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                }
            }
        });
    }
}
