/*
 * Collects an Aadhaar number, a bank, the customer's name and mobile number, and an optional
 * amount for a cash withdrawal or a balance enquiry. It then hands a fingerprint capture to an
 * external RD service app and forwards the returned PID XML to AepsConfirmationFino. onCreate
 * loads the bank list on a worker thread into three parallel lists that the bank spinner indexes
 * into, and wires up the device spinner, the radio group and the proceed button. Proceed validates
 * the form in a fixed order, builds PID options XML with getPIDOptions and launches the chosen
 * device package with request code 2. onActivityResult handles code 1 (QR scan fills name and
 * number), code 2 (capture result) and code 3 (device info, whose first parameter becomes the
 * serial passed on). Listeners write bankiin, ftypeString, choosendevice, selectedchoice and
 * morphoserial, and the capture result reads them later, so both spinners must be set before
 * proceeding.
 */
package com.TelnoNix.FinoAePS;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
 * Listeners here are anonymous inner classes that write the String fields below, so every value
 * read in onActivityResult is whatever the most recent listener event left behind.
 */
public class AepsMainFino extends AppCompatActivity {


    @BindView(R.id.result)
    EditText result;
    @BindView(R.id.proceed)
    Button proceed;
    @BindView(R.id.balancecheck)
    RadioButton balancecheck;
    /**
     * onCreate reassigns these public static view references, so they point at the views of
     * whichever instance ran onCreate last.
     */
    public static RadioButton withdrawaeps;
    RadioGroup radiogroup;
    public static MaskedEditText aadhanrnew;
    EditText resultdata;
    /**
     * Holds the last parsed capture result; it is overwritten on every request-code 2 result and
     * read only inside that handler.
     */
    private PidData pidData = null;
    /**
     * The Persister is created in onCreate; onActivityResult reads PidData and DeviceInfo through
     * it, so it must exist before any result arrives. getPIDOptions builds its own instance for
     * writing.
     */
    private Serializer serializer = null;
    public static Spinner bankspinner;

    /**
     * These are parallel lists. Index 0 of each is a placeholder added in onCreate (label, IIN
     * "0", ftype "0"), and server rows are appended in the same order. So bank spinner position p
     * maps to BankIIN.get(p) and FTypeArray.get(p); for example, the first bank element from the
     * server sits at position 1 in all three.
     */
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> FTypeArray = new ArrayList<>();
    private Dialog dialog;
    Context ctx = this;
    String bankname = "";
    String bankiin = "";
    /**
     * Holds the finger type copied from the selected bank row into the PID options; it starts as
     * "0" and stays so until a real bank is picked.
     */
    String ftypeString = "0";
    public static EditText name;
    public static EditText mobile;
    public static EditText amount;
    public static CheckBox terms;
    String aadharNo;
    /**
     * Holds "withdraw" or "balancecheck". The radio group sets it, and proceed sets it again just
     * before a capture launch; onActivityResult uses it to choose which extras go to the
     * confirmation screen.
     */
    String selectedchoice = "";
   /**
    * Holds the device key written by the device spinner listener; proceed compares it against the
    * same literals, so both places must use identical strings.
    */
   String choosendevice = "";
   String devicename = "";
   /**
    * Holds the serial read from the device-info result (request code 3) and is sent as the
    * "devicename" extra; it is reset to empty when that info cannot be parsed.
    */
   String morphoserial = "";

