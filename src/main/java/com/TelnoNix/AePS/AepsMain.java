/*
 * Collects the details for a biometric cash withdrawal or balance enquiry, hands fingerprint
 * capture to an external registered-device app, and forwards the captured PID XML with the form
 * values to AepsConfirmation. onCreate starts a background fetch of the bank list and wires up the
 * bank and device spinners and the action radio group. It also wires the Aadhaar field, where a
 * 12-digit entry triggers a server lookup of the holder's name. The proceed button validates the
 * form in a fixed order and then, for the chosen device, either opens the store listing of a
 * missing driver app or starts a capture intent carrying XML built by getPIDOptions.
 * onActivityResult dispatches on request codes: 1 is a QR scan that fills the name and number, 2
 * is the capture result, and 3 is device info that supplies a serial. Fields such as bankname,
 * bankiin, ftypeString, selectedchoice, choosendevice, aadharNo and morphoserial carry state from
 * the listeners to the capture and result steps.
 */
package com.TelnoNix.AePS;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.AadharQRScan;
import com.studio.eKYC.AdharUtility.model.global.Verhoeff;
import com.studio.eKYC.LibraryUtility.MaskedEditText;
import com.studio.eKYC.AdharUtility.model.DeviceInfo;
import com.studio.eKYC.AdharUtility.model.Opts;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.PidOptions;
import com.TelnoNix.Dashboard;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.google.android.material.textfield.TextInputLayout;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Single screen for both actions; which one is submitted depends on the checked radio button when
 * proceed is pressed, not on any saved setting.
 */
public class AepsMain extends AppCompatActivity {

    /**
     * Annotated views are filled by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have both run.
     */
    @BindView(R.id.name) EditText name;
    @BindView(R.id.mobile) EditText mobile;
    @BindView(R.id.amount) EditText amount;
    @BindView(R.id.terms) CheckBox terms;
    @BindView(R.id.bankspinner) Spinner bankspinner;
    @BindView(R.id.proceed) Button proceed;
    /**
     * Looked up by findViewById on the same R.id.result as the bound field result, so both names
     * refer to one view; capture results write their raw XML here.
     */
    EditText resultdata;
    ImageView aadharscan;
    /**
     * Holds the capture response parsed from PID_DATA; each code-2 result overwrites it, and its
     * _Resp.errCode decides whether the flow goes on.
     */
    private PidData pidData = null;
    /**
     * Created in onCreate and reused by onActivityResult to parse both DEVICE_INFO and PID_DATA
     * XML; getPIDOptions builds its own Persister instead.
     */
    private Serializer serializer  = null;
    /**
     * Masked input, so its text can contain dashes; every reader strips them before checking
     * length or sending the number.
     */
    MaskedEditText aadhanrnew;
    RadioGroup radiogroup;
    @BindView(R.id.balancecheck) RadioButton balancecheck;
    @BindView(R.id.withdrawaeps) RadioButton withdrawaeps;
    /**
     * BankName, BankIIN and FTypeArray are parallel lists: index i in each describes the same
     * bank, and index 0 is a placeholder row so spinner positions map straight onto list indices.
     */
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> FTypeArray = new ArrayList<>();
    /**
     * Selected bank values start as empty strings and "0", and keep those values until a
     * non-placeholder row is picked; ftypeString feeds Opts.fType in getPIDOptions.
     */
    String bankname = "", bankiin = "", ftypeString = "0";
    /**
     * Holds "withdraw", "balancecheck" or empty, and onActivityResult chooses its branch and the
     * forwarded "type" extra from this value.
     */
    String selectedchoice = "";
    TextInputLayout amounttextinput;
    Spinner selecteddevice;
    /**
     * Raw ArrayAdapter over SelectedDeviceData; the list order fixes the positions handled by the
     * device spinner listener.
     */
    ArrayAdapter selecteddeviceadapter;
    Context ctx = this;
    /**
     * Device key set by the device spinner and matched against string literals in the proceed
     * handler; while empty, no capture branch runs.
     */
    String choosendevice = "";
    String devicename = "";
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    @BindView(R.id.result) EditText result;
    /**
     * Non-cancelable progress dialog shown while the bank-list and name-lookup requests run; every
     * outcome of those threads dismisses it.
     */
    private Dialog dialog;
    /**
     * Aadhaar digits with dashes removed, written by the text watcher and by withdraw validation;
     * it is sent to the name lookup and forwarded to AepsConfirmation.
     */
    String aadharNo;
    /**
     * Serial read from device info (request code 3), forwarded as the "devicename" extra; it stays
     * empty unless spinner position 2 was picked and the info result parsed.
     */
    String morphoserial = "";

