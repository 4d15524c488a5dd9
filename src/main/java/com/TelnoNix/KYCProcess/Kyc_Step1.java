/*
 * Shows the first KYC form: name and registered mobile are read from shared preferences and
 * locked, while full name, alternate mobile and address come from the intent and can be edited.
 * The latitude and longitude extras are reverse-geocoded on a background thread and the resulting
 * address is shown as a note. Proceed validates the three editable fields in order and, on
 * success, starts Kyc_Step2 with the edited values plus every other extra passed through. A remark
 * extra controls a remark panel, and lock1 equal to "1" makes the full name read-only. Back and
 * the up arrow only show a notice.
 */
package com.TelnoNix.KYCProcess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Kyc_Step1 extends AppCompatActivity {

    private Dialog dialog;
    EditText name,mobile,fullname,alternatemobile,address;
    Button proceed;
    SharedPreferences settings;
    /**
     * Parsed from the "lat" and "lon" extras and used only for the geocoder lookup.
     */
    Double latdou,londou;
    Geocoder geocoder;
    List<Address> addresses;
    TextView locationcurrent,remarktext;
    LinearLayout remarklinear;
    /**
     * Static reference set to the newest instance in onCreate.
     */
    public static Activity kyc1Act;
    String lock1,remarkintentstring;
    String fullnameString,altermobilestring,addressstring;
    /**
     * Field initializer runs during construction, so ctx is this activity itself.
     */
    Context ctx = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_step1);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Complete Your KYC");
        // Requires "lat" and "lon" extras as numeric strings; Double.parseDouble throws on null or
        // non-numeric text, and onCreate does not catch it here.
        latdou=Double.parseDouble(getIntent().getStringExtra("lat"));
        londou=Double.parseDouble(getIntent().getStringExtra("lon"));
        kyc1Act = this;
        settings = this.getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        name = (EditText) findViewById(R.id.name);
        mobile=(EditText)findViewById(R.id.mobile);
        fullname=(EditText)findViewById(R.id.fullname);
        alternatemobile=(EditText)findViewById(R.id.alternatemobile);
        address=(EditText)findViewById(R.id.address);
        remarklinear=(LinearLayout)findViewById(R.id.remarklinear);
        remarktext=(TextView)findViewById(R.id.remarktext);
        locationcurrent=(TextView)findViewById(R.id.locationcurrent);
        // Geocoder lookups can block on I/O, so they run off the main thread and only the TextView
        // update is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
        String addressonline="",cityName,stateName,countryName,postalCode;
        try {
            geocoder = new Geocoder(Kyc_Step1.this, Locale.getDefault());
            // Asks for at most one match for the coordinates; an empty or null list leaves the
            // note at its layout default.
            addresses =  geocoder.getFromLocation( latdou, londou, 1);
            // The geocoder may find no address for the position
            if (addresses != null && !addresses.isEmpty()) {
           addressonline= addresses.get(0).getAddressLine(0);
            cityName= addresses.get(0).getLocality();
            stateName = addresses.get(0).getAdminArea();
            countryName = addresses.get(0).getCountryName();
             postalCode = addresses.get(0).getPostalCode();
            // Copied into a final local so the inner Runnable can capture it.
            final String shownaddress = addressonline;
            runOnUiThread(new Runnable() {
                public void run() {
                    locationcurrent.setText("Note: Your are Submitting your Data from :\n "+shownaddress+".");
                }
            });
            }
        } catch (IOException e) {
            // On an I/O failure the stack trace is printed and the location note stays unchanged.
            e.printStackTrace();
        }
            }
        }).start();

        // Name and registered mobile are shown read-only; their values come from preferences and
        // are not sent from this form.
        name.setClickable(false);
        name.setFocusable(false);
        name.setEnabled(false);
        mobile.setEnabled(false);
        mobile.setClickable(false);
        mobile.setFocusable(false);
        // Missing preference keys fall back to the empty string.
        name.setText(settings.getString("membername","").toString());
        mobile.setText(settings.getString("mob","").toString());
        try{
        fullnameString=getIntent().getStringExtra("fullname");
            altermobilestring=getIntent().getStringExtra("altermobile");
            addressstring=getIntent().getStringExtra("address");
            remarkintentstring=getIntent().getStringExtra("remark");
            lock1=getIntent().getStringExtra("lock1");
            // Each prefill is applied only when its extra is present, so missing extras leave the
            // fields empty.
            if(fullnameString!=null)
            {
                fullname.setText(fullnameString);
            }
            if(altermobilestring!=null)
            {
                alternatemobile.setText(altermobilestring);
            }
            if(addressstring!=null)
            {
                address.setText(addressstring);
            }
            // Throws if the "remark" extra is missing; the catch below then swallows it and the
            // lock1 check is skipped, leaving full name at its layout state.
            if(remarkintentstring.compareToIgnoreCase("")==0)
            {
                remarklinear.setVisibility(View.GONE);
            }
            else{
                remarklinear.setVisibility(View.VISIBLE);
                remarktext.setText(remarkintentstring);
            }
            // Only the exact text "1", ignoring case, locks full name; any other value unlocks it.
            if(lock1.compareToIgnoreCase("1")==0)
            {
                fullname.setClickable(false);
                fullname.setEnabled(false);
                fullname.setFocusable(false);
            }
            else{
                fullname.setClickable(true);
                fullname.setEnabled(true);
                fullname.setFocusable(true);
            }}
            catch (Exception e)
        {
        e.printStackTrace();
        }
        proceed = (Button) findViewById(R.id.proceed);

        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order and only the first failure is toasted: full name must be
                // longer than 4 characters ("Ravi" fails, "Ravik" passes), alternate mobile at
                // least 10 characters, address at least 10 characters.
                if (fullname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(Kyc_Step1.this, "Please Enter Full Name", Toast.LENGTH_SHORT).show();
                } else if (fullname.getText().toString().length() <= 4) {
                    Toast.makeText(Kyc_Step1.this, "Please Enter Valid Full Name", Toast.LENGTH_SHORT).show();
                }
                else if (alternatemobile.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(Kyc_Step1.this, "Please Enter Alternate Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (alternatemobile.getText().toString().length() < 10) {
                    Toast.makeText(Kyc_Step1.this, "Please Enter Valid Alternate Mobile No.", Toast.LENGTH_SHORT).show();
                }
                else if (address.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(Kyc_Step1.this, "Please Enter Address", Toast.LENGTH_SHORT).show();
                } else if (address.getText().toString().length() < 10) {
                    Toast.makeText(Kyc_Step1.this, "Please Enter Complete Address", Toast.LENGTH_SHORT).show();
                } else {
                    // Name, alternate mobile and address come from the edited fields; regmobile
                    // comes from preferences; lat, lon and all other extras are passed through
                    // unchanged. This activity is not finished, so Back from the next step returns
                    // here.
                    startActivity(new Intent(Kyc_Step1.this, Kyc_Step2.class)
                            .putExtra("fullname", fullname.getText().toString())
                            .putExtra("altermobile", alternatemobile.getText().toString())
                            .putExtra("address", address.getText().toString())
                            .putExtra("panno", getIntent().getStringExtra("panno"))
                            .putExtra("aadharno", getIntent().getStringExtra("aadharno"))
                            .putExtra("accountno", getIntent().getStringExtra("accountno"))
                            .putExtra("bankid", getIntent().getStringExtra("bankid"))
                            .putExtra("remark", getIntent().getStringExtra("remark"))
                            .putExtra("panimagestring", getIntent().getStringExtra("panimagestring"))
                            .putExtra("aadharfrontstring", getIntent().getStringExtra("aadharfrontstring"))
                            .putExtra("aadharbackstring", getIntent().getStringExtra("aadharbackstring"))
                            .putExtra("districtid", getIntent().getStringExtra("districtid"))
                            .putExtra("stateid", getIntent().getStringExtra("stateid"))
                            .putExtra("photo_file", getIntent().getStringExtra("photo_file"))
                            .putExtra("regmobile", settings.getString("mob", "").toString())
                            .putExtra("shopaddress", getIntent().getStringExtra("shopaddress"))
                            .putExtra("lat", getIntent().getStringExtra("lat"))
                            .putExtra("lon", getIntent().getStringExtra("lon"))
                            .putExtra("filename_pan",getIntent().getStringExtra("filename_pan"))
                            .putExtra("filename_af",getIntent().getStringExtra("filename_af"))
                            .putExtra("filename_ab",getIntent().getStringExtra("filename_ab"))
                            .putExtra("filename_photo",getIntent().getStringExtra("filename_photo"))
                            .putExtra("lock1",getIntent().getStringExtra("lock1"))
                            .putExtra("lock2",getIntent().getStringExtra("lock2"))
                            .putExtra("lock3",getIntent().getStringExtra("lock3")));

                }
            }
        });

    }
    /**
     * Callable from any thread because the work is posted to the UI thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    // Drops the text before the first space, so "Toast Saved" shows " Saved" with
                    // its leading space; messages without "Toast" are only logged.
                    String toastParse = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, toastParse, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }

        });
    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back only shows this notice and never closes the
        // form.
        new AlertDialog.Builder(this)
                .setTitle("Exit from KYC Process?")
                .setMessage("KYC Process is Required. Please Proceed further to Continue.\n\n ")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .setIcon(R.drawable.confirmalert_lib)
                .show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handles the action bar up arrow the same way as Back: it shows the notice and
                // returns true so the default up navigation does not run.
                new AlertDialog.Builder(this)
                        .setTitle("Exit from KYC Process?")
                        .setMessage("KYC Process is Required. Please Proceed further to Continue. ")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                        .setIcon(R.drawable.confirmalert_lib)
                        .setCancelable(true)

                        .show();
                return true;

            default:
                // Any other menu item goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


}
