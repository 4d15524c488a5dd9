/*
 * Gathers the details for an Aadhaar payment, gets a fingerprint capture from an external RD
 * service driver app, and then opens AadharPayConfirmation with everything collected. At creation
 * it fetches the bank list from the server on a worker thread and fills the bank spinner. The user
 * then enters or scans the Aadhaar number, picks a bank, a transaction type and a capture device,
 * and presses proceed. The proceed handler validates the form in a fixed order, checks that the
 * driver app is installed, and starts a capture with the XML built by getPIDOptions.
 * onActivityResult parses the returned PID XML and forwards it with the form values, using fields
 * such as aadharNo, selectedchoice, choosendevice and morphoserial that the listeners and
 * callbacks share.
 */
package com.TelnoNix.AadharPay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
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
 * Activity whose state sits in fields read and written by UI listeners, worker threads and
 * onActivityResult. The worker threads fill BankName and BankIIN and pass results back to the UI
 * thread through setNameValue, setdata and showToast.
 */
public class AadharPayDeviceSelection extends AppCompatActivity {

    /**
     * Must be non-empty and at least 10 characters long; longer input is accepted as it is.
     */
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.proceed)
    Button proceed;
    @BindView(R.id.bankspinner)
    Spinner bankspinner;
    @BindView(R.id.name)
    EditText name;
    /**
     * For withdrawals this is only checked for being non-empty, and its text is forwarded
     * unchanged as the amount extra.
     */
    @BindView(R.id.amount)
    EditText amount;
    /**
     * onCreate hides this button, so the balance-check branches in proceed and onActivityResult
     * only run if it becomes checked some other way.
     */
    @BindView(R.id.balancecheck)
    RadioButton balancecheck;
    @BindView(R.id.withdrawaeps)
    RadioButton withdrawaeps;
    @BindView(R.id.terms)
    CheckBox terms;
    /**
     * Bound to the same view id as resultdata, which is the reference the capture handler writes
     * the raw PID XML into.
     */
    @BindView(R.id.result)
    EditText result;
    /**
     * Holds the most recently parsed PID block; an _Resp.errCode of "0" is the only value that
     * lets a capture go on to the confirmation screen.
     */
    private PidData pidData = null;
    /**
     * Simple XML serializer created in onCreate and used by onActivityResult to parse the PID and
     * device-info XML; getPIDOptions builds its own instance.
     */
    private Serializer serializer = null;
    MaskedEditText aadhanrnew;
    /**
     * BankName and BankIIN are parallel lists. Index i of BankName is the label shown in the bank
     * spinner and index i of BankIIN is its code, so a spinner position indexes straight into
     * BankIIN.
     */
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> BankIIN = new ArrayList<>();
    RadioGroup radiogroup;
    /**
     * aadharNo holds the number with the mask's dashes removed; selectedchoice is "withdraw" or
     * "balancecheck" and decides how a capture result is forwarded.
     */
    String aadharNo, selectedchoice = "";
    ImageView aadharscan;
    Context ctx = this;
    private Dialog dialog;
    Spinner selecteddevice;
    EditText resultdata;
    TextInputLayout amounttextinput;
    /**
     * choosendevice stays empty until a device entry is picked, and proceed refuses to continue
     * while it is empty. morphoserial is filled only by the device info reply for the third device
     * entry, yet it is sent as the devicename extra for every device.
     */
    String choosendevice = "", bankname = "", bankiin = "", devicename = "", morphoserial = "";
    /**
     * The device spinner listener maps positions 1 to 4 of this list to fixed device keys, so
     * reordering the entries changes which driver app is launched.
     */
    ArrayList<String> Deviceslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_pay_device_selection);
        ButterKnife.bind(this);

        // Shows the up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Non-cancelable progress dialog. Each server call shows it before starting and dismisses
        // it from its own worker thread.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        aadharscan = findViewById(R.id.aadharscan);
        serializer = new Persister();

        // Putting the placeholder at index 0 before getBankListAPI runs keeps each server bank at
        // the same index in both lists once the entries are appended.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        // Only the withdrawal option is visible. The balance-check button is hidden, but its
        // listener and validation branches remain wired up.
        balancecheck.setVisibility(View.INVISIBLE);
        withdrawaeps.setText("Aadhaar Withdrawal");

        // Starts the bank request in the background. The spinner gets its adapter later, in
        // setdata, so it shows nothing until the reply arrives.
        getBankListAPI();
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so choosing it leaves bankname and bankiin at
                // their previous values; proceed separately rejects position 0.
                if (position != 0) {
                    bankname = bankspinner.getSelectedItem().toString();
                    // Relies on both lists being filled in the same order. For example, position 2
                    // is the second server bank, and its IIN is at BankIIN index 2.
                    bankiin = BankIIN.get(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The masked Aadhaar field. Its text contains mask dashes, which the watcher and proceed
        // both remove before validating or sending.
        aadhanrnew = (MaskedEditText) findViewById(R.id.extaadharno);
        resultdata = (EditText) findViewById(R.id.result);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        selecteddevice = (Spinner) findViewById(R.id.selecteddevice);
        amounttextinput = (TextInputLayout) findViewById(R.id.amounttextinput);
        // Index 0 is a prompt, matched by the spinner listener clearing choosendevice at position
        // 0.
        Deviceslist.add("Select Device");
        Deviceslist.add("Mantra");
        Deviceslist.add("Morpho");
        Deviceslist.add("StarTek");
        Deviceslist.add("AraTek");
        ArrayAdapter<String> deviceadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Deviceslist);
        selecteddevice.setAdapter(deviceadapter);
        aadhanrnew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {

                // Keeps aadharNo in step with the masked input by removing dashes; for example,
                // "1234-5678-9012" becomes "123456789012".
                aadharNo = aadhanrnew.getText().toString();
                if (aadharNo.contains("-")) {
                    aadharNo = aadharNo.replaceAll("-", "").trim();
                }
                aadharNo.toString().toLowerCase(Locale.getDefault());
                name.getText().toString().compareToIgnoreCase("");
            }
        });

        // The QR scanner replies with request code 1, and onActivityResult copies its uid and name
        // extras into the form.
        aadharscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_aadhar = new Intent(AadharPayDeviceSelection.this, AadharQRScan.class);
                startActivityForResult(intent_aadhar, 1);
            }
        });


        // Switching the type shows or hides the amount field. The selectedchoice set here is set
        // again by proceed once validation passes.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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

                    // Any other checked id counts as a withdrawal, including -1, which RadioGroup
                    // reports when the group is cleared.
                    default:
                        selectedchoice = "withdraw";
                        break;
                }

            }
        });

        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list position into the device key that proceed compares; position 0
                // clears the key so that proceed asks for a device.
                if (position == 0) {
                    choosendevice = "";
                } else if (position == 1) {
                    choosendevice = "mantra";
                } else if (position == 2) {
                    choosendevice = "morpho";
                    // For the third entry, the driver's device info is requested immediately with
                    // code 3, so its serial is stored in morphoserial before any capture result
                    // comes back. If the driver package is missing, the failed launch is only
                    // logged.
                    try {
                        Intent deviceinfoinstent = new Intent();
                        deviceinfoinstent.setAction("in.gov.uidai.rdservice.fp.INFO");
                        deviceinfoinstent.setPackage("com.scl.rdservice");
                        startActivityForResult(deviceinfoinstent, 3);
                    } catch (Exception e) {
                        Log.e("Error", e.toString());
                    }
                } else if (position == 3) {
                    choosendevice = "StarTek";
                } else if (position == 4) {
                    choosendevice = "AraTek";
                } else {
                    choosendevice = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Validates the form and launches a capture. The two top-level branches repeat the same
        // steps and differ only in the amount check and the selectedchoice they store.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If neither radio button is checked, the click does nothing at all.
                if (withdrawaeps.isChecked()) {
                    amount.setVisibility(View.VISIBLE);
                    amounttextinput.setVisibility(View.VISIBLE);
                    // Read again here so that validation does not depend on the text watcher
                    // having already run.
                    aadharNo = aadhanrnew.getText().toString();
                    if (aadharNo.contains("-")) {
                        aadharNo = aadharNo.replaceAll("-", "").trim();
                    }

                    // The checks run in a fixed order, and only the first failing one shows a
                    // toast, so each click reports a single problem.
                    if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                    } else if ((aadharNo.length() != 12) || !Verhoeff.validateVerhoeff(aadharNo)) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                    } else if (bankspinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                    } else if (name.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                    } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobile.getText().toString().length() < 10) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else if (choosendevice.compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Select Device", Toast.LENGTH_SHORT).show();
                    } else if (!terms.isChecked()) {
                        Toast.makeText(AadharPayDeviceSelection.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                    } else {
                        // Set again because onActivityResult uses this value to decide how the
                        // capture is forwarded.
                        selectedchoice = "withdraw";

                        // The first device needs two driver packages. If either is missing, the
                        // store page for the first missing one opens and no capture starts.
                        if (choosendevice == "mantra") {
                            devicename = "mantra";
                            Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                    .getLaunchIntentForPackage("com.mantra.rdservice");
                            Intent intent1 = AadharPayDeviceSelection.this.getPackageManager()
                                    .getLaunchIntentForPackage("com.mantra.clientmanagement");
                            if (intent == null)
                                DownloadApplication("com.mantra.rdservice");
                            else if (intent1 == null)
                                DownloadApplication("com.mantra.clientmanagement");
                            else {
                                try {
                                    // A null options string means serialization failed, and the
                                    // capture is then skipped without any message to the user.
                                    String pidoption = getPIDOptions();
                                    if (pidoption != null) {
                                        Log.e("PidOptions", pidoption);
                                        // No package is set on this capture intent, so Android
                                        // resolves it among every installed app that handles the
                                        // RD capture action.
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.putExtra("PID_OPTIONS", pidoption);
                                        // Results with code 2 are parsed in onActivityResult and
                                        // must carry a PID_DATA extra.
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    // Launch failures are only printed to the stack trace; the
                                    // user sees no message.
                                    e.printStackTrace();
                                }
                            }
                        } else if (choosendevice == "morpho") {
                            devicename = "morpho";
                            Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                    .getLaunchIntentForPackage("com.scl.rdservice");
                            if (intent == null)
                                DownloadApplication("com.scl.rdservice");
                            else {
                                try {
                                    String pidoption = getPIDOptions();
                                    if (pidoption != null) {
                                        Log.e("PidOptions", pidoption);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        // Binding the intent to the driver package means only that
                                        // app can handle the capture.
                                        intent2.setPackage("com.scl.rdservice");

                                        intent2.putExtra("PID_OPTIONS", pidoption);
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (choosendevice == "StarTek") {
                            devicename = "StarTek";
                            Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                    .getLaunchIntentForPackage("com.acpl.registersdk");
                            if (intent == null)
                                DownloadApplication("com.acpl.registersdk");
                            else {
                                try {
                                    String pidoption = getPIDOptions();
                                    if (pidoption != null) {
                                        Log.e("PidOptions", pidoption);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        // This only warns when no handler exists;
                                        // startActivityForResult still runs, and any
                                        // ActivityNotFoundException it throws lands in the catch
                                        // below.
                                        List activities = getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
                                        boolean isIntentSafe = activities.size() > 0;
                                        if (!isIntentSafe) {
                                            Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                        }
                                        intent2.putExtra("PID_OPTIONS", pidoption);
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (choosendevice == "AraTek") {
                            devicename = "AraTek";
                            Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                    .getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                            if (intent == null)
                                DownloadApplication("co.aratek.asix_gms.rdservice");
                            else {
                                try {
                                    String pidoption = getPIDOptions();
                                    if (pidoption != null) {
                                        Log.e("PidOptions", pidoption);
                                        // This entry is bound to its driver package and uses
                                        // request code 200, which onActivityResult handles in a
                                        // separate branch with its own messages.
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        intent2.putExtra("PID_OPTIONS", pidoption);
                                        intent2.setPackage("co.aratek.asix_gms.rdservice");
                                        startActivityForResult(intent2, 200);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    // Same validation order as the withdrawal branch, minus the amount check. The
                    // number is checked through the local bcaadhar, while the aadharNo forwarded
                    // later comes from the text watcher.
                    if (balancecheck.isChecked()) {
                        amount.setVisibility(View.GONE);
                        amounttextinput.setVisibility(View.GONE);
                        String bcaadhar = aadhanrnew.getText().toString();
                        if (bcaadhar.contains("-")) {
                            bcaadhar = bcaadhar.replaceAll("-", "").trim();
                        }
                        if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                        } else if ((bcaadhar.length() != 12) || !Verhoeff.validateVerhoeff(bcaadhar)) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                        } else if (bankspinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        } else if (name.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().length() < 10) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (choosendevice.compareToIgnoreCase("") == 0) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        } else if (!terms.isChecked()) {
                            Toast.makeText(AadharPayDeviceSelection.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        } else {
                            selectedchoice = "balancecheck";
                            // The device launches below repeat the withdrawal branch step for
                            // step, so any change to one branch needs the same change in the
                            // other.
                            if (choosendevice == "mantra") {
                                devicename = "mantra";
                                Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                        .getLaunchIntentForPackage("com.mantra.rdservice");
                                Intent intent1 = AadharPayDeviceSelection.this.getPackageManager()
                                        .getLaunchIntentForPackage("com.mantra.clientmanagement");
                                if (intent == null)
                                    DownloadApplication("com.mantra.rdservice");
                                else if (intent1 == null)
                                    DownloadApplication("com.mantra.clientmanagement");
                                else {
                                    try {
                                        String pidoption = getPIDOptions();
                                        if (pidoption != null) {
                                            Log.e("PidOptions", pidoption);
                                            Intent intent2 = new Intent();
                                            intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent2.putExtra("PID_OPTIONS", pidoption);
                                            startActivityForResult(intent2, 2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevice == "morpho") {
                                devicename = "morpho";
                                Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                        .getLaunchIntentForPackage("com.scl.rdservice");
                                if (intent == null)
                                    DownloadApplication("com.scl.rdservice");
                                else {
                                    try {
                                        String pidoption = getPIDOptions();
                                        if (pidoption != null) {
                                            Log.e("PidOptions", pidoption);
                                            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent2.setPackage("com.scl.rdservice");

                                            intent2.putExtra("PID_OPTIONS", pidoption);
                                            startActivityForResult(intent2, 2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevice == "StarTek") {
                                devicename = "StarTek";
                                Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                        .getLaunchIntentForPackage("com.acpl.registersdk");
                                if (intent == null)
                                    DownloadApplication("com.acpl.registersdk");
                                else {
                                    try {
                                        String pidoption = getPIDOptions();
                                        if (pidoption != null) {
                                            Log.e("PidOptions", pidoption);
                                            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            List activities = getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
                                            boolean isIntentSafe = activities.size() > 0;
                                            if (!isIntentSafe) {
                                                Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                            }
                                            intent2.putExtra("PID_OPTIONS", pidoption);
                                            startActivityForResult(intent2, 2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevice == "AraTek") {
                                devicename = "AraTek";
                                Intent intent = AadharPayDeviceSelection.this.getPackageManager()
                                        .getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                                if (intent == null)
                                    DownloadApplication("co.aratek.asix_gms.rdservice");
                                else {
                                    try {
                                        String pidoption = getPIDOptions();
                                        if (pidoption != null) {
                                            Log.e("PidOptions", pidoption);
                                            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent2.putExtra("PID_OPTIONS", pidoption);
                                            intent2.setPackage("co.aratek.asix_gms.rdservice");
                                            startActivityForResult(intent2, 200);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Starts the name lookup when the text is 12 characters long. getNameByAdhar sends the
     * aadharNo field rather than text, so that field must already hold the same number.
     */
    public void filter(String text) {
        if (text.toLowerCase(Locale.getDefault()).length() == 12) {
            getNameByAdhar();
        }
    }

    /**
     * This asks the server for the member name linked to aadharNo, which must already be set by
     * the text watcher. The parameter keys in senkey and the values in the values list are matched by
     * position, so both lists must be kept in the same order.
     */
    private void getNameByAdhar() {
        // Shown before the request starts and dismissed by the worker thread once it finishes,
        // including on the exceptions caught below.
        dialog.show();
        String operation = "iname";

        // Session values saved at login; any missing entry is sent as an empty string.
        SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginip = sharedpreferences.getString("devip", "").toString();
        String deviceid = sharedpreferences.getString("devid", "").toString();
        String mcode = sharedpreferences.getString("mcode", "").toString();

        ArrayList<String> senkey = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        values.add(getString(R.string.domain_name));
        values.add(operation);
        values.add(mcode);
        values.add(deviceid);
        values.add(loginip);
        values.add(aadharNo);


        senkey.add("url");
        senkey.add("OPERATIONNAME");
        senkey.add("mcode");
        senkey.add("deviceid");
        senkey.add("loginip");
        senkey.add("aadhar");


        // The request waits on get() for its reply, which is why it runs on a separate thread
        // instead of the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce getResponce = new GetResponce(ctx, senkey, values);
                try {
                    String result = getResponce.execute().get().toString();
                    JSONObject finalObject = new JSONObject(result);

                    // Only the first element of the "iname" array is read.
                    JSONArray jsonArray = finalObject.getJSONArray("iname");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Uses contains, so any ResponseCode with the digit 1 in it, such as "1" or
                    // "11", counts as success. Any other code clears the name field.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        setNameValue(jsonObject.getString("membername").toString());

                    } else {
                        dialog.dismiss();
                        setNameValue("");

                    }

                } catch (InterruptedException e) {
                    // showToast shows only messages that contain "Toast", and it drops that word,
                    // so the user sees just the exception name.
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // A second dismissal after every handled outcome, so the dialog also closes after
                // the JSON error path.
                dialog.dismiss();
            }
        };
        thread.start();


    }

    /**
     * Called from the lookup's worker thread, so the text update is posted to the UI thread.
     */
    private void setNameValue(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(value);
            }
        });
    }

    /**
     * Builds the XML passed as PID_OPTIONS to every capture intent in proceed. It asks for an
     * fCount of 1, sets every other count and type to "0", and sets pidVer "2.0" and env "P". If
     * Simple XML fails to write the object, it returns null, and each caller then skips the
     * capture.
     */
    private String getPIDOptions() {
        try {
            int fingerCount = 1;

            Opts opts = new Opts();
            opts.fCount = String.valueOf(fingerCount);
            opts.fType = "0";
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
            // Creates its own serializer instead of using the field, so this method does not
            // depend on the field's state.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 is the Aadhaar QR scan, 2 is a fingerprint capture from the
        // Play-installed driver apps, 3 is the device info query sent when the third list entry is
        // picked, and 200 is the capture for the fifth list entry.
        switch (requestCode) {
            case 1:
                // Only a null data is skipped; the result code is not checked, so a cancelled scan
                // that returns an intent still writes its extras.
                if (data != null) {
                    try {
                        String uid = data.getStringExtra("uid");
                        String nameOnAadhaarCard = data.getStringExtra("name");
                        name.setText(nameOnAadhaarCard);
                        // Setting the masked field fires the text watcher, which updates aadharNo
                        // from the scanned uid.
                        aadhanrnew.setText(uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 2:
                // Cancelled or failed captures return without any message.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            // selectedchoice holds the value proceed stored just before it
                            // launched the capture.
                            if (selectedchoice == "withdraw") {
                                String pidxml = data.getStringExtra("PID_DATA");
                                pidData = serializer.read(PidData.class, pidxml);
                                // Only an errCode of "0" continues; any other code shows errInfo
                                // from the PID response.
                                if (pidData._Resp.errCode.equals("0")) {
                                    // The mere presence of a DNC or DNR extra stops the flow with
                                    // a device-not-connected or device-not-registered message,
                                    // whatever its value.
                                    String dataresposa = data.getStringExtra("DNC");
                                    if (dataresposa != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();

                                    } else {
                                        dataresposa = data.getStringExtra("DNR");
                                        if (dataresposa != null) {
                                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (pidxml != null) {
                                                // Shows the raw PID XML on screen before the
                                                // confirmation screen opens.
                                                resultdata.setText("Result is = " + pidxml);
                                                Intent intent12 = new Intent(this, AadharPayConfirmation.class);
                                                intent12.putExtra("aadharno", aadharNo);
                                                intent12.putExtra("bankname", bankname);
                                                intent12.putExtra("bankiin", bankiin);
                                                intent12.putExtra("name", name.getText().toString());
                                                intent12.putExtra("mobile", mobile.getText().toString());
                                                intent12.putExtra("type", selectedchoice);
                                                intent12.putExtra("devicedata", pidxml);
                                                // Latitude and longitude come from the intent that
                                                // opened this activity; if they are absent, null is
                                                // forwarded.
                                                intent12.putExtra("lat", getIntent().getStringExtra("lat"));
                                                intent12.putExtra("lon", getIntent().getStringExtra("lon"));
                                                // morphoserial is empty unless the device info
                                                // request for the third device entry succeeded
                                                // earlier.
                                                intent12.putExtra("devicename", morphoserial);
                                                intent12.putExtra("amount", amount.getText().toString());
                                                startActivity(intent12);
                                            } else {
                                                Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                } else {
                                    Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                }
                            } else if (selectedchoice == "balancecheck") {
                                // Unlike the withdrawal branch, no amount is forwarded and the
                                // result view is left unchanged.
                                String pidxml = data.getStringExtra("PID_DATA");
                                pidData = serializer.read(PidData.class, pidxml);
                                if (pidData._Resp.errCode.equals("0")) {
                                    String dataresposa = data.getStringExtra("DNC");
                                    if (dataresposa != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();

                                    } else {
                                        dataresposa = data.getStringExtra("DNR");
                                        if (dataresposa != null) {
                                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (pidxml != null) {
                                                Intent intent12 = new Intent(this, AadharPayConfirmation.class);
                                                intent12.putExtra("aadharno", aadharNo);
                                                intent12.putExtra("bankname", bankname);
                                                intent12.putExtra("bankiin", bankiin);
                                                intent12.putExtra("devicedata", pidxml);
                                                intent12.putExtra("name", name.getText().toString());
                                                intent12.putExtra("mobile", mobile.getText().toString());
                                                intent12.putExtra("lat", getIntent().getStringExtra("lat"));
                                                intent12.putExtra("lon", getIntent().getStringExtra("lon"));
                                                intent12.putExtra("devicename", morphoserial);
                                                intent12.putExtra("type", selectedchoice);
                                                startActivity(intent12);
                                            } else {
                                                Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                } else {
                                    Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Fallback for any other selectedchoice value: it is handled like
                                // a withdrawal and always tagged "withdraw" in the forwarded type.
                                String pidxml = data.getStringExtra("PID_DATA");
                                pidData = serializer.read(PidData.class, pidxml);
                                if (pidData._Resp.errCode.equals("0")) {
                                    String dataresposa = data.getStringExtra("DNC");
                                    if (dataresposa != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();

                                    } else {
                                        dataresposa = data.getStringExtra("DNR");
                                        if (dataresposa != null) {
                                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (pidxml != null) {
                                                resultdata.setText("Result is = " + pidxml);
                                                Intent intent12 = new Intent(this, AadharPayConfirmation.class);
                                                intent12.putExtra("aadharno", aadharNo);
                                                intent12.putExtra("bankname", bankname);
                                                intent12.putExtra("bankiin", bankiin);
                                                intent12.putExtra("name", name.getText().toString());
                                                intent12.putExtra("mobile", mobile.getText().toString());
                                                intent12.putExtra("type", "withdraw");
                                                intent12.putExtra("devicedata", pidxml);
                                                intent12.putExtra("lat", getIntent().getStringExtra("lat"));
                                                intent12.putExtra("lon", getIntent().getStringExtra("lon"));
                                                intent12.putExtra("devicename", morphoserial);
                                                intent12.putExtra("amount", amount.getText().toString());
                                                startActivity(intent12);
                                            } else {
                                                Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                } else {
                                    Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error", "Error while deserialze pid data", e);
                            Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 3:
                // Reply to the info request sent when the third device entry is picked; it carries
                // DEVICE_INFO XML.
                if (data != null) {
                    try {
                        String deviceinfo = data.getStringExtra("DEVICE_INFO");
                        DeviceInfo info = null;
                        if (null != deviceinfo) {
                            info = serializer.read(DeviceInfo.class, deviceinfo);
                            // The value of the first additional-info parameter is taken as the
                            // serial. A missing list or entry throws, and the catch below resets
                            // morphoserial to empty.
                            if (info.add_info.params.get(0).value.toString() != null) {
                                morphoserial = info.add_info.params.get(0).value.toString();
                            } else {
                                morphoserial = "";
                            }
                        }
                    } catch (Exception e) {
                        morphoserial = "";
                        Log.e("Error", "Error while deserialze device info", e);
                    }
                }
                break;
            case 200:
                // As in request 2, only a successful capture whose PID XML reports errCode "0"
                // goes on to the confirmation screen.
                String pidData_aratek = resultCode == RESULT_OK && data != null ? data.getStringExtra("PID_DATA") : null;
                try {
                    if (pidData_aratek != null) {
                        pidData = serializer.read(PidData.class, pidData_aratek);
                    }
                    // A null pidData_aratek, from a failed capture or a missing extra, skips
                    // parsing and falls through to the generic error toast.
                    if (pidData_aratek != null && !pidData._Resp.errCode.equals("0")) {
                        Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                    } else if (pidData_aratek != null) {
                        // Same extras as request 2, except that the result view is not updated.
                        // Any choice other than "withdraw" is forwarded without an amount.
                        if (selectedchoice == "withdraw") {

                            Intent intent12 = new Intent(this, AadharPayConfirmation.class);
                            intent12.putExtra("aadharno", aadharNo);
                            intent12.putExtra("bankname", bankname);
                            intent12.putExtra("bankiin", bankiin);
                            intent12.putExtra("name", name.getText().toString());
                            intent12.putExtra("mobile", mobile.getText().toString());
                            intent12.putExtra("type", selectedchoice);
                            intent12.putExtra("devicedata", pidData_aratek);
                            intent12.putExtra("lat", getIntent().getStringExtra("lat"));
                            intent12.putExtra("lon", getIntent().getStringExtra("lon"));
                            intent12.putExtra("devicename", morphoserial);
                            intent12.putExtra("amount", amount.getText().toString());
                            startActivity(intent12);
                        } else {
                            Intent intent12 = new Intent(this, AadharPayConfirmation.class);
                            intent12.putExtra("aadharno", aadharNo);
                            intent12.putExtra("bankname", bankname);
                            intent12.putExtra("bankiin", bankiin);
                            intent12.putExtra("devicedata", pidData_aratek);
                            intent12.putExtra("name", name.getText().toString());
                            intent12.putExtra("mobile", mobile.getText().toString());
                            intent12.putExtra("lat", getIntent().getStringExtra("lat"));
                            intent12.putExtra("lon", getIntent().getStringExtra("lon"));
                            intent12.putExtra("devicename", morphoserial);
                            intent12.putExtra("type", selectedchoice);
                            startActivity(intent12);
                        }
                    } else {
                        Toast.makeText(ctx, "Something went wrong...!!!", Toast.LENGTH_SHORT).show();
                    }
                    // The return inside the try means only the catch path reaches the end of the
                    // switch.
                    return;
                } catch (Exception e) {
                    Log.e("Error", "Error while deserialze pid data", e);
                    Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                }

        }
    }

    /**
     * Loads the banks for the bank spinner. It uses the same positional key and value request
     * format as getNameByAdhar, but without the aadhar pair.
     */
    private void getBankListAPI() {
        dialog.show();
        String operation = "finobank";

        SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginip = sharedpreferences.getString("devip", "").toString();
        String deviceid = sharedpreferences.getString("devid", "").toString();
        String mcode = sharedpreferences.getString("mcode", "").toString();

        // Keys and values are paired by index, five pairs in all. For example, index 1 pairs
        // OPERATIONNAME with the operation string, so both lists must change together.
        ArrayList<String> senkey = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();

        values.add(getString(R.string.domain_name));
        values.add(operation);
        values.add(mcode);
        values.add(deviceid);
        values.add(loginip);


        senkey.add("url");
        senkey.add("OPERATIONNAME");
        senkey.add("mcode");
        senkey.add("deviceid");
        senkey.add("loginip");


        // get() blocks until the reply arrives, so the call runs on a worker thread; the lists are
        // filled here and the adapter is set on the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, senkey, values);
                try {
                    String result = getResponce.execute().get().toString();
                    JSONObject finalObject = new JSONObject(result);
                    // The reply must contain a "fino_app_bank" array. A missing key or an empty
                    // array throws JSONException, which only dismisses the dialog and leaves the
                    // spinner without an adapter.
                    JSONArray jsonArray = finalObject.getJSONArray("fino_app_bank");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Unless the reply text contains "Toast", showToast only writes it to the
                    // debug log.
                    showToast(result);
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        // Every element from index 0 is appended after the placeholder, so server
                        // element i lands at spinner position i + 1; a reply with three banks
                        // gives a spinner with four entries.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            BankName.add(object.getString("bankname"));
                            BankIIN.add(object.getString("bankiin"));
                        }
                        // Called only after the loop finishes, so the adapter is built once over
                        // the complete lists.
                        setdata();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // An account-not-active status sends the user to Login; any other failure
                        // shows the status and opens Dashboard. This activity stays open in both
                        // cases.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                            startActivity(new Intent(ctx, Dashboard.class));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();


    }

    /**
     * Messages that contain "Toast" are shown starting from the first space, so "Toast
     * ExecutionException" shows " ExecutionException" with its leading space. All other messages
     * go only to the debug log. Posting to the UI thread lets the worker threads call this method.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String resultstring = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, resultstring, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }


    /**
     * Builds a new bank spinner adapter over the shared BankName list. The bank request's worker
     * thread calls it, so the work is posted to the UI thread.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, BankName);
                bankspinner.setAdapter(categoryAdapter);

            }
        });
    }

    /**
     * Opens the store page for a missing driver package. The market scheme is tried first, and
     * when no app handles it, the web store address is used.
     */
    private void DownloadApplication(final String packagename) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(AadharPayDeviceSelection.this, "Please download Required driver app From Play Store...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The up arrow enabled in onCreate finishes this activity and returns to the previous screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