    /**
     * Builds the UI and starts the bank-list request; all later behaviour comes from the listeners
     * registered here and from onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_main);
        // Must come after setContentView because ButterKnife resolves the annotated ids in the
        // layout that was just set.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow, whose click onOptionsItemSelected turns into finish().
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Built before getBankListAPI runs, because that method shows this dialog straight away.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        aadharscan = findViewById(R.id.aadharscan);
        // Created before any result can arrive, because onActivityResult reads DEVICE_INFO and
        // PID_DATA with this instance.
        serializer = new Persister();

        // Placeholder entries go in before getBankListAPI appends server rows, which keeps index 0
        // a placeholder and the three lists the same length.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        FTypeArray.add("0");

        // Runs on a worker thread and returns at once; the bank spinner only gets its adapter
        // later, when setdata runs.
        getBankListAPI();

        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is the placeholder row, so only real banks update the selection; the
                // same position indexes BankIIN and FTypeArray because the three lists were filled
                // in step.
                if (position != 0)
                {
                    bankname = bankspinner.getSelectedItem().toString();
                    bankiin = BankIIN.get(position).toString();
                    ftypeString = FTypeArray.get(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        aadhanrnew = findViewById(R.id.extaadharno);
        resultdata = findViewById(R.id.result);
        radiogroup = findViewById(R.id.radiogroup);
        selecteddevice = findViewById(R.id.selecteddevice);
        amounttextinput = findViewById(R.id.amounttextinput);

        aadhanrnew.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-read on every edit; for example "1111-2222-3333" becomes "111122223333"
                // before the length check in filter.
                aadharNo = aadhanrnew.getText().toString();
                if (aadharNo.contains("-"))
                {
                    aadharNo = aadharNo.replaceAll("-","").trim();
                }
                String text = aadharNo.toString().toLowerCase(Locale.getDefault());
                // The lookup runs only while the name field is empty, so a name typed by hand or
                // filled by a QR scan is not overwritten by a later edit.
                if (name.getText().toString().compareToIgnoreCase("") == 0)
                {
                    filter(text);
                }
            }
        });

        aadharscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Request code 1; onActivityResult reads the "uid" and "name" extras from the
                // scanner's result.
                Intent intent = new Intent(AepsMain.this, AadharQRScan.class);
                startActivityForResult(intent, 1);
            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Balance enquiry hides both the amount field and its layout; withdraw shows them
                // again, so validation and the forwarded amount follow the current choice.
                switch(checkedId)
                {
                    case R.id.balancecheck:
                        selectedchoice = "balancecheck";
                        amount.setVisibility(View.GONE);
                        amounttextinput.setVisibility(View.GONE);
                        break;

                    case R.id.withdrawaeps:
                        amounttextinput.setVisibility(View.VISIBLE);
                        amount.setVisibility(View.VISIBLE);
                        selectedchoice = "withdraw";
                        break;

                    // Any other id, such as -1 when the group is cleared, falls back to
                    // "withdraw".
                    default:
                        selectedchoice = "withdraw";
                        break;
                }
            }
        });

        // Entry order must match the case numbers in the device listener: position 0 is the prompt
        // and positions 1 to 5 map to the five device keys.
        SelectedDeviceData.add("Select Device");
        SelectedDeviceData.add("Mantra Device");
        SelectedDeviceData.add("Morpho Device");
        SelectedDeviceData.add("Next Device");
        SelectedDeviceData.add("StarTek Device");
        SelectedDeviceData.add("AraTek Device");
        selecteddeviceadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
        selecteddevice.setAdapter(selecteddeviceadapter);

        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 leaves choosendevice as it was, and proceed validation rejects that
                // position on its own anyway.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        choosendevice = "mantra";
                        break;
                    case 2:
                        choosendevice = "morpho";
                        // Only the position-2 device is asked for its info at selection time, with
                        // request code 3, so morphoserial is filled before capture;
                        // startActivityForResult throws ActivityNotFoundException when no app
                        // answers, and that is logged here.
                        try {
                            Intent deviceInfoIntent = new Intent();
                            deviceInfoIntent.setAction("in.gov.uidai.rdservice.fp.INFO");
                            deviceInfoIntent.setPackage("com.scl.rdservice");
                            startActivityForResult(deviceInfoIntent, 3);
                        } catch (Exception e) {
                            Log.e("Error", e.toString());
                        }
                        break;
                    case 3:
                        choosendevice = "bluprints";
                        break;
                    case 4:
                        choosendevice = "startek";
                        break;
                    case 5:
                        choosendevice = "aratek";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Withdraw path; the amount views are made visible again in case an earlier
                // balance selection hid them.
                if (withdrawaeps.isChecked())
                {
                    amount.setVisibility(View.VISIBLE);
                    amounttextinput.setVisibility(View.VISIBLE);

                    // Stores the stripped number into aadharNo so the value forwarded after
                    // capture matches what was validated here.
                    aadharNo = aadhanrnew.getText().toString();
                    if (aadharNo.contains("-"))
                    {
                        aadharNo = aadharNo.replaceAll("-","").trim();
                    }
                    // Checks run in a fixed order and only the first failure is shown: empty
                    // number, then 12 digits with a valid Verhoeff check digit, bank, name, empty
                    // mobile, mobile shorter than 10 characters, amount, device, and terms.
                    if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                    }
                    else if(aadharNo.length() != 12 || !Verhoeff.validateVerhoeff(aadharNo))
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                    }
                    else if (bankspinner.getSelectedItemPosition() == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                    }
                    else if (name.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                    }
                    else if (mobile.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                    }
                    else if(mobile.getText().toString().length() < 10)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    }
                    else if (amount.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    }
                    else if (selecteddevice.getSelectedItemPosition() == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                    }
                    else if(terms.isChecked() != true)
                    {
                        Toast.makeText(AepsMain.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Set here as well as in the radio listener so the result handler takes
                        // the withdraw branch for this submission whatever the listener last
                        // stored.
                        selectedchoice = "withdraw";

                        //mantra device
                        if (choosendevice == "mantra")
                        {
                            // This device needs two companion packages; a missing one opens the
                            // store page for it, checking the first package before the second, and
                            // capture starts only when both resolve.
                            devicename = "mantra";
                            //PIDOPTION Creation
                            Intent intentdetail = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher activity, and that null is what
                            // triggers DownloadApplication.
                            Intent intenttwo = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                            if (intentdetail == null)
                            {
                                DownloadApplication("com.mantra.rdservice");
                            }
                            else if (intenttwo == null)
                            {
                                DownloadApplication("com.mantra.clientmanagement");
                            }
                            else
                            {
                                try
                                {
                                    // getPIDOptions returns null if serialization fails, and then
                                    // nothing is launched and no message is shown.
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        // Standard registered-device capture action pinned to one
                                        // package with the PID_OPTIONS XML; request code 2 routes
                                        // the reply to the PID branch of onActivityResult.
                                        Intent capture = new Intent();
                                        capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.mantra.rdservice");
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //morpho device
                        else if (choosendevice == "morpho")
                        {
                            // Same install check and capture flow, with a single required package;
                            // morphoserial may already hold this device's serial from the code-3
                            // info request.
                            devicename = "morpho";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");
                            if (intent == null)
                            {
                                DownloadApplication("com.scl.rdservice");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.scl.rdservice");
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //next device
                        else if (choosendevice == "bluprints")
                        {
                            // Key "bluprints" comes from spinner position 3; the flow matches the
                            // single-package branches.
                            devicename = "Next Biometric";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                            if (intent == null)
                            {
                                DownloadApplication("com.nextbiometrics.onetouchrdservice");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.nextbiometrics.onetouchrdservice");
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //startek device
                        else if (choosendevice == "startek")
                        {
                            // Single-package flow, with an extra query for activities that answer
                            // the capture intent before it is launched.
                            devicename = "StarTek";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");
                            if (intent == null)
                            {
                                DownloadApplication("com.acpl.registersdk");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.acpl.registersdk");
                                        // queryIntentActivities with MATCH_DEFAULT_ONLY lists the
                                        // activities that could take the intent; with none, a
                                        // toast is shown, startActivityForResult is still called,
                                        // and its ActivityNotFoundException lands in the catch
                                        // below.
                                        PackageManager manager = getPackageManager();
                                        List<ResolveInfo> infos = manager.queryIntentActivities(capture, PackageManager.MATCH_DEFAULT_ONLY);
                                        if (infos.size() < 1)
                                        {
                                            Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                        }
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //aratek device
                        else if (choosendevice == "aratek")
                        {
                            // Same single-package flow; the intent is built with an explicit null
                            // data Uri, which is the same as an action-only intent.
                            devicename = "AraTek";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                            if (intent == null)
                            {
                                DownloadApplication("co.aratek.asix_gms.rdservice");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        capture.setPackage("co.aratek.asix_gms.rdservice");
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                else if(balancecheck.isChecked())
                {
                    // Balance enquiry path: same checks as withdraw except the amount, and the
                    // amount views are hidden.
                    amount.setVisibility(View.GONE);
                    amounttextinput.setVisibility(View.GONE);

                    // Works on a local copy, so aadharNo, which is forwarded on success, keeps the
                    // value the text watcher last stored.
                    String aadharText = aadhanrnew.getText().toString();
                    if (aadharText.contains("-"))
                    {
                        aadharText = aadharText.replaceAll("-","").trim();
                    }
                    // Order: empty number, 12 digits with a Verhoeff check digit, bank, name,
                    // empty mobile, mobile shorter than 10 characters, device, terms; the first
                    // failure shows a toast and stops.
                    if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                    }
                    else if(aadharText.length() != 12 || !Verhoeff.validateVerhoeff(aadharText))
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                    }
                    else if (bankspinner.getSelectedItemPosition() == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                    }
                    else if (name.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                    }
                    else if (mobile.getText().toString().compareToIgnoreCase("") == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                    }
                    else if(mobile.getText().toString().length() < 10)
                    {
                        Toast.makeText(AepsMain.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    }
                    else if (selecteddevice.getSelectedItemPosition() == 0)
                    {
                        Toast.makeText(AepsMain.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                    }
                    else if(terms.isChecked() != true)
                    {
                        Toast.makeText(AepsMain.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Makes the result handler take the balance branch, which forwards no
                        // amount extra.
                        selectedchoice = "balancecheck";

                        //mantra device
                        if (choosendevice == "mantra")
                        {
                            // Same two-package check as the withdraw branch; only the stored
                            // selectedchoice differs, and the result handler reads it.
                            devicename = "mantra";
                            //PIDOPTION Creation
                            Intent intentdetail = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                            Intent intenttwo = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                            if (intentdetail == null)
                            {
                                DownloadApplication("com.mantra.rdservice");
                            }
                            else if (intenttwo == null)
                            {
                                DownloadApplication("com.mantra.clientmanagement");
                            }
                            else
                            {
                                try
                                {
                                    // The PID options do not depend on the action, so withdraw and
                                    // balance enquiry send the same capture request.
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent();
                                        capture.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.mantra.rdservice");
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //morpho device
                        else if (choosendevice == "morpho")
                        {
                            // Single-package capture, as in the withdraw branch.
                            devicename = "morpho";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");
                            if (intent == null)
                            {
                                DownloadApplication("com.scl.rdservice");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.scl.rdservice");
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //next device
                        else if (choosendevice == "bluprints")
                        {
                            // Single-package capture for spinner position 3.
                            devicename = "Next Biometric";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                            if (intent == null)
                            {
                                DownloadApplication("com.nextbiometrics.onetouchrdservice");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.nextbiometrics.onetouchrdservice");
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //startek device
                        else if (choosendevice == "startek")
                        {
                            // Same activity query as the withdraw branch; a toast is shown when
                            // nothing answers, and the launch attempt follows.
                            devicename = "StarTek";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");
                            if (intent == null)
                            {
                                DownloadApplication("com.acpl.registersdk");
                            }
                            else
                            {
                                try
                                {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        capture.setPackage("com.acpl.registersdk");
                                        PackageManager manager = getPackageManager();
                                        List<ResolveInfo> infos = manager.queryIntentActivities(capture, PackageManager.MATCH_DEFAULT_ONLY);
                                        if (infos.size() < 1)
                                        {
                                            Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                        }
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //aratek device
                        else if (choosendevice == "aratek")
                        {
                            // Single-package capture for spinner position 5, built with an
                            // explicit null data Uri.
                            devicename = "AraTek";
                            //PIDOPTION Creation
                            Intent intent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                            if (intent == null)
                            {
                                DownloadApplication("co.aratek.asix_gms.rdservice");
                            }
                            else
                            {
                                try {
                                    String pidOption = getPIDOptions();
                                    if (pidOption != null)
                                    {
                                        Log.e("PidOptions", pidOption);
                                        Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        capture.putExtra("PID_OPTIONS", pidOption);
                                        capture.setPackage("co.aratek.asix_gms.rdservice");
                                        startActivityForResult(capture, 2);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Lowercasing leaves digits unchanged, so only the length matters: exactly 12 characters
     * starts a name lookup, and each edit that leaves 12 characters sends a fresh request.
     */
    public void filter(String charText)
    {
        charText = charText.toLowerCase(Locale.getDefault());

        if (charText.length() == 12)
        {
            getNameByAdhar();
        }
    }

