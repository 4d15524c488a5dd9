/*
 * Collects the payer's details and scanner choice, runs one fingerprint capture through the chosen
 * RD service, and passes the result to the confirmation screen. onCreate binds the views, starts
 * the bank list load on a worker thread and wires the listeners. The Proceed button checks the
 * fields in a fixed order and, if they all pass, calls startCapture, which builds the PID options
 * and starts the capture activity. onActivityResult sorts the replies by request code, and a good
 * capture goes to openConfirmation. The fields aadharNo, bankname, bankiin, choosendevice and
 * morphoserial are set by listeners and replies, and are read only when the confirmation intent is
 * built.
 */
package com.TelnoNix.AadharPay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.AadharQRScan;
import com.TelnoNix.Dashboard;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.studio.eKYC.AdharUtility.model.DeviceInfo;
import com.studio.eKYC.AdharUtility.model.Opts;
import com.studio.eKYC.AdharUtility.model.PidData;
import com.studio.eKYC.AdharUtility.model.PidOptions;
import com.studio.eKYC.AdharUtility.model.global.Verhoeff;
import com.studio.eKYC.LibraryUtility.MaskedEditText;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Aadhaar Pay: the customer pays the amount from the bank account linked to the Aadhaar number,
 * authorised by a fingerprint. Collects Aadhaar number, bank, name, mobile, amount and scanner
 * model, asks the scanner's RD service for a capture, and hands the PID XML to
 * AadharPayConfirmation as type "aadhaarpay". Started from the Dashboard with "lat" and "lon".
 * The form views are static so that AadharPayConfirmation can clear the form (its Home button).
 * Request codes: 1 Aadhaar QR scan, 2 capture, 3 Morpho device info, 200 AraTek capture.
 */
public class AadharPayMain extends AppCompatActivity {

    /**
     * These four views are bound by ButterKnife.bind in onCreate, so they are null until
     * setContentView and bind have run.
     */
    @BindView(R.id.proceed)
    Button proceed;
    @BindView(R.id.withdrawaeps)
    RadioButton withdrawaeps;
    @BindView(R.id.balancecheck)
    RadioButton balancecheck;
    @BindView(R.id.result)
    EditText result;

    /**
     * Every onCreate assigns these static fields again, so they refer to the views of the instance
     * created most recently.
     */
    public static MaskedEditText aadhanrnew;
    public static Spinner bankspinner;
    public static CheckBox terms;
    public static EditText name;
    public static EditText mobile;
    public static EditText amount;

