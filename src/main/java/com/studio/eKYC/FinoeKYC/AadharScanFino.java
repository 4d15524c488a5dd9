/*
 * Shows the customer details passed in by the launching intent, lets the user pick a biometric
 * scanner, captures a fingerprint or iris PID block through that scanner's RD service app, and
 * posts it to a server URL held in a string resource. The spinner listener sets the device key in
 * choosendevice, and the verify click turns that key into a package check plus a capture intent
 * started with request code 2. onActivityResult parses the returned PID XML, checks its error code
 * and the DNC/DNR extras, then hands the raw XML to RequestSubmitdata. That method posts JSON on a
 * worker thread through post(), then shows a bottom sheet or forwards to the status screen.
 * initialize() must run before any listener or result, because it binds the views and creates the
 * serializer they use.
 */
package com.studio.eKYC.FinoeKYC;

import android.Manifest;
import android.app.Activity;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.studio.eKYC.AdharUtility.model.DeviceInfo;
import com.studio.eKYC.AdharUtility.model.Opts;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.PidOptions;
import com.studio.eKYC.NetworkUtility.ApplicationUtilityLibrary;
import com.studio.eKYC.NetworkUtility.InternetDialog;
import com.studio.eKYC.R;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * State here is shared between the UI callbacks, onActivityResult and the background submit
 * thread: the selected device key, the capture mode in isiris, the serializer and the progress
 * dialog.
 */
