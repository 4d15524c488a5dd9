package com.studio.eKYC.FinoAEPS;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.Maskformatter;
import com.studio.eKYC.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the AEPS 2FA registration. It shows the device picker sheet, launches RD service
 * capture, posts the result, and returns the server status to the caller through setResult.
 */
public class FinoAEPSDashboard extends AppCompatActivity {

    private SharedPreferences permissionStatus;
    SharedPreferences settings;
    TextView termsandconditions;
    Context ctx = this;
    public static CheckBox terms;
    String devicename = "";
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    BottomSheetDialog mBottomSheetDialog2FA;
    /**
     * Shown masked in the sheet's text views; stays "" until set.
     */
    String aadharFetchedfor2FA="";
    String choosendevicebottom = "";
    String devicenamebottom = "";
    /**
     * "2" marks fingerprint capture and "1" iris capture. The value is posted as "isiris" with the
     * registration.
     */
    String isiris="2";


    /**
     * Opens the bottom sheet where the user picks a biometric device, accepts the terms for the
     * masked Aadhaar number, and starts an RD service capture.
     */
    private void startFinoRegistration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in runOnUiThread so the sheet can be opened from a background thread;
                // dialogs must be created on the UI thread.
                mBottomSheetDialog2FA = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottomfinoregistration, null);
                mBottomSheetDialog2FA.setContentView(sheetView);

                // Basic Detail Bottom Sheet Starts Here
                Spinner selecteddevice = mBottomSheetDialog2FA.findViewById(R.id.selecteddevicebottom);
                Button buttonOk = mBottomSheetDialog2FA.findViewById(R.id.buttonOk);
                TextView aadhardisplay = mBottomSheetDialog2FA.findViewById(R.id.aadhardisplay);
                TextView termsandconditions = mBottomSheetDialog2FA.findViewById(R.id.termsandconditions);
                CheckBox terms = mBottomSheetDialog2FA.findViewById(R.id.terms);

                aadhardisplay.setText("Aadhaar No. : " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA));
                termsandconditions.setText("By clicking I Accept that this Aadhaar No. " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA) + " belongs to me, and I am agree with all Terms and Conditions!!");

                // The adapter is built from SelectedDeviceData when the sheet opens, so later
                // changes to the list do not reach this spinner.
                selecteddevice.setAdapter(new ArrayAdapter<String>(FinoAEPSDashboard.this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData));
                try {
                    // Preselects the device saved under "selectedPreDevice". Any exception here is
                    // only logged, and the spinner keeps its default selection.
                    if (settings.getString("selectedPreDevice", "").toString() != null) {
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
                        // Spinner positions map by index to device keys, so the entries in
                        // SelectedDeviceData must stay in this order. Position 0 is the
                        // placeholder and leaves choosendevicebottom as it was.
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
                                    Intent m = new Intent();
                                    m.setAction("in.gov.uidai.rdservice.fp.INFO");
                                    m.setPackage("com.scl.rdservice");
                                    // Request code 3 marks this device-info reply, while every
                                    // capture in this sheet uses request code 5.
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
                        // The placeholder check comes before the terms check, so a user with
                        // neither done is told about the device first.
                        if (selecteddevice.getSelectedItemPosition() == 0) {
                            showToast("Toast Please Select Device");
                        } else if (terms.isChecked() == false) {
                            showToast("Toast Please Accept Terms and Conditions!!");
                        } else {
                            // Each branch sets isiris and the display name before launching
                            // capture. isiris is read later by submitFinoRegData, so it must be
                            // set before the capture result arrives.
                            if (choosendevicebottom == "mantra") {
                                isiris = "2";
                                devicenamebottom = "Mantra";
                                // getLaunchIntentForPackage returns null when the package is
                                // absent or has no launchable activity. Either case is treated as
                                // not installed.
                                PackageManager pm = getPackageManager();
                                Intent mi = pm.getLaunchIntentForPackage("com.mantra.rdservice");
                                Intent em = pm.getLaunchIntentForPackage("com.mantra.clientmanagement");
                                // Mantra needs both apps installed. The RD service is checked
                                // first, so only one download prompt appears per tap.
                                if (mi == null) {
                                    DownloadApplicationforBottomDialog("com.mantra.rdservice");
                                } else if (em == null) {
                                    DownloadApplicationforBottomDialog("com.mantra.clientmanagement");
                                } else {
                                    try {
                                        String pIDOptions = getPIDOptions();
                                        if (pIDOptions != null) {
                                            Log.e("PidOptions", pIDOptions);
                                            Intent intent = new Intent();
                                            // No package is set here, so any installed app
                                            // handling the CAPTURE action may answer, and Android
                                            // shows a chooser if several do.
                                            intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                            intent.putExtra("PID_OPTIONS", pIDOptions);
                                            // Request code 5 is shared by all devices. The chosen
                                            // device is known only from choosendevicebottom and
                                            // isiris at the time of the result.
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
                                            // This only warns. The capture intent is still
                                            // started, and if nothing handles it the resulting
                                            // exception is caught below.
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
                                devicename = "mantramis100";
                                PackageManager pm = getPackageManager();
                                Intent i = pm.getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                                if (i == null) {
                                    DownloadApplication("com.mantra.mis100v2.rdservice");
                                } else {
                                    try {
                                        // isiris becomes "1" only once the iris RD service is
                                        // found. If the service is missing, isiris keeps whatever
                                        // an earlier selection left in it.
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
                // The user can dismiss the sheet without choosing, and nothing is submitted in
                // that case.
                mBottomSheetDialog2FA.setCancelable(true);
                // Basic Detail Bottom Sheet Ends Here

                mBottomSheetDialog2FA.show();
            }
        });

    }

    /**
     * Sends the captured PID data to the server and closes this screen with the server's status.
     * key and data are parallel lists: entry i of key names entry i of data. Adding, removing or
     * moving a field means changing both lists at the same position, and each list now has 10
     * entries.
     */
    private void submitFinoRegData(String selecteddevice, String action) {

        dialog.show();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        // ANDROID_ID is sent as "deviceid". The same value is also the fallback for "imei" when
        // getImei hits an exception.
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        data.add(getString(R.string.fino_domain_library));
        data.add("2FA_reg_2023");
        data.add(getIntent().getStringExtra("token"));
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(action);
        // The selecteddevice parameter is posted under "pidData", and action is posted under
        // "service".
        data.add(selecteddevice);
        data.add(deviceId);
        // This is an empty string when READ_PHONE_STATE is not granted.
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

        new Thread() {
            @Override
            public void run() {
                GetResponce gr = new GetResponce(ctx, key, data);

                try {

                    // get() blocks until the request finishes, which is why this runs on its own
                    // Thread rather than the UI thread. InterruptedException and
                    // ExecutionException are handled at the end of this method.
                    String gsonresult = gr.execute().get().toString();

                    showToast(gsonresult);

                    try {
                        JSONObject object = new JSONObject(gsonresult);

                        // Both outcomes return RESULT_OK with ResponseStatus under "value". The
                        // caller can only tell success from failure by that text.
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
                        e.printStackTrace();
                        // A response that is not valid JSON still ends the activity with
                        // RESULT_OK, carrying a fixed message instead of a server status.
                        Intent intent = getIntent();
                        intent.putExtra("value", "Something Went Wrong!!!");
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                } catch (InterruptedException e) {
                    // On these failures the activity stays open and no result is set, so the user
                    // can retry from the sheet.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
            }
        }.start();
    }

    private Dialog dialog;
    String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Requests only the permissions not yet granted, using request code 100, which
     * onRequestPermissionsResult matches. It also records in permissionStatus that
     * READ_PHONE_STATE has been requested once.
     */
    private void checkPermissions() {
        List<String> permissions = getUngrantedPermissions();
        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, params, 100);
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0], true);
            editor.commit();
        }
    }

    private List<String> getUngrantedPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : permissionsRequired) {
            if (!(ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(permission);
            }
        }
        return permissions;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // This becomes true only if every result is granted. The first denial stops the loop.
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
                // Only the first result is checked, since permissionsRequired holds a single
                // permission.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.need_permissions));
                    builder.setMessage(getString(R.string.device_permission));
                    builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Asks again for the whole permissionsRequired list, which comes back
                            // to this method with the same request code.
                            ActivityCompat.requestPermissions(FinoAEPSDashboard.this, permissionsRequired, 100);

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
                    Toast.makeText(getBaseContext(), getString(R.string.unable_toget_permission), Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    /**
     * Returns "" without READ_PHONE_STATE. If reading the device ID throws, it returns ANDROID_ID
     * instead, so the "imei" field may hold either kind of value. On newer Android versions
     * getDeviceId throws SecurityException for ordinary apps, which leads to that fallback.
     */
    public String getImei() {
        String imeiId = "";

        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return imeiId;
            } else {
                return tm.getDeviceId();
            }

        } catch (Exception e) {

            imeiId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return imeiId;

        }
    }
}