    Spinner selecteddevice;
    /**
     * The activity itself serves as the Context in the listeners, the dialog and the worker
     * thread.
     */
    Context ctx = this;
    private Dialog dialog;
    /**
     * A Simple XML Persister that writes PidOptions as XML and reads the PidData and DeviceInfo
     * replies.
     */
    private Serializer serializer = new Persister();
    /**
     * BankName and BankIIN are parallel lists: the same index gives one bank's name and its IIN,
     * so both must always grow together.
     */
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> BankIIN = new ArrayList<>();
    ArrayList<String> Deviceslist = new ArrayList<>();
    /**
     * aadharNo holds digits only. bankname and bankiin stay "" until a real bank is picked.
     * morphoserial stays "" unless a Morpho device-info reply gave a serial, and it is sent as
     * "devicename" either way.
     */
    String aadharNo = "", bankname = "", bankiin = "", choosendevice = "", morphoserial = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_pay_device_selection);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Aadhaar Pay");

        // The dialog cannot be cancelled, so it stays up until one of the getBankListAPI paths
        // dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        aadhanrnew = findViewById(R.id.extaadharno);
        bankspinner = findViewById(R.id.bankspinner);
        terms = findViewById(R.id.terms);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        amount = findViewById(R.id.amount);
        selecteddevice = findViewById(R.id.selecteddevice);

        // Aadhaar Pay is a payment only: the balance option is hidden and the payment is chosen.
        balancecheck.setVisibility(View.INVISIBLE);
        withdrawaeps.setText("Aadhaar Pay");
        withdrawaeps.setChecked(true);

        // Index 0 of both lists is the placeholder, so the spinner position indexes both.
        BankName.add("Select Bank Name");
        BankIIN.add("0");
        // The spinner gets its adapter only when the server answers, through runOnUiThread on the
        // worker thread.
        getBankListAPI();
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder again keeps the previous bank in bankname and bankiin;
                // the Proceed check on position 0 is what blocks that case.
                if (position != 0) {
                    bankname = BankName.get(position);
                    bankiin = BankIIN.get(position);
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
                // The mask's dashes are dropped: "1234-5678-9012" is kept as "123456789012".
                aadharNo = aadhanrnew.getText().toString().replaceAll("-", "").trim();
            }
        });

        findViewById(R.id.aadharscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply comes back as request 1. Setting the masked field there fires
                // afterTextChanged, which recomputes aadharNo from the scanned uid.
                startActivityForResult(new Intent(ctx, AadharQRScan.class), 1);
            }
        });

        // The order of this list is the spinner order. Position 0 maps to "" in the listener
        // below, and Proceed rejects "".
        Deviceslist.add("Select Device");
        Deviceslist.add("Mantra");
        Deviceslist.add("Morpho");
        Deviceslist.add("StarTek");
        Deviceslist.add("AraTek");
        selecteddevice.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Deviceslist));
        selecteddevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 gives "Morpho" and starts the device-info request;
                // position 0 gives "".
                choosendevice = position == 0 ? "" : Deviceslist.get(position);
                if (choosendevice.equals("Morpho")) {
                    // Morpho's serial is read from its RD service's device info (request 3) and
                    // sent with the capture.
                    try {
                        // If the Morpho service is not installed, startActivityForResult throws.
                        // The exception is logged and morphoserial keeps its value.
                        Intent info = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        info.setPackage("com.scl.rdservice");
                        startActivityForResult(info, 3);
                    } catch (Exception e) {
                        Log.e("Error", e.toString());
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
                // The checks stop at the first failure and show one toast. For example,
                // "1234-5678-901" becomes 11 digits and fails the length test before the Verhoeff
                // checksum runs.
                aadharNo = aadhanrnew.getText().toString().replaceAll("-", "").trim();
                if (aadhanrnew.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Aadhar No.", Toast.LENGTH_SHORT).show();
                } else if (aadharNo.length() != 12 || !Verhoeff.validateVerhoeff(aadharNo)) {
                    Toast.makeText(ctx, "Please Enter Valid Aadhar No.", Toast.LENGTH_SHORT).show();
                } else if (bankspinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (name.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (mobile.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (choosendevice.compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Select Device", Toast.LENGTH_SHORT).show();
                } else if (!terms.isChecked()) {
                    Toast.makeText(ctx, "Please Accept Terms and Conditions !", Toast.LENGTH_SHORT).show();
                } else {
                    // Only reached with a real device chosen, because the placeholder maps to ""
                    // and is rejected above.
                    startCapture();
                }
            }
        });
    }

    /**
     * Starts the chosen scanner's RD-service capture, or sends the user to the store for a driver
     * app that is not installed (Mantra needs both its RD service and its client app).
     */
    private void startCapture() {
        // driver is the package that must be installed. capturePackage pins the capture intent to
        // one app; null leaves it implicit, so any app handling the CAPTURE action may answer.
        String driver, capturePackage;
        int requestCode = 2;
        if (choosendevice.equals("Mantra")) {
            driver = "com.mantra.rdservice";
            capturePackage = null;
            // With the Mantra RD service installed but its client app missing, driver switches to
            // the client package so the check below opens the store for it. With the RD service
            // missing, the store opens for the RD service.
            if (getPackageManager().getLaunchIntentForPackage(driver) != null
                    && getPackageManager().getLaunchIntentForPackage("com.mantra.clientmanagement") == null) {
                driver = "com.mantra.clientmanagement";
            }
        } else if (choosendevice.equals("Morpho")) {
            driver = "com.scl.rdservice";
            capturePackage = driver;
        } else if (choosendevice.equals("StarTek")) {
            driver = "com.acpl.registersdk";
            capturePackage = null;
        } else {
            driver = "co.aratek.asix_gms.rdservice";
            capturePackage = driver;
            // AraTek replies under request 200, which onActivityResult handles apart from the
            // request 2 replies of the other three devices.
            requestCode = 200;
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; the store page opens and no capture starts.
        if (getPackageManager().getLaunchIntentForPackage(driver) == null) {
            DownloadApplication(driver);
            return;
        }
        String pidoption = getPIDOptions();
        // If the options could not be serialized, nothing happens and no message is shown.
        if (pidoption != null) {
            Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
            if (capturePackage != null) {
                capture.setPackage(capturePackage);
            }
            capture.putExtra("PID_OPTIONS", pidoption);
            try {
                // Thrown when no installed activity handles the action, or the pinned package does
                // not.
                startActivityForResult(capture, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ctx, "No Finger print Scanner Available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * PID options for a single-finger capture with a 10000 ms timeout; null if it can't be written.
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            opts.fCount = "1";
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
            StringWriter writer = new StringWriter();
            // The PidOptions object graph is written as XML into the StringWriter, and that text
            // is sent as the PID_OPTIONS extra.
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
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case 1:
                // resultCode is not checked here, so any reply that carries data fills in the name
                // and the Aadhaar number.
                if (data != null) {
                    name.setText(data.getStringExtra("name"));
                    aadhanrnew.setText(data.getStringExtra("uid"));
                }
                break;
            case 2:
                // The reply must be RESULT_OK with data. A non-zero errCode is reported first,
                // then the DNC and DNR extras, and only a reply that passes all three moves on.
                if (resultCode == RESULT_OK && data != null) {
                    String pidxml = data.getStringExtra("PID_DATA");
                    try {
                        PidData pidData = serializer.read(PidData.class, pidxml);
                        if (!pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else if (data.getStringExtra("DNC") != null) {
                            Toast.makeText(ctx, "Error : Device Not Connected. Please try later.", Toast.LENGTH_SHORT).show();
                        } else if (data.getStringExtra("DNR") != null) {
                            Toast.makeText(ctx, "Error : Device Not Registered . Please try later.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The raw PID XML is shown in the result box and also sent on to the
                            // confirmation screen.
                            result.setText("Result is = " + pidxml);
                            openConfirmation(pidxml);
                        }
                    } catch (Exception e) {
                        // Any read failure ends here, such as XML that does not fit PidData or a
                        // missing Resp element.
                        Log.e("Error", "Error while deserialze pid data", e);
                        Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3:
                // Cleared first so that a failed or empty reply leaves "" and not the serial of an
                // earlier device.
                morphoserial = "";
                if (data != null && data.getStringExtra("DEVICE_INFO") != null) {
                    try {
                        DeviceInfo info = serializer.read(DeviceInfo.class, data.getStringExtra("DEVICE_INFO"));
                        // The serial is the value of the first additional-info param. An empty
                        // param list throws, and the catch leaves morphoserial as "".
                        morphoserial = info.add_info.params.get(0).value.toString();
                    } catch (Exception e) {
                        Log.e("Error", "Error while deserialze device info", e);
                    }
                }
                break;
            case 200:
                // The AraTek service's PID XML goes on as it is once its capture succeeded.
                if (resultCode == RESULT_OK && data != null && data.getStringExtra("PID_DATA") != null) {
                    String pidxml = data.getStringExtra("PID_DATA");
                    try {
                        PidData pidData = serializer.read(PidData.class, pidxml);
                        if (!pidData._Resp.errCode.equals("0")) {
                            Toast.makeText(ctx, "Error: " + pidData._Resp.errInfo, Toast.LENGTH_SHORT).show();
                        } else {
                            openConfirmation(pidxml);
                        }
                    } catch (Exception e) {
                        Log.e("Error", "Error while deserialze pid data", e);
                        Toast.makeText(ctx, "Error in deserialze Data", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "Something went wrong...!!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Name, mobile and amount are read from the views at this moment; the Aadhaar number and the
     * bank come from the fields. lat and lon are passed on from the intent that started this
     * activity.
     */
    private void openConfirmation(String pidxml) {
        startActivity(new Intent(this, AadharPayConfirmation.class)
                .putExtra("aadharno", aadharNo)
                .putExtra("bankname", bankname)
                .putExtra("bankiin", bankiin)
                .putExtra("name", name.getText().toString())
                .putExtra("mobile", mobile.getText().toString())
                .putExtra("type", "aadhaarpay")
                .putExtra("devicedata", pidxml)
                .putExtra("lat", getIntent().getStringExtra("lat"))
                .putExtra("lon", getIntent().getStringExtra("lon"))
                .putExtra("devicename", morphoserial)
                .putExtra("amount", amount.getText().toString()));
    }

    /**
     * Loads the banks ("finobank", answered under "fino_app_bank"). A failure sends the user to
     * Login when the account is inactive, else back to the Dashboard.
     */
    private void getBankListAPI() {
        // Shown on the UI thread before the worker starts. Every path of the worker dismisses it.
        dialog.show();
        SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // senkey and values pair by index (url with the domain, OPERATIONNAME with "finobank", and
        // so on), so both lists must keep the same order and length.
        final ArrayList<String> senkey = new ArrayList<String>();
        final ArrayList<String> values = new ArrayList<String>();
        values.add(getString(R.string.domain_name));
        values.add("finobank");
        values.add(sharedpreferences.getString("mcode", ""));
        values.add(sharedpreferences.getString("devid", ""));
        values.add(sharedpreferences.getString("devip", ""));
        senkey.add("url");
        senkey.add("OPERATIONNAME");
        senkey.add("mcode");
        senkey.add("deviceid");
        senkey.add("loginip");

        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, senkey, values);
                try {
                    // get() waits for the response on this worker thread, so the UI thread is
                    // never blocked.
                    String response = getResponce.execute().get().toString();
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("fino_app_bank");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Only the first element's ResponseCode decides for the whole array. The test
                    // is contains("1"), so "1" and "10" both pass.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        // Every element is added after the placeholder, so element i lands at
                        // index i+1 in both lists, which matches the spinner position.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BankName.add(jsonArray.getJSONObject(i).getString("bankname"));
                            BankIIN.add(jsonArray.getJSONObject(i).getString("bankiin"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bankspinner.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, BankName));
                            }
                        });
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // An inactive account goes to Login; any other failure shows the server's
                        // status and goes to the Dashboard.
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
                    // A malformed reply only closes the dialog and prints the stack trace; the
                    // spinner keeps no adapter.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread, so the worker may call it. Only messages containing "Toast" are
     * shown, as the text from the first space on; "Toast ExecutionException" shows "
     * ExecutionException". Other messages go to the log under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Tries the Play Store app through a market: URI first, and if no app handles that, opens the
     * web store page for the same package.
     */
    private void DownloadApplication(String packagename) {
        Toast.makeText(ctx, "Please download Required driver app From Play Store...", Toast.LENGTH_SHORT).show();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
