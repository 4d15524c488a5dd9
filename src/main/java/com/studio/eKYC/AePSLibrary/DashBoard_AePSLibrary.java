package com.studio.eKYC.AePSLibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.studio.eKYC.AadharScanner_AePSLibrary;
import com.studio.eKYC.AdharUtility.model.DeviceInfo;
import com.studio.eKYC.AdharUtility.model.Opts;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.PidOptions;
import com.studio.eKYC.AdharUtility.model.global.Verhoeff;
import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.LibraryUtility.MaskedEditText;
import com.studio.eKYC.Maskformatter;
import com.studio.eKYC.NetworkUtility.ApplicationUtilityLibrary;
import com.studio.eKYC.NetworkUtility.InternetDialog;
import com.studio.eKYC.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * All working state lives in instance fields shared by the UI callbacks, the worker threads and
 * onActivityResult. Several views are also held in static fields that each onCreate reassigns, so
 * the most recently created instance owns them.
 */
public class DashBoard_AePSLibrary extends AppCompatActivity {


    /**
     * Objects Initialization
     */

    //Device List Object and Data
    Spinner selecteddevice;
    /**
     * Backs the device spinner with SelectedDeviceData, so a spinner position is both an index
     * into that list and a case number in the device listener's switch.
     */
    ArrayAdapter selecteddeviceadapter;

    Button proceed;
    LinearLayout qrscan;
    /**
     * Holds the result of the connectivity check that each Proceed tap repeats before any
     * validation runs.
     */
    boolean checkConnection;

    //Radio Buttons
    RadioGroup radiogroup;
    /**
     * Static, so the reference is shared by every instance and replaced by each onCreate. Proceed
     * reads its checked state to choose the withdrawal branch.
     */
    public static RadioButton withdrawaeps;
    /**
     * The checked state of these buttons, not selectedchoice, decides which Proceed branch runs.
     * selectedchoice is then set inside that branch just before the capture app is launched.
     */
    RadioButton balancecheck, ministatement, aadharpay;

    /**
     * Editable and cleared for withdrawal and Aadhaar Pay; disabled and set to "0" for balance
     * enquiry and mini statement. Only the withdrawal and Aadhaar Pay requests send its text, and
     * the default confirmation path forwards it as "amount".
     */
    public static EditText amount;
    /**
     * Created in onCreate and used only to read PidData and DeviceInfo XML in onActivityResult.
     * getPIDOptions writes its XML with a Persister of its own.
     */
    private Serializer serializer = null;

    /**
     * Must be non-empty and at least ten characters long before any capture starts. Its text is
     * sent as "mobile" with every transaction request.
     */
    public static EditText mobile;

    ImageView qrscanimg;

    /**
     * Launch mode taken from the "MT" extra. "1" shows three services without Aadhaar Pay, "2"
     * shows only Aadhaar Pay, and any other value, including the default "0", shows all four.
     */
    String MT;
    /**
     * Preselection hint taken from the "ministateSelect" extra. The default "false" matches none
     * of the values onCreate tests, so by itself it preselects nothing.
     */
    String ministateSelect;

    /**
     * Both QR scanner launches share this code, so onActivityResult reads their results the same
     * way.
     */
    private final static int QR_INTENT = 1;
    /**
     * Code for main-flow captures. PID_INTENT and BOTTOM_DIALOG_DEVICE_INTENT start the same
     * capture apps but land in different onActivityResult branches: one runs a transaction and the
     * other runs the 2FA call.
     */
    private final static int PID_INTENT = 2;
    /**
     * Used for the device-info query sent when spinner position 2 is chosen on either spinner. Its
     * reply fills morphoserial.
     */
    private final static int DEVICEINFO_INTENT = 3;
    /**
     * Distinguishes a capture started from the 2FA sheet, whose result goes to submit2FAData
     * instead of a transaction request.
     */
    private final static int BOTTOM_DIALOG_DEVICE_INTENT = 4;
    /**
     * aadharNo holds the dash-stripped digits that the TextWatcher keeps current and every request
     * reads. ftypeString starts at "2" and is replaced by the selected bank's ftype, then feeds
     * Opts.fType in getPIDOptions.
     */
    String aadharNo, ftypeString = "2";

    /**
     * Overwritten by each capture result. onActivityResult reads its _Resp error fields right
     * after parsing, before deciding whether to send anything.
     */
    private PidData pidData = null;
    /**
     * Initialised when the instance is built, so dialogs, toasts and GetResponce calls made from
     * worker threads all use this activity as their context.
     */
    Context ctx = this;

    /**
     * Non-cancelable progress dialog shown at the start of each network call. The worker paths
     * dismiss it before they finish the screen or show a message.
     */
    private Dialog dialog;

    /**
     * Device keys written by the two device spinners. Proceed and the 2FA OK button compare them
     * with == against the same literals, which matches only because the listeners assign exactly
     * those literals; a key built at runtime would never match.
     */
    String choosendevice = "", choosendevicebottom="";
    /**
     * Display labels set just before a capture. devicename travels to the confirmation screen as
     * "selecteddevicename" in the default result path.
     */
    String devicename="", devicenamebottom="";
    String clasname = "";
    /**
     * Set from the first additional-info parameter of a device-info reply, and reset to empty when
     * that reply cannot be read. It is sent as "devicename" to the confirmation screen.
     */
    String morphoserial = "";

    /**
     * Created once in onCreate so it is never null, then replaced by each start2FA call. A
     * successful 2FA capture dismisses whichever instance is current.
     */
    BottomSheetDialog mBottomSheetDialog2FA;

    /**
     * Static like the other shared views. Its selected position indexes BankName, BankIIN and
     * FTypeArray together.
     */
    public static Spinner bankspinner;

    /**
     * BankName, BankIIN and FTypeArray are parallel lists. Index 0 holds placeholders added in
     * onCreate, and each bank row from the server appends one entry to all three, so a single
     * spinner position reads the name, IIN and ftype of the same bank.
     */
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> SelectedDeviceData = new ArrayList<>();

    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> FTypeArray = new ArrayList<>();

    /**
     * Filled only when a real bank is chosen. Picking the placeholder again keeps the previous
     * values, although Proceed refuses position 0 anyway.
     */
    String bankname = "", bankiin = "";

    /**
     * selectedchoice picks the branch in the PID result switch. selectedchoiceCode, either "aeps"
     * or "ap", chooses which 2FA flag applies and is sent as the service of the 2FA call.
     */
    String selectedchoice = "", selectedchoiceCode ="";

    public static EditText name;
    public static CheckBox terms;
    TextView termsandconditions;
    TextView txt1, txt2 ,txt3,amounttextinput,txt4,txt5,txt6;

    /**
     * The typed number may contain dashes. The TextWatcher and Proceed strip them before the
     * length and checksum checks.
     */
    public static MaskedEditText aadhanrnew;
    /**
     * Set to this activity in onCreate, so fa.finish() in the worker paths closes this same screen
     * alongside the plain finish() call.
     */
    public static Activity fa;

    /**
     * Working value of the device preference sheet. It is written to shared preferences only when
     * that sheet's OK button is pressed.
     */
    String selectedPreDevice="";
    /**
     * The same preference file is opened again by name in openDevicePrefence, so both reads and
     * writes target "ekycLoginDevice".
     */
    SharedPreferences settings;

    /**
     * Filled from a bank list reply with ResponseCode "2" and cleared on "1". A flag equal to "0"
     * makes setdata, the service radio listener and Proceed open the 2FA sheet instead of a
     * capture. aadharFetchedfor2FA is the number shown in that sheet.
     */
    String ap_2fa="", aeps_2fa="", aadharFetchedfor2FA="";

    TextView setdevicepreference;

    /**
     * Builds the screen in a fixed order: progress dialog and 2FA sheet, permission request, view
     * lookups, launch extras, service layout, device list with saved preference, bank list
     * request, then listeners. The radio group listener is attached after the preselection code,
     * so preselection sets its own state by hand.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepsdashboardlib);
        getSupportActionBar().setTitle("DashBoard");
        /**
         * INITIALIZATION OF OBJECT
         */
        fa = DashBoard_AePSLibrary.this;

        // PREPARE PROGRESS DIALOG
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        // Not cancelable, so only the worker threads close it when a request ends.
        dialog.setCancelable(false);

