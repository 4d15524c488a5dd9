/*
 * Lets the user pick a fingerprint scanner type, then asks the matching installed RD service app
 * to capture one finger and hands the returned PID XML to Confirmation_eKYC along with the details
 * this screen was started with. onCreate asks for permissions and calls initialize(), which binds
 * the views and fills the device spinner. It then wires the spinner, which sets choosendevice, and
 * the verify button, which reads choosendevice, builds the request XML in getPIDOptions() and
 * launches the capture with request code 2. onActivityResult parses the reply with the Persister
 * created in initialize(), so initialize() must run before any result arrives. Request code 3
 * collects a device id when the second spinner entry is chosen.
 */
package com.studio.eKYC;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.studio.eKYC.AdharUtility.model.DeviceInfo;
import com.studio.eKYC.AdharUtility.model.Opts;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.PidOptions;
import com.studio.eKYC.NetworkUtility.ApplicationUtilityLibrary;
import com.studio.eKYC.NetworkUtility.InternetDialog;

import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * The screen state lives in fields shared by the listeners and callbacks. The spinner writes
 * choosendevice, the click handler writes devicename, and the device-info result writes
 * morphoserial. onActivityResult reads devicename and morphoserial back when it builds the
 * forwarding intent.
 */
@SuppressWarnings({"TryWithIdenticalCatches", "rawtypes", "ConstantConditions"})
public class AadharScan_eKYC extends AppCompatActivity {
    Context ctx = this;
    Button btn_verify;
    private Context mContext;
    // Set only by the spinner listener, to one of the literals used there. The click handler
    // compares it against those same literals, so the two lists must stay in step.
    String choosendevice = "";
    // Display label set just before a capture is launched. It is forwarded as "selecteddevicename"
    // once the capture succeeds.
    String devicename = "";
    // Keeps the last parsed capture response. It is assigned even when the response carries a
    // non-zero error code.
    private PidData pidData = null;
    private Serializer serializer = null;
    // Filled from the first additional-info param of a request-code-3 reply. It is forwarded as
    // the "devicename" extra and stays "" when no such reply arrived or parsing failed.
    String morphoserial = "";
    TextView tv_resend,txt2,txt3,txt4,txt5,txt6,txt8;
    EditText mobile,aadharno,name,panno;
    public static CheckBox terms;
    Spinner selecteddevice;
    // Spinner labels whose positions match the switch cases in the selection listener. Position 0
    // is the placeholder that the click handler rejects.
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    ArrayAdapter selecteddeviceadapter;
    private Dialog dialog;
    TextView termsandconditions;
    // Result of the latest connectivity check, refreshed on every verify click.
    boolean checkConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initialize() looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_scan_e_kyc);
        getSupportActionBar().setTitle("Finger Scan");
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);
        // A grant needs no action. A denial shows the refused permissions and closes the screen,
        // so the capture flow never runs without them.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(AadharScan_eKYC.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                AadharScan_eKYC.this.finish();
            }
        };

        // check() asks for storage and location permissions. The rest of onCreate carries on at
        // once without waiting for the answer.
        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();
        // Must precede the listener setup below, because selecteddevice and btn_verify are only
        // assigned inside initialize().
        initialize();
        // Maps the spinner position to a device key. Position 0 is ignored, so choosendevice keeps
        // whatever value it had before.
        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 1 to 8 follow the order in which initialize() adds labels to
                // SelectedDeviceData. Inserting or reordering a label shifts every case here.
                if(i!=0) {
                    switch (i) {
                        case 1:
                            choosendevice = "mantra";
                            break;
                        case 2:
                            choosendevice="morpho";
                            // For this entry only, the INFO action is sent to the service package
                            // right away. Its reply comes back under request code 3 and fills
                            // morphoserial. A failure, for example the package not being
                            // installed, is only logged.
                            try {
                                Intent aTypeMorpho = new Intent();
                                aTypeMorpho.setAction("in.gov.uidai.rdservice.fp.INFO");
                                aTypeMorpho.setPackage("com.scl.rdservice");
                                startActivityForResult(aTypeMorpho, 3);
                            } catch (Exception e) {
                                Log.e("Error", e.toString());
                            }
                            break;
                        case 3:
                            choosendevice="bluprints";
                            break;
                        case 4:
                            choosendevice="startek";
                            break;
                        case 5:
                            choosendevice="aratek";
                            break;
                        case 6:
                            choosendevice="evolute";
                            break;
                        case 7:
                            choosendevice="precision";
                            break;
                        case 8:
                            choosendevice="secugen";
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs the checks in a fixed order: connectivity, then a real device position, then the
        // terms checkbox. Only after all three pass does it dispatch on choosendevice.
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the InternetDialog is shown and nothing else happens on this
                // click.
                checkConnection = new ApplicationUtilityLibrary().checkConnection(AadharScan_eKYC.this);
                if (!checkConnection)
                {
                    InternetDialog dialog = new InternetDialog(AadharScan_eKYC.this);
                    dialog.getInternetStatus();
                }
                else {
                    // Position 0 is the "Select Device" placeholder.
                    if (selecteddevice.getSelectedItemPosition() == 0) {
                        Toast.makeText(mContext, "Please Select Device", Toast.LENGTH_SHORT).show();
                    } else if (!terms.isChecked()) {
                        Toast.makeText(mContext, "Please Select Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else if (choosendevice == "mantra") {
                        devicename = "Mantra";
                        Intent startmantramainintent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                        Intent startmantraclientintent = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                        if (startmantramainintent == null) {
                            DownloadApplication("com.mantra.rdservice");
                        } else if (startmantraclientintent == null) {
                            DownloadApplication("com.mantra.clientmanagement");
                        } else {
                            try {
                                // getPIDOptions() returns null if serialization fails. In that
                                // case nothing is launched and the user gets no message.
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent pIntent = new Intent();
                                    // The CAPTURE action is bound to one package, so only that
                                    // service can answer. Its reply arrives in onActivityResult
                                    // under request code 2 with the XML in the "PID_DATA" extra.
                                    pIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                    pIntent.setPackage("com.mantra.rdservice");
                                    pIntent.putExtra("PID_OPTIONS", pidOptions);
                                    startActivityForResult(pIntent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (choosendevice == "morpho") {
                        devicename = "Morpho";
                        Intent startmorphointent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");
                        if (startmorphointent == null) {
                            DownloadApplication("com.scl.rdservice");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent.setPackage("com.scl.rdservice");
                                    intent.putExtra("PID_OPTIONS", pidOptions);
                                    startActivityForResult(intent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (choosendevice == "bluprints") {
                        devicename = "Next Biometric";
                        Intent startbluprintintent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                        if (startbluprintintent == null) {
                            DownloadApplication("com.nextbiometrics.onetouchrdservice");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent pIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                    pIntent.setPackage("com.nextbiometrics.onetouchrdservice");
                                    pIntent.putExtra("PID_OPTIONS", pidOptions);
                                    startActivityForResult(pIntent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choosendevice == "startek") {
                        devicename = "StarTek";
                        Intent startstartekintent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");
                        if (startstartekintent == null) {
                            DownloadApplication("com.acpl.registersdk");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                    intent.setPackage("com.acpl.registersdk");
                                    // The activity query only decides whether a toast appears. The
                                    // capture intent is still sent afterwards in both cases, and
                                    // any exception from it is caught below.
                                    boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                    if (!isIntentSafe) {
                                        Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                    }
                                    intent.putExtra("PID_OPTIONS", pidOptions);
                                    startActivityForResult(intent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choosendevice == "aratek") {
                        devicename = "AraTek";
                        Intent startaratekintent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                        if (startaratekintent == null) {
                            DownloadApplication("co.aratek.asix_gms.rdservice");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent pIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                    pIntent.putExtra("PID_OPTIONS", pidOptions);
                                    pIntent.setPackage("co.aratek.asix_gms.rdservice");
                                    startActivityForResult(pIntent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choosendevice == "evolute") {
                        devicename = "Evolute";
                        Intent startevolutemainintent = getPackageManager().getLaunchIntentForPackage("com.evolute.rdservice");
                        if (startevolutemainintent == null) {
                            DownloadApplication("com.evolute.rdservice");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent pIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                    pIntent.putExtra("PID_OPTIONS", pidOptions);
                                    pIntent.setPackage("com.evolute.rdservice");
                                    startActivityForResult(pIntent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choosendevice == "precision") {
                        devicename = "Precision";
                        Intent startprecisionintent = getPackageManager().getLaunchIntentForPackage("com.precision.pb510.rdservice");
                        if (startprecisionintent == null) {
                            DownloadApplication("com.precision.pb510.rdservice");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent pIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                    pIntent.putExtra("PID_OPTIONS", pidOptions);
                                    pIntent.setPackage("com.precision.pb510.rdservice");
                                    startActivityForResult(pIntent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (choosendevice == "secugen") {
                        devicename = "SecuGen";
                        Intent startsecugenintent = getPackageManager().getLaunchIntentForPackage("com.secugen.rdservice");
                        if (startsecugenintent == null) {
                            DownloadApplication("com.secugen.rdservice");
                        } else {
                            try {
                                String pidOptions = getPIDOptions();
                                if (pidOptions != null) {
                                    Log.e("PidOptions", pidOptions);
                                    Intent pIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                    pIntent.putExtra("PID_OPTIONS", pidOptions);
                                    pIntent.setPackage("com.secugen.rdservice");
                                    startActivityForResult(pIntent, 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(AadharScan_eKYC.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // Binds every view, applies one asset font to the labels and inputs, and pre-fills the four
    // inputs from the launching intent's extras. It also creates the Persister that
    // onActivityResult relies on.
    private void initialize() {
        btn_verify = (Button)findViewById(R.id.btn_verify);
        tv_resend = (TextView)findViewById(R.id.tv_resend);
        // The toasts in the click handler use mContext, so it must be set before any click can
        // arrive.
        mContext = this;
        serializer = new Persister();

        txt2 = (TextView) findViewById(R.id.txt2);
        txt3 = (TextView) findViewById(R.id.txt3);
        txt4 = (TextView) findViewById(R.id.txt4);
        txt5 = (TextView) findViewById(R.id.txt5);
        txt6 = (TextView) findViewById(R.id.txt6);
        termsandconditions = (TextView)findViewById(R.id.termsandconditions);
        txt8 = (TextView) findViewById(R.id.txt8);
        name = (EditText)findViewById(R.id.name);
        mobile = (EditText)findViewById(R.id.mobile);
        aadharno = (EditText)findViewById(R.id.aadharno);
        panno = (EditText)findViewById(R.id.panno);
        terms = (CheckBox) findViewById(R.id.terms);
        // The font is loaded from the assets folder once and shared by all the views below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");
        btn_verify.setTypeface(typeface);
        txt2.setTypeface(typeface);
        txt3.setTypeface(typeface);
        txt4.setTypeface(typeface);
        txt5.setTypeface(typeface);
        txt6.setTypeface(typeface);
        termsandconditions.setTypeface(typeface);
        txt8.setTypeface(typeface);
        name.setTypeface(typeface);
        mobile.setTypeface(typeface);
        aadharno.setTypeface(typeface);
        panno.setTypeface(typeface);
        // A missing extra gives null, and the field is then left empty.
        name.setText(getIntent().getStringExtra("name"));
        mobile.setText(getIntent().getStringExtra("mobile"));
        aadharno.setText(getIntent().getStringExtra("aadharno"));
        panno.setText(getIntent().getStringExtra("panno"));
        selecteddevice = (Spinner)findViewById(R.id.selecteddevice);

        SelectedDeviceData.add("Select Device");
        SelectedDeviceData.add("Mantra Device");
        SelectedDeviceData.add("Morpho Device");
        SelectedDeviceData.add("Next Device");
        SelectedDeviceData.add("StarTek Device");
        SelectedDeviceData.add("AraTek Device");
        SelectedDeviceData.add("Evolute Device");
        SelectedDeviceData.add("Precision PB510 Device");
        SelectedDeviceData.add("SecuGen Device");

        // The adapter is backed by SelectedDeviceData, so a spinner position is the same as an
        // index into that list.
        selecteddeviceadapter = new ArrayAdapter(AadharScan_eKYC.this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
        selecteddevice.setAdapter(selecteddeviceadapter);
    }

    // Builds the request XML sent as PID_OPTIONS. The Opts values are set as strings: one finger,
    // zero for the other counts and types, the fixed wadh and env values, and the timeout. They
    // are wrapped in a PidOptions with ver "1.0" and written out through a fresh Simple XML
    // Persister. Any exception is logged and null is returned, which the callers treat as "do not
    // launch".
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            // fCount is built as the text form of the number 1, which is a single finger.
            opts.fCount = String.valueOf(1);
            opts.fType = "2";
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = "0";
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.wadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
            opts.env = "P";

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            // A local Persister is used here, separate from the serializer field that reads the
            // replies.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            String pidOptionString = writer.toString();
            return pidOptionString;

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    // Handles two request codes. Code 2 carries capture replies from every service branch. Code 3
    // carries the device-info reply that is only requested for the second spinner entry.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                // A cancelled or failed capture, or one without data, is dropped without any
                // message.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            String response = data.getStringExtra("PID_DATA");
                            // Parses the XML from the "PID_DATA" extra. A null or malformed string
                            // throws, and the catch below reports it as a deserialization error.
                            PidData respPidData = serializer.read(PidData.class, response);
                            pidData = respPidData;
                            // Only errCode "0" counts as success. Any other code shows the reply's
                            // errInfo and keeps the user on this screen.
                            if (!respPidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + respPidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                // Even with errCode "0", a DNC or DNR extra means not connected or
                                // not registered. These are checked in that order, and each stops
                                // the flow with its own toast.
                                String dnc = data.getStringExtra("DNC");
                                if (dnc != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String dnr = data.getStringExtra("DNR");
                                     if (dnr!=null) {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                         if (response != null) {
                                             // Forwards the raw reply XML together with the user,
                                             // location and transaction extras this screen was
                                             // started with. It adds the chosen label and the id
                                             // captured under request code 3.
                                             // FLAG_ACTIVITY_FORWARD_RESULT makes
                                             // Confirmation_eKYC answer whoever started this
                                             // screen, which is why this activity can finish
                                             // straight away.
                                             Intent intent = new Intent(this,Confirmation_eKYC.class)
                                                     .putExtra("aadharno",getIntent().getStringExtra("aadharno"))
                                                     .putExtra("devicedata",response)
                                                     .putExtra("name",getIntent().getStringExtra("name"))
                                                     .putExtra("panno",getIntent().getStringExtra("panno"))
                                                     .putExtra("mobile",getIntent().getStringExtra("mobile"))
                                                     .putExtra("lat",getIntent().getStringExtra("lat"))
                                                     .putExtra("lon",getIntent().getStringExtra("lon"))
                                                     .putExtra("selecteddevicename",devicename)
                                                     .putExtra("devicename",morphoserial)
                                                     .putExtra("token",getIntent().getStringExtra("token"))
                                                     .putExtra("agentid",getIntent().getStringExtra("agentid"))
                                                     .putExtra("pkid",getIntent().getStringExtra("pkid"))
                                                     .putExtra("fptxnid",getIntent().getStringExtra("fptxnid"))
                                                     .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                             startActivity(intent);
                                             finish();
                                         } else {
                                             Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                         }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error", "Error while deserialze pid data", e);
                            Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // The resultCode is not checked here. Any data that carries a DEVICE_INFO extra gets
            // parsed.
            case 3:
                if (data != null) {
                    try {
                        String devinfo = data.getStringExtra("DEVICE_INFO");
                        if (devinfo != null) {
                            DeviceInfo deviceInfo = serializer.read(DeviceInfo.class, devinfo);
                            // Takes the value of the first param in the device's additional info.
                            // An empty params list or a missing value throws into the catch, which
                            // clears morphoserial.
                            String dpID = deviceInfo.add_info.params.get(0).value.toString();
                            if (dpID!=null) {
                                morphoserial = dpID;
                            } else {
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

    // Shows text only when it contains "Toast", and drops everything before the first space. For
    // example, "Toast Saved" gives " Saved". It runs on the UI thread, so it can be called from a
    // background thread.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Offers the store page for a missing service package through a Snackbar action. The market:
    // URI is tried first. If no app handles it, the https store page is opened in a browser
    // instead.
    private void DownloadApplication(final String pack) {
        runOnUiThread(new Runnable() {
            public void run() {
                // setDuration(8000) below replaces LENGTH_LONG, so the bar stays up for 8000 ms.
                Snackbar.make(findViewById(android.R.id.content), "Download Required Driver App From Play Store to Proceed Further", Snackbar.LENGTH_LONG)
                        .setAction("Download", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setDuration(8000)
                        .setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
            }
        });
    }

    // Checks connectivity every time the screen comes to the front, including the first time right
    // after onCreate.
    @Override
    protected void onResume() {
        super.onResume();
        InternetDialog dialog = new InternetDialog(AadharScan_eKYC.this);
        dialog.getInternetStatus();
    }

    // Asks for confirmation instead of going straight back. Choosing NO only dismisses the dialog.
    @Override
    public void onBackPressed()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Confirm Exit?")
                .setMessage("Are you sure you want to go back and close the Application ? \n\n Click Yes to Confirm and No to Stay.")
                .setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    // Both SDK branches do the same thing. They put a cancel message under "value"
                    // in this screen's own launching intent and close the dashboard activity
                    // through its static fa reference. They then return that intent as RESULT_OK
                    // and finish. The dashboard must already have set fa, or this click fails.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent intent = getIntent();
                            intent.putExtra("value", "Process Cancelled by User");
                            DashBoard_eKYC.fa.finish();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = getIntent();
                            intent.putExtra("value", "Process Cancelled by User");
                            DashBoard_eKYC.fa.finish();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.confirmalert_lib).show();
    }
}