    Spinner selecteddevice;
    TextInputLayout amounttextinput;
    /**
     * These are the device spinner labels. Their positions 1 to 5 are the case numbers in the
     * device listener, so reordering them changes which package each choice launches.
     */
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    ArrayAdapter selecteddeviceadapter;
    ImageView aadharscan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_main);
        // Must run after setContentView so ButterKnife can find result, proceed and balancecheck
        // in the inflated layout.
        ButterKnife.bind(this);
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The dialog is built before getBankListAPI, which shows it at once; because it is not
        // cancelable, only the dismiss calls on the worker threads close it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        bankspinner = (Spinner) findViewById(R.id.bankspinner);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        amount = (EditText) findViewById(R.id.amount);
        terms = (CheckBox) findViewById(R.id.terms);
        withdrawaeps = (RadioButton) findViewById(R.id.withdrawaeps);
        aadharscan = (ImageView) findViewById(R.id.aadharscan);

        serializer = new Persister();
        // The placeholders go in before the bank request starts, so server rows land at index 1
        // and up, and position 0 stays the prompt entry that proceed rejects.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        FTypeArray.add("0");
        // Returns at once. The spinner only gets its adapter later, from setdata on the UI thread,
        // so until then the bank spinner has no items.
        getBankListAPI();
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so choosing it leaves the previous bank's name,
                // IIN and finger type in place; proceed still rejects it through
                // getSelectedItemPosition.
                if (position != 0) {

                    bankname = bankspinner.getSelectedItem().toString();
                    // Indexes the parallel list by spinner position; for example, position 3 reads
                    // BankIIN.get(3), the third element the server sent.
                    bankiin = BankIIN.get(position).toString();
                    ftypeString = FTypeArray.get(position).toString();


                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        aadhanrnew = (MaskedEditText) findViewById(R.id.extaadharno);
        resultdata = (EditText) findViewById(R.id.result);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        selecteddevice = (Spinner) findViewById(R.id.selecteddevice);
        amounttextinput = (TextInputLayout) findViewById(R.id.amounttextinput);


        aadhanrnew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps aadharNo in step with the field as the user types; the masked input adds
                // dashes, so 1234-5678-9012 becomes 123456789012. The balance-check path in
                // proceed validates only a local copy, so for a balance check the number sent to
                // the confirmation screen comes from here.
                aadharNo = aadhanrnew.getText().toString();
                if (aadharNo.contains("-")) {
                    aadharNo = aadharNo.replaceAll("-", "").trim();
                }
                aadharNo.toString().toLowerCase(Locale.getDefault());
                if (name.getText().toString().compareToIgnoreCase("") == 0) {

                }
            }
        });

        aadharscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 1; onActivityResult reads the scanner's "uid" and "name"
                // extras back into the Aadhaar and name fields.
                Intent intent = new Intent(AepsMainFino.this, AadharQRScan.class);
                startActivityForResult(intent, 1);

            }
        });


        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Balance check hides the amount row and withdrawal shows it; any other checked id
                // falls back to "withdraw" and leaves visibility unchanged.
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

                    default:
                        selectedchoice = "withdraw";
                }
            }
        });


        SelectedDeviceData.add("Select Device");
        SelectedDeviceData.add("Mantra Device");
        SelectedDeviceData.add("Morpho Device");
        SelectedDeviceData.add("Next Device");
        SelectedDeviceData.add("StarTek Device");
        SelectedDeviceData.add("AraTek Device");


        // A raw ArrayAdapter over the label list; the position numbers in the listener below match
        // these labels one for one.
        selecteddeviceadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
        selecteddevice.setAdapter(selecteddeviceadapter);
        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Select Device" and leaves choosendevice unchanged, so a
                // previously picked key survives; proceed still blocks on position 0.
                if (position != 0) {
                    switch (position) {
                        case 1:
                            choosendevice = "mantra";
                            break;
                        case 2:
                            choosendevice = "morpho";
                            // ask the Morpho RD service for device info to read its serial
                            try {
                                // Picking the second device asks its RD service for DEVICE_INFO at
                                // once with request code 3, so the serial is known before capture.
                                // If that package is missing, the ActivityNotFoundException is
                                // logged and morphoserial keeps its previous value.
                                Intent intent = new Intent();
                                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent.setPackage("com.scl.rdservice");
                                startActivityForResult(
                                        intent,
                                        3);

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

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // This is the withdraw path. It reads the radio button state rather than
              // selectedchoice, and it shows the amount row again in case it was hidden.
              if (withdrawaeps.isChecked()) {
                  amount.setVisibility(View.VISIBLE);
                  amounttextinput.setVisibility(View.VISIBLE);

                  // Refreshes aadharNo from the field so the confirmation intent later carries the
                  // same dash-free number validated here.
                  aadharNo = aadhanrnew.getText().toString();
                  if (aadharNo.contains("-")) {
                      aadharNo = aadharNo.replaceAll("-", "").trim();
                  }

                  // The empty test uses the raw field, while the length and checksum tests use the
                  // dash-free copy: exactly 12 characters are required, and the number must pass
                  // Verhoeff.validateVerhoeff.
                  if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                      Toast.makeText(AepsMainFino.this, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                  } else if (aadharNo.length() != 12 || !Verhoeff.validateVerhoeff(aadharNo)) {
                      Toast.makeText(AepsMainFino.this, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                  }

                  else {
                      // Each check below runs only when all earlier ones passed, so only the first
                      // failing check shows a toast and the user fixes one field per tap.
                      if (bankspinner.getSelectedItemPosition() == 0) {
                          Toast.makeText(AepsMainFino.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                      }

                      else {
                          if (name.getText().toString().compareToIgnoreCase("") == 0) {
                              Toast.makeText(AepsMainFino.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                          }

                          else {
                              if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                                  Toast.makeText(AepsMainFino.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                              }

                              else {
                                  // Only a minimum of 10 characters is enforced here; the content
                                  // and the upper length of the mobile number are not checked.
                                  if (mobile.getText().toString().length() < 10) {
                                      Toast.makeText(AepsMainFino.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                                  }

                                  else {
                                      // The amount is checked only for presence; its text is
                                      // passed on unparsed as the "amount" extra.
                                      if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                                          Toast.makeText(AepsMainFino.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                                      }

                                      else {
                                          if (selecteddevice.getSelectedItemPosition() == 0) {
                                              Toast.makeText(AepsMainFino.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                                          } else {

                                              if (!terms.isChecked()) {
                                                  Toast.makeText(AepsMainFino.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                                              } else {
                                                  // Set again here because the capture result handler
                                                  // reads selectedchoice, not the radio buttons.
                                                  selectedchoice = "withdraw";

                                                  // Each device branch first checks with
                                                  // getLaunchIntentForPackage that the device's RD
                                                  // service app is installed; if it is not,
                                                  // DownloadApplication opens the store and no capture
                                                  // starts.
                                                  if (choosendevice == "mantra") {
                                                      devicename = "mantra";
                                                      Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                                      // This device needs two packages. The first missing
                                                      // one is the one offered for download, so a user
                                                      // missing both must come back and tap again to be
                                                      // sent to the second.
                                                      Intent launchIntent2 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                                      if (launchIntent == null) {
                                                          DownloadApplication("com.mantra.rdservice");
                                                      } else if (launchIntent2 == null) {
                                                          DownloadApplication("com.mantra.clientmanagement");
                                                      }

                                                      else {
                                                          try {
                                                              // A null return means the options XML could not be
                                                              // written; then nothing is launched and no message
                                                              // is shown.
                                                              String data = getPIDOptions();
                                                              if (data != null) {
                                                                  Log.e("PidOptions", data);
                                                                  Intent intent = new Intent();
                                                                  // Sends the RD service capture action to one
                                                                  // package; the result returns to onActivityResult
                                                                  // with request code 2 and the PID XML in the
                                                                  // PID_DATA extra.
                                                                  intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                                  intent.setPackage("com.mantra.rdservice");
                                                                  intent.putExtra("PID_OPTIONS", data);
                                                                  startActivityForResult(intent, 2);
                                                              }
                                                          } catch (Exception e) {
                                                              // Catches ActivityNotFoundException and any other
                                                              // launch failure; the user then sees no response to
                                                              // the tap.
                                                              e.printStackTrace();
                                                          }
                                                      }


                                                  }

                                                  else if (choosendevice == "morpho") {
                                                      devicename = "morpho";
                                                      // Only the capture package is checked for this
                                                      // device; its info request was already sent when it
                                                      // was picked in the device spinner.
                                                      Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");
                                                      if (launchIntent == null)
                                                          DownloadApplication("com.scl.rdservice");

                                                      else {

                                                          try {
                                                              String data = getPIDOptions();
                                                              if (data != null) {
                                                                  Log.e("PidOptions", data);
                                                                  Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                                  intent.setPackage("com.scl.rdservice");
                                                                  intent.putExtra("PID_OPTIONS", data);
                                                                  startActivityForResult(intent, 2);
                                                              }
                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }

                                                      }

                                                  }
                                                  else if (choosendevice == "bluprints") {
                                                      devicename = "Next Biometric";
                                                      Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                                                      if (launchIntent == null)
                                                          DownloadApplication("com.nextbiometrics.onetouchrdservice");
                                                      else
                                                      {
                                                          try {
                                                              String data = getPIDOptions();
                                                              if (data != null) {
                                                                  Log.e("PidOptions", data);
                                                                  Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                                  intent.setPackage("com.nextbiometrics.onetouchrdservice");
                                                                  intent.putExtra("PID_OPTIONS", data);
                                                                  startActivityForResult(intent, 2);
                                                              }
                                                          } catch (Exception e) {
                                                              e.printStackTrace();

                                                          }

                                                      }


                                                  }
                                                  else if (choosendevice == "startek") {
                                                      devicename = "StarTek";
                                                      Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");
                                                      if (launchIntent == null)
                                                          DownloadApplication("com.acpl.registersdk");
                                                      else
                                                      {
                                                          try {
                                                              String data = getPIDOptions();
                                                              if (data != null) {
                                                                  Log.e("PidOptions", data);
                                                                  Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                                  intent.setPackage("com.acpl.registersdk");
                                                                  // Checks whether any activity answers the capture
                                                                  // action with MATCH_DEFAULT_ONLY. When none does, a
                                                                  // toast appears but the launch below still runs, and
                                                                  // the ActivityNotFoundException it raises is caught
                                                                  // below.
                                                                  List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                                  boolean isIntentSafe = infos.size() > 0 ? true : false;
                                                                  if (!isIntentSafe) {
                                                                      Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                                  }
                                                                  intent.putExtra("PID_OPTIONS", data);
                                                                  startActivityForResult(intent, 2);
                                                              }
                                                          } catch (Exception e) {
                                                              e.printStackTrace();

                                                          }

                                                      }

                                                  }
                                                  else if (choosendevice == "aratek") {
                                                      devicename = "AraTek";
                                                      Intent launchIntent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                                                      if (launchIntent == null)
                                                          DownloadApplication("co.aratek.asix_gms.rdservice");
                                                      else
                                                      {
                                                          try {
                                                              String data = getPIDOptions();
                                                              if (data != null) {
                                                                  Log.e("PidOptions", data);
                                                                  // Built with a null data Uri; calling setPackage
                                                                  // after putExtra has the same effect as the order
                                                                  // used in the other branches.
                                                                  Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                                  intent.putExtra("PID_OPTIONS", data);
                                                                  intent.setPackage("co.aratek.asix_gms.rdservice");
                                                                  startActivityForResult(intent, 2);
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


                              }

                          }

                      }

                  }
              }
              else if (balancecheck.isChecked()) {

                  // The balance-check path mirrors the withdraw path without the amount check, and
                  // it validates a local copy instead of aadharNo.
                  amount.setVisibility(View.GONE);
                  amounttextinput.setVisibility(View.GONE);

                  // This is only a local copy and aadharNo is not updated here; the number sent on
                  // is the one the text watcher last stored from this same field.
                  String aadharInput = aadhanrnew.getText().toString();
                  if (aadharInput.contains("-")) {
                      aadharInput = aadharInput.replaceAll("-", "").trim();
                  }

                  if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                      Toast.makeText(AepsMainFino.this, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                  } else if (aadharInput.length() != 12 || !Verhoeff.validateVerhoeff(aadharInput)) {
                      Toast.makeText(AepsMainFino.this, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                  }

                  else {
                      if (bankspinner.getSelectedItemPosition() == 0) {
                          Toast.makeText(AepsMainFino.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                      }

                      else {
                          if (name.getText().toString().compareToIgnoreCase("") == 0) {
                              Toast.makeText(AepsMainFino.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                          }

                          else {
                              if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                                  Toast.makeText(AepsMainFino.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                              }

                              else {
                                  if (mobile.getText().toString().length() < 10){
                                      Toast.makeText(AepsMainFino.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                                  }

                                  else {
                                      // There is no amount check on this path, because a balance
                                      // check neither shows nor sends the amount.
                                      if (selecteddevice.getSelectedItemPosition() == 0) {
                                          Toast.makeText(AepsMainFino.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                                      }
                                      else
                                      {

                                          if (!terms.isChecked()) {
                                              Toast.makeText(AepsMainFino.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                                          } else {
                                              // onActivityResult reads this value to build the
                                              // balance-check extras, which leave out the amount.
                                              selectedchoice = "balancecheck";

                                              // Same device dispatch as the withdraw path; when a
                                              // device is added or a package name changes, both
                                              // copies must change together.
                                              if (choosendevice == "mantra") {
                                                  devicename = "mantra";
                                                  Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                                  Intent launchIntent2 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                                  if (launchIntent == null) {
                                                      DownloadApplication("com.mantra.rdservice");
                                                  } else if (launchIntent2 == null) {
                                                      DownloadApplication("com.mantra.clientmanagement");
                                                  }

                                                  else {
                                                      try {
                                                          String data = getPIDOptions();
                                                          if (data != null) {
                                                              Log.e("PidOptions", data);
                                                              Intent intent = new Intent();
                                                              intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                              intent.setPackage("com.mantra.rdservice");
                                                              intent.putExtra("PID_OPTIONS", data);
                                                              startActivityForResult(intent, 2);
                                                          }
                                                      } catch (Exception e) {
                                                          e.printStackTrace();
                                                      }
                                                  }


                                              }

                                              else if (choosendevice == "morpho") {
                                                  devicename = "morpho";
                                                  Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");
                                                  if (launchIntent == null)
                                                      DownloadApplication("com.scl.rdservice");

                                                  else {

                                                      try {
                                                          String data = getPIDOptions();
                                                          if (data != null) {
                                                              Log.e("PidOptions", data);
                                                              Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                              intent.setPackage("com.scl.rdservice");
                                                              intent.putExtra("PID_OPTIONS", data);
                                                              startActivityForResult(intent, 2);
                                                          }
                                                      } catch (Exception e) {
                                                          e.printStackTrace();
                                                      }

                                                  }

                                              }
                                              else if (choosendevice == "bluprints") {
                                                  devicename = "Next Biometric";
                                                  Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                                                  if (launchIntent == null)
                                                      DownloadApplication("com.nextbiometrics.onetouchrdservice");
                                                  else
                                                  {
                                                      try {
                                                          String data = getPIDOptions();
                                                          if (data != null) {
                                                              Log.e("PidOptions", data);
                                                              Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                              intent.setPackage("com.nextbiometrics.onetouchrdservice");
                                                              intent.putExtra("PID_OPTIONS", data);
                                                              startActivityForResult(intent, 2);
                                                          }
                                                      } catch (Exception e) {
                                                          e.printStackTrace();

                                                      }

                                                  }


                                              }
                                              else if (choosendevice == "startek") {
                                                  devicename = "StarTek";
                                                  Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");
                                                  if (launchIntent == null)
                                                      DownloadApplication("com.acpl.registersdk");
                                                  else
                                                  {
                                                      try {
                                                          String data = getPIDOptions();
                                                          if (data != null) {
                                                              Log.e("PidOptions", data);
                                                              Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                              intent.setPackage("com.acpl.registersdk");
                                                              // As in the withdraw path, this toast does not stop
                                                              // the launch that follows.
                                                              List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                              boolean isIntentSafe = infos.size() > 0 ? true : false;
                                                              if (!isIntentSafe) {
                                                                  Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                              }
                                                              intent.putExtra("PID_OPTIONS", data);
                                                              startActivityForResult(intent, 2);
                                                          }
                                                      } catch (Exception e) {
                                                          e.printStackTrace();

                                                      }

                                                  }

                                              }
                                              else if (choosendevice == "aratek") {
                                                  devicename = "AraTek";
                                                  Intent launchIntent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                                                  if (launchIntent == null)
                                                      DownloadApplication("co.aratek.asix_gms.rdservice");
                                                  else
                                                  {
                                                      try {
                                                          String data = getPIDOptions();
                                                          if (data != null) {
                                                              Log.e("PidOptions", data);
                                                              Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                              intent.putExtra("PID_OPTIONS", data);
                                                              intent.setPackage("co.aratek.asix_gms.rdservice");
                                                              startActivityForResult(intent, 2);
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

                          }

                      }

                  }

              }

            }
        });


    }

    /**
     * Starts the name lookup only when the text is exactly 12 characters; for a 12-digit number
     * the lowercasing leaves the length unchanged, and any other length does nothing.
     */
    public void filter(String charText) {

        if (charText.toLowerCase(Locale.getDefault()).length() == 12) {
            getNameByAdhar();
        }
    }

    /**
     * Looks up the holder name for aadharNo on a worker thread and writes it into the name field.
     * Login values come from the shared preferences file, and each key pairs by index with a
     * value; for example, "aadhar" goes with aadharNo.
     */
    private void getNameByAdhar() {
        dialog.show();
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // Missing preferences come back as empty strings, not null, so the request is still sent
        // with empty fields.
        String devip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        // Index 0 pairs "url" with the domain string and index 1 names the server operation; the
        // remaining entries identify the login and the number being looked up.
        data.add(getString(R.string.domain_name));
        data.add("iname");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(aadharNo);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("aadhar");
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    // Blocks this worker thread, not the UI thread, until get() returns the
                    // request result.
                    String result = task.execute().get().toString();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("iname");
                    JSONObject jo1 = jsonArray.getJSONObject(0);
                    // Success is a substring test, so any ResponseCode containing the digit 1,
                    // such as "1" or "10", counts as success.
                    if (jo1.getString("ResponseCode").contains("1")) {

                        dialog.dismiss();
                        // setNameValue posts to the UI thread because this code runs on the worker
                        // thread.
                        setNameValue(jo1.getString("membername").toString());

                    } else {
                        dialog.dismiss();
                        // On a non-success code the name field is cleared.
                        setNameValue("");


                    }
                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }


                // Runs after every caught outcome, so the dialog is dismissed here even when a
                // catch branch already dismissed it.
                dialog.dismiss();


            }
        };
        thread.start();
    }

    /**
     * Posts the text change through runOnUiThread so that callers on the worker threads can use
     * it.
     */
    private void setNameValue(final String nameaadhar) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(nameaadhar);
            }
        });


    }

    /**
     * Builds the PID options XML for one fingerprint capture. It sets one finger, no iris or face,
     * format "0", PID version 2.0, a 10000 ms timeout, position UNKNOWN and environment "P". The
     * finger type comes from the bank row, with "" mapped to "0"; optString returns "" when a row
     * has no ftype. Returns null if writing throws, and each caller then skips the launch.
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);
            if (ftypeString.compareToIgnoreCase("") == 0) {
                opts.fType = "0";
            } else {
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
            // Uses a fresh Persister for each call; the serializer field is used only for reading
            // results.
            Serializer serializer = new Persister();
            StringWriter stringWriter = new StringWriter();
            serializer.write(pidOptions, stringWriter);
            return stringWriter.toString();

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;

    }

    /**
     * Routes results by request code: 1 fills fields from the QR scan, 2 turns a capture into the
     * confirmation screen, and 3 stores the device serial. Any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Unlike code 2, resultCode is not checked here; only a null intent is skipped.
                if (data != null) {
                    try {
                        String uid = data.getStringExtra("uid");
                        String qrdata = data.getStringExtra("name");
                        name.setText(qrdata);
                        aadhanrnew.setText(uid);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }


                break;
            case 2:
                // A cancelled capture or a null result intent does nothing, leaving the form as
                // filled.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {


                            // selectedchoice was last written by proceed or the radio group; the
                            // final else treats any other value as a withdrawal.
                            if (selectedchoice == "withdraw") {
                                String result = data.getStringExtra("PID_DATA");
                                // Parses the RD service's PID XML; if PID_DATA is missing or
                                // malformed, read throws and the outer catch shows the deserialize
                                // toast.
                                pidData = serializer.read(PidData.class, result);
                                // errCode "0" means success; any other code shows errInfo from the
                                // same response.
                                if (pidData._Resp.errCode.equals("0")) {
                                    // The DNC and DNR extras flag a device that is not connected
                                    // or not registered; either one stops the flow even when
                                    // errCode is "0".
                                    if (data.getStringExtra("DNC") != null)
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        if (data.getStringExtra("DNR") != null)
                                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                        else
                                        {

                                            if (result != null) {
                                                // The raw PID XML is also shown in the result view
                                                // before moving on.
                                                resultdata.setText("Result is = " + result);
                                                // Passes the dash-free number, bank name and IIN,
                                                // customer name and mobile, the raw PID XML, and
                                                // morphoserial under "devicename". lat and lon are
                                                // copied from this activity's own launch intent, and
                                                // withdrawals also send the amount text.
                                                startActivity(new Intent(this, AepsConfirmationFino.class).putExtra("aadharno", aadharNo).putExtra("bankname", bankname).putExtra("bankiin", bankiin).putExtra("name", name.getText().toString()).putExtra("mobile", mobile.getText().toString()).putExtra("type", selectedchoice).putExtra("devicedata", result).putExtra("lat",getIntent().getStringExtra("lat")).putExtra("lon",getIntent().getStringExtra("lon")).putExtra("devicename",morphoserial).putExtra("amount",amount.getText().toString()));
                                            } else {
                                                Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }

                                } else
                                    Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            }
                            else if (selectedchoice == "balancecheck") {
                                String result = data.getStringExtra("PID_DATA");
                                pidData = serializer.read(PidData.class, result);
                                if (pidData._Resp.errCode.equals("0")) {
                                    if (data.getStringExtra("DNC") != null)
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        if (data.getStringExtra("DNR") != null)
                                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                        else
                                        {

                                            if (result != null) {
                                                // Balance checks send the same extras as withdrawals
                                                // except the amount.
                                                startActivity(new Intent(this, AepsConfirmationFino.class).putExtra("aadharno", aadharNo).putExtra("bankname", bankname).putExtra("bankiin", bankiin).putExtra("devicedata", result).putExtra("name", name.getText().toString()).putExtra("mobile", mobile.getText().toString()).putExtra("lat",getIntent().getStringExtra("lat")).putExtra("lon",getIntent().getStringExtra("lon")).putExtra("devicename",morphoserial).putExtra("type", selectedchoice));
                                            } else {
                                                Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }

                                } else
                                    Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();

                            }
                            else {
                                // Fallback when selectedchoice is neither value: it behaves like a
                                // withdrawal and sends type "withdraw" explicitly.
                                String result = data.getStringExtra("PID_DATA");
                                pidData = serializer.read(PidData.class, result);
                                if (pidData._Resp.errCode.equals("0")) {
                                    if (data.getStringExtra("DNC") != null)
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    else
                                    {
                                        if (data.getStringExtra("DNR") != null)
                                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                        else
                                        {

                                            if (result != null) {
                                                resultdata.setText("Result is = " + result);
                                                startActivity(new Intent(this, AepsConfirmationFino.class).putExtra("aadharno", aadharNo).putExtra("bankname", bankname).putExtra("bankiin", bankiin).putExtra("name", name.getText().toString()).putExtra("mobile", mobile.getText().toString()).putExtra("type", "withdraw").putExtra("devicedata", result).putExtra("lat",getIntent().getStringExtra("lat")).putExtra("lon",getIntent().getStringExtra("lon")).putExtra("devicename",morphoserial).putExtra("amount",amount.getText().toString()));
                                            } else {
                                                Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }

                                } else
                                    Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            // Any failure in the parse-and-launch chain, including a missing
                            // PID_DATA or a null errCode, ends here with a generic toast.
                            Log.e("Error", "Error while deserialze pid data", ex);
                            Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 3:
                // Handles device info from the request sent when the second device is picked; a
                // missing DEVICE_INFO extra leaves morphoserial unchanged.
                if (data != null) {
                    try {
                        String result = data.getStringExtra("DEVICE_INFO");

                        if(result!=null)
                        {
                            DeviceInfo deviceInfo = serializer.read(DeviceInfo.class, result);
                          // The serial is the value of the first additional-info parameter; an
                          // empty parameter list or a null value throws, and the catch resets
                          // morphoserial to empty.
                          if (deviceInfo.add_info.params.get(0).value.toString() != null) {
                              morphoserial = deviceInfo.add_info.params.get(0).value.toString();
                          }
                          else
                          {
                              morphoserial = "";
                          }
                        }
                    } catch (Exception ex) {
                        morphoserial = "";
                        Log.e("Error", "Error while deserialze device info", ex);
                    }
                }
                break;
        }
    }

    /**
     * Fetches the bank list on a worker thread and appends it to the three parallel lists;
     * onCreate calls it once, after adding the placeholders. On a non-success code it opens the
     * login screen when the status says the account is not active, and the dashboard otherwise.
     */
    private void getBankListAPI() {
        dialog.show();
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_name));
        data.add("finobank");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        Thread thread = new Thread() {
            @Override
            public void run() {


                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    // Blocks the worker thread until the response arrives. The JSON must hold a
                    // fino_app_bank array whose first element carries ResponseCode and
                    // ResponseStatus.
                    String result = task.execute().get().toString();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("fino_app_bank");
                    JSONObject jo1 = jsonArray.getJSONObject(0);
                    // showToast only logs this raw response unless it contains "Toast" somewhere,
                    // in which case it shows the text from the first space on.
                    showToast(result);
                    if (jo1.getString("ResponseCode").contains("1")) {
                        // Every element, including element 0 that carries the response code, is
                        // read as a bank row, so each must have bankname and bankiin; ftype is
                        // optional and becomes "".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            BankName.add(jsonObject1.getString("bankname"));
                            BankIIN.add(jsonObject1.getString("bankiin"));
                            FTypeArray.add(jsonObject1.optString("ftype"));
                        }
                        // The lists are filled on this worker thread; setdata then gives them to a
                        // new adapter on the UI thread.
                        setdata();
                        dialog.dismiss();

                    } 
                    else
                    {
                        dialog.dismiss();
                        // A substring match on the status text chooses between the login screen
                        // and the dashboard; this activity is not finished and stays underneath
                        // either one.
                        if(jo1.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent i = new Intent(ctx,Login.class);
                            startActivity(i);
                            
                        }
                        else {
                            showToast("Toast " + jo1.getString("ResponseStatus"));
                            Intent intent = new Intent(ctx,Dashboard.class);
                            startActivity(intent);
                        }
                        
                    }
                    
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();


    }

    /**
     * Shows messages that contain "Toast" and logs all others. For "Toast ExecutionException" it
     * displays the text from the first space on, " ExecutionException", keeping the leading space.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {

                    String json = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, json, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Builds the bank adapter on the UI thread over BankName, so the spinner lists the placeholder
     * followed by each bank the server returned.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            public void run() {
                ArrayAdapter adapter = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, BankName);
                bankspinner.setAdapter(adapter);
            }
        });
    }


    /**
     * Opens the store page for the given package, first through the market: scheme and, if no app
     * handles that, through the store's web page. The toast appears either way, and the work runs
     * on the UI thread so any thread may call it.
     */
    private void DownloadApplication(final String packagename) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    Toast.makeText(AepsMainFino.this, "Please download Required driver app From Play Store...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // finish current Activity
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