public class AadharScanFino extends AppCompatActivity {
    TextView aadharno, name, mobile,address,addresstxt,panno,termsandconditions,txt2,txt3,txt4,txt5,txt6,txt8,tv_resend;
    Button btn_verify;
    /**
     * Static, so it refers to the checkbox of whichever instance ran initialize() last; the verify
     * handler blocks capture until it is checked.
     */
    public static CheckBox terms;
    Spinner selecteddevice;
    /**
     * Initialised during construction, so it is simply this activity used as a Context for toasts
     * and dialogs.
     */
    Context ctx = this;
    /**
     * Set only by the spinner listener and compared against the same literals in the verify
     * handler; while it is empty no capture branch matches.
     */
    String choosendevice = "";
    /**
     * Set to a display name in each capture branch just before the installed-package check.
     */
    String devicename = "";
    /**
     * Content type for every request body built in post().
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Progress dialog shown before the submit thread starts and dismissed on each outcome of
     * parsing the server response.
     */
    private Dialog dialog;
    private Context mContext;
    /**
     * Last PID result parsed in onActivityResult; its _Resp error fields decide whether submission
     * goes ahead.
     */
    private PidData pidData = null;
    /**
     * Simple XML Persister created in initialize(); onActivityResult reads both PID data and
     * device info through it.
     */
    private Serializer serializer = null;
    /**
     * Filled from the first additional-info parameter of a request-3 device-info result; reset to
     * empty when that parse fails.
     */
    String morphoserial = "";
    /**
     * Spinner labels; their positions 0 to 9 must match the cases in onItemSelected.
     */
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    /**
     * Each capture branch resets this before launching, and RequestSubmitdata sends its value at
     * submit time.
     */
    String isiris = "2"; // If 1 = Iris Capture and 2 = FingerPrint Capture.
    ArrayAdapter selecteddeviceadapter;
    /**
     * One client reused by every post() call.
     */
    OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_scan_fino);
        getSupportActionBar().setTitle("Fino eKYC");
        // Built once and made non-cancelable, so the user cannot dismiss the spinner while a
        // submit request is running.
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);
        // Publishes this instance through the static field fa.
        fa = this;
        // A denial shows the denied permission list and closes the screen; a grant does nothing,
        // so the screen simply carries on as built.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(AadharScanFino.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }

        };

        // Asks for storage and location permissions; the setup below is not gated on the outcome,
        // only a denial finishes the activity.
        new TedPermission(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();

        // Must come before the listeners below, because selecteddevice, btn_verify and
        // termsandconditions stay null until initialize() binds them.
        initialize();

        termsandconditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Maps spinner position to a device key; for example position 7, labelled "Precision PB510
        // Device", sets "precision". Position 0 leaves the previous key in place, but the verify
        // handler rejects position 0 on its own check.
        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 0:
                        break;
                    case 1:
                        choosendevice = "mantra";
                        break;
                    case 2:
                        choosendevice = "morpho";
                        // Choosing this device immediately requests device info from its RD
                        // service with request code 3. If that app is not installed,
                        // startActivityForResult throws and the exception is only logged.
                        try {
                            Intent in = new Intent();
                            in.setAction("in.gov.uidai.rdservice.fp.INFO");
                            in.setPackage("com.scl.rdservice");
                            startActivityForResult(in, 3);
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
                    case 6:
                        choosendevice = "evolute";
                        break;
                    case 7:
                        choosendevice = "precision";
                        break;
                    case 8:
                        choosendevice = "secugen";
                        break;
                    case 9:
                        choosendevice = "mantramis100";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Runs its checks in a fixed order: network, then a device position other than 0, then the
        // terms checkbox, then the installed-package check and the capture launch for the chosen
        // key.
        btn_verify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result kept in the checkConnection field; when offline, only the connectivity
                // dialog appears and nothing else runs.
                checkConnection = new ApplicationUtilityLibrary().checkConnection(AadharScanFino.this);
                if (!checkConnection) {
                    new InternetDialog(AadharScanFino.this).getInternetStatus();
                } else {

                    // Tests the spinner position directly rather than choosendevice, so the
                    // placeholder entry is always rejected here.
                    if (selecteddevice.getSelectedItemPosition() == 0) {
                        Toast.makeText(mContext, "Please Select Device", Toast.LENGTH_SHORT).show();
                    } else if (!terms.isChecked()) {
                        Toast.makeText(mContext, "Please Select Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every branch follows one pattern. A null launch intent means the driver
                        // package is missing, which brings up the store snackbar. Otherwise it
                        // sets isiris, builds PID options and starts the capture with request code
                        // 2, so the result comes back in onActivityResult.
                        if (choosendevice == "mantra") {
                            devicename = "Mantra";
                            // This device needs two packages; the RD service is tested first, so
                            // when both are missing the user is sent to download that one first.
                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                            if (intt == null) {
                                DownloadApplication("com.mantra.rdservice");
                            } else if (intent == null) {
                                DownloadApplication("com.mantra.clientmanagement");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    // getPIDOptions returns null when serialization fails; in that
                                    // case nothing is launched and no message is shown.
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.mantra.rdservice");
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        // Request code 2 routes the returned PID_DATA into the
                                        // capture case of onActivityResult.
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (choosendevice == "morpho") {
                            devicename = "Morpho";
                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");
                            if (intt == null) {
                                DownloadApplication("com.scl.rdservice");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.scl.rdservice");
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (choosendevice == "bluprints") {
                            devicename = "Next Biometric";

                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                            if (intt == null) {
                                DownloadApplication("com.nextbiometrics.onetouchrdservice");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.nextbiometrics.onetouchrdservice");
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (choosendevice == "startek") {
                            devicename = "StarTek";
                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");
                            if (intt == null) {
                                DownloadApplication("com.acpl.registersdk");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent2.setPackage("com.acpl.registersdk");
                                        // Only the empty case acts: a toast is shown, and
                                        // execution continues to the launch below either way.
                                        if (getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

                                        }else{
                                            Toast.makeText(ctx,"No Finger print Scanner Available",Toast.LENGTH_SHORT).show();
                                        }
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } else if (choosendevice == "aratek") {
                            devicename = "AraTek";
                            Intent intt = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                            if (intt == null) {
                                DownloadApplication("co.aratek.asix_gms.rdservice");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        // Passing a null Uri gives the same action-only intent as
                                        // the single-argument constructor; adding the extra before
                                        // setPackage makes no difference.
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        intent2.setPackage("co.aratek.asix_gms.rdservice");
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (choosendevice == "evolute") {
                            devicename = "Evolute";
                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.evolute.rdservice");
                            if (intt == null) {
                                DownloadApplication("com.evolute.rdservice");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        intent2.setPackage("com.evolute.rdservice");
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } else if (choosendevice == "precision") {
                            devicename = "Precision";
                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.precision.pb510.rdservice");
                            if (intt == null) {
                                DownloadApplication("com.precision.pb510.rdservice");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        intent2.setPackage("com.precision.pb510.rdservice");
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } else if (choosendevice == "secugen") {
                            devicename = "SecuGen";

                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.secugen.rdservice");
                            if (intt == null) {
                                DownloadApplication("com.secugen.rdservice");
                            } else {
                                try {
                                    isiris = "2";
                                    String pidOptions = getPIDOptions();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        intent2.setPackage("com.secugen.rdservice");
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                        } else if (choosendevice.compareToIgnoreCase("mantramis100") == 0) {
                            devicename = "mantramis100";
                            Intent intt = getPackageManager().getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                            if (intt == null) {
                                DownloadApplication("com.mantra.mis100v2.rdservice");
                            } else {
                                try {
                                    isiris = "1";
                                    String pidOptions = getPIDOptionsforIRIS();
                                    if (pidOptions != null) {
                                        Log.e("PidOptions", pidOptions);
                                        Intent intent2 = new Intent();
                                        intent2.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                        intent2.setPackage("com.mantra.mis100v2.rdservice");
                                        intent2.putExtra("PID_OPTIONS", pidOptions);
                                        startActivityForResult(intent2, 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // Fallback for a device key that matches none of the branches above.
                            Toast.makeText(AadharScanFino.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        });
    }

    /**
     * Binds the views, creates the shared serializer, applies one asset font, fills the customer
     * labels from intent extras and loads the spinner entries.
     */
    private void initialize() {
        btn_verify = (Button) findViewById(R.id.btn_verify);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        // The toasts in the verify handler use this context, so they depend on initialize() having
        // run.
        mContext = this;
        serializer = new Persister();
        termsandconditions = (TextView)findViewById(R.id.termsandconditions);
        txt8 = (TextView)findViewById(R.id.txt8);

        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        aadharno = (TextView) findViewById(R.id.aadharno);
        panno = (TextView) findViewById(R.id.panno);
        terms = (CheckBox) findViewById(R.id.terms);

        txt6 = (TextView) findViewById(R.id.txt6);
        address = (TextView) findViewById(R.id.address);
        addresstxt = (TextView) findViewById(R.id.addresstxt);
        Typeface typeface =Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");
        btn_verify.setTypeface(typeface);
        txt6.setTypeface(typeface);
        termsandconditions.setTypeface(typeface);
        txt8.setTypeface(typeface);
        name.setTypeface(typeface);
        mobile.setTypeface(typeface);
        aadharno.setTypeface(typeface);
        panno.setTypeface(typeface);
        address.setTypeface(typeface);
        addresstxt.setTypeface(typeface);


        // Concatenating a missing extra gives the literal text "null" rather than a null argument;
        // for example, with no "Name" extra the label reads "null". The same happens for the
        // labels below.
        name.setText(getIntent().getStringExtra("Name")+"");
        mobile.setText("Mobile No :  "+getIntent().getStringExtra("Mobile"));
        aadharno.setText("Aadhar No :  "+getIntent().getStringExtra("aadhar"));
        panno.setText("PAN No        :  "+getIntent().getStringExtra("pan"));
        address.setText(""+getIntent().getStringExtra("Address"));

        selecteddevice = (Spinner) findViewById(R.id.selecteddevice);
        // The order of adds fixes the spinner positions that onItemSelected switches on; inserting
        // an entry would shift every device mapping.
        SelectedDeviceData.add("Select Device");
        SelectedDeviceData.add("Mantra Device");
        SelectedDeviceData.add("Morpho Device");
        SelectedDeviceData.add("Next Device");
        SelectedDeviceData.add("StarTek Device");
        SelectedDeviceData.add("AraTek Device");
        SelectedDeviceData.add("Evolute Device");
        SelectedDeviceData.add("Precision PB510 Device");
        SelectedDeviceData.add("SecuGen Device");
        SelectedDeviceData.add("Mantra MIS100 IRIS Device");
        // Uses the platform dropdown item layout, both for the closed spinner and for its list.
        selecteddeviceadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
        selecteddevice.setAdapter(selecteddeviceadapter);


    }

    /**
     * Builds a fingerprint PidOptions with one finger and zero iris and face counts, and writes it
     * to an XML string through a fresh Persister. Any exception is logged and null is returned,
     * which callers treat as "do not launch".
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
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
            opts.wadh = "";
            opts.env = "P";
            // The outer PidOptions carries its own version string and wraps the Opts built above;
            // the serializer writes both together.
            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }
    /**
     * Same construction as getPIDOptions except for a finger count of 0, fType "0" and an iris
     * count of 1; wadh is not assigned here. It returns null on failure too.
     */
    private String getPIDOptionsforIRIS() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(0);
            opts.fType = "0";
            opts.iCount = "1";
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

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }


    // Request 2 returns captured PID data, request 3 returns device info for the Morpho scanner.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases are keyed on request code, so a result with any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // A cancelled capture or a missing result intent is dropped without any message.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            String result = data.getStringExtra("PID_DATA");
                            // Parses the PID XML into PidData; a malformed string makes read
                            // throw, which lands in the catch below and shows the
                            // device-not-connected toast.
                            pidData = serializer.read(PidData.class, result);
                            // An error code of "0" counts as a successful capture; any other code
                            // shows the device's errInfo and stops there.
                            if (pidData._Resp.errCode.equals("0")) {
                                // Even after a successful code, a DNC extra and then a DNR extra
                                // each stop the submission with their own message; DNC is checked
                                // first.
                                String dnc = data.getStringExtra("DNC");
                                if (dnc != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String dnr = data.getStringExtra("DNR");
                                    if(dnr != null)
                                    {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    }else{
                                        // The raw XML string, not the parsed object, is what gets
                                        // submitted.
                                        if(result != null){
                                            RequestSubmitdata(result);
                                        }else{
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }else
                                {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("Error", "Error while deserialze pid data", e);
                            Toast.makeText(ctx,"Seems like Device is Not Connected / Not Available",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Result of the device-info request fired when spinner position 2 was picked;
            // resultCode is not checked here.
            case 3:
                if (data != null) {
                    try {
                        String deviceInfo = data.getStringExtra("DEVICE_INFO");
                        if (deviceInfo != null) {
                            DeviceInfo deviceInfo1 = serializer.read(DeviceInfo.class, deviceInfo);
                            // Takes the first additional-info parameter as the serial. An empty
                            // params list or a null value throws inside this try, and the catch
                            // sets morphoserial to "".
                            if (deviceInfo1.add_info.params.get(0).value.toString() != null) {
                                morphoserial = deviceInfo1.add_info.params.get(0).value.toString();
                            } else
                                morphoserial = "";
                        }
                    } catch (Exception e) {
                        morphoserial = "";
                        Log.e("Error", "Error while deserialze device info", e);
                    }
                }
        }
    }

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity fa;
    /**
     * Shows a toast only when the text contains "Toast", displaying everything from the first
     * space onward. For example, "Toast Something Went Wrong!!" displays " Something Went
     * Wrong!!", and text without "Toast" shows nothing.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String s2 = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, s2, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts to the UI thread a snackbar whose Download action opens the store page for the given
     * package. It tries the market: scheme first and falls back to the web store URL when no app
     * handles that scheme.
     */
    private void DownloadApplication(final String pack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Download Required Driver App From Play Store to Proceed Further", Snackbar.LENGTH_LONG)
                        .setAction("Download", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String appPackageName = pack;
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setDuration(8000);
                snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }
        });

    }
    /**
     * Overwritten on every verify click before it is tested.
     */
    boolean checkConnection;

    /**
     * Re-checks connectivity each time the screen returns to the foreground, including after
     * coming back from a capture app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new InternetDialog(this).getInternetStatus();
    }


    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. YES reuses the launching intent as the result, so
        // its original extras go back to the caller together with the "value" cancellation
        // message.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Confirm Exit?")
                .setMessage("Are you sure you want to go back and close the Application ? \n\n Click Yes to Confirm and No to Stay.")

                .setPositiveButton("YES", new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("value", "Process Cancelled by User");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } else {
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("value", "Process Cancelled by User");
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                })
                .setNegativeButton("NO", new Dialog.OnClickListener() {
                    // Leaving this empty just closes the dialog, since AlertDialog buttons dismiss
                    // it by default.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setIcon(R.drawable.confirmalert_lib).show();
    }

    /**
     * Shows the progress dialog on the UI thread, then builds and posts the step-two JSON on a new
     * thread. Depending on the response it shows a bottom sheet, forwards to the status screen or
     * finishes with an error result.
     */
    private void RequestSubmitdata(final String devicedata){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });

        Thread requestSender = new Thread() {
            public void run() {
                // With org.json, put with a null value removes the key, so a missing
                // transactionid, lat or lon extra is left out of the payload instead of being sent
                // as null.
                JSONObject postdata = new JSONObject();
                try {
                    postdata.put("reqtype", "step2");
                    postdata.put("transactionid", getIntent().getStringExtra("transactionid"));
                    postdata.put("Lat", getIntent().getStringExtra("lat"));
                    postdata.put("Lon", getIntent().getStringExtra("lon"));
                    postdata.put("piddata", devicedata.toString());
                    // Read at send time, so the value is the one the capture branch set before
                    // launching.
                    postdata.put("isiris", isiris);
                    System.out.println("New String ==" + postdata.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If post throws, this stays null, the parse below gets "" and throws
                // JSONException, and the activity finishes with the "Something Went Wrong!!"
                // result.
                String responsestring = null;
                try {
                    responsestring = post(getString(R.string.fino_ekyc_library), postdata.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("step1 response:" + responsestring);
                try {
                    JSONObject responses = new JSONObject(responsestring != null ? responsestring : "");
                    String rcode = responses.getString("ResponseCode");
                    // Any code containing the digit 1, such as "1" or "10", takes the success
                    // path; other codes show ResponseStatus in the bottom sheet.
                    if (rcode.contains("1")) {
                        dialog.dismiss();
                        String message = responses.getString("MessageString");


                        // A message containing "failed" in any letter case stays on this screen in
                        // a bottom sheet; any other message goes to the status screen.
                        if (message.toLowerCase().contains("failed")) {
                                finalsuccessresponse(message, "Fino eKYC Status");
                        }
                        else {
                                // The timestamp uses the device locale and is passed to the status
                                // screen as "datetime".
                                String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                                // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result duty
                                // to the status screen, so whatever that screen sets reaches the
                                // original caller; finish() then removes this screen.
                                startActivity(new Intent(AadharScanFino.this, TransactionStatusFinoKYC.class).putExtra("status", message).putExtra("aadhar", getIntent().getStringExtra("aadhar")).putExtra("datetime", timeStamp).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));finish();
                        }
                    } else {
                        dialog.dismiss();
                        // A missing ResponseStatus or MessageString key throws JSONException,
                        // which is handled by the catch below just like an unreadable body.
                        String message = responses.getString("ResponseStatus");
                        finalsuccessresponse(message, "Fino eKYC Status");
                    }
                } catch (JSONException e) {
                    // On any parse failure the caller gets RESULT_OK with "Something Went Wrong!!"
                    // in the "value" extra, and this screen closes.
                    dialog.dismiss();
                    showToast("Toast Something Went Wrong!!");
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    e.printStackTrace();
                }
            }
        };
        requestSender.start();

    }

    /**
     * Sends a blocking POST of the JSON string and returns the body text whatever the HTTP status.
     * Because execute() blocks, it is called only from the submit thread; try-with-resources
     * closes the response after the body is read.
     */
    String post(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(json, JSON);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Shows a non-cancelable bottom sheet on the UI thread with the given header and message; only
     * OK closes it, and the activity stays open so the user can try again.
     */
    private void finalsuccessresponse(final String response, final String titleString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottomdesignlibrary, null);
                mBottomSheetDialog.setContentView(sheetView);
                TextView title = (TextView) mBottomSheetDialog.findViewById(R.id.title);
                TextView msg = (TextView) mBottomSheetDialog.findViewById(R.id.msg);
                TextView header = (TextView) mBottomSheetDialog.findViewById(R.id.header);
                // The header gets the title text and msg gets the server message; both views come
                // from the inflated bottom-sheet layout.
                header.setText(titleString);
                msg.setText(response);
                Button btnok = (Button) mBottomSheetDialog.findViewById(R.id.buttonOk);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.show();

            }

        });

    }
}
