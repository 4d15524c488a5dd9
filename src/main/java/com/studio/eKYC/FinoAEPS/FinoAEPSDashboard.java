/*
 * Drives a biometric banking screen: the user picks a service, enters an Aadhaar number, bank,
 * mobile and amount, then picks a fingerprint or iris device whose driver app captures the
 * biometric. Startup fetches the bank list along with registration and 2FA flags. Until both flags
 * are complete, choosing a service opens a bottom sheet that captures a biometric for registration
 * or 2FA instead. Capture results come back through onActivityResult, routed by request code and
 * by the selectedchoice field, and are posted on worker threads as paired key and value lists.
 * Replies open a status or statement screen, show a failure sheet, or finish the activity with a
 * "value" extra.
 */
package com.studio.eKYC.FinoAEPS;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Fino AePS dashboard: sets up the screen, wires its views and listeners, and starts the
 * transaction flow for the chosen service and biometric device.
 */
public class FinoAEPSDashboard extends AppCompatActivity {

    /**
     * Request code for ActivityCompat.requestPermissions, checked again in
     * onRequestPermissionsResult, so both places must use this value. It is separate from the
     * activity request codes 1 to 5 that startActivityForResult uses in this class.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * These view fields are static, so each onCreate overwrites them with the views of the newest
     * instance. Code reading them sees whichever dashboard was created last.
     */
    public static MaskedEditText aadhanrnew;
    public static EditText amount;
    public static Spinner bankspinner;
    /**
     * Set to this instance in onCreate. Like the static views, it refers to the most recently
     * created dashboard.
     */
    public static Activity fa;
    public static EditText mobile;
    public static EditText name;
    public static CheckBox terms;
    public static RadioButton withdrawaeps;
    /**
     * Menu type from the "MT" extra, "0" when absent. "1" shows withdraw, balance and mini
     * statement; "2" shows only Aadhaar Pay; any other value shows withdraw and balance.
     */
    String MT;
    /**
     * Aadhaar number with dashes removed. The TextWatcher keeps it current, and the withdraw and
     * Aadhaar Pay branches of proceed reassign it. The transaction requests and the name lookup
     * send this field.
     */
    String aadharNo;
    RadioButton aadharpay;
    ImageView aadharscan;
    RadioButton balancecheck;
    /**
     * Logo bytes from the "logo" extra. They are passed on through putExtra to the transaction
     * status and mini statement screens.
     */
    byte[] byteArray;
    /**
     * Result of the connectivity check made when proceed is pressed; it is only read right after
     * it is set.
     */
    boolean checkConnection;
    /**
     * Preselect hint from the "ministateSelect" extra, "false" when absent. The values "true",
     * "balanceenq" and "aadharpay" check a service radio in onCreate.
     */
    String ministateSelect;
    RadioButton ministatement;
    /**
     * Preference file where checkPermissions records that the phone-state permission was
     * requested.
     */
    private SharedPreferences permissionStatus;
    Button proceed;
    RadioGroup radiogroup;
    Spinner selecteddevice;
    ArrayAdapter selecteddeviceadapter;
    TextView setdevicepreference;
    SharedPreferences settings;
    /**
     * Tells which service a pending capture belongs to: "withdraw", "balancecheck",
     * "ministatement" or "aadharpay". onActivityResult case 2 compares it with ==, which matches
     * only because every assignment uses these same literals and Java interns string literals.
     */
    String selectedchoice = "";
    /**
     * Context for dialogs, toasts and GetResponce. It is assigned during construction, so it is
     * set before any lifecycle method runs.
     */
    Context ctx = this;
    /**
     * Device key set by the main spinner listener, "" until a device is picked. The proceed
     * handler dispatches on it with ==, which relies on it only ever holding the literals assigned
     * in that listener.
     */
    String choosendevice = "";
    String devicename = "";
    String clasname = "";
    /**
     * PID_DATA parsed from the most recent capture result. Each result in onActivityResult
     * overwrites it, and only its error code and error text are read.
     */
    private PidData pidData = null;
    /**
     * Value of the first additional-info parameter in the device-info reply (request code 3), or
     * "" if that reply cannot be parsed.
     */
    String morphoserial = "";
    /**
     * Device spinner labels. Position i must line up with case i in every device spinner listener.
     * Saved preference labels must equal these strings exactly, because indexOf compares
     * case-sensitively.
     */
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    /**
     * Label picked in the device preference sheet, saved when that sheet's OK is pressed. It
     * starts as "" and changes only when a radio in the sheet is tapped.
     */
    String selectedPreDevice = "";
    /**
     * Server flag from the bank list reply; "0" together with fino_reg "1" means 2FA is still
     * pending. It stays "" until that reply is parsed, so none of the registration or 2FA checks
     * fire before then.
     */
    String fino_2fa = "";
    /**
     * Server flag from the bank list reply. "0" sends every service choice to the registration
     * sheet first, before any 2FA or transaction.
     */
    String fino_reg = "";
    /**
     * Aadhaar number returned with the bank list. The registration and 2FA sheets display it, not
     * the number typed in the form.
     */
    String aadharFetchedfor2FA = "";
    /**
     * Service code sent with 2FA and registration data: "ap" for Aadhaar Pay, "aeps" for every
     * other service.
     */
    String selectedchoiceCode = "";
    /**
     * Device key picked in whichever registration or 2FA sheet was opened last. Both sheets write
     * this one field, so a new sheet keeps the earlier key until its own spinner reports a
     * selection.
     */
    String choosendevicebottom = "";
    String devicenamebottom = "";
    /**
     * Sent as "isiris" with every request. Fingerprint branches set it to "2" and iris branches to
     * "1" just before their capture, so it reflects the device used most recently.
     */
    String isiris = "2";
    /**
     * Permissions handled by checkPermissions. Entry 0 is also the key that checkPermissions
     * writes to permissionStatus.
     */
    String[] permissionsRequired = {"android.permission.READ_PHONE_STATE"};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below. Any id missing from this
        // layout comes back null, and the setTypeface calls further down would then throw.
        setContentView(R.layout.activity_fino_aepsdashboard);
        // getSupportActionBar() returns null when the activity theme has no action bar, so this
        // line needs an action bar theme.
        getSupportActionBar().setTitle("Fino AePS DashBoard");
        fa = this;
        // One non-cancelable loading dialog is shared by every network method. Each method shows
        // it before starting its worker thread and dismisses it when a reply or an error comes
        // back.
        dialog = new Dialog(ctx,R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);
        // Placeholder sheet, so mBottomSheetDialog2FA is not null when onActivityResult cases 4
        // and 5 dismiss it. start2FA and startFinoRegistration replace it with the sheet they
        // actually show.
        mBottomSheetDialog2FA = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);

        // The caller must pass a "logo" byte array. Without the extras bundle or the array, this
        // line or the length read on the next line throws, and onCreate fails.
        byteArray = getIntent().getExtras().getByteArray("logo");
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        // The phone-state request runs first. The storage and location request below is handled
        // separately by TedPermission.
        permissionStatus = getSharedPreferences("microatm_fingpay", MODE_PRIVATE);
        checkPermissions();

        // Granting needs no further work here. A denial of any requested permission lists the
        // denied names in a toast and finishes the activity.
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

        // check() only starts the request. The outcome arrives later through the listener, after
        // onCreate has already bound the views and started the bank list request.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions( Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();

        // The file holds the device label that is restored into the device
        // spinner further down.
        settings = getSharedPreferences("ekycLoginDevice", MODE_PRIVATE);

        // Views are bound before the MT handling below, which hides, checks and locks several of
        // them.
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

        // Opens the sheet that saves a default device label. The label is read whenever a device
        // spinner is built.
        setdevicepreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDevicePrefence();
            }
        });

        // Both extras fall back to a default when absent, so the string comparisons on MT and
        // ministateSelect below have a value to compare.
        try{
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

        // createFromAsset throws if the font file is missing from assets, which would end onCreate
        // here.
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

        // fino_reg and fino_2fa are still "" at this point, because the bank list request starts
        // later in onCreate. So the registration and 2FA calls in these preset branches do nothing
        // now. setdata repeats the same check once the flags arrive.
        if(MT.compareToIgnoreCase("1")==0) {
            // Weight sum 3 matches the three buttons that stay visible in this mode.
            radiogroup.setWeightSum(3);
            aadharpay.setVisibility(GONE);

            // A "true" hint preselects mini statement. The amount is fixed at "0" and locked,
            // which matches the amount RequestMinistatement sends.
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
                if (fino_reg.compareToIgnoreCase("0") == 0) {
                    startFinoRegistration();
                }

                if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                    start2FA();
                }
            }

            // A "balanceenq" hint preselects balance enquiry with the same locked "0" amount.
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

            // Only Aadhaar Pay is shown and checked. selectedchoice stays "" here; the proceed
            // handler sets it to "aadharpay" before any capture starts.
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

            // Default menu: withdraw and balance enquiry stay visible, and no radio is preset
            // unless a hint below checks one.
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

            // An "aadharpay" hint leaves the amount empty and editable, unlike the fixed-amount
            // services.
            if(ministateSelect.compareToIgnoreCase("aadharpay")==0){
                radiogroup.check(R.id.aadharpay);
                aadharpay.setChecked(true);
                aadharpay.setSelected(true);

                selectedchoice = "aadharpay";

                amount.setVisibility(VISIBLE);
                amounttextinput.setVisibility(VISIBLE);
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

        // Order matters. Positions 1 to 9 map to device keys in the spinner listeners, and
        // position 0 is the prompt that validation rejects as "no device".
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

        // The 2FA and registration sheets build their own adapters over this same list, so device
        // positions match on all three spinners.
        selecteddeviceadapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData);
        selecteddevice.setAdapter(selecteddeviceadapter);

        try {


        // Restores the label saved by the preference sheet. It finds a position only when the
        // stored string equals one of the labels above.
        if (settings.getString("selectedPreDevice", "").toString() != null) {
            String devicName = settings.getString("selectedPreDevice", "").toString();
            int selectedPosition = SelectedDeviceData.indexOf(devicName);
            selecteddevice.setSelection(selectedPosition);
        } else {
            selecteddevice.setSelection(0);
        }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Shared Simple XML serializer that onActivityResult uses to read PID_DATA and
        // DEVICE_INFO. It must exist before any capture result can arrive.
        serializer = new Persister();

        // Index 0 of all three lists is a prompt placeholder, so once getBankListAPI appends real
        // rows, list positions equal bank spinner positions. These adds must happen before that
        // call.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        FTypeArray.add("0");

        // Starts the bank list request on a worker thread. The spinner adapter and any
        // registration or 2FA prompt are set later, by setdata.
        getBankListAPI();

        // Position 0 is the prompt and is ignored, so picking it keeps the previous bank's name,
        // IIN and ftype; validation still rejects position 0 at proceed time. Example: the third
        // bank in the reply sits at position 3 and reads BankIIN.get(3).
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                if (i != 0) {
                    bankname = bankspinner.getSelectedItem().toString();
                    bankiin = BankIIN.get(i).toString();
                    ftypeString = FTypeArray.get(i).toString();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        aadhanrnew.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps aadharNo dash-free while the user types: "1111-2222-3333" becomes
                // "111122223333". replaceAll runs only when a dash is present.
                aadharNo = aadhanrnew.getText().toString();
                if(aadharNo.contains("-")){
                    aadharNo = aadharNo.replaceAll("-","").trim();
                }
                aadharNo.toString().toLowerCase(Locale.getDefault());
                name.getText().toString().compareToIgnoreCase("");
            }
        });



        // Request code 1. The scanner returns "uid" and "name" extras, and onActivityResult writes
        // them into the Aadhaar and name fields; setting the Aadhaar text also fires the
        // TextWatcher above.
        aadharscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openNowScan = new Intent(FinoAEPSDashboard.this, AadharScanner_AePSLibrary.class);
                startActivityForResult(openNowScan, 1);
            }
        });

        // Switching service resets the amount. Withdraw and Aadhaar Pay clear it and make it
        // editable; balance enquiry and mini statement set "0" and lock it. Each branch also sets
        // the service code and reopens the registration or 2FA sheet while the server flags show
        // it pending.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == R.id.withdrawaeps) {
                    amounttextinput.setVisibility(VISIBLE);
                    amount.setVisibility(VISIBLE);
                    selectedchoice = "withdraw";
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
                    // Reached when the checked id matches none of the four buttons, for example
                    // the -1 that RadioGroup reports after its check is cleared. It falls back to
                    // withdraw values.
                    selectedchoiceCode = "aeps";
                    selectedchoice = "withdraw";
                }
            }
        });

        // Maps the picked position to a device key; position 0 leaves the previous key unchanged.
        // The listener also fires for the spinner's initial selection, including the one restored
        // from preferences, so a saved device sets choosendevice without a tap.
        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    switch (i) {
                        case 1:
                            choosendevice = "mantra";
                            break;
                        case 2:
                            // Position 2 also asks its driver for device info with request code 3.
                            // onActivityResult reads a serial from that reply into morphoserial.
                            choosendevice = "morpho";

                            // If the driver app is absent, startActivityForResult throws
                            // ActivityNotFoundException. It is caught and logged, and the device
                            // key stays set.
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

        // Proceed works in three stages: a connectivity check, validation for whichever service
        // radio is checked, then either the registration or 2FA sheet or a capture intent for the
        // chosen device.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no connection, only the InternetDialog status is shown and nothing else
                // runs.
                checkConnection = new ApplicationUtilityLibrary().checkConnection(FinoAEPSDashboard.this);
                if (!checkConnection) {
                    InternetDialog Internetdialog = new InternetDialog(FinoAEPSDashboard.this);
                    Internetdialog.getInternetStatus();
                } else {
                    // Validation runs in a fixed order and stops at the first failure: empty
                    // Aadhaar, Aadhaar not 12 digits or failing the Verhoeff checksum, no bank,
                    // empty mobile, mobile under 10 characters, empty amount, no device, terms
                    // unchecked. For example "1234" fails the length check and shows the
                    // valid-Aadhaar toast.
                    if (withdrawaeps.isChecked()) {
                        //Withdraw Started here Code Started here
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        // Emptiness is tested on the raw text, but length and checksum on the
                        // dash-free copy, so "1111-2222-3333" counts as 12 digits.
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

                            // The server flags gate the transaction. Registration comes first,
                            // then 2FA, and the capture starts only when neither is pending.
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();
                            }else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            }else{
                                // Set just before the capture, so onActivityResult case 2 sends
                                // the result to RequestAepsWithdraw.
                                selectedchoice = "withdraw";
                                // These == checks compare references. They match because
                                // choosendevice is only ever assigned the same string literals in
                                // the spinner listener, and literals are interned.
                                if (choosendevice == "mantra") {


                                    // Every fingerprint branch sets isiris to "2"; only the iris
                                    // branch sets "1".
                                    isiris = "2";
                                    devicename = "Mantra";
                                    // This device needs two driver packages installed. The first
                                    // one missing is offered for download, and no capture starts.
                                    Intent mantraintent = getPackageManager().getLaunchIntentForPackage("com.mantra.rdservice");
                                    Intent mantraintent1 = getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement");
                                    if (mantraintent == null) {
                                        DownloadApplication("com.mantra.rdservice");
                                    } else if (mantraintent1 == null) {
                                        DownloadApplication("com.mantra.clientmanagement");
                                    } else {
                                        try {
                                            // getPIDOptions returns null if serialization fails;
                                            // nothing is then launched and the user gets no
                                            // message.
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                // This capture intent names no package, so the
                                                // system hands it to any installed app that answers
                                                // the capture action. The branches that call
                                                // setPackage limit it to one driver.
                                                Intent intent = new Intent();
                                                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                                intent.putExtra("PID_OPTIONS", pidOptions);
                                                // Request code 2 sends the reply to the transaction
                                                // handling in onActivityResult.
                                                startActivityForResult(intent, 2);
                                            }
                                        } catch (Exception e) {
                                            // A failed launch, such as ActivityNotFoundException
                                            // when nothing answers the action, is only printed.
                                            e.printStackTrace();

                                        }
                                    }
                                } else if (choosendevice == "morpho") {

                                    isiris = "2";
                                    devicename = "Morpho";
                                    // A null launch intent is taken to mean this driver app is not
                                    // installed.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.scl.rdservice");

                                    if (intent == null) {
                                        DownloadApplication("com.scl.rdservice");
                                    } else {

                                        try {
                                            String pidOptions = getPIDOptions();
                                            if (pidOptions != null) {
                                                Log.e("PidOptions", pidOptions);
                                                // setPackage limits the capture to the driver
                                                // package checked just above, so another installed
                                                // RD app cannot answer it.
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
                                    // The installed check and the capture target use the same
                                    // package name, so the capture can only reach the app that was
                                    // just found.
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
                                                // The flag is true when no installed activity
                                                // answers the capture action. It only triggers a
                                                // warning toast; the capture starts either way, and
                                                // a launch failure falls into the catch below.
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
                                                // The null second argument is a null data Uri, so
                                                // this intent matches the action-only form used in
                                                // other branches.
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
                                    // Iris device: the capture uses getPIDOptionsforIRIS and the
                                    // iris capture action, and isiris is set to "1" only after the
                                    // driver is found installed. The capture intent names no
                                    // package.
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
                                    // Reached when no device key matches, for example while
                                    // choosendevice is still "" because the spinner has not
                                    // reported a pick.
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                        // Withdraw Ended Here Code
                    } else if (balancecheck.isChecked()) {
                        // Balance enquiry keeps the amount field shown, but its request ignores it
                        // and sends "0".
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        // This local copy hides the aadharNo field and is used only for
                        // validation. RequestBalanceEnq sends the field, which the TextWatcher
                        // keeps in the same dash-free form.
                        String aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        // Same checks as withdraw, minus the amount check, because this service
                        // always sends "0".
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
                            // Same registration-then-2FA gate as withdraw.
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();

                            } else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            } else {
                                // Routes the coming capture result to RequestBalanceEnq.
                                selectedchoice = "balancecheck";
                                //Call Device Intent
                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    // The device branches below match the withdraw ones. Each
                                    // checks for its driver, builds PID options and starts a
                                    // capture with request code 2; only selectedchoice above
                                    // differs.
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
                                                // Same availability check as in withdraw: a warning
                                                // when nothing answers the action, then the capture
                                                // starts regardless.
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
                                                // The driver is pinned with setPackage after the
                                                // extra is added; order does not matter, as both
                                                // only set fields on the intent.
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
                                    // isiris becomes "1" only after the iris driver is found; if
                                    // the driver is missing, the download snackbar is shown and
                                    // isiris keeps its previous value.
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
                                    // Same fallback as in withdraw when no device key matches.
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    } else if (aadharpay.isChecked()) {

                        // Aadhaar Pay needs a typed amount, so the field stays shown and, since
                        // the radio listener enabled it, editable.
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        // Updates the aadharNo field itself, as the withdraw branch does, unlike
                        // the balance and mini statement branches, which validate a local copy.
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
                            Toast.makeText(FinoAEPSDashboard.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        } else if (selecteddevice.getSelectedItemPosition() == 0) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Select Device", Toast.LENGTH_SHORT).show();
                        } else if (!terms.isChecked()) {
                            Toast.makeText(FinoAEPSDashboard.this, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                        } else {
                            // Same registration-then-2FA gate; the sheet opened here sends the
                            // "ap" service code set when Aadhaar Pay was chosen.
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();

                            } else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            } else {
                                // Routes the capture result to RequestAepsAadharPay.
                                selectedchoice = "aadharpay";

                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    // Both packages are checked before any capture, as in the
                                    // other services.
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
                                                // The warning toast does not stop the launch; a
                                                // missing handler ends in the catch below.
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
                                    // isiris is set to "2" here and then to "1" once the iris
                                    // driver is found, so an iris capture still sends "1".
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
                                    // Shown when no device key matches.
                                    Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                    } else if (ministatement.isChecked()) {
                        // Mini statement keeps the amount shown, but its request sends "0".
                        amount.setVisibility(VISIBLE);
                        amounttextinput.setVisibility(VISIBLE);

                        // Local copy for validation only; the request sends the aadharNo field
                        // kept by the TextWatcher.
                        String aadharNo = aadhanrnew.getText().toString();

                        if(aadharNo.contains("-")){
                            aadharNo = aadharNo.replaceAll("-","").trim();
                        }

                        // Same order of checks as balance enquiry, with no amount check.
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
                            // Same registration-then-2FA gate as the other services.
                            if (fino_reg.compareToIgnoreCase("0") == 0) {
                                startFinoRegistration();

                            } else if (fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0")==0) {
                                start2FA();
                            } else {
                                // Routes the capture result to RequestMinistatement.
                                selectedchoice = "ministatement";
                                if (choosendevice == "mantra") {


                                    isiris = "2";
                                    devicename = "Mantra";
                                    // Device dispatch matches the other services. Each capture
                                    // uses request code 2, and selectedchoice picks the handler.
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
                                            // Iris capture for mini statement. isiris becomes "1"
                                            // only after the driver is found.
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
                                    // Shown when no device key matches.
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
     * Created in onCreate and used to read results. getPIDOptions and getPIDOptionsforIRIS make
     * their own writers instead.
     */
    private Serializer serializer = null;

    /**
     * Parallel lists filled by getBankListAPI. Index i in each describes the bank at spinner
     * position i, and index 0 is the prompt row.
     */
    ArrayList<String> BankName = new ArrayList<String>();
    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> FTypeArray = new ArrayList<>();
    /**
     * Name and IIN of the last bank picked; both stay "" until a real bank is selected.
     */
    String bankname = "";
    String bankiin = "";
    /**
     * ftype of the selected bank, passed into getPIDOptions. It starts at "2" and becomes "" when
     * a bank row has no ftype, which getPIDOptions maps back to "2".
     */
    String ftypeString = "2";

    TextView amounttextinput;

    TextView txt1, txt2, txt3, txt4, txt5, txt6;
    TextView termsandconditions;
    /**
     * Loading dialog shared by every network method.
     */
    private Dialog dialog;
    LinearLayout qrscan;
    /**
     * The registration or 2FA sheet now showing. onActivityResult cases 4 and 5 dismiss it before
     * submitting.
     */
    BottomSheetDialog mBottomSheetDialog2FA;


    // Looks up the member name once a full 12-digit Aadhaar number is entered
    public void filter(String charText) {
        // Lowercasing does not change the length, so this fires exactly when charText has 12
        // characters. getNameByAdhar then sends the aadharNo field, not charText.
        if (charText.toLowerCase(Locale.getDefault()).length() == 12) {
            getNameByAdhar();// method to get name by aadhar
        }
    }
    /**
     * Posts to the UI thread, because getNameByAdhar calls this from its worker thread.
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
     * Called from the bank list worker thread after the three lists are complete, so the adapter
     * is built on the UI thread over finished lists.
     */
    public void setdata()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter wraps BankName as the list object, so spinner positions line up with
                // BankIIN and FTypeArray.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, BankName);
                bankspinner.setAdapter(adapter);

                // Registration comes first; 2FA only once registered and not yet done
                if(selectedchoice.compareToIgnoreCase("aadharpay") == 0 || aadharpay.isChecked())
                {
                    // Either the field or the radio marks Aadhaar Pay. For MT "2" the radio is
                    // checked while selectedchoice can still be "", so checking both covers that
                    // case.
                    selectedchoiceCode = "ap";
                    if(fino_reg.compareToIgnoreCase("0") == 0)
                    {
                        startFinoRegistration();
                    }
                    else if(fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0") == 0)
                    {
                        start2FA();
                    }
                }

                else
                {
                    // Every other service shares the "aeps" code. Example: fino_reg "1" with
                    // fino_2fa "0" opens the 2FA sheet; "1" with "1" opens nothing, and proceed
                    // goes straight to capture.
                    selectedchoiceCode = "aeps";
                    if(fino_reg.compareToIgnoreCase("0") == 0)
                    {
                        startFinoRegistration();
                    }
                    else if(fino_reg.compareToIgnoreCase("1") == 0 && fino_2fa.compareToIgnoreCase("0") == 0)
                    {
                        start2FA();
                    }
                }



            }
        });


    }

    /**
     * Builds the fingerprint PID options XML that the driver apps receive as PID_OPTIONS: one
     * finger, the selected bank's ftype, zero for the other counts, and fixed format, version,
     * timeout and env values. Returns null after logging if Simple XML cannot write it.
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);

            // A bank row without ftype leaves ftypeString as "", so fType falls back to "2"; a row
            // with ftype "1" passes "1" through.
            if(ftypeString.compareToIgnoreCase("") == 0)
            {
                opts.fType = "2";
            }
            else
            {
                opts.fType = ftypeString;
            }
            // Iris and the other capture counts are zero, so only a fingerprint is requested.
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

            // A fresh Persister writes the options; the shared serializer field is used only for
            // reading replies.
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);

            // The XML string comes straight from the StringWriter; callers log it and attach it to
            // the capture intent.
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // Reached only after an exception, so callers must check for null before launching.
        return null;
    }

    /**
     * Iris version of getPIDOptions: no fingers, one iris, fType "1", and the remaining fields as
     * in the fingerprint options.
     */
    private String getPIDOptionsforIRIS() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(0);
            opts.fType = "1";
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code: 1 scanner result, 2 transaction capture, 3 device info, 4
        // 2FA capture, 5 registration capture. Cases 2, 4 and 5 need RESULT_OK and data; cases 1
        // and 3 only need data.
        switch (requestCode) {
            case 1:
                // The scanner result is read whatever resultCode is.
                if(data != null)
                {
                    try
                    {
                        String aadharfetch = data.getStringExtra("uid");
                        String namefetch = data.getStringExtra("name");
                        // A missing extra reads as null, and setText(null) leaves the field empty.
                        name.setText(namefetch);
                        aadhanrnew.setText(aadharfetch);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }

                break;
            case 2:
                // A cancelled capture or missing data skips this case silently.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        // Every branch runs the same checks in order: the driver's errCode must be
                        // "0", then neither DNC nor DNR may be present, and only then is the raw
                        // PID_DATA string sent. For example errCode "0" with no DNC or DNR sends
                        // the capture to RequestAepsWithdraw.
                        if(selectedchoice == "withdraw")
                        {
                            String result = data.getStringExtra("PID_DATA");
                            // If PID_DATA is missing or is not valid PID XML, the read throws and
                            // the catch at the end of this case shows the device-not-connected
                            // toast.
                            pidData = serializer.read(PidData.class, result);
                            // A non-zero errCode shows the driver's errInfo and sends nothing.
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                // DNC and DNR are tested only for presence; their values are not
                                // read.
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The raw XML string is sent, not the parsed object.
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestAepsWithdraw(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else if(selectedchoice == "aadharpay")
                        {
                            // Aadhaar Pay result; the proceed handler set selectedchoice to
                            // "aadharpay" just before this capture.
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestAepsAadharPay(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else if(selectedchoice == "balancecheck")
                        {
                            // Balance enquiry result, handled the same way and sent to
                            // RequestBalanceEnq.
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestBalanceEnq(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else if(selectedchoice == "ministatement")
                        {
                            // Mini statement result, handled the same way and sent to
                            // RequestMinistatement.
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");

                                    if (Pid != null) {
                                        RequestMinistatement(Pid);
                                    } else {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else
                        {
                            String result = data.getStringExtra("PID_DATA");
                            pidData = serializer.read(PidData.class, result);
                            if (!pidData._Resp.errCode.equals("0")) {
                                Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                if (data.getStringExtra("DNC") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                                } else if (data.getStringExtra("DNR") != null) {
                                    Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String Pid = data.getStringExtra("PID_DATA");
                                    if (Pid == null) {
                                        Toast.makeText(this, "Something went Wrong... Please Try later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                    }
                    catch (Exception ex) {
                        // Any exception in this case, including parse failures, ends here with one
                        // generic device toast.
                        Log.e("Error", "Error while deserialze pid data", ex);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 3:
                // Device info from the driver at device position 2; it is read whatever resultCode
                // is.
                if (data != null) {
                    try {

                        String result = data.getStringExtra("DEVICE_INFO");
                        if (result != null) {
                            // DEVICE_INFO is parsed with the shared serializer into the DeviceInfo
                            // model.
                            DeviceInfo deviceInfo = serializer.read(DeviceInfo.class, result);
                            // The first parameter's value is taken as the serial. A missing
                            // parameter list or a parse error throws, and the catch resets
                            // morphoserial to "".
                            if (deviceInfo.add_info.params.get(0).value.toString() != null) {
                                morphoserial = deviceInfo.add_info.params.get(0).value.toString();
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

            case 4:
                // 2FA capture started by start2FA, checked the same way as case 2.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String result = data.getStringExtra("PID_DATA");
                        pidData = serializer.read(PidData.class, result);
                        if (!pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.getStringExtra("DNC") != null) {
                                Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                            } else if (data.getStringExtra("DNR") != null) {
                                Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                            } else {
                                String Pid = data.getStringExtra("PID_DATA");
                                if (Pid != null) {
                                    // The sheet from the latest start2FA call is dismissed before
                                    // the data is submitted.
                                    mBottomSheetDialog2FA.dismiss();
                                    // Submits the raw PID with the service code of the current
                                    // choice, "aeps" or "ap".
                                    submit2FAData(Pid, selectedchoiceCode);
                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("Error", "Error while deserialze pid data", ex);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 5:
                // Registration capture started by startFinoRegistration, checked like case 4.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        String result = data.getStringExtra("PID_DATA");
                        pidData = serializer.read(PidData.class, result);
                        if (!pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.getStringExtra("DNC") != null) {
                                Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                            } else if (data.getStringExtra("DNR") != null) {
                                Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                            } else {
                                String Pid = data.getStringExtra("PID_DATA");
                                if (Pid != null) {
                                    mBottomSheetDialog2FA.dismiss();
                                    // Registration data goes to submitFinoRegData instead of the
                                    // 2FA endpoint.
                                    submitFinoRegData(Pid,selectedchoiceCode);

                                }
                            }
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("Error", "Error while deserialze pid data", ex);
                        Toast.makeText(ctx, "Seems like Device is Not Connected / Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }



    }

    // Get Bank List
    private void getBankListAPI()
    {
        // Shows the loading dialog, then builds parallel lists where key i names value i, so url,
        // action and token must stay in the same order in both lists.
        dialog.show();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        // The base URL comes from a string resource; the action value picks the server operation.
        data.add(getString(R.string.fino_domain_library));
        data.add("bank_list_2023");
        data.add(getIntent().getStringExtra("token"));
        key.add("url");
        key.add("action");
        key.add("token");
        // A plain worker thread runs the request and blocks on get(). UI updates go through
        // showToast, setdata or runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // get() waits for the request to finish; interruption and failure arrive as
                    // the two exceptions caught below.
                    String getdata = getResponce.execute().get();
                    getdata = getdata.toString();
                    // The raw reply goes to showToast, which only logs it unless it contains
                    // "Toast".
                    showToast(getdata);
                    if (getdata != null) {
                        // The reply must be a JSON array whose first object carries ResponseCode,
                        // the two flags, the Aadhaar number and ResponseData.
                        JSONArray jsonArray = new JSONArray(getdata);
                        JSONObject mainobj = jsonArray.getJSONObject(0);

                        // Codes "1" and "2" are handled identically: store the flags and Aadhaar
                        // number, append each bank row, then call setdata. Any other code hands
                        // ResponseStatus back to the caller and closes the screen.
                        if(mainobj.getString("ResponseCode").compareToIgnoreCase("1") == 0)
                        {
                            // optString yields "" for a missing flag, which matches neither "0"
                            // nor "1", so no sheet opens.
                            fino_2fa = mainobj.optString("fino_2fa");
                            fino_reg = mainobj.optString("fino_reg");
                            aadharFetchedfor2FA = mainobj.optString("aadhar");
                            dialog.dismiss();
                            JSONArray dataArr = mainobj.getJSONArray("ResponseData");
                            for(int i=0;i<dataArr.length();i++)
                            {
                                JSONObject obj = dataArr.getJSONObject(i);
                                // The three appends stay in step, so spinner position i maps to
                                // BankIIN.get(i) and FTypeArray.get(i). optString gives "" for a
                                // row with no ftype.
                                BankName.add(obj.getString("BankName"));
                                BankIIN.add(obj.getString("bank_iin"));
                                FTypeArray.add(obj.optString("ftype"));
                            }
                            // Runs only after the whole array is appended, so the adapter sees
                            // every row.
                            setdata();
                        }
                        else if(mainobj.getString("ResponseCode").compareToIgnoreCase("2") == 0)
                        {
                            dialog.dismiss();
                            fino_2fa = mainobj.optString("fino_2fa");
                            fino_reg = mainobj.optString("fino_reg");
                            aadharFetchedfor2FA = mainobj.optString("aadhar");
                            JSONArray dataArr = mainobj.getJSONArray("ResponseData");
                            for(int i=0;i<dataArr.length();i++)
                            {
                                JSONObject obj = dataArr.getJSONObject(i);
                                BankName.add(obj.getString("BankName"));
                                BankIIN.add(obj.getString("bank_iin"));
                                FTypeArray.add(obj.optString("ftype"));
                            }
                            setdata();
                        }
                        else
                        {
                            // The "Toast " prefix makes showToast display the status instead of
                            // logging it.
                            dialog.dismiss();
                            showToast("Toast " + mainobj.optString("ResponseStatus"));
                            // The status also goes back to the caller as the "value" extra before
                            // the activity finishes.
                            Intent iin= getIntent();
                            iin.putExtra("value",mainobj.getString("ResponseStatus"));
                            setResult(RESULT_OK, iin);
                            finish();
                        }
                    }
                    else {
                        dialog.dismiss();
                        finish();
                    }
                } catch (InterruptedException e) {
                    // An interrupted or failed request only shows a toast; the screen stays open
                    // with just the prompt row in the bank list.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is only printed; the screen stays open
                    // with the prompt row.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void getNameByAdhar() {
        // Looks up the member name for the aadharNo field; the reply is a JSON object whose
        // "iname" array holds the result as its first element.
        dialog.show();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        data.add(getString(R.string.fino_domain_library));
        data.add("iname");
        // Sends the dash-free field, not the number passed to filter.
        data.add(aadharNo);
        data.add(getIntent().getStringExtra("token"));
        key.add("url");
        key.add("action");
        key.add("aadhar");
        key.add("token");
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String getdata = getResponce.execute().get();
                    getdata = getdata.toString();

                    // Parsed as an object here, unlike the bank list reply, which is an array.
                    JSONObject jsonObj = new JSONObject(getdata);
                    JSONArray jsonarr = jsonObj.getJSONArray("iname");
                    JSONObject mainobj = jsonarr.getJSONObject(0);

                    // contains("1") treats any code with the digit 1 in it as success, such as "1"
                    // or "10". Any other code clears the name field.
                    if (mainobj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        setNameValue(mainobj.getString("membername").toString());
                    }
                    else
                    {
                        dialog.dismiss();
                        setNameValue("");
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
                // Every path ends here, so the dialog is dismissed even when a catch block has
                // already done so.
                dialog.dismiss();
            }
        }.start();

    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Lets worker threads report on the UI thread. A string containing "Toast" is
                // shown from its first space on, so "Toast Please Select Device" shows " Please
                // Select Device" with a leading space. Anything else, such as a raw server reply,
                // goes only to the debug log.
                if (toast.contains("Toast")) {

                    // A server reply that happens to contain "Toast" would also be displayed from
                    // its first space.
                    String newString = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, newString, Toast.LENGTH_SHORT).show();

                } else
                    Log.d("result", toast);

            }
        });
    }

    // Promote Driver App
    private void DownloadApplication(final String pack) {
        // Runs on the UI thread, so both the proceed handler and worker threads can call it. The
        // snackbar offers a Download action that opens the store page for the given package.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The later setDuration(8000) replaces LENGTH_LONG, so the snackbar stays for
                // eight seconds.
                Snackbar.make(findViewById(android.R.id.content),
                        "Download Required Driver App From Play Store to Proceed Further",
                        Snackbar.LENGTH_LONG)
                        .setAction("Download", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The market: scheme needs a store app to handle it. Without
                                    // one, startActivity throws ActivityNotFoundException and the
                                    // web page is opened instead.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    // Fallback web address for the same package id.
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setDuration(8000)
                        .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                        .show();
            }
        });
    }

    // Check the internet connection on resume
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after a driver app or the scanner
        // finishes.
        InternetDialog internetDialog = new InternetDialog(this);
        internetDialog.getInternetStatus();
    }

    @Override
    public void onBackPressed() {
        (new AlertDialog.Builder(this))
                .setTitle("Confirm Exit?")
                .setMessage("Are you sure you want to go back and close the Application ? \n\n Click Yes to Confirm and No to Stay.")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            // YES hands the cancel message back as "value" with RESULT_OK, so the
                            // caller gets a result even when the user backs out. NO leaves the
                            // screen as it is.
                            Intent iin= getIntent();
                            iin.putExtra("value","Process Cancelled by User");
                            setResult(RESULT_OK, iin);
                            finish();

                        }
                        else
                        {
                            Intent iin= getIntent();
                            iin.putExtra("value","Process Cancelled by User");
                            setResult(RESULT_OK, iin);
                            finish();
                        }
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }
                })
                .setIcon(R.drawable.confirmalert_lib)
                .show();
    }
    /**
     * Sends a cash withdrawal with the captured PID XML in s. Form fields and intent extras are
     * read when this runs, after the capture returns, not when proceed was pressed.
     */
    private void RequestAepsWithdraw(String s) {

        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // ANDROID_ID is sent as deviceid; only the 2FA and registration requests also send
        // getImei().
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        // lat and lon come from the caller's extras. If they are missing, null values are added to
        // the list.
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        values.add(amount.getText().toString());
        // servicetype differs by request method: CW here, and BE, MT and MS in the others. This
        // one sends the typed amount.
        values.add("CW");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

        // Keys pair with the values above by position. This list sends "Token" with a capital T,
        // while getBankListAPI and getNameByAdhar send "token".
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
        key.add("isiris");
        key.add("deviceid");

        // The request runs on a worker thread. The reply is parsed here, and screen changes go
        // through startActivity, finalsuccessresponse or finish.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    // toString() on the result means a null reply throws here before any parsing.
                    String response = getResponce.execute().get().toString();

                    JSONObject response_data = new JSONObject(response);
                    // The raw reply is logged through showToast.
                    showToast(response);
                    // Success is any ResponseCode containing "1". Within that, a Status containing
                    // "failed" in any letter case shows the failure sheet and keeps the screen
                    // open for a retry.
                    if (response_data.getString("ResponseCode").contains("1")) {

                        String Status = response_data.optString("Status");
                        String Amount = response_data.optString("Amount");
                        String Aadhar = response_data.optString("Aadhar");
                        String Bank = response_data.optString("Bank");
                        String account_no = response_data.optString("account_no");
                        String TxType = response_data.optString("TxType");
                        String RRN = response_data.optString("RRN");
                        String Balance = response_data.optString("Balance");
                        String TxnDate = response_data.optString("TxnDate");
                        String ResponseStatus = response_data.optString("ResponseStatus");
                        String TransactionID = response_data.optString("TransactionID");

                        // Example: a Status of "FAILED" lowercases to "failed" and shows
                        // ResponseStatus in the sheet titled for withdrawals.
                        if (Status.toLowerCase().contains("failed")) {
                            finalsuccessresponse(ResponseStatus, "AePS Withdrawal Status");
                        } else {
                            // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to
                            // the status screen, so the result it sets reaches the caller of this
                            // dashboard. This activity is not finished here.
                            Intent intent = new Intent(FinoAEPSDashboard.this, FinoAePSTransactionStatus.class);

                            intent.putExtra("status", Status);
                            intent.putExtra("amounttxn", Amount);
                            intent.putExtra("aadhar", Aadhar);
                            intent.putExtra("bankname", Bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", TxType);
                            intent.putExtra("bankrrn", RRN);
                            intent.putExtra("balance", Balance);
                            intent.putExtra("status1", ResponseStatus);
                            intent.putExtra("datetime", TxnDate);
                            intent.putExtra("ClientTxnId", TransactionID);
                            intent.putExtra("type", "withdraw");
                            intent.putExtra("logo", byteArray);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);

                        }


                        // The dialog is dismissed after either outcome of the Status check.
                        dialog.dismiss();

                    } else {

                        dialog.dismiss();
                        // Any other ResponseCode returns ResponseStatus to the caller and closes
                        // the screen. getString throws if it is absent, and the JSONException
                        // handler then returns the generic message.
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value", response_data.getString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (InterruptedException e) {
                    // Interrupted or failed requests leave the screen open with a toast.
                    dialog.dismiss();

                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object, or has no ResponseCode, ends the activity
                    // with the generic message as "value".
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        };
        thread.start();
    }
    /**
     * Same request shape as the withdrawal, but it sends amount "0" and servicetype BE whatever
     * the amount field shows.
     */
    private void RequestBalanceEnq (String s){
        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        // The fixed "0" is sent in place of the amount field.
        values.add("0");
        values.add("BE");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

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
        key.add("isiris");
        key.add("deviceid");

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    String response = getResponce.execute().get().toString();

                    // Unlike the withdrawal, the raw reply is not passed to showToast.
                    JSONObject response_data = new JSONObject(response);

                    // Same success rule as the withdrawal: a code containing "1", then a Status
                    // check for "failed".
                    if (response_data.getString("ResponseCode").contains("1")) {

                        String Status = response_data.optString("Status");
                        String Amount = response_data.optString("Amount");
                        String Aadhar = response_data.optString("Aadhar");
                        String Bank = response_data.optString("Bank");
                        String account_no = response_data.optString("account_no");
                        String TxType = response_data.optString("TxType");
                        String RRN = response_data.optString("RRN");
                        String Balance = response_data.optString("Balance");
                        String TxnDate = response_data.optString("TxnDate");
                        String ResponseStatus = response_data.optString("ResponseStatus");
                        String TransactionID = response_data.optString("TransactionID");

                        if (Status.toLowerCase().contains("failed")) {
                            finalsuccessresponse(ResponseStatus, "Balance Enquiry Status");
                        } else {

                            Intent intent = new Intent(FinoAEPSDashboard.this, FinoAePSTransactionStatus.class);
                            intent.putExtra("status", Status);
                            intent.putExtra("amounttxn", Amount);
                            intent.putExtra("aadhar", Aadhar);
                            intent.putExtra("bankname", Bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", TxType);
                            intent.putExtra("bankrrn", RRN);
                            intent.putExtra("balance", Balance);
                            intent.putExtra("status1", ResponseStatus);
                            intent.putExtra("type", "balancecheck");
                            intent.putExtra("datetime", TxnDate);
                            intent.putExtra("ClientTxnId", TransactionID);
                            intent.putExtra("logo", byteArray);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);

                        }


                        dialog.dismiss();

                    } else {

                        dialog.dismiss();
                        Intent returnIntent = getIntent();
                        // optString gives "" when ResponseStatus is absent, where the withdrawal's
                        // getString would throw.
                        returnIntent.putExtra("value", response_data.optString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        };
        thread.start();
    }

    /**
     * Aadhaar Pay request: servicetype MT with the typed amount. Reply handling matches the
     * withdrawal, and "aadharpay" is the status screen type.
     */
    private void RequestAepsAadharPay(String s) {

        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        // The amount is sent as typed; only its emptiness was checked before capture.
        values.add(amount.getText().toString());
        values.add("MT");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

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
        key.add("isiris");
        key.add("deviceid");

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    String response = getResponce.execute().get().toString();
                    JSONObject response_data = new JSONObject(response);
                   // The raw reply is logged through showToast, as in the withdrawal.
                   showToast(response);

                    if (response_data.getString("ResponseCode").contains("1")) {

                        String Status = response_data.optString("Status");
                        String Amount = response_data.optString("Amount");
                        String Aadhar = response_data.optString("Aadhar");
                        String Bank = response_data.optString("Bank");
                        String account_no = response_data.optString("account_no");
                        String TxType = response_data.optString("TxType");
                        String RRN = response_data.optString("RRN");
                        String Balance = response_data.optString("Balance");
                        String TxnDate = response_data.optString("TxnDate");
                        String ResponseStatus = response_data.optString("ResponseStatus");
                        String TransactionID = response_data.optString("TransactionID");

                        if (Status.toLowerCase().contains("failed")) {
                            finalsuccessresponse(ResponseStatus, "Aadhaar Pay Status");
                        } else {

                            Intent intent = new Intent(FinoAEPSDashboard.this, FinoAePSTransactionStatus.class);
                            intent.putExtra("status", Status);
                            intent.putExtra("amounttxn", Amount);
                            intent.putExtra("aadhar", Aadhar);
                            intent.putExtra("bankname", Bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", TxType);
                            intent.putExtra("bankrrn", RRN);
                            intent.putExtra("balance", Balance);
                            intent.putExtra("status1", ResponseStatus);
                            intent.putExtra("datetime", TxnDate);
                            // The "type" extra tells the status screen which service produced the
                            // result.
                            intent.putExtra("type", "aadharpay");
                            intent.putExtra("ClientTxnId", TransactionID);
                            intent.putExtra("logo", byteArray);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                            startActivity(intent);

                        }


                        dialog.dismiss();

                    } else {
                        dialog.dismiss();

                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value", response_data.getString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();

                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }


            }
        };
        thread.start();

    }
    /**
     * Mini statement request with amount "0" and servicetype MS. On success the reply must carry
     * Status, Aadhar and Balance, and the statement rows as a JSON array under ResponseStatus.
     */
    private void RequestMinistatement(String s) {


        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        // Fixed "0" amount, as in balance enquiry.
        values.add("0");
        values.add("MS");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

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
        key.add("isiris");
        key.add("deviceid");

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    String response = getResponce.execute().get().toString();

                    // The reply is logged before parsing, so it appears in the log even when
                    // parsing fails.
                    showToast(response);
                    JSONObject response_data = new JSONObject(response);
                    if (response_data.getString("ResponseCode").contains("1")) {
                        // getString makes Status, Aadhar and Balance required. A missing one
                        // throws, and the activity finishes with the generic message.
                        String Status = response_data.getString("Status");
                        String aadharno = response_data.getString("Aadhar");
                        String availableBalance = response_data.getString("Balance");
                        String printdate = response_data.optString("TxnDate");
                        String bankname = response_data.optString("BankName");
                        String rrn = response_data.optString("RRN");
                        if (Status.toLowerCase().contains("failed")) {

                            // When the status has failed, ResponseStatus is read as text for the
                            // failure sheet rather than as the statement array.
                            String ResponseStatus = response_data.optString("ResponseStatus");

                            finalsuccessresponse(ResponseStatus, "Mini Statement Status");

                        } else {

                            // getJSONArray throws if ResponseStatus is not an array, which ends in
                            // the JSONException handler.
                            JSONArray MinistateArray = response_data.getJSONArray("ResponseStatus");

                            if (MinistateArray != null) {
                                // The rows go to the statement screen as the array's JSON text
                                // under "ministatelist", with the same result forwarding as the
                                // status screen.
                                Intent intent = new Intent(ctx, FinoMiniStatmentList.class);
                                startActivity(intent
                                        .putExtra("availbal", availableBalance)
                                        .putExtra("aadharno", aadharno)
                                        .putExtra("printdate", printdate)
                                        .putExtra("ministatelist", MinistateArray.toString())
                                        .putExtra("logo", byteArray)
                                        .putExtra("bankname", bankname)
                                        .putExtra("rrn", rrn)
                                        .putExtra("transactionid", response_data.optString("transactionid"))
                                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                            } else {

                                finalsuccessresponse(Status, "Mini Statement Status");

                            }


                        }


                        // Dismissed after either the statement screen or the failure sheet is
                        // started.
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        Intent returnIntent = getIntent();
                        // The status string goes back to the caller, "" if it is absent.
                        returnIntent.putExtra("value", response_data.optString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();


                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();

                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        };
        thread.start();
    }
    /**
     * Shows a status message in a bottom sheet, posted to the UI thread because the request
     * threads call it. The dashboard stays open underneath so the user can try again.
     */
    private void finalsuccessresponse(final String message, final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new sheet is made per call, so two quick failures would stack two sheets.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                mBottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.row_bottomdesignlibrary, null));
                TextView msgTitle = mBottomSheetDialog.findViewById(R.id.title);
                TextView msgContent = mBottomSheetDialog.findViewById(R.id.msg);
                TextView header = mBottomSheetDialog.findViewById(R.id.header);
                header.setText(title);
                msgContent.setText(message);
                Button oky = mBottomSheetDialog.findViewById(R.id.buttonOk);

                oky.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();

                    }
                });

                // Not cancelable, so only the OK button closes it.
                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.show();
            }
        });
    }

    // Shows a bottom sheet where the user picks the biometric device; the choice is saved to preferences.
    public void openDevicePrefence() {
        // Builds the sheet on the UI thread each time. Each radio id maps to one of the labels in
        // SelectedDeviceData, and that label string is what gets stored.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx,R.style.BottomDialog_Lib);
                    View sheetView = getLayoutInflater().inflate(R.layout.row_bottomdevicepreferencefino, null);
                    mBottomSheetDialog.setContentView(sheetView);
                    Button ok = (Button) mBottomSheetDialog.findViewById(R.id.buttonOk);
                    RadioGroup rgroup = mBottomSheetDialog.findViewById(R.id.rgroupdevice);
                    RadioButton mantra = mBottomSheetDialog.findViewById(R.id.mantrabottom);
                    RadioButton morpho = mBottomSheetDialog.findViewById(R.id.morphobottom);
                    RadioButton next = mBottomSheetDialog.findViewById(R.id.nextbottom);
                    RadioButton startek = mBottomSheetDialog.findViewById(R.id.startekbottom);
                    RadioButton aratek = mBottomSheetDialog.findViewById(R.id.aratekbottom);
                    RadioButton evolut = mBottomSheetDialog.findViewById(R.id.evolutebottom);
                    RadioButton precisionpb = mBottomSheetDialog.findViewById(R.id.precisionbottom);
                    RadioButton sugen = mBottomSheetDialog.findViewById(R.id.secugenbottom);
                    RadioButton mis = mBottomSheetDialog.findViewById(R.id.mantramis);
                    // The stored label is compared ignoring case to pre-check a radio. The
                    // listener is attached afterwards, so this pre-check does not change
                    // selectedPreDevice.
                    if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Mantra Device") == 0){
                        mantra.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Morpho Device") == 0){
                        morpho.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Next Device") == 0){
                        next.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("StarTek Device") == 0){
                        startek.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("AraTek Device") == 0){
                        aratek.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Evolute Device") == 0){
                        evolut.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Precision PB510 Device") == 0){
                        precisionpb.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("SecuGen Device") == 0){
                        sugen.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Mantra MIS100 IRIS Device") == 0){
                        mis.setChecked(true);
                    }
                    // Each tap sets the label for that radio.
                    rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup,int i) {
                            if (i == R.id.mantrabottom){
                                selectedPreDevice = "Mantra Device";
                            }else if (i == R.id.morphobottom){
                                selectedPreDevice = "Morpho Device";
                            }else if (i == R.id.nextbottom){
                                selectedPreDevice = "Next Device";
                            }else if (i == R.id.startekbottom){
                                selectedPreDevice = "StarTek Device";
                            }else if (i == R.id.aratekbottom){
                                selectedPreDevice = "AraTek Device";
                            }else if (i == R.id.evolutebottom){
                                selectedPreDevice = "Evolute Device";
                            }else if (i == R.id.precisionbottom){
                                selectedPreDevice = "Precision PB510 Device";
                            }else if (i == R.id.secugenbottom){
                                selectedPreDevice = "SecuGen Device";
                            }else if (i == R.id.mantramis){
                                selectedPreDevice = "Mantra MIS100 IRIS Device";
                            }else {
                                // An id not listed above stores "".
                                selectedPreDevice = "";
                            }
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(FinoAEPSDashboard.this, "Device Preference Updated Successfully.", Toast.LENGTH_SHORT).show();
                            // Writes selectedPreDevice to the same file and key that onCreate,
                            // start2FA and startFinoRegistration read. commit writes at once. If
                            // no radio was tapped, the field's earlier value is written, "" on
                            // first use. Spinners already shown keep their selection until
                            // rebuilt.
                            SharedPreferences.Editor editor1 = ctx.getSharedPreferences("ekycLoginDevice", Context.MODE_PRIVATE).edit();
                            editor1.putString("selectedPreDevice",selectedPreDevice);
                            editor1.commit();
                            mBottomSheetDialog.dismiss();
                        }
                    });
                    // Cancelable, so dismissing without OK saves nothing.
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // Shows the Aadhaar 2FA bottom sheet where the device is chosen and the biometric capture is started.
    private void start2FA() {
        // Runs on the UI thread, since setdata and the radio listeners call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new sheet replaces mBottomSheetDialog2FA on every call, so onActivityResult
                // case 4 dismisses the sheet from the latest call.
                mBottomSheetDialog2FA = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottom2faauth, null);
                mBottomSheetDialog2FA.setContentView(sheetView);
                final Spinner selecteddevicebottom = mBottomSheetDialog2FA.findViewById(R.id.selecteddevicebottom);
                Button buttonOk = mBottomSheetDialog2FA.findViewById(R.id.buttonOk);
                TextView aadhardisplay = mBottomSheetDialog2FA.findViewById(R.id.aadhardisplay);
                TextView termsandconditions = mBottomSheetDialog2FA.findViewById(R.id.termsandconditions);
                // These locals hide the activity fields terms and termsandconditions; inside the
                // sheet they refer to the sheet's own views.
                final CheckBox terms = mBottomSheetDialog2FA.findViewById(R.id.terms);
                // aadharFetchedfor2FA comes from the bank list reply, so this shows that number,
                // not the one typed in the form.
                aadhardisplay.setText("Aadhaar No. : " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA));
                termsandconditions.setText("By clicking I Accept that this Aadhaar No. " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA) + " belongs to me, and I am agree with all Terms and Conditions!!");
                // A separate adapter over the same device list, so positions match the main
                // spinner's.
                selecteddevicebottom.setAdapter(new ArrayAdapter(FinoAEPSDashboard.this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData));
                try {
                    // Preselects the saved device. The listener attached below also fires for this
                    // initial selection once the spinner is laid out, so a saved device sets
                    // choosendevicebottom without a tap.
                    if (settings.getString("selectedPreDevice", "").toString() != null) {
                        selecteddevicebottom.setSelection((SelectedDeviceData).indexOf(settings.getString("selectedPreDevice", "").toString()));
                    } else {
                        selecteddevicebottom.setSelection(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Position 0 changes nothing. Position 2 also requests device info with code 3, as
                // the main spinner does.
                selecteddevicebottom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                choosendevicebottom = "mantra";
                                break;
                            case 2:
                                choosendevicebottom = "morpho";
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                                    intent.setPackage("com.scl.rdservice");
                                    startActivityForResult(intent, 3);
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
                            case 9:
                                choosendevicebottom = "mantramis100";
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // OK validates the device and terms, then starts a capture with request code 4,
                // whose result is submitted as 2FA data.
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the sheet's spinner through the final local captured above.
                        if (selecteddevicebottom.getSelectedItemPosition() == 0) {
                            // The "Toast " prefix makes showToast display the text.
                            showToast("Toast Please Select Device");
                        } else if (!terms.isChecked()) {
                            showToast("Toast Please Accept Terms and Conditions!!");

                        } else if (choosendevicebottom == "mantra") {
                            isiris = "2";
                            devicenamebottom = "Mantra";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.mantra.rdservice");
                            Intent intent2 = pm1.getLaunchIntentForPackage("com.mantra.clientmanagement");

                            // A missing driver opens the store page directly instead of going
                            // through a snackbar.
                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.mantra.rdservice");
                            } else if (intent2 == null) {
                                DownloadApplicationforBottomDialog("com.mantra.clientmanagement");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent();
                                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        // Request code 4 marks this capture as 2FA data in
                                        // onActivityResult.
                                        startActivityForResult(intent, 4);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (choosendevicebottom == "morpho") {
                            isiris = "2";
                            devicenamebottom = "Morpho";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.scl.rdservice");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.scl.rdservice");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent.setPackage("com.scl.rdservice");
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        startActivityForResult(intent, 4);


                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else if (choosendevicebottom == "bluprints") {
                            isiris = "2";
                            devicenamebottom = "Next Biometric";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.nextbiometrics.onetouchrdservice");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent.setPackage("com.nextbiometrics.onetouchrdservice");
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        startActivityForResult(intent, 4);


                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else if (choosendevicebottom == "startek") {
                            isiris = "2";
                            devicenamebottom = "StarTek";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.acpl.registersdk");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.acpl.registersdk");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");

                                        // Same availability check as the main flow: a warning
                                        // toast when nothing answers the action, then the capture
                                        // starts regardless.
                                        PackageManager pm = getPackageManager();
                                        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                        boolean isIntentSafe;
                                        isIntentSafe = activities.size() > 0;
                                        if (!isIntentSafe) {
                                            Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
                                        }
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        startActivityForResult(intent, 4);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else if (choosendevicebottom == "aratek") {
                            isiris = "2";
                            devicenamebottom = "AraTek";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("co.aratek.asix_gms.rdservice");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);

                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        intent.setPackage("co.aratek.asix_gms.rdservice");
                                        startActivityForResult(intent, 4);

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (choosendevicebottom == "evolute") {
                            isiris = "2";
                            devicenamebottom = "Evolute";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.evolute.rdservice");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.evolute.rdservice");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);

                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        intent.setPackage("com.evolute.rdservice");
                                        startActivityForResult(intent, 4);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (choosendevicebottom == "precision") {
                            isiris = "2";
                            devicenamebottom = "Precision";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.precision.pb510.rdservice");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.precision.pb510.rdservice");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);

                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        intent.setPackage("com.precision.pb510.rdservice");
                                        startActivityForResult(intent, 4);


                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (choosendevicebottom == "secugen") {
                            isiris = "2";
                            devicenamebottom = "SecuGen";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.secugen.rdservice");

                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.secugen.rdservice");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);

                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        intent.setPackage("com.secugen.rdservice");
                                        startActivityForResult(intent, 4);


                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (choosendevicebottom.compareToIgnoreCase("mantramis100") == 0) {
                            // The iris path uses getPIDOptionsforIRIS and isiris "1", and offers a
                            // missing driver through DownloadApplication's snackbar.
                            devicename = "mantramis100";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                            if (intent1 == null) {
                                DownloadApplication("com.mantra.mis100v2.rdservice");
                            } else {
                                try {
                                    // Set only once the iris driver is found, just before the
                                    // options are built.
                                    isiris = "1";
                                    String pIDOptions = getPIDOptionsforIRIS();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent();
                                        intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        startActivityForResult(intent, 4);

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Shown when choosendevicebottom matches no key, for example "" before
                            // any selection was reported.
                            Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Cancelable, so the user can close it; the flags are unchanged and the sheet
                // reopens on the next service choice.
                mBottomSheetDialog2FA.setCancelable(true);
                mBottomSheetDialog2FA.show();
            }
        });
    }




    // Opens the Play Store page of the required device driver app
    private void DownloadApplicationforBottomDialog(final String pack) {

        // Posted to the UI thread. Shows a toast and opens the store page for pack at once,
        // falling back to the web address when no app handles the market: scheme.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The "Toast " prefix makes the message display rather than only being logged.
                    showToast("Toast Download Required Driver App from Play Store");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // Submits the captured biometric data for 2FA and returns the response status to the caller
    private void submit2FAData(String devicedata, String service) {
        // Posts the 2FA capture: devicedata is the raw PID XML and service is "aeps" or "ap".
        dialog.show();
        final ArrayList<String> keys1 = new ArrayList<String>();
        final ArrayList<String> parms1 = new ArrayList<String>();
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        parms1.add(getString(R.string.fino_domain_library));
        // Action name for the 2FA operation; the registration request uses a different one.
        parms1.add("2FA_2023");
        parms1.add(getIntent().getStringExtra("token"));
        parms1.add(getIntent().getStringExtra("lat"));
        parms1.add(getIntent().getStringExtra("lon"));
        parms1.add(service);
        parms1.add(devicedata);
        parms1.add(deviceid);
        // getImei returns "" without the phone-state permission, and ANDROID_ID if the device-id
        // call throws.
        parms1.add(getImei());
        // isiris reflects the device used for this 2FA capture, because the sheet's OK branch set
        // it just before launching.
        parms1.add(isiris);
        keys1.add("url");
        keys1.add("action");
        keys1.add("Token");
        keys1.add("lat");
        keys1.add("lon");
        keys1.add("service");
        keys1.add("pidData");
        keys1.add("deviceid");
        keys1.add("imei");
        keys1.add("isiris");
        // The final lists are captured by the worker thread below.
        final Thread thread1 = new Thread() {
            @Override
            public void run() {
                final GetResponce rest = new GetResponce(ctx, keys1, parms1);
                try {
                    String res = rest.execute().get().toString();
                    showToast(res);

                    JSONObject jsonObject = new JSONObject(res);
                    // Both branches end the same way: ResponseStatus goes back to the caller as
                    // "value" and the activity finishes, whatever the code.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        Intent intent = getIntent();
                        intent.putExtra("value", jsonObject.optString("ResponseStatus"));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        Intent intent = getIntent();
                        intent.putExtra("value", jsonObject.optString("ResponseStatus"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A reply that is not JSON also finishes the activity, with the generic
                    // message.
                    e.printStackTrace();
                    Intent intent = getIntent();
                    intent.putExtra("value", "Something Went Wrong!!!");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
        thread1.start();
    }


    /**
     * Registration sheet, built like the 2FA sheet but from the registration layout. Its OK starts
     * a capture with request code 5, which onActivityResult submits through submitFinoRegData.
     */
    private void startFinoRegistration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces mBottomSheetDialog2FA, so case 5 dismisses this sheet.
                mBottomSheetDialog2FA = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottomfinoregistration, null);
                mBottomSheetDialog2FA.setContentView(sheetView);

                // Basic Detail Bottom Sheet Starts Here
                Spinner selecteddevice = mBottomSheetDialog2FA.findViewById(R.id.selecteddevicebottom);
                Button buttonOk = mBottomSheetDialog2FA.findViewById(R.id.buttonOk);
                TextView aadhardisplay = mBottomSheetDialog2FA.findViewById(R.id.aadhardisplay);
                TextView termsandconditions = mBottomSheetDialog2FA.findViewById(R.id.termsandconditions);
                // This terms and the local selecteddevice spinner above hide the activity fields
                // of the same names, so the OK validation checks the sheet's own views.
                CheckBox terms = mBottomSheetDialog2FA.findViewById(R.id.terms);

                // Displays the number from the bank list reply.
                aadhardisplay.setText("Aadhaar No. : " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA));
                termsandconditions.setText("By clicking I Accept that this Aadhaar No. " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA) + " belongs to me, and I am agree with all Terms and Conditions!!");

                // Shared device list, so positions match the main spinner and the 2FA sheet.
                selecteddevice.setAdapter(new ArrayAdapter<String>(FinoAEPSDashboard.this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData));
                try {
                    if (settings.getString("selectedPreDevice", "").toString() != null) {
                        // Restores the saved device label, as the 2FA sheet does.
                        selecteddevice.setSelection(SelectedDeviceData.indexOf(settings.getString("selectedPreDevice", "").toString()));
                    } else {
                        selecteddevice.setSelection(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Also receives the initial, restored selection, so choosendevicebottom
                        // reflects the saved device without a tap.
                        switch (position) {
                            case 0:
                                break;
                            case 1:
                                choosendevicebottom = "mantra";
                                break;
                            case 2:
                                choosendevicebottom = "morpho";
                                // query the Morpho RD service for device info
                                try {
                                    // Request code 3 goes through the same morphoserial handling
                                    // as the main spinner.
                                    Intent m = new Intent();
                                    m.setAction("in.gov.uidai.rdservice.fp.INFO");
                                    m.setPackage("com.scl.rdservice");
                                    startActivityForResult(m, 3);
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
                            case 9:
                                choosendevicebottom = "mantramis100";
                                break;

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because of the local variable, this reads the sheet's spinner, not the
                        // form's.
                        if (selecteddevice.getSelectedItemPosition() == 0) {
                            showToast("Toast Please Select Device");
                        } else if (terms.isChecked() == false) {
                            showToast("Toast Please Accept Terms and Conditions!!");
                        } else {
                            // == works here for the same reason as in the main flow:
                            // choosendevicebottom is only ever assigned literals.
                            if (choosendevicebottom == "mantra") {
                                isiris = "2";
                                devicenamebottom = "Mantra";
                                PackageManager pm = getPackageManager();
                                Intent mantraintent = pm.getLaunchIntentForPackage("com.mantra.rdservice");
                                Intent mantraintent1 = pm.getLaunchIntentForPackage("com.mantra.clientmanagement");
                                if (mantraintent == null) {
                                    DownloadApplicationforBottomDialog("com.mantra.rdservice");
                                } else if (mantraintent1 == null) {
                                    DownloadApplicationforBottomDialog("com.mantra.clientmanagement");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent();
                                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            // Request code 5 marks this capture as registration
                                            // data.
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "morpho") {
                                isiris = "2";
                                devicenamebottom = "Morpho";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.scl.rdservice");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("com.scl.rdservice");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.setPackage("com.scl.rdservice");
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else if (choosendevicebottom == "bluprints") {
                                isiris = "2";
                                devicenamebottom = "Next Biometric";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.nextbiometrics.onetouchrdservice");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("com.nextbiometrics.onetouchrdservice");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");

                                            intent.setPackage("com.nextbiometrics.onetouchrdservice");
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } else if (choosendevicebottom == "startek") {
                                isiris = "2";
                                devicenamebottom = "StarTek";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.acpl.registersdk");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("com.acpl.registersdk");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                                            if (!(getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)) {
                                                // No Activity found to handle Intent

                                                Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();

                                            }
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "aratek") {
                                isiris = "2";
                                devicenamebottom = "AraTek";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("co.aratek.asix_gms.rdservice");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("co.aratek.asix_gms.rdservice");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            intent.setPackage("co.aratek.asix_gms.rdservice");
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "evolute") {
                                isiris = "2";
                                devicenamebottom = "Evolute";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.evolute.rdservice");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("com.evolute.rdservice");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            intent.setPackage("com.evolute.rdservice");
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "precision") {
                                isiris = "2";
                                devicenamebottom = "Precision";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.precision.pb510.rdservice");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("com.precision.pb510.rdservice");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            intent.setPackage("com.precision.pb510.rdservice");
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom == "secugen") {
                                devicenamebottom = "SecuGen";
                                isiris = "2";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.secugen.rdservice");
                                if (i == null) {
                                    DownloadApplicationforBottomDialog("com.secugen.rdservice");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            intent.setPackage("com.secugen.rdservice");
                                            startActivityForResult(intent, 5);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (choosendevicebottom.compareToIgnoreCase("mantramis100") == 0) {
                                // As in the 2FA sheet, the iris path sets isiris to "1" only once
                                // its driver is found.
                                devicename = "mantramis100";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                                if (i == null) {
                                    DownloadApplication("com.mantra.mis100v2.rdservice");
                                } else {
                                    try {
                                        isiris = "1";
                                        String pIDOptions = getPIDOptionsforIRIS();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent();
                                            intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            startActivityForResult(intent, 5);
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
                });
                // Cancelable; closing it leaves fino_reg unchanged, so the next service choice
                // reopens it.
                mBottomSheetDialog2FA.setCancelable(true);
                // Basic Detail Bottom Sheet Ends Here

                mBottomSheetDialog2FA.show();
            }
        });

    }

    /**
     * Posts the registration capture. Its parameter selecteddevice holds the raw PID XML from case
     * 5, and action holds the service code.
     */
    private void submitFinoRegData(String selecteddevice, String action) {

        dialog.show();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        data.add(getString(R.string.fino_domain_library));
        // Registration action name; otherwise the keys and values match submit2FAData.
        data.add("2FA_reg_2023");
        data.add(getIntent().getStringExtra("token"));
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        // The service code fills the "service" key, at the same position as in the 2FA request.
        data.add(action);
        data.add(selecteddevice);
        data.add(deviceId);
        data.add(getImei());
        data.add(isiris);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("lat");
        key.add("lon");
        key.add("service");
        key.add("pidData");
        key.add("deviceid");
        key.add("imei");
        key.add("isiris");

        // only the keys are printed; the values hold the token and biometric data
        System.out.print("key=" + key);

        // Runs on a worker thread. A reply that is not JSON finishes the activity through the
        // inner catch, while interrupted or failed requests only show a toast.
        new Thread() {
            @Override
            public void run() {
                GetResponce gr = new GetResponce(ctx, key, data);

                try {

                    String gsonresult = gr.execute().get().toString();

                    // The raw reply is logged before parsing.
                    showToast(gsonresult);

                    try {
                        JSONObject object = new JSONObject(gsonresult);

                        // As with 2FA, success and failure both return ResponseStatus and finish.
                        if (object.getString("ResponseCode").contains("1")) {
                            dialog.dismiss();
                            Intent intent = getIntent();
                            intent.putExtra("value", object.optString("ResponseStatus"));
                            setResult(RESULT_OK, intent);
                            finish();


                        } else {
                            dialog.dismiss();
                            Intent intent = getIntent();
                            intent.putExtra("value", object.optString("ResponseStatus"));
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    } catch (JSONException e) {
                        // The generic message goes back to the caller when the reply cannot be
                        // parsed.
                        e.printStackTrace();
                        Intent intent = getIntent();
                        intent.putExtra("value", "Something Went Wrong!!!");
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                } catch (InterruptedException e) {
                    // The screen stays open after these errors, and the sheet has already been
                    // dismissed.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
            }
        }.start();
    }

    /**
     * Requests only the permissions in permissionsRequired that are not yet granted, and records
     * true under the first permission's name when any were missing. The answer arrives later in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        List<String> permissions = getUngrantedPermissions();
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            // Uses PERMISSION_CALLBACK_CONSTANT, so onRequestPermissionsResult can recognise the
            // answer.
            ActivityCompat.requestPermissions(this, params, PERMISSION_CALLBACK_CONSTANT);
            // Written as soon as the request is made, whatever the user answers.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        }
    }

    /**
     * Collects the missing permissions; an empty list means nothing to request.
     */
    private List<String> getUngrantedPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : permissionsRequired) {
            if (!(ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(permission);
            }
        }
        return permissions;
    }


    /**
     * Handles only PERMISSION_CALLBACK_CONSTANT. With the first result denied, a dialog offers to
     * ask again; if the first is granted but a later one is denied, only a toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            // The loop breaks at the first denial, so allgranted ends true only when every result
            // is granted.
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
            } else {
                // With one permission in permissionsRequired, the first result is that permission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.need_permissions));
                    builder.setMessage(getString(R.string.device_permission));
                    builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Requests the whole permissionsRequired array again with the same
                            // code, so the answer comes back here.
                            ActivityCompat.requestPermissions(FinoAEPSDashboard.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);

                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                } else {
                    // Toast for a denial of any permission after the first.
                    Toast.makeText(getBaseContext(), getString(R.string.unable_toget_permission), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * Returns "" without READ_PHONE_STATE, otherwise TelephonyManager.getDeviceId(). If that call
     * throws, the catch returns ANDROID_ID instead.
     */
    public String getImei() {
        String imeiId = "";

        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Checked before the call, because getDeviceId needs this permission.
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return imeiId;
            } else {
                return tm.getDeviceId();
            }

        } catch (Exception e) {

            // Fallback identifier, the same ANDROID_ID value sent separately as deviceid.
            imeiId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return imeiId;

        }
    }
}