        // Gives the field an instance before any 2FA result can arrive; start2FA replaces it each
        // time the sheet opens.
        mBottomSheetDialog2FA= new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);

        /**
         * Initiate Permission Part
         */

        //PERMISSION CHECK FOR STORAGE AND LOCATION

        PermissionListener permissionlistener = new PermissionListener() {
            // Nothing to do on grant; the rest of onCreate builds the screen whether or not the
            // request has been answered.
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // A denial shows the refused permissions and closes the screen without setting a
                // result.
                Toast.makeText(DashBoard_AePSLibrary.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        // check() asks for both storage permissions and both location permissions. onCreate
        // carries on while the request is pending, and the listener above runs when the user
        // answers.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();

        // The same file name is written in openDevicePrefence.
        settings = getSharedPreferences("ekycLoginDevice", MODE_PRIVATE);

        radiogroup = findViewById(R.id.radiogroup);
        selecteddevice = findViewById(R.id.selecteddevice);

        proceed = findViewById(R.id.proceed);
        withdrawaeps = findViewById(R.id.withdrawaeps);
        balancecheck= findViewById(R.id.balancecheck);
        ministatement = findViewById(R.id.ministatement);

        aadhanrnew = findViewById(R.id.extaadharno);
        bankspinner = findViewById(R.id.bankspinner);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);

        amount = findViewById(R.id.amount);
        terms= findViewById(R.id.terms);
        amounttextinput = findViewById(R.id.amounttextinput);
        termsandconditions= findViewById(R.id.termsandconditions);
        qrscan = findViewById(R.id.qrscan);
        aadharpay = findViewById(R.id.aadharpay);
        qrscanimg= findViewById(R.id.qrscanimg);

        setdevicepreference= findViewById(R.id.setdevicepreference);
        // Opens the device preference sheet. The saved choice is read back only in onCreate and
        // start2FA, so a new preference does not move the main spinner until the screen is created
        // again.
        setdevicepreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openDevicePrefence();
            }
        });

        // Missing extras fall back to MT "0" and ministateSelect "false", which together select
        // the default layout with nothing preselected.
        try {
            if(getIntent().hasExtra("MT"))
            {
                MT= getIntent().getStringExtra("MT");
            }
            else
            {
                MT= "0";
            }

            if(getIntent().hasExtra("ministateSelect"))
            {
                ministateSelect= getIntent().getStringExtra("ministateSelect");
            }
            else
            {
                ministateSelect = "false";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        txt1= findViewById(R.id.txt1);
        txt2= findViewById(R.id.txt2);
        txt3= findViewById(R.id.txt3);
        txt4= findViewById(R.id.txt4);
        txt5= findViewById(R.id.txt5);
        txt6= findViewById(R.id.txt6);

        // createFromAsset needs this font file under assets/fonts. The same typeface is applied to
        // every label, input and button below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");

        proceed.setTypeface(tf);
        withdrawaeps.setTypeface(tf);
        balancecheck.setTypeface(tf);
        ministatement.setTypeface(tf);

        aadhanrnew.setTypeface(tf);
        name.setTypeface(tf);
        mobile.setTypeface(tf);
        amount.setTypeface(tf);

        txt1.setTypeface(tf);
        txt2.setTypeface(tf);
        txt3.setTypeface(tf);
        amounttextinput.setTypeface(tf);
        txt4.setTypeface(tf);
        txt5.setTypeface(tf);
        txt6.setTypeface(tf);
        termsandconditions.setTypeface(tf);

        // Example: MT "1" with ministateSelect "balanceenq" hides Aadhaar Pay and preselects
        // balance enquiry with the amount fixed at "0".
        if(MT.compareToIgnoreCase("1")==0)
        {
            // The weight sum equals the number of visible service buttons in each mode: three
            // here, one for MT "2" and four otherwise.
            radiogroup.setWeightSum(3);
            aadharpay.setVisibility(View.GONE);

            if(ministateSelect.compareToIgnoreCase("true")==0)
            {
                // Checked before the listener at the end of onCreate is attached, so that listener
                // does not fire. These lines therefore set the choice, the amount field and the
                // service code themselves.
                radiogroup.check(R.id.ministatement);
                ministatement.setChecked(true);
                ministatement.setSelected(true);
                selectedchoice = "ministatement";
                amount.setVisibility(View.VISIBLE);
                amounttextinput.setVisibility(View.VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);
                selectedchoiceCode = "aeps";

                // At this point aeps_2fa still holds its empty initial value, because
                // getBankListAPI has not been called yet and answers on a worker thread. setdata
                // repeats the 2FA check once the flags arrive.
                if(aeps_2fa.compareToIgnoreCase("0")==0)
                {
                    start2FA();
                }
            }
            // Tested separately from "true", but the two strings cannot both match, so at most one
            // of the two blocks runs.
            if(ministateSelect.compareToIgnoreCase("balanceenq")==0)
            {
                radiogroup.check(R.id.balancecheck);
                balancecheck.setChecked(true);
                balancecheck.setSelected(true);
                selectedchoice = "balancecheck";

                amount.setVisibility(View.VISIBLE);
                amounttextinput.setVisibility(View.VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);

                selectedchoiceCode = "aeps";

                if(aeps_2fa.compareToIgnoreCase("0")==0)
                {
                    start2FA();
                }
            }
        }
        else if(MT.compareToIgnoreCase("2")==0)
        {
            // Aadhaar Pay is the only service in this mode. It is checked while selectedchoice
            // stays empty; Proceed sets selectedchoice from the checked button later.
            radiogroup.setWeightSum(1);
            aadharpay.setChecked(true);
            aadharpay.setVisibility(View.VISIBLE);
            withdrawaeps.setVisibility(View.GONE);
            balancecheck.setVisibility(View.GONE);
            ministatement.setVisibility(View.GONE);
            // setdata also reaches "ap" in this mode, because it tests aadharpay.isChecked() as
            // well as selectedchoice.
            selectedchoiceCode = "ap";

            if(ap_2fa.compareToIgnoreCase("0")==0)
            {
                start2FA();
            }
        }
        else
        {
            // Default mode shows all four services. Each of the three ministateSelect values
            // tested below preselects one of them.
            radiogroup.setWeightSum(4);
            aadharpay.setVisibility(View.VISIBLE);

            if(ministateSelect.compareToIgnoreCase("true")==0)
            {
                radiogroup.check(R.id.ministatement);
                ministatement.setChecked(true);
                ministatement.setSelected(true);
                selectedchoice = "ministatement";
                amount.setVisibility(View.VISIBLE);
                amounttextinput.setVisibility(View.VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);
                selectedchoiceCode = "aeps";

                if(aeps_2fa.compareToIgnoreCase("0")==0)
                {
                    start2FA();
                }
            }

            // The "aadharpay" preselection exists only in this mode. Under MT "1" the button is
            // hidden, and under MT "2" it is already the only choice.
            if(ministateSelect.compareToIgnoreCase("aadharpay")==0)
            {
                radiogroup.check(R.id.aadharpay);
                aadharpay.setChecked(true);
                aadharpay.setSelected(true);
                selectedchoice = "aadharpay";
                amount.setVisibility(View.VISIBLE);
                amounttextinput.setVisibility(View.VISIBLE);
                // Cleared and enabled because Aadhaar Pay, like withdrawal, needs an amount typed
                // by the user, which Proceed checks for emptiness.
                amount.setText("");
                amount.setClickable(true);
                amount.setEnabled(true);
                selectedchoiceCode = "ap";

                if(ap_2fa.compareToIgnoreCase("0")==0)
                {
                    start2FA();
                }

            }
            if(ministateSelect.compareToIgnoreCase("balanceenq")==0)
            {
                radiogroup.check(R.id.balancecheck);
                balancecheck.setChecked(true);
                balancecheck.setSelected(true);
                selectedchoice = "balancecheck";

                amount.setVisibility(View.VISIBLE);
                amounttextinput.setVisibility(View.VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);

                selectedchoiceCode = "aeps";

                if(aeps_2fa.compareToIgnoreCase("0")==0)
                {
                    start2FA();
                }
            }
        }

        // The order is a contract: positions 1 to 8 match the cases of both device listeners, and
        // these exact labels are what the preference sheet stores and what indexOf looks up.
        SelectedDeviceData.add("Select Device");
        SelectedDeviceData.add("Mantra Device");
        SelectedDeviceData.add("Morpho Device");
        SelectedDeviceData.add("Next Device");
        SelectedDeviceData.add("StarTek Device");
        SelectedDeviceData.add("AraTek Device");
        SelectedDeviceData.add("Evolute Device");
        SelectedDeviceData.add("Precision PB510 Device");
        SelectedDeviceData.add("SecuGen Device");

        // The same list also backs the 2FA sheet's spinner, so both menus offer the same entries
        // at the same positions.
        selecteddeviceadapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);

        selecteddevice.setAdapter(selecteddeviceadapter);

        try
        {
            // Restores the saved preference by label, with "" as the default. The stored label
            // must equal a list entry exactly for indexOf to find it, and any exception from
            // setSelection is caught and logged.
            if(settings.getString("selectedPreDevice","").toString()!=null)
            {
                int pos=SelectedDeviceData.indexOf(settings.getString("selectedPreDevice","").toString());
                selecteddevice.setSelection(pos);
            }
            else
            {
                selecteddevice.setSelection(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Must exist before any capture or device-info result is read in onActivityResult.
        serializer = new Persister();

        // Placeholders at index 0 keep the three lists aligned with spinner position 0, which
        // every check treats as no bank.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        FTypeArray.add("0");

        // Returns at once. The worker fills the lists and setdata attaches the adapter, so the
        // bank spinner stays empty until the reply arrives.
        getBankListAPI();

        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Example: choosing position 3 takes the name from the spinner and reads
                // BankIIN.get(3) and FTypeArray.get(3), the fourth entry of each list and the
                // third bank row from the server.
                if(position != 0)
                {
                    bankname = bankspinner.getSelectedItem().toString();
                    bankiin= BankIIN.get(position).toString();
                    // A bank row without "ftype" stored "", and getPIDOptions then falls back to
                    // "2".
                    ftypeString= FTypeArray.get(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        aadhanrnew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "1111-2222-3333" leaves aadharNo as "111122223333". The request
                // methods read this field, so every edit to the number must pass through this
                // watcher.
                aadharNo = aadhanrnew.getText().toString();
                if (aadharNo.contains("-")){
                    aadharNo = aadharNo.replaceAll("-","").trim();
                }

                aadharNo.toString().toLowerCase(Locale.getDefault());
                name.getText().toString().compareToIgnoreCase("");
            }
        });

        qrscanimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both scanner screens return through QR_INTENT, where the "uid" and "name" extras
                // fill the Aadhaar and name fields.
                Intent intent = new Intent(DashBoard_AePSLibrary.this, AadharScanner_AePSLibrary.class);
                startActivityForResult(intent, QR_INTENT);
            }
        });

        qrscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashBoard_AePSLibrary.this, AdharQRScanner_AePSLibrary.class);
                // Uses the same request code as the image button, so onActivityResult cannot tell
                // the two scanners apart and treats their results alike.
                startActivityForResult(intent, QR_INTENT);
            }
        });

        // Runs on user taps after onCreate. Each branch sets the amount field, selectedchoice and
        // selectedchoiceCode, then opens the 2FA sheet when the matching flag is "0".
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.withdrawaeps)
                {
                    amounttextinput.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);
                    selectedchoice = "withdraw";
                    // Clearing the text makes the user type a new amount, since Proceed rejects an
                    // empty amount for this service.
                    amount.setText("");
                    amount.setClickable(true);
                    amount.setEnabled(true);

                    selectedchoiceCode = "aeps";

                    if(aeps_2fa.compareToIgnoreCase("0")==0)
                    {
                        start2FA();
                    }
                }

                else if(checkedId == R.id.aadharpay)
                {
                    amounttextinput.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);
                    selectedchoice = "aadharpay";
                    amount.setText("");
                    amount.setClickable(true);
                    amount.setEnabled(true);

                    selectedchoiceCode = "ap";

                    // Aadhaar Pay checks ap_2fa rather than aeps_2fa, so the server can require
                    // 2FA for one service group and not the other.
                    if(ap_2fa.compareToIgnoreCase("0")==0)
                    {
                        start2FA();
                    }
                }

                else if(checkedId == R.id.balancecheck)
                {
                    selectedchoice = "balancecheck";
                    amount.setVisibility(View.VISIBLE);
                    amounttextinput.setVisibility(View.VISIBLE);
                    // Filling "0" keeps a typed withdrawal amount out of the disabled field. The
                    // balance request sends its own "0" whatever the field holds.
                    amount.setText("0");
                    amount.setClickable(false);
                    amount.setEnabled(false);

                    selectedchoiceCode = "aeps";

                    if(aeps_2fa.compareToIgnoreCase("0")==0)
                    {
                        start2FA();
                    }
                }

                else if(checkedId == R.id.ministatement)
                {
                    selectedchoice = "ministatement";
                    amount.setVisibility(View.VISIBLE);
                    amounttextinput.setVisibility(View.VISIBLE);
                    // Same fixed "0" as balance enquiry; the mini statement request also sends "0"
                    // of its own.
                    amount.setText("0");
                    amount.setClickable(false);
                    amount.setEnabled(false);

                    selectedchoiceCode = "aeps";

                    if(aeps_2fa.compareToIgnoreCase("0")==0)
                    {
                        start2FA();
                    }
                }

                else
                {
                    // Any other id, such as -1 when the group is cleared, falls back to the
                    // withdrawal values.
                    selectedchoiceCode = "aeps";
                    selectedchoice = "withdraw";
                }
            }
        });

        // Maps spinner positions to the device keys that Proceed compares. The spinner also
        // reports the restored preference once it is laid out, so choosendevice follows the saved
        // device without a tap.
        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                // Position 0 is the "Select Device" placeholder and leaves choosendevice
                // unchanged.
                if(position != 0) {
                    switch (position) {
                        case 1:
                            choosendevice = "mantra";
                            break;
                        case 2:
                            choosendevice = "morpho";
                            // This device also gets an INFO query whose reply, handled under
                            // DEVICEINFO_INTENT, fills morphoserial. If its app is missing, the
                            // exception is only logged.
                            try {
                                Intent intent = new Intent();
                                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent.setPackage("com.scl.rdservice");
                                startActivityForResult(intent, DEVICEINFO_INTENT);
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
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //PROCEED BUTTON
        proceed.setOnClickListener(new View.OnClickListener() {
            // Validates the form for the checked service, then either opens the 2FA sheet or
            // launches the capture app for the chosen device. The capture result comes back
            // through onActivityResult under PID_INTENT.
            @Override
            public void onClick(View v) {

                // Nothing is validated or captured while offline; InternetDialog handles the
                // message.
                checkConnection = new ApplicationUtilityLibrary().checkConnection(DashBoard_AePSLibrary.this);
                if(!checkConnection)
                {
                    InternetDialog dialog= new InternetDialog(DashBoard_AePSLibrary.this);
                    dialog.getInternetStatus();
                }
                else {
                    // At most one of the four branches runs, chosen by which service button is
                    // checked. With none checked, the tap does nothing.
                    if (withdrawaeps.isChecked()) {
                        amount.setVisibility(View.VISIBLE);
                        amounttextinput.setVisibility(View.VISIBLE);
                        // Re-read here so aadharNo matches the field even if the TextWatcher has
                        // not run since the last change.
                        aadharNo = aadhanrnew.getText().toString();

                        if (aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        // The emptiness test uses the raw text, so a field holding only dashes
                        // passes here and then fails on length.
                        if(aadhanrnew.getText().toString().compareToIgnoreCase("")==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if (aadharNo.length() != 12 || !Verhoeff.validateVerhoeff(aadharNo))
                        {
                            // Reached when the stripped digits are not exactly twelve long or fail
                            // the Verhoeff checksum. Eleven digits fail on length before the
                            // checksum is tried.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(bankspinner.getSelectedItemPosition() == 0)
                        {
                            // Position 0 is the placeholder row added before the bank list loaded.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().compareToIgnoreCase("") == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().length() < 10)
                        {
                            // Only a lower bound: "98765" is rejected, while ten or more
                            // characters pass.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(amount.getText().toString().compareToIgnoreCase("") == 0)
                        {
                            // Only emptiness is tested; the text goes to the server as entered.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                        else if(selecteddevice.getSelectedItemPosition()==0)
                        {
                            // Checks the spinner position, not choosendevice. The device branches
                            // below have their own fallback for when choosendevice holds no known
                            // key.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        }
                        else if(!terms.isChecked())
                        {
                            // Consent is the last check, so every field error is reported before
                            // it.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // With 2FA required, the filled form is kept and the sheet opens
                            // instead. Its result ends in submit2FAData, which closes this screen.
                            if(aeps_2fa.compareToIgnoreCase("0")==0)
                            {
                                start2FA();
                            }
                            else {
                                /**
                                 * CHECK WHICH DEVICE SELECTED AND START ACTIVITY ACCORDINGLY
                                 */
                                selectedchoice = "withdraw";
                                // selectedchoice was set just above so that the PID result switch
                                // routes to RequestAepsWithdraw. The device keys are compared by
                                // reference, as described at the field.
                                if (choosendevice == "mantra") {
                                    //Mantra Packages
                                    devicename = "Mantra";
                                    // This device needs two apps installed. A missing main app is
                                    // offered for download first, and the second one on a later
                                    // tap.
                                    String mainPackage = "com.mantra.rdservice";
                                    String secondary = "com.mantra.clientmanagement";
                                    PackageManager packageManager1 = getPackageManager();
                                    // getLaunchIntentForPackage returns null when the package is
                                    // absent or has no launcher entry, which this code treats as
                                    // not installed.
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    Intent secondaryIntent = packageManager1.getLaunchIntentForPackage(secondary);
                                    if (mainIntent == null) {
                                        // No capture happens on this tap; the user installs the
                                        // app from the Snackbar and presses Proceed again.
                                        DownloadApplication(mainPackage);
                                    } else if (secondaryIntent == null) {
                                        DownloadApplication(secondary);
                                    } else {
                                        try {
                                            // A null from getPIDOptions skips the launch without a
                                            // message.
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                // The capture app reads PID_OPTIONS and answers with
                                                // PID_DATA plus optional DNC or DNR extras, all read
                                                // under PID_INTENT in onActivityResult.
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "morpho") {
                                    //Morpho Packages
                                    devicename = "Morpho";
                                    // This device needs a single app; the same package also
                                    // answered the INFO query sent when it was chosen.
                                    String mainPackage = "com.scl.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                // The action is passed to the constructor, which is
                                                // equivalent to setAction on an empty intent as in
                                                // the first branch.
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "bluprints") {
                                    //Next Biometric Device Packages
                                    devicename = "Next Biometric";
                                    // The same single-app pattern, targeting the capture package
                                    // for spinner position 3.
                                    String mainPackage = "com.nextbiometrics.onetouchrdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "startek") {
                                    //STARTEK Packages
                                    devicename = "StarTek";
                                    // Spinner position 4 goes through the same install check. This
                                    // branch also queries the package manager for a capture
                                    // activity before launching.
                                    String mainPackage = "com.acpl.registersdk";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                // Counts activities in the target package that
                                                // answer the capture action with the default
                                                // category.
                                                boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                                if (!isIntentSafe) {
                                                    // Only a warning: the launch below still runs, and a
                                                    // failure to start lands in the catch.
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }

                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "aratek") {
                                    //ARATEK Packages
                                    devicename = "AraTek";
                                    // Positions 5 to 8 build the intent with a null Uri and set
                                    // the package after the extra; the resulting intent is the
                                    // same as in the branches above.
                                    String mainPackage = "co.aratek.asix_gms.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                // A null Uri leaves the intent data unset, the same
                                                // as the single-argument constructor.
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                // Setting the package after the extra changes
                                                // nothing, because both are applied before the
                                                // launch.
                                                intent.setPackage("co.aratek.asix_gms.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "evolute") {
                                    //EVOLUTE Packages
                                    devicename = "Evolute";
                                    // Spinner position 6 uses the same check-install-then-capture
                                    // sequence.
                                    String mainPackage = "com.evolute.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.evolute.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "precision") {
                                    //PRECISION Packages
                                    devicename = "Precision";
                                    // Spinner position 7 uses the same sequence with its own
                                    // capture package.
                                    String mainPackage = "com.precision.pb510.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.precision.pb510.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "secugen") {
                                    //SecuGen Packages
                                    devicename = "SecuGen";
                                    // Spinner position 8 is the last key the device listener can
                                    // assign.
                                    String mainPackage = "com.secugen.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.secugen.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Reached when choosendevice holds none of the keys, for
                                    // example when no device selection event has fired yet.
                                    Toast.makeText(DashBoard_AePSLibrary.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    } else if (balancecheck.isChecked()) {
                        // The amount field is shown but not validated here, since the balance
                        // request always sends "0".
                        amount.setVisibility(View.VISIBLE);
                        amounttextinput.setVisibility(View.VISIBLE);

                        // A local copy used only for validation. RequestBalanceEnq reads the
                        // aadharNo field, which the TextWatcher keeps in step with the same text.
                        String aadhaarDigits = aadhanrnew.getText().toString();

                        if (aadhaarDigits.contains("-")){
                            aadhaarDigits = aadhaarDigits.replaceAll("-","").trim();
                        }

                        if(aadhanrnew.getText().toString().compareToIgnoreCase("")==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if (aadhaarDigits.length() != 12 || !Verhoeff.validateVerhoeff(aadhaarDigits))
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(bankspinner.getSelectedItemPosition() == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().compareToIgnoreCase("") == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().length() < 10)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(selecteddevice.getSelectedItemPosition()==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        }
                        else if(!terms.isChecked())
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Balance enquiry falls under aeps_2fa, like withdrawal and mini
                            // statement.
                            if(aeps_2fa.compareToIgnoreCase("0")==0)
                            {
                                start2FA();
                            }
                            else {
                                // Set before capture so the PID result switch calls
                                // RequestBalanceEnq.
                                selectedchoice = "balancecheck";
                                /**
                                 * CHECK WHICH DEVICE SELECTED AND START ACTIVITY ACCORDINGLY
                                 */
                                if (choosendevice == "mantra") {
                                    //Mantra Packages
                                    devicename = "Mantra";
                                    // The same two-app check as in the withdrawal branch. Across
                                    // the four Proceed branches only selectedchoice and the 2FA
                                    // flag differ; device handling is identical.
                                    String mainPackage = "com.mantra.rdservice";
                                    String secondary = "com.mantra.clientmanagement";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    Intent secondaryIntent = packageManager1.getLaunchIntentForPackage(secondary);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else if (secondaryIntent == null) {
                                        DownloadApplication(secondary);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "morpho") {
                                    //Morpho Packages
                                    devicename = "Morpho";
                                    // Balance enquiry launches this device exactly as withdrawal
                                    // does, with the result arriving under PID_INTENT.
                                    String mainPackage = "com.scl.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "bluprints") {
                                    //Next Biometric Device Packages
                                    devicename = "Next Biometric";
                                    String mainPackage = "com.nextbiometrics.onetouchrdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "startek") {
                                    //STARTEK Packages
                                    devicename = "StarTek";
                                    String mainPackage = "com.acpl.registersdk";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                // As in the withdrawal branch, a missing capture
                                                // activity only produces a toast before the launch
                                                // attempt.
                                                boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                                if (!isIntentSafe) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "aratek") {
                                    //ARATEK Packages
                                    devicename = "AraTek";
                                    String mainPackage = "co.aratek.asix_gms.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("co.aratek.asix_gms.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "evolute") {
                                    //EVOLUTE Packages
                                    devicename = "Evolute";
                                    String mainPackage = "com.evolute.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.evolute.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "precision") {
                                    //PRECISION Packages
                                    devicename = "Precision";
                                    String mainPackage = "com.precision.pb510.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.precision.pb510.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "secugen") {
                                    //SecuGen Packages
                                    devicename = "SecuGen";
                                    String mainPackage = "com.secugen.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.secugen.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // The same fallback toast when choosendevice matches no key.
                                    Toast.makeText(DashBoard_AePSLibrary.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (ministatement.isChecked()) {
                        // Mini statement validation mirrors balance enquiry and also skips the
                        // amount check.
                        amount.setVisibility(View.VISIBLE);
                        amounttextinput.setVisibility(View.VISIBLE);

                        // Again only used for validation; RequestMinistatement reads the aadharNo
                        // field.
                        String aadhaarDigits = aadhanrnew.getText().toString();

                        if (aadhaarDigits.contains("-")){
                            aadhaarDigits = aadhaarDigits.replaceAll("-","").trim();
                        }

                        if(aadhanrnew.getText().toString().compareToIgnoreCase("")==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if (aadhaarDigits.length() != 12 || !Verhoeff.validateVerhoeff(aadhaarDigits))
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(bankspinner.getSelectedItemPosition() == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().compareToIgnoreCase("") == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().length() < 10)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(selecteddevice.getSelectedItemPosition()==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        }
                        else if(!terms.isChecked())
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // Mini statement is governed by aeps_2fa as well.
                            if(aeps_2fa.compareToIgnoreCase("0")==0)
                            {
                                start2FA();
                            }
                            else {
                                // Routes the coming PID result to RequestMinistatement.
                                selectedchoice = "ministatement";
                                /**
                                 * CHECK WHICH DEVICE SELECTED AND START ACTIVITY ACCORDINGLY
                                 */
                                if (choosendevice == "mantra") {
                                    //Mantra Packages
                                    devicename = "Mantra";
                                    // The same device dispatch as the other branches; a change to
                                    // package names or capture extras has to be repeated in all
                                    // four Proceed branches and in start2FA.
                                    String mainPackage = "com.mantra.rdservice";
                                    String secondary = "com.mantra.clientmanagement";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    Intent secondaryIntent = packageManager1.getLaunchIntentForPackage(secondary);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else if (secondaryIntent == null) {
                                        DownloadApplication(secondary);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "morpho") {
                                    //Morpho Packages
                                    devicename = "Morpho";
                                    String mainPackage = "com.scl.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "bluprints") {
                                    //Next Biometric Device Packages
                                    devicename = "Next Biometric";
                                    String mainPackage = "com.nextbiometrics.onetouchrdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "startek") {
                                    //STARTEK Packages
                                    devicename = "StarTek";
                                    // The package query here again only warns; the launch still
                                    // runs.
                                    String mainPackage = "com.acpl.registersdk";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                                if (!isIntentSafe) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "aratek") {
                                    //ARATEK Packages
                                    devicename = "AraTek";
                                    String mainPackage = "co.aratek.asix_gms.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("co.aratek.asix_gms.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "evolute") {
                                    //EVOLUTE Packages
                                    devicename = "Evolute";
                                    String mainPackage = "com.evolute.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.evolute.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "precision") {
                                    //PRECISION Packages
                                    devicename = "Precision";
                                    String mainPackage = "com.precision.pb510.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.precision.pb510.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "secugen") {
                                    //SecuGen Packages
                                    devicename = "SecuGen";
                                    String mainPackage = "com.secugen.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.secugen.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // The same fallback toast when no device key matches.
                                    Toast.makeText(DashBoard_AePSLibrary.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else if (aadharpay.isChecked()) {
                        // Aadhaar Pay validation mirrors withdrawal, including the amount check.
                        amount.setVisibility(View.VISIBLE);
                        amounttextinput.setVisibility(View.VISIBLE);
                        // Like withdrawal, this branch writes the stripped number back into
                        // aadharNo before validating.
                        aadharNo = aadhanrnew.getText().toString();
                        if (aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }
                        if(aadhanrnew.getText().toString().compareToIgnoreCase("")==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if (aadharNo.length() != 12 || !Verhoeff.validateVerhoeff(aadharNo))
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(bankspinner.getSelectedItemPosition() == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().compareToIgnoreCase("") == 0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(mobile.getText().toString().length() < 10)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        }
                        else if(amount.getText().toString().compareToIgnoreCase("") == 0)
                        {
                            // Aadhaar Pay needs a typed amount; the field was cleared when this
                            // service was chosen.
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        }
                        else if(selecteddevice.getSelectedItemPosition()==0)
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        }
                        else if(!terms.isChecked())
                        {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                                // Governed by ap_2fa, the flag that the bank list reply sets for
                                // Aadhaar Pay.
                                if (ap_2fa.compareToIgnoreCase("0") == 0) {
                                start2FA();
                            }
                            else
                                {
                                // Routes the coming PID result to RequestAepsAadharPay.
                                selectedchoice = "aadharpay";

                                /**
                                 * CHECK WHICH DEVICE SELECTED AND START ACTIVITY ACCORDINGLY
                                 */
                                if (choosendevice == "mantra") {
                                    //Mantra Packages
                                    devicename = "Mantra";
                                    // Aadhaar Pay starts the same capture apps with the same
                                    // options; only the request that follows differs.
                                    String mainPackage = "com.mantra.rdservice";
                                    String secondary = "com.mantra.clientmanagement";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    Intent secondaryIntent = packageManager1.getLaunchIntentForPackage(secondary);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else if (secondaryIntent == null) {
                                        DownloadApplication(secondary);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "morpho") {
                                    //Morpho Packages
                                    devicename = "Morpho";
                                    String mainPackage = "com.scl.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "bluprints") {
                                    //Next Biometric Device Packages
                                    devicename = "Next Biometric";
                                    String mainPackage = "com.nextbiometrics.onetouchrdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "startek") {
                                    //STARTEK Packages
                                    devicename = "StarTek";
                                    String mainPackage = "com.acpl.registersdk";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.setPackage(mainPackage);
                                                // Same warning-only package check as in the other
                                                // branches.
                                                boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                                if (!isIntentSafe) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "aratek") {
                                    //ARATEK Packages
                                    devicename = "AraTek";
                                    String mainPackage = "co.aratek.asix_gms.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("co.aratek.asix_gms.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "evolute") {
                                    //EVOLUTE Packages
                                    devicename = "Evolute";
                                    String mainPackage = "com.evolute.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.evolute.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "precision") {
                                    //PRECISION Packages
                                    devicename = "Precision";
                                    String mainPackage = "com.precision.pb510.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.precision.pb510.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (choosendevice == "secugen") {
                                    //SecuGen Packages
                                    devicename = "SecuGen";
                                    String mainPackage = "com.secugen.rdservice";
                                    PackageManager packageManager1 = getPackageManager();
                                    Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                    if (mainIntent == null) {
                                        DownloadApplication(mainPackage);
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                intent.setPackage("com.secugen.rdservice");
                                                startActivityForResult(intent, PID_INTENT);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // The same fallback toast when no device key matches.
                                    Toast.makeText(DashBoard_AePSLibrary.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                            }
                    }
                }
            }
        });
    }

    /**
     * Triggers a name lookup once the given text is exactly twelve characters long. Example:
     * "111122223333" starts the lookup, while "1111-2222-3333" (fourteen characters) does not.
     */
    public void filter(String text)
    {
        // Lowercasing leaves digits unchanged; only the length matters below.
        text = text.toLowerCase(Locale.getDefault());
        if(text.length()==12)
        {
            // getNameByAdhar sends the aadharNo field rather than this text, so the two must agree
            // when filter is called.
            getNameByAdhar();
        }
    }

    /**
     * Called from the name-lookup worker thread; the update is posted to the UI thread because
     * views may only be changed there.
     */
    private void setNameValue(final String membername)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                name.setText(membername);
            }
        });
    }

    /**
     * Called from the bank-list worker once the three lists are filled. On the UI thread it
     * attaches a fresh adapter, then re-runs the 2FA check with the flags that reply just set.
     */
    public void setdata()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter wraps BankName, so spinner positions stay aligned with BankIIN and
                // FTypeArray.
                ArrayAdapter adapter = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, BankName);
                bankspinner.setAdapter(adapter);

                // Either signal selects Aadhaar Pay. Example: under MT "2" the button is checked
                // while selectedchoice is still "", and the code still becomes "ap".
                if(selectedchoice.compareToIgnoreCase("aadharpay")==0 || aadharpay.isChecked())
                {
                    selectedchoiceCode = "ap";

                    if(ap_2fa.compareToIgnoreCase("0")==0)
                    {
                        start2FA();
                    }
                }
                else
                {
                    // Every other state, including no service chosen yet, counts as "aeps" and
                    // checks aeps_2fa.
                    selectedchoiceCode = "aeps";

                    if(aeps_2fa.compareToIgnoreCase("0")==0)
                    {
                        start2FA();
                    }
                }
            }
        });

    }

    /**
     * Builds the PID options XML that every capture intent carries. It fills an Opts with one
     * finger, the bank's finger type and fixed values, wraps it in PidOptions version "1.0", and
     * writes it with a Simple XML Persister. It returns null on any failure, and every caller then
     * skips the launch.
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            // One finger per capture.
            opts.fCount = String.valueOf(1);
            // Example: a bank row with ftype "" leaves ftypeString "" and sends "2"; a row with
            // ftype "1" sends "1". Before any bank is chosen, ftypeString is already "2".
            if(ftypeString.compareToIgnoreCase("")==0)
            {
                opts.fType = "2";
            }
            else
            {
                opts.fType = ftypeString;
            }
            // The remaining count and type fields are sent as "0".
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = "0";
            // These values are fixed for every capture, whichever device or service is chosen.
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.env = "P";
            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            // A fresh Persister is used here; the serializer field is used only for reading.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            // The XML text collected in the StringWriter becomes the PID_OPTIONS extra.
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // Reached only after an exception has been logged.
        return null;
    }

    /**
     * Dispatches on the request code: scanner results fill the form, main-flow captures start a
     * transaction, device-info replies set morphoserial, and 2FA captures go to submit2FAData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case QR_INTENT:
                // resultCode is not checked here; any non-null intent is read.
                if(null != intent) {
                    try{
                        // Setting uid on the Aadhaar field runs the TextWatcher, which updates
                        // aadharNo as well.
                        String uidString = intent.getStringExtra("uid");
                        String name1 = intent.getStringExtra("name");
                        name.setText(name1);
                        aadhanrnew.setText(uidString);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                    break;


            // Only a successful result with data is handled; a cancelled capture leaves the form
            // as it was, with no message.
            case PID_INTENT:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    try {
                        // A String switch compares with equals, unlike the == checks used for
                        // device keys.
                        switch (selectedchoice)
                        {
                            case "withdraw":
                                // This local String shadows the pidData field, and it stays in
                                // scope for the later cases of the switch, which is why those
                                // cases assign it without declaring it.
                                String pidData = intent.getStringExtra("PID_DATA");
                                this.pidData = serializer.read(PidData.class, pidData);
                                // Only errCode "0" counts as a good capture; any other code shows
                                // the device's errInfo and sends nothing.
                                if (!this.pidData._Resp.errCode.equals("0")) {
                                    Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The mere presence of DNC or DNR stops the flow, whatever
                                    // their values.
                                    if (intent.getStringExtra("DNC") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    } else if (intent.getStringExtra("DNR") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (pidData != null) {
                                            // The raw XML string is sent, not the parsed object;
                                            // parsing only served the error checks above.
                                            RequestAepsWithdraw(pidData);
                                        } else {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                break;
                            case "aadharpay":
                                pidData = intent.getStringExtra("PID_DATA");
                                this.pidData = serializer.read(PidData.class, pidData);
                                if (!this.pidData._Resp.errCode.equals("0")) {
                                    Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (intent.getStringExtra("DNC") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    } else if (intent.getStringExtra("DNR") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (pidData != null) {
                                            // Aadhaar Pay follows the same checks before
                                            // RequestAepsAadharPay.
                                            RequestAepsAadharPay(pidData);
                                        } else {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                break;
                            case "balancecheck":
                                pidData = intent.getStringExtra("PID_DATA");
                                this.pidData = serializer.read(PidData.class, pidData);
                                if (!this.pidData._Resp.errCode.equals("0")) {
                                    Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (intent.getStringExtra("DNC") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    } else if (intent.getStringExtra("DNR") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (pidData != null) {
                                            // Balance enquiry follows the same checks before
                                            // RequestBalanceEnq.
                                            RequestBalanceEnq(pidData);
                                        } else {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                break;
                            case "ministatement":
                                pidData = intent.getStringExtra("PID_DATA");
                                this.pidData = serializer.read(PidData.class, pidData);
                                if (!this.pidData._Resp.errCode.equals("0")) {
                                    Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (intent.getStringExtra("DNC") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    } else if (intent.getStringExtra("DNR") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (pidData != null) {
                                            // Mini statement follows the same checks before
                                            // RequestMinistatement.
                                            RequestMinistatement(pidData);
                                        } else {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                break;
                            // Any other selectedchoice value, such as the initial empty string,
                            // takes this path and opens the confirmation screen instead of calling
                            // the server directly.
                            default:

                                pidData = intent.getStringExtra("PID_DATA");
                                this.pidData = serializer.read(PidData.class, pidData);
                                if (!this.pidData._Resp.errCode.equals("0")) {
                                    Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (intent.getStringExtra("DNC") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                    } else if (intent.getStringExtra("DNR") != null) {
                                        Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (pidData != null) {
                                            // Passes the form values, the raw PID XML and the
                                            // launching intent's lat, lon and token on to the
                                            // confirmation screen. "name" is sent blank and "type"
                                            // is fixed to "withdraw".
                                            Intent i = new Intent(DashBoard_AePSLibrary.this, Confirmation_AePSLibrary.class)
                                                    .putExtra("aadharno", aadharNo)
                                                    .putExtra("bankname", bankname)
                                                    .putExtra("bankiin", bankiin)
                                                    .putExtra("name", "")
                                                    .putExtra("mobile", mobile.getText().toString())
                                                    .putExtra("type", "withdraw")
                                                    .putExtra("devicedata", pidData)
                                                    .putExtra("lat", getIntent().getStringExtra("lat"))
                                                    .putExtra("lon", getIntent().getStringExtra("lon"))
                                                    .putExtra("token", getIntent().getStringExtra("token"))
                                                    .putExtra("selecteddevicename",devicename)
                                                    .putExtra("devicename", morphoserial)
                                                            .putExtra("amount", amount.getText().toString());

                                            // FLAG_ACTIVITY_FORWARD_RESULT makes the confirmation
                                            // screen's result go to this screen's caller, since
                                            // this screen was itself started for a result.
                                            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                            startActivity(i);
                                        } else {
                                            Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Any parse failure or missing response field lands here and is reported
                        // as a device problem.
                        Log.e("Error", "Error while deserialze pid data", e);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The device-info reply is read without checking resultCode.
            case DEVICEINFO_INTENT:
                if(intent!=null)
                {
                    try {
                        String dveiceinfo = intent.getStringExtra("DEVICE_INFO");
                        if(dveiceinfo!=null)
                        {
                            // Parses the DEVICE_INFO XML with the shared serializer.
                            DeviceInfo deviceInfo = serializer.read(DeviceInfo.class, dveiceinfo);
                            // Takes the value of the first additional-info parameter. An empty
                            // list or a missing field throws and is handled by the catch, which
                            // clears morphoserial.
                            if(deviceInfo.add_info.params.get(0).value.toString()!=null)
                            {
                                morphoserial = deviceInfo.add_info.params.get(0).value.toString();
                            }
                            else
                            {
                                morphoserial = "";
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Clearing here keeps a value from an earlier device out of the
                        // confirmation extras.
                        morphoserial = "";
                        Log.e("Error", "Error while deserialze device info", e);
                    }
                }
                break;
            case BOTTOM_DIALOG_DEVICE_INTENT:
                // Capture result of the two-factor authentication dialog
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    try {
                        // The string is kept so the raw XML, not the parsed object, can be sent to
                        // the server.
                        String pidDataString = intent.getStringExtra("PID_DATA");
                        this.pidData = serializer.read(PidData.class, pidDataString);
                        // The same error order as the main flow: device error code first, then
                        // DNC, then DNR.
                        if (!this.pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + this.pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else if (intent.getStringExtra("DNC") != null) {
                            Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                        } else if (intent.getStringExtra("DNR") != null) {
                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                        } else if (pidDataString != null) {
                            // The sheet is dismissed only on a good capture; on any error it stays
                            // open for another try.
                            mBottomSheetDialog2FA.dismiss();
                            // selectedchoiceCode tells the server whether this 2FA covers the
                            // "aeps" group or "ap".
                            submit2FAData(pidDataString, selectedchoiceCode);
                        }
                    } catch (Exception e) {
                        // A parse failure keeps the sheet open and shows the device message.
                        e.printStackTrace();
                        Log.e("Error", "Error while deserialze pid data", e);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Loads the bank list and the 2FA flags in one call. It shows the progress dialog, builds
     * parallel key and data lists, and blocks on GetResponce in a worker thread. The reply appends
     * banks to the three parallel lists and hands over to setdata.
     */
    private void getBankListAPI() {
        // Shown on the calling thread; each branch of the worker dismisses it.
        dialog.show();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        // Data entries pair by index with the keys added below (url, action, token), so both lists
        // must keep the same order.
        data.add(getString(R.string.domain_second_library));
        data.add("bank_list_2023");
        data.add(getIntent().getStringExtra("token"));

        // This request names the token key in lower case, while the transaction and 2FA requests
        // use "Token".
        key.add("url");
        key.add("action");
        key.add("token");


        // A separate thread is needed because get() below waits for the result.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // GetResponce receives both lists and the context; the call is made on this worker
                // thread.
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // get() waits for completion; an interrupt or a failure inside the task
                    // arrives as the two exceptions caught below.
                    String result = getResponce.execute().get().toString();
                    //Display Toast
                    showToast(result);

                    // A null result closes the screen without setting a result for the caller.
                    if (result != null) {
                        // The reply is a top-level JSON array whose first object carries the code,
                        // the bank rows and the 2FA fields.
                        JSONArray jsonArray = new JSONArray(result);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Code "1": no 2FA fields are read and both flags are cleared, so no 2FA
                        // sheet will open.
                        if (jsonObject.getString("ResponseCode").compareToIgnoreCase("1")==0) {

                            aeps_2fa= "";
                            ap_2fa= "";
                            dialog.dismiss();

                            // Each bank row adds one entry to all three lists, keeping them
                            // aligned; a row without "ftype" stores "".
                            JSONArray jsonArray1 = jsonObject.getJSONArray("ResponseData");
                            for (int i=0; i< jsonArray1.length(); i++)
                            {
                                JSONObject jsonObject1= jsonArray1.getJSONObject(i);
                                BankName.add(jsonObject1.getString("BankName"));
                                BankIIN.add(jsonObject1.getString("bank_iin"));
                                FTypeArray.add(jsonObject1.optString("ftype"));
                            }

                            // Posts the adapter and the 2FA re-check to the UI thread.
                            setdata();
                        }
                        else if(jsonObject.getString("ResponseCode").compareToIgnoreCase("2")==0)
                        {
                            // Code "2": the same bank rows, plus the 2FA flags and the Aadhaar
                            // number to show in the sheet.
                            dialog.dismiss();
                            // optString gives "" for a missing flag, which never equals "0", so a
                            // missing flag means no 2FA for that group.
                            aeps_2fa= jsonObject.optString("aeps_2fa");
                            ap_2fa= jsonObject.optString("ap_2fa");
                            aadharFetchedfor2FA= jsonObject.optString("aadhar");

                            JSONArray jsonArray1 = jsonObject.getJSONArray("ResponseData");
                            for (int i=0; i< jsonArray1.length(); i++)
                            {
                                JSONObject jsonObject1= jsonArray1.getJSONObject(i);
                                BankName.add(jsonObject1.getString("BankName"));
                                BankIIN.add(jsonObject1.getString("bank_iin"));
                                FTypeArray.add(jsonObject1.optString("ftype"));
                            }

                            setdata();
                        }

                        else
                        {
                            //Failed Response
                            dialog.dismiss();
                            // The "Toast " prefix makes showToast display the message instead of
                            // logging it; the screen stays open with only the placeholder bank.
                            showToast("Toast " + jsonObject.optString("ResponseStatus"));
                        }

                    } else {
                        dialog.dismiss();
                        //Finish Activity if there is no response
                        finish();
                    }
                } catch (InterruptedException e) {
                    // An interrupt or a task failure leaves the screen open with only the
                    // placeholder bank in the lists.
                    dialog.dismiss();
                    showToast("Toast "+"InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast "+"ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply is only printed; the screen stays open.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Looks up the member name for the current aadharNo on a worker thread and fills the name
     * field, clearing it when the lookup fails.
     */
    private void getNameByAdhar()
    {
        // Shown before the request; the worker dismisses it on every path.
        dialog.show();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_second_library));
        data.add("iname");
        // The field, not the text given to filter, is what gets sent.
        data.add(aadharNo);
        data.add(getIntent().getStringExtra("token"));

        key.add("url");
        key.add("action");
        key.add("aadhar");
        key.add("token");


        Thread thread = new Thread() {
            @Override
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();

                    // The reply is an object holding an "iname" array whose first element carries
                    // the code and the member name.
                    JSONObject master = new JSONObject(result);
                    JSONArray jsonArray = master.getJSONArray("iname");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // A code that contains "1" counts as found.
                    if (jsonObject.getString("ResponseCode").contains("1")) {

                        dialog.dismiss();
                        setNameValue(jsonObject.getString("membername").toString());
                    }
                    else {
                        //Failed Response
                        dialog.dismiss();
                        // A failed lookup blanks the name field rather than keeping an earlier
                        // name.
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
                // Dismissing again after the try makes sure the dialog is closed whichever path
                // ran.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Shows a toast on the UI thread when the text contains "Toast" and otherwise writes it to the
     * debug log. That is how raw server replies passed in here get logged.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(toast.contains("Toast"))
                {
                    // Example: "Toast Please Select Device" shows " Please Select Device". The
                    // substring starts at the first space, so the leading space stays.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Raw JSON replies normally take this branch and appear only in the log.
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Offers the missing capture app through a long Snackbar with a Download action; nothing opens
     * unless the user taps it.
     */
    private void DownloadApplication(final String pack)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown for 8000 ms on the activity's content view, with the action text in red.
                Snackbar.make(findViewById(android.R.id.content), "Download Required Driver App From Play Store to Proceed Further", Snackbar.LENGTH_LONG).setAction("Download", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The market URI opens the Play Store app when one is installed.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                        } catch (ActivityNotFoundException anfe) {
                            // Without an app for market URIs, the web page for the same package
                            // opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setDuration(8000).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
            }
        });
    }

    /**
     * The variant used from the 2FA sheet: it shows a toast and opens the store straight away,
     * without a Snackbar action.
     */
    private void DownloadApplicationforBottomDialog(final String pack)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    showToast("Toast " + "Download Required Driver App from Play Store");
                    // The same market-then-web fallback as DownloadApplication.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks connectivity on every resume, including each return from a capture app or the store.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InternetDialog dialog= new InternetDialog(DashBoard_AePSLibrary.this);
        dialog.getInternetStatus();
    }
    /**
     * Asks for confirmation before leaving. YES returns a cancellation message to the caller, and
     * NO keeps the screen.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Confirm Exit?")
                .setMessage("Are you sure you want to go back and close the Application ? \n\n Click Yes to Confirm and No to Stay.")
                .setPositiveButton("YES", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        if (Build.VERSION.SDK_INT >=
                                Build.VERSION_CODES.JELLY_BEAN) {
                            // The launching intent is reused as the result, so it carries its
                            // original extras plus "value".
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("value","Process Cancelled by User");
                            setResult(RESULT_OK,returnIntent);
                            finish();
                        }
                        else {
                            Intent returnIntent = getIntent();
                            returnIntent.putExtra("value","Process Cancelled by User");
                            setResult(RESULT_OK,returnIntent);
                            finish();
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener(){
                    // Does nothing; the dialog simply closes and the form stays as it was.
                    public void onClick(DialogInterface dialog, int which){

                    }
                })
                .setIcon(R.drawable.confirmalert_lib)
                .show();
    }

    /**
     * Sends a withdrawal request built from the form, the launching intent and the raw PID XML. A
     * success reply opens the transaction status screen, or a bottom sheet when the status says
     * failed. Any other code or malformed JSON returns a message to the caller and closes the
     * screen.
     */
    private void RequestAepsWithdraw(String devicedata)
    {
        // The worker dismisses this on each path except the malformed-JSON path, which closes the
        // screen instead.
        dialog.show();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        // Thirteen values that pair by index with the thirteen keys below; adding a field means
        // adding to both lists at the same position.
        data.add(getString(R.string.domain_second_library));
        data.add("bank_txn");
        data.add(getIntent().getStringExtra("token"));
        data.add(aadharNo);
        data.add(bankname);
        data.add(bankiin);
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(mobile.getText().toString());
        data.add(name.getText().toString());
        data.add(amount.getText().toString());
        // The fixed service-type code that marks this request as a withdrawal.
        data.add("CW");
        // The raw PID XML from the capture app, sent unchanged.
        data.add(devicedata);

        key.add("url");
        key.add("action");
        // This request uses "Token" with a capital T, unlike the bank list call.
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");


        // Runs on its own thread because get() waits for the server.
        Thread thread = new Thread() {
            @Override
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // toString() is applied to the task's result before parsing.
                    String result = getResponce.execute().get().toString();
                    JSONObject jsonObject = new JSONObject(result);

                    // Raw replies normally lack "Toast", so this call only logs them.
                    showToast(result);

                    // A code containing "1" takes the success path, which still checks Status
                    // below.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        // optString turns any missing field into "", so the status screen always
                        // receives strings.
                        String status= jsonObject.optString("Status");
                        String amounttxn= jsonObject.optString("Amount");
                        String Aadhar = jsonObject.optString("Aadhar");
                        String Bank = jsonObject.optString("Bank");
                        String account_no = jsonObject.optString("account_no");
                        String txn_mode = jsonObject.optString("TxType");
                        String bankrrn = jsonObject.optString("RRN");
                        String balance = jsonObject.optString("Balance");
                        String datetime = jsonObject.optString("TxnDate");
                        String status1= jsonObject.optString("ResponseStatus");
                        String ClientTxnId= jsonObject.optString("TransactionID");

                        // Example: a Status of "FAILED" becomes "failed" after lowercasing and
                        // shows the bottom sheet instead of the status screen.
                        if(status.toLowerCase().contains("failed"))
                        {
                            // The screen stays open after the sheet, so the user can try again.
                            finalsuccessresponse(status1, "AePS Withdrawal Status");

                        }
                        else
                        {
                            // Carries the reply fields to the status screen, with "type" fixed to
                            // "withdraw".
                            Intent intent = new Intent(DashBoard_AePSLibrary.this, TransactionStatus_AePSLibrary.class)
                                    .putExtra("status", status)
                                    .putExtra("amounttxn", amounttxn)
                                    .putExtra("aadhar", Aadhar)
                                    .putExtra("bankname", Bank)
                                    .putExtra("account_no", account_no)
                                    .putExtra("txn_mode", txn_mode)
                                    .putExtra("bankrrn", bankrrn)
                                    .putExtra("balance", balance)
                                    .putExtra("status1", status1)
                                    .putExtra("datetime", datetime)
                                    .putExtra("ClientTxnId", ClientTxnId)

                                    .putExtra("type","withdraw");

                            // Forwards the status screen's eventual result to this screen's
                            // caller; this screen itself stays open underneath.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                    else
                    {
                        //Failed Response
                        dialog.dismiss();

                        // The server's ResponseStatus becomes the "value" returned to the caller.
                        Intent returnIntent = getIntent();
                        // getString throws when ResponseStatus is missing, which sends the flow to
                        // the JSON catch and its generic message.
                        returnIntent.putExtra("value",jsonObject.getString("ResponseStatus"));
                        setResult(RESULT_OK,returnIntent);
                        // fa is this same activity, so both calls close this screen.
                        fa.finish();
                        finish();

                    }

                } catch (InterruptedException e) {
                    // An interrupt or a task failure leaves the screen open, with no result set.
                    dialog.dismiss();
                    showToast("Toast "+"InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast "+"ExecutionException");
                } catch (JSONException e) {
                    // A reply that is not valid JSON closes the screen with a generic message.
                    e.printStackTrace();

                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value","Something Went Wrong!!");
                    setResult(RESULT_OK,returnIntent);
                    fa.finish();
                    finish();
                }
            }
        };
        thread.start();

    }

    /**
     * Sends a balance enquiry: the same thirteen fields as a withdrawal, but with amount fixed at
     * "0" and its own service-type code. The raw reply is not passed to showToast in this method.
     */
    private void RequestBalanceEnq(String devicedata)
    {
        dialog.show();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_second_library));
        data.add("bank_txn");
        data.add(getIntent().getStringExtra("token"));
        data.add(aadharNo);
        data.add(bankname);
        data.add(bankiin);
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(mobile.getText().toString());
        data.add(name.getText().toString());
        // "0" is sent whatever the amount field holds.
        data.add("0");
        // The fixed service-type code for balance enquiry.
        data.add("BE");
        data.add(devicedata);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");


        Thread thread = new Thread() {
            @Override
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    // Parsed before any logging; a non-JSON reply goes straight to the catch.
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        String status= jsonObject.optString("Status");
                        String amounttxn= jsonObject.optString("Amount");
                        String Aadhar = jsonObject.optString("Aadhar");
                        String Bank = jsonObject.optString("Bank");
                        String account_no = jsonObject.optString("account_no");
                        String txn_mode = jsonObject.optString("TxType");
                        String bankrrn = jsonObject.optString("RRN");
                        String balance = jsonObject.optString("Balance");
                        String datetime = jsonObject.optString("TxnDate");
                        String status1= jsonObject.optString("ResponseStatus");
                        String ClientTxnId= jsonObject.optString("TransactionID");

                        // Example: a Status of "Failed" shows the bottom sheet titled "Balance
                        // Enquiry Status".
                        if(status.toLowerCase().contains("failed"))
                        {
                            finalsuccessresponse(status1, "Balance Enquiry Status");

                        }
                        else
                        {
                            // "type" is fixed to "balancecheck" so the status screen can tell this
                            // service apart.
                            Intent intent = new Intent(DashBoard_AePSLibrary.this, TransactionStatus_AePSLibrary.class)
                                    .putExtra("status", status)
                                    .putExtra("amounttxn", amounttxn)
                                    .putExtra("aadhar", Aadhar)
                                    .putExtra("bankname", Bank)
                                    .putExtra("account_no", account_no)
                                    .putExtra("txn_mode", txn_mode)
                                    .putExtra("bankrrn", bankrrn)
                                    .putExtra("balance", balance)
                                    .putExtra("status1", status1)
                                    .putExtra("type","balancecheck")
                                    .putExtra("datetime", datetime)
                                    .putExtra("ClientTxnId", ClientTxnId);

                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                    else
                    {
                        //Failed Response
                        dialog.dismiss();

                        Intent returnIntent = getIntent();
                        // optString returns "" for a missing status instead of throwing, unlike
                        // the withdrawal method.
                        returnIntent.putExtra("value",jsonObject.optString("ResponseStatus"));
                        setResult(RESULT_OK,returnIntent);
                        fa.finish();
                        finish();

                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast "+"InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast "+"ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply closes the screen with a generic message, as in the
                    // withdrawal method.
                    e.printStackTrace();

                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value","Something Went Wrong!!");
                    setResult(RESULT_OK,returnIntent);
                    fa.finish();
                    finish();
                }
            }
        };
        thread.start();
    }

    /**
     * Sends an Aadhaar Pay request with the typed amount and its own service-type code. The reply
     * handling matches the withdrawal method, except for the sheet title and the "type" extra.
     */
    private void RequestAepsAadharPay(String devicedata)
    {
        dialog.show();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_second_library));
        data.add("bank_txn");
        data.add(getIntent().getStringExtra("token"));
        data.add(aadharNo);
        data.add(bankname);
        data.add(bankiin);
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(mobile.getText().toString());
        data.add(name.getText().toString());
        // The amount is sent as typed; Proceed has already checked that it is non-empty.
        data.add(amount.getText().toString());
        // The fixed service-type code for Aadhaar Pay.
        data.add("MT");
        data.add(devicedata);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");


        Thread thread = new Thread() {
            @Override
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    JSONObject jsonObject = new JSONObject(result);

                    // Logged through showToast, as in the withdrawal method.
                    showToast(result);

                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        String status= jsonObject.optString("Status");
                        String amounttxn= jsonObject.optString("Amount");
                        String Aadhar = jsonObject.optString("Aadhar");
                        String Bank = jsonObject.optString("Bank");
                        String account_no = jsonObject.optString("account_no");
                        String txn_mode = jsonObject.optString("TxType");
                        String bankrrn = jsonObject.optString("RRN");
                        String balance = jsonObject.optString("Balance");
                        String datetime = jsonObject.optString("TxnDate");
                        String status1= jsonObject.optString("ResponseStatus");
                        String ClientTxnId= jsonObject.optString("TransactionID");

                        // Case-insensitive check for a failed status, the same as in the other
                        // request methods.
                        if(status.toLowerCase().contains("failed"))
                        {
                            finalsuccessresponse(status1, "Aadhaar Pay Status");

                        }
                        else
                        {
                            // "type" is fixed to "aadharpay" for the status screen.
                            Intent intent = new Intent(DashBoard_AePSLibrary.this, TransactionStatus_AePSLibrary.class)
                                    .putExtra("status", status)
                                    .putExtra("amounttxn", amounttxn)
                                    .putExtra("aadhar", Aadhar)
                                    .putExtra("bankname", Bank)
                                    .putExtra("account_no", account_no)
                                    .putExtra("txn_mode", txn_mode)
                                    .putExtra("bankrrn", bankrrn)
                                    .putExtra("balance", balance)
                                    .putExtra("status1", status1)
                                    .putExtra("datetime", datetime)
                                    .putExtra("type","aadharpay")
                                    .putExtra("ClientTxnId", ClientTxnId);

                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                    else
                    {
                        //Failed Response
                        dialog.dismiss();

                        // getString throws on a missing ResponseStatus and ends in the generic
                        // message below.
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value",jsonObject.getString("ResponseStatus"));
                        setResult(RESULT_OK,returnIntent);
                        fa.finish();
                        finish();
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast "+"InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast "+"ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A malformed reply returns the generic message and closes the screen.
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value","Something Went Wrong!!");
                    setResult(RESULT_OK,returnIntent);
                    fa.finish();

                    finish();
                }
            }
        };
        thread.start();
    }

    /**
     * Sends a mini statement request and, on success, opens the statement list screen with the
     * entries from the reply's ResponseStatus array.
     */
    private void RequestMinistatement(String devicedata)
    {
        dialog.show();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_second_library));
        data.add("bank_txn");
        data.add(getIntent().getStringExtra("token"));
        data.add(aadharNo);
        data.add(bankname);
        data.add(bankiin);
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(mobile.getText().toString());
        data.add(name.getText().toString());
        // The amount is fixed at "0", as in balance enquiry.
        data.add("0");
        // The fixed service-type code for mini statement.
        data.add("MS");
        data.add(devicedata);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");


        Thread thread = new Thread() {
            @Override
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    //Display Toast
                    showToast(result);

                    // Parsed after the raw reply has been logged.
                    JSONObject jsonObject = new JSONObject(result);
                    // A code containing "1" takes the success path.
                    if (jsonObject.getString("ResponseCode").contains("1")) {

                        // getString throws when Status, Aadhar or Balance is missing, which ends
                        // in the generic message; only TxnDate is optional.
                        String status= jsonObject.getString("Status");
                        String Aadhar = jsonObject.getString("Aadhar");
                        String balance = jsonObject.getString("Balance");
                        String date = jsonObject.optString("TxnDate");

                        // A failed status shows the reply's message in a bottom sheet and keeps
                        // the screen open.
                        if(status.toLowerCase().contains("failed"))
                        {
                            // On this path ResponseStatus is read as text.
                            String status1= jsonObject.optString("ResponseStatus");

                            finalsuccessresponse(status1, "Mini Statement Status");

                        }
                        else
                        {
                                // On success ResponseStatus must be a JSON array. getJSONArray
                                // throws when it is not, which lands in the JSONException catch
                                // and returns "Something Went Wrong!!!".
                                JSONArray jsonArray = jsonObject.getJSONArray("ResponseStatus");
                                if (jsonArray != null) {
                                    // The array travels as JSON text, together with the balance,
                                    // the number and the date.
                                    Intent intent = new Intent(ctx, MiniStatementList_AePSLibrary.class)
                                            .putExtra("availbal", balance)
                                            .putExtra("aadharno", Aadhar)
                                            .putExtra("printdate", date)
                                            .putExtra("ministatelist", jsonArray.toString());

                                    // Forwards the list screen's result to this screen's caller.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(intent);
                                }
                                else
                                {
                                    finalsuccessresponse(status, "Mini Statement Status");
                                }
                        }
                        dialog.dismiss();
                    } else {
                        //Failed Response
                        dialog.dismiss();

                        // A non-success code returns the server's status text and closes the
                        // screen.
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value",jsonObject.optString("ResponseStatus"));
                        setResult(RESULT_OK,returnIntent);
                        fa.finish();

                        finish();
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast "+"InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast "+"ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply, or a success reply missing required fields, closes the
                    // screen with a generic message.
                    e.printStackTrace();

                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value","Something Went Wrong!!!");
                    setResult(RESULT_OK,returnIntent);
                    fa.finish();
                    finish();
                }
            }
        };
        thread.start();
    }

    /**
     * Shows a server message in a non-cancelable bottom sheet with a title; called from worker
     * threads, so the work is posted to the UI thread.
     */
    private void finalsuccessresponse(final String response, final String titleString) {
        //Bottom sheet with the response message
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new sheet is built for each message and is not kept in a field.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                // Inflated without a parent; the sheet attaches the view through setContentView.
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottomdesignlibrary, null);
                mBottomSheetDialog.setContentView(sheetView);

                TextView txtMessage = (TextView)mBottomSheetDialog.findViewById(R.id.title);
                TextView txtMessage2 = (TextView)mBottomSheetDialog.findViewById(R.id.msg);
                TextView titleTextView= (TextView)mBottomSheetDialog.findViewById(R.id.header);


                Button buttonOk = (Button)mBottomSheetDialog.findViewById(R.id.buttonOk);
                // The message goes into the msg view and the title string into the header view.
                txtMessage2.setText(response);

                titleTextView.setText(titleString);

                // OK is the only way to close the sheet, since it cannot be cancelled.
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                    }
                });


                // Back presses and outside taps do not close it.
                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.show();

            }
        });
    }

    /**
     * Opens a bottom sheet where the user picks a default capture device; OK saves the label to
     * shared preferences under "selectedPreDevice".
     */
    public void openDevicePrefence()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // A new sheet is built on each call; any exception while building it is only
                    // printed.
                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                    // The layout must contain the radio group, the eight radio ids and an OK
                    // button, or the lookups below return null.
                    View sheetView = getLayoutInflater().inflate(R.layout.row_bottomsetdevicepreference, null);
                    mBottomSheetDialog.setContentView(sheetView);

                    Button buttonOk = (Button)mBottomSheetDialog.findViewById(R.id.buttonOk);
                    RadioGroup rgroupdevice= (RadioGroup)mBottomSheetDialog.findViewById(R.id.rgroupdevice);
                    RadioButton mantrabottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.mantrabottom);
                    RadioButton morphobottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.morphobottom);
                    RadioButton nextbottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.nextbottom);
                    RadioButton startekbottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.startekbottom);
                    RadioButton aratekbottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.aratekbottom);
                    RadioButton evolutebottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.evolutebottom);
                    RadioButton precisionbottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.precisionbottom);
                    RadioButton secugenbottom= (RadioButton)mBottomSheetDialog.findViewById(R.id.secugenbottom);

                    // Pre-checks the saved device with a case-insensitive compare. The labels must
                    // match the SelectedDeviceData entries, because onCreate and start2FA look
                    // them up with indexOf.
                    if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Mantra Device")==0)
                    {
                        mantrabottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Morpho Device")==0)
                    {
                        morphobottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Next Device")==0)
                    {
                        nextbottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("StarTek Device")==0)
                    {
                        startekbottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("AraTek Device")==0)
                    {
                        aratekbottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Evolute Device")==0)
                    {
                        evolutebottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Precision PB510 Device")==0)
                    {
                        precisionbottom.setChecked(true);
                    }
                    else if(settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("SecuGen Device")==0)
                    {
                        secugenbottom.setChecked(true);
                    }

                    // Attached after the pre-check, so selectedPreDevice changes only when the
                    // user taps an option, and OK writes whatever the field holds at that moment.
                    rgroupdevice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {

                            // Each id maps to the exact label used in the device spinner list.
                            if(checkedId == R.id.mantrabottom)
                            {
                                selectedPreDevice= "Mantra Device";

                            }
                            else if(checkedId == R.id.morphobottom)
                            {
                                selectedPreDevice= "Morpho Device";

                            }
                            else if(checkedId == R.id.nextbottom)
                            {
                                selectedPreDevice= "Next Device";

                            }
                            else if(checkedId == R.id.startekbottom)
                            {
                                selectedPreDevice= "StarTek Device";

                            }
                            else if(checkedId == R.id.aratekbottom)
                            {
                                selectedPreDevice= "AraTek Device";

                            }
                            else if(checkedId == R.id.evolutebottom)
                            {
                                selectedPreDevice= "Evolute Device";

                            }
                            else if(checkedId == R.id.precisionbottom)
                            {
                                selectedPreDevice= "Precision PB510 Device";

                            }
                            else if(checkedId == R.id.secugenbottom)
                            {
                                selectedPreDevice= "SecuGen Device";

                            }
                            else
                            {
                                // Any other id clears the choice, so OK would store "".
                                selectedPreDevice= "";
                            }
                        }
                    });

                    // Saves the working choice and closes the sheet.
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(DashBoard_AePSLibrary.this, "Device Preference Updated Successfully.", Toast.LENGTH_SHORT).show();
                            // The same file name as the settings field, so onCreate and start2FA
                            // read what is written here.
                            SharedPreferences pref = ctx.getSharedPreferences("ekycLoginDevice", MODE_PRIVATE); // 0 - for private mode
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("selectedPreDevice", selectedPreDevice);
                            // commit writes synchronously, so the value is stored before the sheet
                            // closes.
                            editor.commit();
                            mBottomSheetDialog.dismiss();
                        }
                    });

                    // Dismissing without OK discards the working choice.
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Opens the two-factor sheet on the UI thread. The user picks a device and accepts the
     * consent, and the capture runs under BOTTOM_DIALOG_DEVICE_INTENT, whose result
     * onActivityResult sends to submit2FAData.
     */
    private void start2FA()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new sheet replaces the field each time, so a later dismiss targets the sheet
                // opened last.
                mBottomSheetDialog2FA= new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                View sheetView2FA = getLayoutInflater().inflate(R.layout.row_bottom2faauth, null);
                mBottomSheetDialog2FA.setContentView(sheetView2FA);

                // The sheet's own spinner and OK button, separate from the main form's controls.
                Spinner selecteddevicebottom = (Spinner)mBottomSheetDialog2FA.findViewById(R.id.selecteddevicebottom);
                Button buttonOk = (Button)mBottomSheetDialog2FA.findViewById(R.id.buttonOk);
                TextView aadhardisplay = (TextView)mBottomSheetDialog2FA.findViewById(R.id.aadhardisplay);
                TextView termsandconditions = (TextView)mBottomSheetDialog2FA.findViewById(R.id.termsandconditions);
                // A local consent box from the sheet; it shadows the static terms field of the
                // main form.
                CheckBox terms = (CheckBox)mBottomSheetDialog2FA.findViewById(R.id.terms);
                // Formats the displayed number through Maskformatter with this pattern and '-' as
                // separator.
                Maskformatter adharno = new Maskformatter("AAXX-XXXX-AAAA", '-');

                // Shows the number the bank list reply provided, not the number typed in the form.
                aadhardisplay.setText("Aadhaar No. : "+adharno.format(aadharFetchedfor2FA));
                termsandconditions.setText("By clicking I Accept that this Aadhaar No. " + adharno.format(aadharFetchedfor2FA) + " belongs to me, and I am agree with all Terms and Conditions!!");

                // The same device list as the main spinner, so positions map to the same keys.
                ArrayAdapter adapter2fa = new ArrayAdapter(DashBoard_AePSLibrary.this,android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
                selecteddevicebottom.setAdapter(adapter2fa);

                try
                {
                    // Restores the saved device the same way onCreate does for the main spinner.
                    if(settings.getString("selectedPreDevice","").toString()!=null)
                    {
                        int pos=SelectedDeviceData.indexOf(settings.getString("selectedPreDevice","").toString());
                        selecteddevicebottom.setSelection(pos);
                    }
                    else
                    {
                        selecteddevicebottom.setSelection(0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Writes choosendevicebottom, leaving the main form's choosendevice untouched.
                selecteddevicebottom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                        if(position != 0) {
                            switch (position) {
                                case 1:
                                    choosendevicebottom = "mantra";
                                    break;
                                case 2:
                                    choosendevicebottom = "morpho";
                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                        intent.setPackage("com.scl.rdservice");
                                        // The same INFO query as the main spinner; its reply also
                                        // updates morphoserial.
                                        startActivityForResult(intent, DEVICEINFO_INTENT);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                    }
                                    break;
                                case 3:
                                    choosendevicebottom = "bluprints";
                                    break;
                                case 4:
                                    choosendevicebottom = "startek";
                                    break;
                                case 5:
                                    choosendevicebottom = "aratek";
                                    break;
                                case 6:
                                    choosendevicebottom = "evolute";
                                    break;
                                case 7:
                                    choosendevicebottom = "precision";
                                    break;
                                case 8:
                                    choosendevicebottom = "secugen";
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


                // Checks that a device is chosen and the consent is accepted, then dispatches on
                // choosendevicebottom with the same package checks as Proceed.
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Position 0 is the "Select Device" placeholder.
                        if(selecteddevicebottom.getSelectedItemPosition()==0)
                        {
                            // The "Toast " prefix makes showToast display the message.
                            showToast("Toast "+"Please Select Device");
                        }
                        else if(!terms.isChecked())
                        {
                            showToast("Toast "+"Please Accept Terms and Conditions!!");
                        }
                        else {
                            /**
                             * CHECK WHICH DEVICE SELECTED AND START ACTIVITY ACCORDINGLY
                             */
                            if (choosendevicebottom == "mantra") {
                                //Mantra Packages
                                devicenamebottom = "Mantra";
                                // This device needs both packages, as in Proceed.
                                String mainPackage = "com.mantra.rdservice";
                                String secondary = "com.mantra.clientmanagement";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                Intent secondaryIntent = packageManager1.getLaunchIntentForPackage(secondary);
                                if (mainIntent == null) {
                                    // The 2FA variant opens the store at once instead of showing a
                                    // Snackbar.
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else if (secondaryIntent == null) {
                                    DownloadApplicationforBottomDialog(secondary);
                                } else {
                                    try {
                                        // Uses the same PID options as the main flow, including
                                        // the bank's ftype.
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent();
                                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage(mainPackage);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            // This request code sends the result to the 2FA branch
                                            // of onActivityResult.
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "morpho") {
                                //Morpho Packages
                                devicenamebottom = "Morpho";
                                // The same single-app pattern as in Proceed, with the 2FA request
                                // code.
                                String mainPackage = "com.scl.rdservice";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage(mainPackage);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "bluprints") {
                                //Next Biometric Device Packages
                                devicenamebottom = "Next Biometric";
                                String mainPackage = "com.nextbiometrics.onetouchrdservice";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage(mainPackage);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "startek") {
                                //STARTEK Packages
                                devicenamebottom = "StarTek";
                                // The same package check as in Proceed; a missing capture activity
                                // only warns.
                                String mainPackage = "com.acpl.registersdk";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage(mainPackage);
                                            // Counts activities that answer the capture action in
                                            // the target package.
                                            boolean isIntentSafe = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                            if (!isIntentSafe) {
                                                // The launch below runs regardless, and a failure
                                                // lands in the catch.
                                                Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                            }

                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "aratek") {
                                //ARATEK Packages
                                devicenamebottom = "AraTek";
                                String mainPackage = "co.aratek.asix_gms.rdservice";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            intent.setPackage("co.aratek.asix_gms.rdservice");
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "evolute") {
                                //EVOLUTE Packages
                                devicenamebottom = "Evolute";
                                String mainPackage = "com.evolute.rdservice";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            intent.setPackage("com.evolute.rdservice");
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "precision") {
                                //PRECISION Packages
                                devicenamebottom = "Precision";
                                String mainPackage = "com.precision.pb510.rdservice";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            intent.setPackage("com.precision.pb510.rdservice");
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "secugen") {
                                //SecuGen Packages
                                devicenamebottom = "SecuGen";
                                String mainPackage = "com.secugen.rdservice";
                                PackageManager packageManager1 = getPackageManager();
                                Intent mainIntent = packageManager1.getLaunchIntentForPackage(mainPackage);
                                if (mainIntent == null) {
                                    DownloadApplicationforBottomDialog(mainPackage);
                                } else {
                                    try {
                                        String pidOptions = getPIDOptions();
                                        if (pidOptions != null) {
                                            Log.e("PidOptions", pidOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pidOptions);
                                            intent.setPackage("com.secugen.rdservice");
                                            startActivityForResult(intent, BOTTOM_DIALOG_DEVICE_INTENT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Reached when choosendevicebottom holds no known key.
                                Toast.makeText(DashBoard_AePSLibrary.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // Closing the sheet without a capture leaves the form. The next service tap,
                // Proceed or setdata reopens it while the flag stays "0".
                mBottomSheetDialog2FA.setCancelable(true);
                mBottomSheetDialog2FA.show();
            }
        });
    }

    /**
     * Sends the 2FA capture to the server with the service group. Whatever code comes back, it
     * returns the server's status text to the caller and closes the screen.
     */
    private void submit2FAData(String devicedata1, String servicestring)
    {
        // The worker dismisses this on every path except malformed JSON, which closes the screen.
        dialog.show();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_second_library));
        // The fixed action name of the 2FA call.
        data.add("2FA_2023");
        data.add(getIntent().getStringExtra("token"));
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        // "aeps" or "ap", taken from selectedchoiceCode when the capture result arrived.
        data.add(servicestring);
        // The raw PID XML string, as in the transaction requests.
        data.add(devicedata1);

        // Seven keys matching the seven data entries above by position.
        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("lat");
        key.add("lon");
        key.add("service");
        key.add("pidData");


        // Runs on its own thread because get() waits for the server.
        Thread thread = new Thread() {
            @Override
            public void run() {

                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    //Display Toast
                    showToast(result);

                    // Parsed after the raw reply has been logged through showToast.
                    JSONObject jsonObject = new JSONObject(result);
                    // Both branches end the same way; only the status text taken from the reply
                    // differs.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();

                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value",jsonObject.optString("ResponseStatus"));
                        setResult(RESULT_OK,returnIntent);
                        // fa is this activity, so the screen closes after returning its result.
                        fa.finish();

                        finish();
                    } else {
                        //Failed Response
                        dialog.dismiss();

                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value",jsonObject.optString("ResponseStatus"));
                        setResult(RESULT_OK,returnIntent);
                        fa.finish();

                        finish();
                    }
                }

                catch (InterruptedException e) {
                    // An interrupt or a task failure leaves the screen open with no result set.
                    dialog.dismiss();
                    showToast("Toast "+"InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast "+"ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply returns a generic message and closes the screen.
                    e.printStackTrace();

                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value","Something Went Wrong!!!");
                    setResult(RESULT_OK,returnIntent);
                    fa.finish();

                    finish();
                }
            }
        };
        thread.start();
    }

}