    /**
     * Looks up the holder's name for aadharNo; request parameters travel as two parallel lists
     * where key i names data i, and GetResponce is run from a worker thread that waits for its
     * result.
     */
    private void getNameByAdhar()
    {
        dialog.show();
        // Login details saved elsewhere under R.string.sharedlogin; missing entries are sent as
        // empty strings.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
        String ClientIP = preferences.getString("devip","").toString();
        String ClientId = preferences.getString("devid","").toString();
        String mCode = preferences.getString("mcode","").toString();
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        // Data order must match the key order below: url, OPERATIONNAME "iname", mcode, deviceid,
        // loginip, aadhar.
        data.add(getString(R.string.domain_name));
        data.add("iname");
        data.add(mCode);
        data.add(ClientId);
        data.add(ClientIP);
        data.add(aadharNo);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("aadhar");
        // A plain thread because result.get() blocks until the task finishes, and blocking the UI
        // thread there would freeze the screen.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                AsyncTask<String, String, String> result = getResponce.execute();
                String s = null;
                try
                {
                    s = result.get().toString();
                    JSONObject object = new JSONObject(s);
                    // Expected reply looks like {"iname":[{"ResponseCode":...,"membername":...}]};
                    // only element 0 is read.
                    JSONArray array = object.getJSONArray("iname");
                    JSONObject object1 = array.getJSONObject(0);
                    // contains("1") accepts any code with the digit 1 in it, for example "1" or
                    // "10"; other codes clear the name field.
                    if(object1.getString("ResponseCode").contains("1"))
                    {
                        dialog.dismiss();
                        setNameValue(object1.getString("membername").toString());
                    }
                    else
                    {
                        dialog.dismiss();
                        setNameValue("");
                    }
                }
                catch (InterruptedException e)
                {
                    // The "Toast " prefix tells showToast to display the text, minus the prefix,
                    // as a toast rather than only logging it.
                    showToast("Toast " + "InterruptedException");
                    dialog.dismiss();
                }
                catch (ExecutionException e)
                {
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                }
                catch (JSONException e)
                {
                    // A reply missing "iname", "ResponseCode" or "membername" ends here and leaves
                    // the name field as it was.
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // Runs after every path, so the dialog is dismissed even when a catch block did
                // not.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Called from the lookup thread; the view update is posted to the UI thread because views may
     * only be changed there.
     */
    private void setNameValue(final String value)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(value);
            }
        });
    }

    /**
     * Builds the PID_OPTIONS XML for capture: one finger, fType from the selected bank or "0",
     * iris and photo counts and types "0", format "0", pidVer "2.0", then wraps it in PidOptions
     * ver "1.0" and serializes it with Simple XML; returns null on any failure.
     */
    private String getPIDOptions()
    {
        try
        {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);
            // A bank row without "ftype" was stored through optString, which yields an empty
            // string, and that empty value is sent as "0" here.
            if (ftypeString.compareToIgnoreCase("") == 0)
            {
                opts.fType = "0";
            }
            else
            {
                opts.fType = ftypeString;
            }
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = "0";

            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.env = "P";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            // Local Persister, separate from the field instance; writer.toString() holds the
            // complete XML after write returns.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);

            return writer.toString();
        } catch (Exception ee) {
            Log.e("Error", ee.toString());
        }
        return null;
    }

    /**
     * Dispatches on request code: 3 device info, 2 capture result, 1 QR scan; other codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // DEVICE_INFO is XML; the first value in add_info.params becomes morphoserial, and any
            // parse error or empty param list resets it to empty.
            case 3:
                if(data != null) {
                    try {
                        String deviceInfo = data.getStringExtra("DEVICE_INFO");
                        if (deviceInfo != null) {
                            DeviceInfo info = serializer.read(DeviceInfo.class, deviceInfo);
                            if (info.add_info.params.get(0).value.toString() != null)
                            {
                                morphoserial = info.add_info.params.get(0).value.toString();
                            }
                            else
                            {
                                morphoserial = "";
                            }
                        }
                    } catch (Exception e) {
                        morphoserial = "";
                        Log.e("Error", "Error while deserialze device info", e);
                    }
                }
                break;
            case 2:
                // Cancelled captures or replies without data do nothing and show no message.
                if (resultCode == RESULT_OK && data != null)
                {
                    try
                    {
                        // Branch chosen by the action set in the proceed handler; all three
                        // branches parse and check PID_DATA the same way.
                        if (selectedchoice == "withdraw")
                        {
                            // Parsed into the field; a non-"0" errCode shows errInfo and stops,
                            // and a null PID_DATA makes read throw into the catch at the end.
                            String pidData = data.getStringExtra("PID_DATA");
                            this.pidData = serializer.read(PidData.class, pidData);
                            if(!this.pidData._Resp.errCode.equals("0"))
                            {
                                Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // A DNC or DNR extra with any value stops the flow with its own
                                // message, even when errCode was "0".
                                String dnc = data.getStringExtra("DNC");
                                if (dnc != null)
                                {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    String dnr = data.getStringExtra("DNR");
                                    if (dnr != null)
                                    {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // This local pidData, the raw XML string, hides the parsed
                                        // field and is what AepsConfirmation gets as "devicedata".
                                        if (pidData != null)
                                        {
                                            resultdata.setText("Result is = " + pidData);
                                            // lat and lon are copied from the intent that started
                                            // this screen; "devicename" carries morphoserial,
                                            // which is empty unless device info was read; "amount"
                                            // is the raw text.
                                            Intent intent = new Intent(this, AepsConfirmation.class)
                                                    .putExtra("aadharno", aadharNo).putExtra("bankname", bankname).putExtra("bankiin", bankiin)
                                                    .putExtra("name", name.getText().toString())
                                                    .putExtra("mobile", mobile.getText().toString())
                                                    .putExtra("type", selectedchoice).putExtra("devicedata", pidData)
                                                    .putExtra("lat", getIntent().getStringExtra("lat")).putExtra("lon", getIntent().getStringExtra("lon"))
                                                    .putExtra("devicename", morphoserial).putExtra("amount", amount.getText().toString());
                                            startActivity(intent);
                                        }
                                        else
                                        {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                        else if (selectedchoice == "balancecheck")
                        {
                            // Balance enquiry gets the same parsing and DNC/DNR checks as
                            // withdraw.
                            String pidData = data.getStringExtra("PID_DATA");
                            this.pidData = serializer.read(PidData.class, pidData);
                            if(!this.pidData._Resp.errCode.equals("0"))
                            {
                                Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                String dnc = data.getStringExtra("DNC");
                                if (dnc != null)
                                {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    String dnr = data.getStringExtra("DNR");
                                    if (dnr != null)
                                    {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        if (pidData != null)
                                        {
                                            // No amount extra is added for a balance enquiry, and
                                            // "type" is "balancecheck".
                                            Intent intent = new Intent(this, AepsConfirmation.class)
                                                    .putExtra("aadharno", aadharNo)
                                                    .putExtra("bankname", bankname)
                                                    .putExtra("bankiin", bankiin)
                                                    .putExtra("devicedata", pidData)
                                                    .putExtra("name", name.getText().toString())
                                                    .putExtra("mobile", mobile.getText().toString())
                                                    .putExtra("lat", getIntent().getStringExtra("lat")).putExtra("lon", getIntent().getStringExtra("lon"))
                                                    .putExtra("devicename", morphoserial)
                                                    .putExtra("type", selectedchoice);
                                            startActivity(intent);
                                        }
                                        else
                                        {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Runs when selectedchoice is neither value, for example still empty;
                            // it is handled as a withdrawal with "type" set to "withdraw".
                            String pidData = data.getStringExtra("PID_DATA");
                            this.pidData = serializer.read(PidData.class, pidData);
                            if(!this.pidData._Resp.errCode.equals("0"))
                            {
                                Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                String dnc = data.getStringExtra("DNC");
                                if (dnc != null)
                                {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    String dnr = data.getStringExtra("DNR");
                                    if (dnr != null)
                                    {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        if (pidData != null)
                                        {
                                            resultdata.setText("Result is = " + pidData);
                                            Intent intent = new Intent(this, AepsConfirmation.class)
                                                    .putExtra("aadharno", aadharNo)
                                                    .putExtra("bankname", bankname)
                                                    .putExtra("bankiin", bankiin)
                                                    .putExtra("name", name.getText().toString())
                                                    .putExtra("mobile", mobile.getText().toString())
                                                    .putExtra("type", "withdraw")
                                                    .putExtra("devicedata", pidData)
                                                    .putExtra("lat", getIntent().getStringExtra("lat"))
                                                    .putExtra("lon", getIntent().getStringExtra("lon"))
                                                    .putExtra("devicename", morphoserial)
                                                    .putExtra("amount", amount.getText().toString());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in parsing or in building the intent lands here with a
                        // generic toast; nothing is forwarded.
                        Log.e("Error", "Error while deserialze pid data", e);
                        Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                // QR scan result; the name is set before the number, so the text watcher, which
                // fires on the number, sees a filled name and skips the server lookup.
                if (data != null)
                {
                    try
                    {
                        String aadharnobycode = data.getStringExtra("uid");
                        String nameFormData = data.getStringExtra("name");
                        name.setText(nameFormData);
                        aadhanrnew.setText(aadharnobycode);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Fetches the bank list with the same parallel key/data protocol as the name lookup, appends
     * rows after the placeholder, then installs the adapter through setdata; a failed reply sends
     * the user to Login or Dashboard.
     */
    private void getBankListAPI()
    {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final String ClientIP = sharedPreferences.getString("devip", "").toString();
        final String ClientId = sharedPreferences.getString("devid", "").toString();
        final String mCode = sharedPreferences.getString("mcode", "").toString();
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        // Data order matches the keys below: url, OPERATIONNAME "ibank", mcode, deviceid, loginip.
        data.add(getString(R.string.domain_name));
        data.add("ibank");
        data.add(mCode);
        data.add(ClientId);
        data.add(ClientIP);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key , data);
                AsyncTask<String, String, String> result = getResponce.execute();
                String s = null;
                try {
                    s = result.get().toString();
                    JSONObject Object = new JSONObject(s);
                    JSONArray Array = Object.getJSONArray("ibank");
                    JSONObject jsonObject = Array.getJSONObject(0);
                    // Same contains("1") success test as the name lookup; any code containing the
                    // digit 1 counts as success.
                    if (jsonObject.getString("ResponseCode").contains("1"))
                    {
                        // ResponseStatus holds the bank list as a JSON array encoded in a string,
                        // so it is parsed a second time here.
                        String srt = jsonObject.getString("ResponseStatus");
                        JSONArray jsonArray2 = new JSONArray(srt);
                        for (int i =0; i < jsonArray2.length(); i++)
                        {
                            JSONObject object = jsonArray2.getJSONObject(i);
                            BankName.add(object.getString("bankname"));
                            BankIIN.add(object.getString("bankiin"));
                            // optString gives an empty string when "ftype" is missing, so
                            // FTypeArray still gains one entry per bank and stays in step with the
                            // other two lists.
                            FTypeArray.add(object.optString("ftype"));
                        }
                        // Called only after every row is appended, so the adapter sees the full
                        // list; a JSONException from a later row skips it and leaves the spinner
                        // without an adapter.
                        setdata();
                        dialog.dismiss();
                    }
                    else
                    {
                        dialog.dismiss();
                        // This substring picks the Login redirect; any other failure message is
                        // shown and the user is sent to Dashboard.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        }
                        else
                        {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                            startActivity(new Intent(ctx, Dashboard.class));
                        }
                    }
                }catch (InterruptedException e){
                    dialog.dismiss();
                    showToast("Toast " + "InterruptedException");
                }catch (ExecutionException e){
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                }catch (JSONException e){
                    // Malformed JSON only dismisses the dialog and logs; the user stays here with
                    // no bank rows loaded.
                    dialog.dismiss();
                    e.printStackTrace();}
            }
        };
        thread.start();
    }

    /**
     * Messages containing "Toast" are shown from the first space on; for example "Toast
     * ExecutionException" shows " ExecutionException" with a leading space. Anything else is only
     * logged; it posts to the UI thread so worker threads can call it.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast"))
                {
                    String MainToast = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, MainToast, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Creates a new adapter over the shared BankName list on the UI thread; the worker thread must
     * have finished appending before this runs.
     */
    public void setdata()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter banknameadapter = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, BankName);
                bankspinner.setAdapter(banknameadapter);
            }
        });
    }

    /**
     * Opens the store listing for a missing driver package: it first tries the market: scheme and
     * falls back to the web URL when no app handles that scheme, which startActivity reports as
     * ActivityNotFoundException.
     */
    private void DownloadApplication(final String pack)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Toast.makeText(AepsMain.this, "Please download Required driver app From Play Store...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action-bar up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
