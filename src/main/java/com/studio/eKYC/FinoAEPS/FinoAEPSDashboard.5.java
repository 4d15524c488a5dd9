package com.studio.eKYC.FinoAEPS;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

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
 * Activity hosting the Aadhaar 2FA step. It collects a biometric capture from an RD service app,
 * posts it with the caller's token and location, and returns the server's status to the caller.
 */
public class FinoAEPSDashboard extends AppCompatActivity {
    Context ctx = this;
    SharedPreferences settings;
    TextView termsandconditions;
    BottomSheetDialog mBottomSheetDialog2FA;

    String devicename = "";
    /**
     * Spinner rows for the device picker. Row order must match the position switch in start2FA:
     * row 0 is the placeholder, and rows 1 to 9 map to mantra, morpho, bluprints, startek, aratek,
     * evolute, precision, secugen and mantramis100.
     */
    ArrayList<String> SelectedDeviceData = new ArrayList<>();
    String aadharFetchedfor2FA = "";

    String choosendevicebottom = "";
    String devicenamebottom = "";
    /**
     * Sent to the server as "isiris": "2" for every fingerprint device and "1" for the iris
     * scanner. It starts at "2", so a fingerprint submission is the default.
     */
    String isiris = "2";
    // Shows the Aadhaar 2FA bottom sheet where the device is chosen and the biometric capture is started.
    private void start2FA() {
        // Wrapped in runOnUiThread so start2FA can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBottomSheetDialog2FA = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottom2faauth, null);
                mBottomSheetDialog2FA.setContentView(sheetView);
                final Spinner selecteddevicebottom = mBottomSheetDialog2FA.findViewById(R.id.selecteddevicebottom);
                Button buttonOk = mBottomSheetDialog2FA.findViewById(R.id.buttonOk);
                TextView aadhardisplay = mBottomSheetDialog2FA.findViewById(R.id.aadhardisplay);
                TextView termsandconditions = mBottomSheetDialog2FA.findViewById(R.id.termsandconditions);
                final CheckBox terms = mBottomSheetDialog2FA.findViewById(R.id.terms);
                aadhardisplay.setText("Aadhaar No. : " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA));
                termsandconditions.setText("By clicking I Accept that this Aadhaar No. " + new Maskformatter("AAXX-XXXX-AAAA", '-').format(aadharFetchedfor2FA) + " belongs to me, and I am agree with all Terms and Conditions!!");
                selecteddevicebottom.setAdapter(new ArrayAdapter(FinoAEPSDashboard.this, android.R.layout.simple_spinner_dropdown_item, SelectedDeviceData));
                try {
                    if (settings.getString("selectedPreDevice", "").toString() != null) {
                        // Restores the saved device by its name, not its position. indexOf gives
                        // -1 when that name is not in SelectedDeviceData.
                        selecteddevicebottom.setSelection((SelectedDeviceData).indexOf(settings.getString("selectedPreDevice", "").toString()));
                    } else {
                        selecteddevicebottom.setSelection(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                selecteddevicebottom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the placeholder and leaves choosendevicebottom as it was.
                        // The OK button therefore checks the position itself instead of relying on
                        // this field.
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                choosendevicebottom = "mantra";
                                break;
                            case 2:
                                choosendevicebottom = "morpho";
                                // Morpho alone is queried with the RD INFO action as soon as it is
                                // picked. Request code 3 keeps this reply apart from capture
                                // replies, which use 4.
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

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The placeholder check comes first. After a real device is picked and the
                        // spinner goes back to row 0, choosendevicebottom still holds the old
                        // device.
                        if (selecteddevicebottom.getSelectedItemPosition() == 0) {
                            showToast("Toast Please Select Device");
                        } else if (!terms.isChecked()) {
                            showToast("Toast Please Accept Terms and Conditions!!");

                        } else if (choosendevicebottom == "mantra") {
                            isiris = "2";
                            devicenamebottom = "Mantra";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.mantra.rdservice");
                            Intent intent2 = pm1.getLaunchIntentForPackage("com.mantra.clientmanagement");

                            // Mantra needs both the RD service and the client management app. They
                            // are checked in this order, so only the first missing one is offered
                            // for download per tap.
                            if (intent1 == null) {
                                DownloadApplicationforBottomDialog("com.mantra.rdservice");
                            } else if (intent2 == null) {
                                DownloadApplicationforBottomDialog("com.mantra.clientmanagement");
                            } else {
                                try {
                                    String pIDOptions = getPIDOptions();
                                    // A null from getPIDOptions ends the tap silently, with no
                                    // capture and no message.
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        // No package is set here, so any installed app handling
                                        // the fingerprint CAPTURE action may answer.
                                        Intent intent = new Intent();
                                        intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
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

                                        PackageManager pm = getPackageManager();
                                        // Counts activities that can answer the CAPTURE action.
                                        // This intent has no package set.
                                        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                        boolean isIntentSafe;
                                        isIntentSafe = activities.size() > 0;
                                        // The toast does not stop the flow. With no handler,
                                        // startActivityForResult throws ActivityNotFoundException,
                                        // and the catch below swallows it.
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
                            devicename = "mantramis100";
                            PackageManager pm1 = getPackageManager();
                            Intent intent1 = pm1.getLaunchIntentForPackage("com.mantra.mis100v2.rdservice");
                            if (intent1 == null) {
                                DownloadApplication("com.mantra.mis100v2.rdservice");
                            } else {
                                try {
                                    // Switched to "1" only once the iris service is installed. If
                                    // it is missing, isiris keeps its previous value.
                                    isiris = "1";
                                    String pIDOptions = getPIDOptionsforIRIS();
                                    if (pIDOptions != null) {
                                        Log.e("PidOptions", pIDOptions);
                                        Intent intent = new Intent();
                                        // Iris capture uses its own action and sets no package.
                                        // The reply still comes back under request code 4, like
                                        // fingerprint captures.
                                        intent.setAction("in.gov.uidai.rdservice.iris.CAPTURE");
                                        intent.putExtra("PID_OPTIONS", pIDOptions);
                                        startActivityForResult(intent, 4);

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Reached while choosendevicebottom is still empty, meaning a real row
                            // was shown but never reported as selected.
                            Toast.makeText(FinoAEPSDashboard.this, "Seems Like No Device Selected yet!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The user can dismiss the sheet without choosing, which leaves
                // choosendevicebottom unchanged.
                mBottomSheetDialog2FA.setCancelable(true);
                mBottomSheetDialog2FA.show();
            }
        });
    }




    // Opens the Play Store page of the required device driver app
    private void DownloadApplicationforBottomDialog(final String pack) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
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

    private Dialog dialog;
    public static CheckBox terms;

    // Submits the captured biometric data for 2FA and returns the response status to the caller
    private void submit2FAData(String devicedata, String service) {
        dialog.show();
        // keys1 and parms1 are parallel lists: key i names parameter i. Both hold 10 entries, so
        // any addition or reorder must be made in both.
        final ArrayList<String> keys1 = new ArrayList<String>();
        final ArrayList<String> parms1 = new ArrayList<String>();
        // ANDROID_ID is per-device and per-app-signing-key, not a hardware id. It is sent as
        // "deviceid" next to the IMEI.
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        parms1.add(getString(R.string.fino_domain_library));
        parms1.add("2FA_2023");
        // token, lat and lon come from the launching intent. A missing extra is sent as null.
        parms1.add(getIntent().getStringExtra("token"));
        parms1.add(getIntent().getStringExtra("lat"));
        parms1.add(getIntent().getStringExtra("lon"));
        parms1.add(service);
        parms1.add(devicedata);
        parms1.add(deviceid);
        parms1.add(getImei());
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
        // get() below blocks until the request completes, so the call runs on a worker thread
        // rather than the UI thread.
        final Thread thread1 = new Thread() {
            @Override
            public void run() {
                final GetResponce rest = new GetResponce(ctx, keys1, parms1);
                try {
                    String res = rest.execute().get().toString();
                    showToast(res);

                    JSONObject jsonObject = new JSONObject(res);
                    // This uses contains, not equality. "1", "10" and "21" all take the first
                    // branch, and "0" or "2" take the second.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        // The launching intent is reused as the result, so its token, lat and lon
                        // extras go back to the caller along with "value".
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
}
