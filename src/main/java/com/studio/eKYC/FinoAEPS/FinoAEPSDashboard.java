package com.studio.eKYC.FinoAEPS;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.studio.eKYC.AadharScanner_AePSLibrary;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.global.Verhoeff;
import com.studio.eKYC.LibraryUtility.MaskedEditText;
import com.studio.eKYC.NetworkUtility.ApplicationUtilityLibrary;
import com.studio.eKYC.NetworkUtility.InternetDialog;
import com.studio.eKYC.R;
import java.util.ArrayList;
import java.util.Locale;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Fino AePS dashboard: sets up the screen, wires its views and listeners, and starts the
 * transaction flow for the chosen service and biometric device.
 */
public class FinoAEPSDashboard extends AppCompatActivity {

    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * These public static view fields point at the views of the most recently created instance and
     * are reassigned each time onCreate runs.
     */
    public static MaskedEditText aadhanrnew;
    public static EditText amount;
    public static Spinner bankspinner;
    public static Activity fa;
    public static EditText mobile;
    public static EditText name;
    public static CheckBox terms;
    public static RadioButton withdrawaeps;
    String MT;
    String aadharNo;
    RadioButton aadharpay;
    ImageView aadharscan;
    RadioButton balancecheck;
    byte[] byteArray;
    boolean checkConnection;
    String ministateSelect;
    RadioButton ministatement;
    private SharedPreferences permissionStatus;
    Button proceed;
    RadioGroup radiogroup;
    Spinner selecteddevice;
    ArrayAdapter selecteddeviceadapter;
    TextView setdevicepreference;
    SharedPreferences settings;
    /**
     * Holds one of "withdraw", "balancecheck", "ministatement" or "aadharpay"; selectedchoiceCode
     * is "ap" for aadharpay and "aeps" for the other three.
     */
    String selectedchoice = "";
    Context ctx = this;
    /**
     * Set only to the literal names chosen in the device spinner listener; each proceed branch
     * dispatches on these names.
     */
    String choosendevice = "";
    String devicename = "";
    String clasname = "";
    private PidData pidData = null;
    String morphoserial = "";
    /**
     * An index in this list equals a position in the device spinner; see the seeding in onCreate
     * for the order the listener relies on.
     */
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    String selectedPreDevice = "";
    String fino_2fa = "";
    String fino_reg = "";
    String aadharFetchedfor2FA = "";
    String selectedchoiceCode = "";
    String choosendevicebottom = "";
    String devicenamebottom = "";
    /**
     * "2" marks fingerprint capture and "1" iris capture. Every fingerprint branch sets "2" before
     * launching; iris branches set "1" only once the iris app is found.
     */
    String isiris = "2";
    String[] permissionsRequired = {"android.permission.READ_PHONE_STATE"};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fino_aepsdashboard);
        getSupportActionBar().setTitle("Fino AePS DashBoard");
        // Reassigned on every onCreate, so fa always refers to the most recently created
        // dashboard.
        fa = this;
        // Built before any view lookup so it exists when a network call or gate needs it. Because
        // it is not cancelable, only code can dismiss it.
        dialog = new Dialog(ctx,R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);
        // Created up front so the 2FA flow can show it from any of the gate points below without
        // building it again.
        mBottomSheetDialog2FA = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);

        // The launching intent must carry a "logo" byte array. With no extras at all, or no such
        // key, this line or the next throws NullPointerException and the screen never opens.
        byteArray = getIntent().getExtras().getByteArray("logo");
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        // permissionStatus and settings are separate preference files; the saved device label is
        // read only from settings.
        permissionStatus = getSharedPreferences("microatm_fingpay", MODE_PRIVATE);
        checkPermissions();

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(FinoAEPSDashboard.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }

        };

        // Asks for storage and location permissions at start. If any is denied, the listener shows
        // the denied list and finishes the activity, so the dashboard cannot be used without all
        // four.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();

        // Mode 0 is MODE_PRIVATE. The file holds the device label that is restored into the device
        // spinner further down.
        settings = getSharedPreferences("ekycLoginDevice", 0);

        radiogroup = (RadioGroup)findViewById(R.id.radiogroup);
        selecteddevice = (Spinner)findViewById(R.id.selecteddevice);
        proceed = (Button)findViewById(R.id.proceed);
        withdrawaeps = (RadioButton) findViewById(R.id.withdrawaeps);
        balancecheck = (RadioButton)findViewById(R.id.balancecheck);
        ministatement = (RadioButton)findViewById(R.id.ministatement);
        aadhanrnew = (MaskedEditText)findViewById(R.id.extaadharno);
        bankspinner = (Spinner)findViewById(R.id.bankspinner);
        name = (EditText)findViewById(R.id.name);
        mobile = (EditText)findViewById(R.id.mobile);
        amount = (EditText)findViewById(R.id.amount);
        terms = (CheckBox)findViewById(R.id.terms);
        amounttextinput = (TextView) findViewById(R.id.amounttextinput);
        termsandconditions = (TextView) findViewById(R.id.termsandconditions);
        qrscan = (LinearLayout) findViewById(R.id.qrscan);
        aadharpay = (RadioButton)findViewById(R.id.aadharpay);
        setdevicepreference = (TextView)findViewById(R.id.setdevicepreference);
        aadharscan = (ImageView)findViewById(R.id.aadharscan);

        setdevicepreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDevicePrefence();
            }
        });

        try{
            // A missing MT extra falls back to "0", which selects the final else branch below. A
            // missing ministateSelect falls back to "false", which matches no preselection value,
            // so no service starts checked.
            if (getIntent().hasExtra("MT")) {
                MT = getIntent().getStringExtra("MT");
            } else {
                MT = "0";
            }

            if (getIntent().hasExtra("ministateSelect")) {
                ministateSelect = getIntent().getStringExtra("ministateSelect");
            } else {
                ministateSelect = "false";
            }

        }catch(Exception e){
            e.printStackTrace();
        }




        txt1 = (TextView)findViewById(R.id.txt1);
        txt2 = (TextView)findViewById(R.id.txt2);
        txt3 = (TextView)findViewById(R.id.txt3);
        txt4 = (TextView)findViewById(R.id.txt4);
        txt5 = (TextView)findViewById(R.id.txt5);
        txt6 = (TextView)findViewById(R.id.txt6);

        // createFromAsset throws when the font file is missing from assets, which ends onCreate
        // before any listener is attached.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");

        proceed.setTypeface(font);
        withdrawaeps.setTypeface(font);
        balancecheck.setTypeface(font);
        ministatement.setTypeface(font);
        aadhanrnew.setTypeface(font);
        name.setTypeface(font);
        mobile.setTypeface(font);
        amount.setTypeface(font);
        txt1.setTypeface(font);
        txt2.setTypeface(font);
        txt3.setTypeface(font);
        amounttextinput.setTypeface(font);
        txt4.setTypeface(font);
        txt5.setTypeface(font);
        txt6.setTypeface(font);
        termsandconditions.setTypeface(font);

        // MT picks the layout. "1" shows the three AePS services without aadharpay, "2" shows only
        // aadharpay, and any other value, including the default "0", takes the final else branch
        // with two buttons. Each weight sum equals the number of buttons left visible in that
        // mode.
        if(MT.compareToIgnoreCase("1")==0) {
            radiogroup.setWeightSum(3);
            aadharpay.setVisibility(GONE);

            if(ministateSelect.compareToIgnoreCase("true")==0){
                // The checked-change listener is attached further down, so checking a button here
                // does not fire it. That is why this branch sets selectedchoice, the amount field
                // and selectedchoiceCode itself, and runs the registration gate by hand.
                radiogroup.check(R.id.ministatement);
                ministatement.setChecked(true);
                ministatement.setSelected(true);

                selectedchoice = "ministatement";

                amount.setVisibility(VISIBLE);
                amounttextinput.setVisibility(VISIBLE);
                // Enquiry services move no money, so the amount is fixed at "0" and locked. This
                // is why the proceed checks for balancecheck and ministatement never test the
                // amount field.
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);
                selectedchoiceCode = "aeps";
                // Registration comes before 2FA. Registration starts only when fino_reg is "0",
                // and 2FA only when fino_reg is "1" and fino_2fa is "0". The two ifs here are
                // separate, but fino_reg cannot equal both "0" and "1", so at most one of them
                // runs. Any other pair of values runs neither.
                if (fino_reg.compareToIgnoreCase("0") == 0) {
                    startFinoRegistration();
                }

                if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                    start2FA();
                }
            }

            if(ministateSelect.compareToIgnoreCase("balanceenq")==0){
                radiogroup.check(R.id.balancecheck);
                balancecheck.setChecked(true);
                balancecheck.setSelected(true);

                selectedchoice = "balancecheck";

                amount.setVisibility(VISIBLE);
                amounttextinput.setVisibility(VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);
                selectedchoiceCode = "aeps";
                if(fino_reg.compareToIgnoreCase("0")==0){
                    startFinoRegistration();
                }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                    start2FA();
                }
            }



        }else if(MT.compareToIgnoreCase("2")==0){

            radiogroup.setWeightSum(1);

            aadharpay.setChecked(true);
            aadharpay.setVisibility(VISIBLE);
            withdrawaeps.setVisibility(GONE);
            balancecheck.setVisibility(GONE);
            ministatement.setVisibility(GONE);
            selectedchoiceCode = "ap";

            if(fino_reg.compareToIgnoreCase("0")==0){
                startFinoRegistration();
            }
            else if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                start2FA();
            }
        }else{

            radiogroup.setWeightSum(2);
            aadharpay.setVisibility(GONE);
            ministatement.setVisibility(GONE);

            if(ministateSelect.compareToIgnoreCase("true")==0){
                radiogroup.check(R.id.ministatement);
                ministatement.setChecked(true);
                ministatement.setSelected(true);

                selectedchoice = "ministatement";

                amount.setVisibility(VISIBLE);
                amounttextinput.setVisibility(VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);
                selectedchoiceCode = "aeps";
                if(fino_reg.compareToIgnoreCase("0")==0){
                    startFinoRegistration();
                }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                    start2FA();
                }
            }

            if(ministateSelect.compareToIgnoreCase("aadharpay")==0){
                radiogroup.check(R.id.aadharpay);
                aadharpay.setChecked(true);
                aadharpay.setSelected(true);

                selectedchoice = "aadharpay";

                amount.setVisibility(VISIBLE);
                amounttextinput.setVisibility(VISIBLE);
                // A payment needs an amount from the user, so the field is cleared and unlocked.
                // The proceed checks for this service then reject an empty amount.
                amount.setText("");
                amount.setClickable(true);
                amount.setEnabled(true);
                selectedchoiceCode = "ap";
                if(fino_reg.compareToIgnoreCase("0")==0){
                    startFinoRegistration();
                }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                    start2FA();
                }
            }

            if(ministateSelect.compareToIgnoreCase("balanceenq")==0){
                radiogroup.check(R.id.balancecheck);
                balancecheck.setChecked(true);
                balancecheck.setSelected(true);

                selectedchoice = "balancecheck";

                amount.setVisibility(VISIBLE);
                amounttextinput.setVisibility(VISIBLE);
                amount.setText("0");
                amount.setClickable(false);
                amount.setEnabled(false);
                selectedchoiceCode = "aeps";
                if(fino_reg.compareToIgnoreCase("0")==0){
                    startFinoRegistration();
                }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                    start2FA();
                }
            }
        }

        // The order of this list is a contract. Position 0 is the placeholder that the proceed
        // checks reject, and positions 1 to 9 are the cases of the switch in the device listener
        // below. Inserting or reordering an entry moves every later device onto another device's
        // package and capture action.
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

        selecteddeviceadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
        // The adapter wraps SelectedDeviceData itself, so the list must be fully built before this
        // call for the spinner to show every device.
        selecteddevice.setAdapter(selecteddeviceadapter);

        try {


        if (settings.getString("selectedPreDevice", "").toString() != null) {
            String devicName = settings.getString("selectedPreDevice", "").toString();
            // The saved preference holds the display label, not a position, so it is matched here
            // with indexOf. Renaming a label in the list above means a choice saved under the old
            // label no longer matches any entry.
            int selectedPosition = SelectedDeviceData.indexOf(devicName);
            // Runs before the device listener is attached below, so the restored position reaches
            // choosendevice only through that listener's selection callback.
            selecteddevice.setSelection(selectedPosition);
        } else {
            selecteddevice.setSelection(0);
        }

        }catch (Exception e){
            e.printStackTrace();
        }

        // One Simple XML Persister per screen.
        serializer = new Persister();

        // BankName, BankIIN and FTypeArray are parallel lists: index i in each describes the same
        // row of bankspinner. Seeding all three with one placeholder keeps them aligned, so
        // anything added later must go into all three in the same order.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        FTypeArray.add("0");

        // Called after the placeholder row is seeded, so the placeholder stays at index 0 of all
        // three bank lists.
        getBankListAPI();

        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Position 0 is the placeholder. Picking it leaves bankname, bankiin and
                // ftypeString at their last values instead of clearing them; the proceed checks
                // test the spinner position, not these fields.
                if (i != 0) {
                    bankname = bankspinner.getSelectedItem().toString();
                    // Reads the parallel lists by spinner position. This holds only while BankIIN
                    // and FTypeArray have at least as many entries as the spinner; a shorter list
                    // makes get(i) throw IndexOutOfBoundsException.
                    bankiin = BankIIN.get(i).toString();
                    ftypeString = FTypeArray.get(i).toString();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps aadharNo in step with every edit, with dashes removed, so it holds the stripped
        // number even before proceed is pressed.
        aadhanrnew.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                aadharNo = aadhanrnew.getText().toString();
                if(aadharNo.contains("-")){
                    aadharNo = aadharNo.replaceAll("-","").trim();
                }
                aadharNo.toString().toLowerCase(Locale.getDefault());
                name.getText().toString().compareToIgnoreCase("");
            }
        });



        aadharscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openNowScan = new Intent(FinoAEPSDashboard.this, AadharScanner_AePSLibrary.class);
                // Request code 1 marks the Aadhaar scanner result, kept distinct from the capture
                // (2) and device info (3) codes.
                startActivityForResult(openNowScan, 1);
            }
        });

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Every change of service also runs the registration and 2FA gate at once. Picking
                // a service can therefore open registration or 2FA before proceed is pressed.
                if (i == R.id.withdrawaeps) {
                    amounttextinput.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    selectedchoice = "withdraw";
                    // Switching to a payment service clears any "0" left by an enquiry service, so
                    // the amount check on proceed forces the user to type a real amount.
                    amount.setText("");
                    amount.setClickable(true);
                    amount.setEnabled(true);
                    selectedchoiceCode = "aeps";
                    if(fino_reg.compareToIgnoreCase("0")==0){
                        startFinoRegistration();
                    }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                        start2FA();
                    }
                } else if(i==R.id.aadharpay){
                    amounttextinput.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    selectedchoice = "aadharpay";
                    amount.setText("");
                    amount.setClickable(true);
                    amount.setEnabled(true);
                    selectedchoiceCode = "ap";
                    if(fino_reg.compareToIgnoreCase("0")==0){
                        startFinoRegistration();
                    }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                        start2FA();
                    }
                }else if(i==R.id.balancecheck){
                    selectedchoice = "balancecheck";
                    amount.setVisibility(VISIBLE);
                    amounttextinput.setVisibility(VISIBLE);
                    amount.setText("0");
                    amount.setClickable(false);
                    amount.setEnabled(false);
                    selectedchoiceCode = "aeps";
                    if(fino_reg.compareToIgnoreCase("0")==0){
                        startFinoRegistration();
                    }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                        start2FA();
                    }
                }else if(i==R.id.ministatement){
                    selectedchoice = "ministatement";
                    amount.setVisibility(VISIBLE);
                    amounttextinput.setVisibility(VISIBLE);
                    amount.setText("0");
                    amount.setClickable(false);
                    amount.setEnabled(false);
                    selectedchoiceCode = "aeps";
                    if(fino_reg.compareToIgnoreCase("0")==0){
                        startFinoRegistration();
                    }else  if(fino_reg.compareToIgnoreCase("1")==0 && fino_2fa.compareToIgnoreCase("0")==0){
                        start2FA();
                    }
                }else {
                    // Reached for any other id, including -1 when the group is cleared. It falls
                    // back to withdraw under the "aeps" code and leaves the amount field as it
                    // was.
                    selectedchoiceCode = "aeps";
                    selectedchoice = "withdraw";
                }
            }
        });

        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the device; nothing is captured until proceed. Position 0 keeps the
                // previous value of choosendevice.
                if (i != 0) {
                    switch (i) {
                        case 1:
                            choosendevice = "mantra";
                            break;
                        case 2:
                            choosendevice = "morpho";

                            // This entry alone queries its RD service for device info as soon as
                            // it is picked. The info request uses code 3, so its result can be
                            // told apart from a capture (code 2) and an Aadhaar scan (code 1).
                            Intent intent = new Intent();
                            try {
                                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                intent.setPackage("com.scl.rdservice");
                                startActivityForResult(intent, 3);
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
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Connectivity is checked first. When offline, only the internet dialog is shown,
                // and no validation or capture runs.
                checkConnection = new ApplicationUtilityLibrary().checkConnection(FinoAEPSDashboard.this);
                if (!checkConnection) {
                    InternetDialog Internetdialog = new InternetDialog(FinoAEPSDashboard.this);
                    Internetdialog.getInternetStatus();
                } else {
                    // At most one of these branches runs, chosen by whichever radio button is
                    // checked. If none is checked, the click does nothing after the connectivity
                    // check.
                    if (withdrawaeps.isChecked()) {
                        //Withdraw Started here Code Started here
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        // The masked field inserts dashes, so they are stripped before the length
                        // and checksum checks, as in "1234-5678-9012" to "123456789012". Emptiness
                        // is still judged on the raw text.
                        aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        // Checks run in this order, and the first failure stops the click with its
                        // own toast. The Aadhaar number must be exactly 12 characters after
                        // stripping and pass the Verhoeff checksum. The mobile number needs at
                        // least 10 characters, with no upper bound. The amount only has to be
                        // non-empty; it is not parsed as a number here.
                        if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((aadharNo.length()) != 12 || !(Verhoeff.validateVerhoeff(aadharNo))) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((bankspinner.getSelectedItemPosition() == 0)) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().length() < 10) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        } else if (selecteddevice.getSelectedItemPosition() == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        } else if (!terms.isChecked()) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        } else {

                            // Even when every field is valid, a pending registration or 2FA
                            // replaces the capture. The user has to press proceed again after it
                            // is done.
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();
                            }else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            }else{
                                // Set just before the capture, so selectedchoice names the service
                                // whose button was checked when the capture began.
                                selectedchoice = "withdraw";
                                // Each device branch follows the same steps. It sets isiris and
                                // devicename, and makes sure the device's RD service app is
                                // installed, calling DownloadApplication with that package if not.
                                // It then builds the PID options and starts the capture under
                                // request code 2. A null PID options string launches nothing and
                                // shows no message.
                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    // This device needs two apps. The RD service is checked first,
                                    // so when both are missing only that one is offered for
                                    // download; the second is offered on a later press.
                                    Intent mantraintent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                    Intent mantraintent1 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                    if (mantraintent == null) {
                                        DownloadApplication("com.mantra.rdservice");
                                    } else if (mantraintent1 == null) {
                                        DownloadApplication("com.mantra.clientmanagement");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                // No package is set on this capture intent, so the
                                                // system resolves it to any installed app that
                                                // handles the capture action and may ask the user to
                                                // choose one.
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                } else if (choosendevice == "morpho") {

                                    isiris = "2";
                                    devicename = "Morpho";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.scl.rdservice");
                                    } else {

                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                // Here the capture intent is bound to the package
                                                // that was just found installed, so only that RD
                                                // service can answer it.
                                                intent2.setPackage("com.scl.rdservice");
                                                intent2.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent2, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                } else if (choosendevice == "bluprints") {

                                    isiris = "2";
                                    devicename = "Next Biometric";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.nextbiometrics.onetouchrdservice");
                                    } else {
                                        try {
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

                                    isiris = "2";
                                    devicename = "StarTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");

                                    if (intent == null) {
                                        DownloadApplication("com.acpl.registersdk");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                // This capture intent has no package set, so any
                                                // installed handler of the capture action can answer
                                                // it, not only the app checked above.
                                                Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                // queryIntentActivities counts the installed apps
                                                // that answer the capture action. When the count is
                                                // zero the toast is shown, and the start that
                                                // follows throws ActivityNotFoundException, which
                                                // the catch below logs.
                                                boolean isDeviceFound = !(getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
                                                if (isDeviceFound) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent2.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent2, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                } else if (choosendevice == "aratek") {

                                    isiris = "2";
                                    devicename = "AraTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("co.aratek.asix_gms.rdservice");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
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

                                    isiris = "2";
                                    devicename = "Evolute";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.evolute.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.evolute.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "Precision";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.precision.pb510.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.precision.pb510.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "SecuGen";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.secugen.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.secugen.rdservice");
                                    } else {
                                        try {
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
                                    // Iris capture uses its own PID options and the iris capture
                                    // action instead of the fingerprint one.
                                    devicename = "mantramis100";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                                    if (intent == null)
                                        DownloadApplication("com.mantra.mis100v2.rdservice");
                                    else {
                                        try {
                                            // isiris becomes "1" only once the iris app is found.
                                            // If the app is missing, isiris keeps whatever value
                                            // the previous capture left.
                                            isiris = "1";
                                            String pidOptions = getPIDOptionsforIRIS();

                                            if (pidOptions != null) {

                                                Log.e("PidOptions", pidOptions);

                                                // No package is set, so any installed handler of the
                                                // iris capture action can answer this intent.
                                                Intent intent1 = new Intent();
                                                intent1.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                                intent1.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent1, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                } else {
                                    // Reached when choosendevice matches none of the names set by
                                    // the device listener, for example while it is still at its
                                    // initial value although the spinner shows a device.
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                        // Withdraw Ended Here Code
                    } else if (balancecheck.isChecked()) {
                        // Balance enquiry uses the same checks and order as withdraw, minus the
                        // amount, which is fixed at "0" for this service.
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        // Declared locally, so this branch leaves the aadharNo field as the text
                        // watcher last set it. The withdraw and aadharpay branches overwrite the
                        // field instead.
                        String aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((aadharNo.length()) != 12 || !(Verhoeff.validateVerhoeff(aadharNo))) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((bankspinner.getSelectedItemPosition() == 0)) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().length() < 10) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (selecteddevice.getSelectedItemPosition() == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        } else if (!terms.isChecked()) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();

                            } else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            } else {
                                // Recorded just before capture, as in the withdraw branch. The
                                // device dispatch that follows repeats the withdraw branch step
                                // for step.
                                selectedchoice = "balancecheck";
                                //Call Device Intent
                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    Intent mantraintent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                    Intent mantraintent1 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                    if (mantraintent == null) {
                                        DownloadApplication("com.mantra.rdservice");
                                    } else if (mantraintent1 == null) {
                                        DownloadApplication("com.mantra.clientmanagement");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                } else if (choosendevice == "morpho") {

                                    devicename = "Morpho";
                                    isiris = "2";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.scl.rdservice");
                                    } else {

                                        try {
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

                                    isiris = "2";
                                    devicename = "Next Biometric";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.nextbiometrics.onetouchrdservice");
                                    } else {
                                        try {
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

                                    isiris = "2";
                                    devicename = "StarTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");

                                    if (intent == null) {
                                        DownloadApplication("com.acpl.registersdk");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                boolean isDeviceFound = !(getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
                                                if (isDeviceFound) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent2.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent2, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                } else if (choosendevice == "aratek") {

                                    isiris = "2";
                                    devicename = "AraTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("co.aratek.asix_gms.rdservice");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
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

                                    isiris = "2";
                                    devicename = "Evolute";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.evolute.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.evolute.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "Precision";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.precision.pb510.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.precision.pb510.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "SecuGen";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.secugen.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.secugen.rdservice");
                                    } else {
                                        try {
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
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                                    if (intent == null)
                                        DownloadApplication("com.mantra.mis100v2.rdservice");
                                    else {
                                        try {
                                            isiris = "1";
                                            String pidOptions = getPIDOptionsforIRIS();

                                            if (pidOptions != null) {

                                                Log.e("PidOptions", pidOptions);

                                                Intent intent1 = new Intent();
                                                intent1.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                                intent1.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent1, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                } else {
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    } else if (aadharpay.isChecked()) {

                        // Aadhaar pay uses the same checks and order as withdraw, including the
                        // required amount.
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((aadharNo.length()) != 12 || !(Verhoeff.validateVerhoeff(aadharNo))) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((bankspinner.getSelectedItemPosition() == 0)) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().length() < 10) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                            // The amount is only checked for being non-empty; a value such as "0"
                            // or a non-numeric entry passes this check.
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        } else if (selecteddevice.getSelectedItemPosition() == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        } else if (!terms.isChecked()) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();

                            } else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            } else {
                                // Recorded just before capture so that selectedchoice matches the
                                // checked aadharpay button.
                                selectedchoice = "aadharpay";

                                // The device dispatch below repeats the withdraw branch, except
                                // for the iris entry noted further down.
                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    Intent mantraintent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                    Intent mantraintent1 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                    if (mantraintent == null) {
                                        DownloadApplication("com.mantra.rdservice");
                                    } else if (mantraintent1 == null) {
                                        DownloadApplication("com.mantra.clientmanagement");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                } else if (choosendevice == "morpho") {

                                    isiris = "2";
                                    devicename = "Morpho";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.scl.rdservice");
                                    } else {

                                        try {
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

                                    isiris = "2";
                                    devicename = "Next Biometric";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.nextbiometrics.onetouchrdservice");
                                    } else {
                                        try {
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

                                    isiris = "2";
                                    devicename = "StarTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");

                                    if (intent == null) {
                                        DownloadApplication("com.acpl.registersdk");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                boolean isDeviceFound = !(getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
                                                if (isDeviceFound) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent2.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent2, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                } else if (choosendevice == "aratek") {

                                    isiris = "2";
                                    devicename = "AraTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("co.aratek.asix_gms.rdservice");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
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

                                    isiris = "2";
                                    devicename = "Evolute";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.evolute.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.evolute.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "Precision";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.precision.pb510.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.precision.pb510.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "SecuGen";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.secugen.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.secugen.rdservice");
                                    } else {
                                        try {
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
                                }
                                else if (choosendevice.compareToIgnoreCase("mantramis100") == 0) {
                                    // Unlike the other iris branches, this one resets isiris to
                                    // "2" first. A missing iris app therefore leaves fingerprint
                                    // mode instead of the value left by the previous capture.
                                    isiris = "2";
                                    devicename = "mantramis100";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                                    if (intent == null)
                                        DownloadApplication("com.mantra.mis100v2.rdservice");
                                    else {
                                        try {
                                            isiris = "1";
                                            String pidOptions = getPIDOptionsforIRIS();

                                            if (pidOptions != null) {

                                                Log.e("PidOptions", pidOptions);

                                                Intent intent1 = new Intent();
                                                intent1.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                                intent1.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent1, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                } else {
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                    } else if (ministatement.isChecked()) {
                        // Mini statement uses the same checks and order as balance enquiry; the
                        // amount stays fixed at "0" and is not tested.
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        // Local copy, as in the balance branch, so the aadharNo field is left as
                        // the text watcher set it.
                        String aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((aadharNo.length()) != 12 || !(Verhoeff.validateVerhoeff(aadharNo))) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                        } else if ((bankspinner.getSelectedItemPosition() == 0)) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (mobile.getText().toString().length() < 10) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                        } else if (selecteddevice.getSelectedItemPosition() == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        } else if (!terms.isChecked()) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();

                            } else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            } else {
                                // Recorded just before capture, as in the other service branches.
                                selectedchoice = "ministatement";
                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    Intent mantraintent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                    Intent mantraintent1 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                    if (mantraintent == null) {
                                        DownloadApplication("com.mantra.rdservice");
                                    } else if (mantraintent1 == null) {
                                        DownloadApplication("com.mantra.clientmanagement");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }
                                } else if (choosendevice == "morpho") {

                                    isiris = "2";
                                    devicename = "Morpho";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.scl.rdservice");
                                    } else {

                                        try {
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

                                    isiris = "2";
                                    devicename = "Next Biometric";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.nextbiometrics.onetouchrdservice");
                                    } else {
                                        try {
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

                                    isiris = "2";
                                    devicename = "StarTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.acpl.registersdk");

                                    if (intent == null) {
                                        DownloadApplication("com.acpl.registersdk");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                                boolean isDeviceFound = !(getPackageManager().queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
                                                if (isDeviceFound) {
                                                    Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                                }
                                                intent2.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent2, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                } else if (choosendevice == "aratek") {

                                    isiris = "2";
                                    devicename = "AraTek";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("co.aratek.asix_gms.rdservice");
                                    } else {
                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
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

                                    isiris = "2";
                                    devicename = "Evolute";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.evolute.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.evolute.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "Precision";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.precision.pb510.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.precision.pb510.rdservice");
                                    } else {
                                        try {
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
                                    isiris = "2";
                                    devicename = "SecuGen";
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.secugen.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.secugen.rdservice");
                                    } else {
                                        try {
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
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                                    if (intent == null)
                                        DownloadApplication("com.mantra.mis100v2.rdservice");
                                    else {
                                        try {
                                            isiris = "1";
                                            String pidOptions = getPIDOptionsforIRIS();

                                            if (pidOptions != null) {

                                                Log.e("PidOptions", pidOptions);

                                                Intent intent1 = new Intent();
                                                intent1.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                                intent1.putExtra("PID_OPTIONS", pidOptions);
                                                startActivityForResult(intent1, 2);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                } else {
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Field initializers run at construction in textual order, before onCreate, even though these
     * fields are declared after it. The lists are never null when onCreate seeds them.
     */
    private Serializer serializer = null;

    ArrayList<String> BankName = new ArrayList<String>();
    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> FTypeArray = new ArrayList<>();
    String bankname = "";
    String bankiin = "";
    /**
     * Stays "2" until a non-placeholder bank is picked; after that it takes the value at the same
     * position in FTypeArray.
     */
    String ftypeString = "2";

    TextView amounttextinput;

    TextView txt1, txt2, txt3, txt4, txt5, txt6;
    TextView termsandconditions;
    /**
     * Built once in onCreate with the library dialog layout, and not cancelable by back press or
     * outside touch.
     */
    private Dialog dialog;
    LinearLayout qrscan;
    BottomSheetDialog mBottomSheetDialog2FA;

}
