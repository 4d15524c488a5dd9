/*
 * Collects KYC step-two details and passes them, with the extras from earlier steps, to Kyc_Step3.
 * Each spinner is backed by a pair of name and id lists whose index 0 is a placeholder with an
 * empty id. Only the selected id is kept, in stateidstring, districtidstring or bankidstring. Ids
 * prefilled from the intent are looked up once each list loads. So a reopened form reselects its
 * state, which loads that state's districts and then reselects the district. fetchList fills the
 * state and district lists on a worker thread and rebinds the spinner on the UI thread.
 */
package com.TelnoNix.KYCProcess;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second KYC form: state and district, PAN and Aadhaar numbers, bank account number and bank.
 * States come from "state", districts from "city" for the picked state, and banks from the
 * "fbank" list the login stored. lock3 "1" locks the document and bank fields. It passes
 * everything on to Kyc_Step3 as ids: state, district and bankname carry stateid, districtid and
 * bankid.
 */
public class Kyc_Step2 extends AppCompatActivity {

    /** Set to the latest instance in onCreate; Kyc_Step3 finishes it when the form is sent. */
    public static Activity kycAct2;
    private Dialog dialog;
    Context ctx = this;
    SharedPreferences settings;
    Spinner statespinner, districtspinner, bankspinner;
    EditText panno, aadharno, accountno;
    Button proceed;
    /**
     * StateData and stateidData are paired by index, as are the district and bank lists. Entries
     * are always appended to both lists of a pair together, so spinner position i gives id i.
     */
    ArrayList<String> StateData = new ArrayList<>();
    ArrayList<String> stateidData = new ArrayList<>();
    ArrayList<String> DistrictData = new ArrayList<>();
    ArrayList<String> districtidData = new ArrayList<>();
    ArrayList<String> BankData = new ArrayList<>();
    ArrayList<String> bankidData = new ArrayList<>();
    /**
     * An empty string means nothing is selected yet, which proceed rejects.
     */
    String stateidstring = "", districtidstring = "", bankidstring = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc_step2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Complete Your KYC");
        kycAct2 = this;
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        statespinner = (Spinner) findViewById(R.id.statespinner);
        districtspinner = (Spinner) findViewById(R.id.districtspinner);
        bankspinner = (Spinner) findViewById(R.id.bankspinner);
        panno = (EditText) findViewById(R.id.panno);
        aadharno = (EditText) findViewById(R.id.aadharno);
        accountno = (EditText) findViewById(R.id.accountno);
        proceed = (Button) findViewById(R.id.proceed);

        // nonNull turns missing extras into "", so the later compareTo and indexOf calls never see
        // null.
        stateidstring = nonNull(getIntent().getStringExtra("stateid"));
        districtidstring = nonNull(getIntent().getStringExtra("districtid"));
        bankidstring = nonNull(getIntent().getStringExtra("bankid"));
        panno.setText(nonNull(getIntent().getStringExtra("panno")));
        aadharno.setText(nonNull(getIntent().getStringExtra("aadharno")));
        accountno.setText(nonNull(getIntent().getStringExtra("accountno")));
        // Only the PAN, Aadhaar, account and bank inputs are locked; state and district stay
        // selectable.
        if ("1".equals(getIntent().getStringExtra("lock3"))) {
            panno.setEnabled(false);
            aadharno.setEnabled(false);
            accountno.setEnabled(false);
            bankspinner.setEnabled(false);
        }

        // The placeholders go in before any adapter is set, so position 0 always maps to "".
        // Districts show only their placeholder until a state loads, and getStateCALL starts the
        // first fetch.
        StateData.add("Select State");
        stateidData.add("");
        DistrictData.add("Select District");
        districtidData.add("");
        setDistrictData();
        setBankData();
        getStateCALL();

        statespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String picked = stateidData.get(position);
                // Re-selecting the same state (as the prefill does) keeps the district.
                if (picked.compareTo(stateidstring) != 0) {
                    // Picking a different state drops the old district id, so a district from
                    // another state is never sent.
                    districtidstring = "";
                }
                stateidstring = picked;
                // subList(1, size).clear() removes everything after the placeholder. The spinner
                // is rebound empty before the new fetch. Position 0 skips the fetch because the
                // placeholder has no id. Example: prefilled stateid "12" and districtid "40". The
                // state load selects "12", the ids match so "40" is kept, the districts are
                // fetched, and setDistrictData selects "40".
                DistrictData.subList(1, DistrictData.size()).clear();
                districtidData.subList(1, districtidData.size()).clear();
                setDistrictData();
                if (position != 0) {
                    getDistrictApi();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        districtspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While only the placeholder is listed, keep the district still to be matched.
                if (position != 0 || districtidData.size() > 1) {
                    districtidstring = districtidData.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives "", which proceed treats as no bank chosen.
                bankidstring = bankidData.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed values are both validated and sent.
                String pan = panno.getText().toString().trim();
                String aadhar = aadharno.getText().toString().trim();
                String account = accountno.getText().toString().trim();
                // Checks run in order and only the first failure is shown: state, district, PAN,
                // Aadhaar, account, then bank.
                if (stateidstring.compareTo("") == 0) {
                    Toast.makeText(ctx, "Please Select State", Toast.LENGTH_SHORT).show();
                } else if (districtidstring.compareTo("") == 0) {
                    Toast.makeText(ctx, "Please Select District", Toast.LENGTH_SHORT).show();
                } else if (!pan.matches("[A-Za-z]{5}[0-9]{4}[A-Za-z]")) {
                    Toast.makeText(ctx, "Please Enter Valid PAN No.", Toast.LENGTH_SHORT).show();
                } else if (!aadhar.matches("[0-9]{12}")) {
                    Toast.makeText(ctx, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                } else if (account.length() < 6) {
                    Toast.makeText(ctx, "Please Enter Valid Account No.", Toast.LENGTH_SHORT).show();
                } else if (bankidstring.compareTo("") == 0) {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else {
                    // Extras from earlier steps are copied through unchanged, so any that are
                    // absent stay null. Only the filename_* values go through nonNull and arrive
                    // as "".
                    Intent in = getIntent();
                    startActivity(new Intent(Kyc_Step2.this, Kyc_Step3.class)
                            .putExtra("fullname", in.getStringExtra("fullname"))
                            .putExtra("altermobile", in.getStringExtra("altermobile"))
                            .putExtra("address", in.getStringExtra("address"))
                            .putExtra("state", stateidstring)
                            .putExtra("district", districtidstring)
                            .putExtra("panno", pan.toUpperCase())
                            .putExtra("aadharno", aadhar)
                            .putExtra("bankaccountno", account)
                            .putExtra("bankname", bankidstring)
                            .putExtra("remark", in.getStringExtra("remark"))
                            .putExtra("panimagestring", in.getStringExtra("panimagestring"))
                            .putExtra("aadharfrontstring", in.getStringExtra("aadharfrontstring"))
                            .putExtra("aadharbackstring", in.getStringExtra("aadharbackstring"))
                            .putExtra("photo_file", in.getStringExtra("photo_file"))
                            .putExtra("regmobile", in.getStringExtra("regmobile"))
                            .putExtra("shopaddress", in.getStringExtra("shopaddress"))
                            .putExtra("lat", in.getStringExtra("lat"))
                            .putExtra("lon", in.getStringExtra("lon"))
                            .putExtra("filename_pan", nonNull(in.getStringExtra("filename_pan")))
                            .putExtra("filename_af", nonNull(in.getStringExtra("filename_af")))
                            .putExtra("filename_ab", nonNull(in.getStringExtra("filename_ab")))
                            .putExtra("filename_photo", nonNull(in.getStringExtra("filename_photo")))
                            .putExtra("lock1", in.getStringExtra("lock1"))
                            .putExtra("lock2", in.getStringExtra("lock2"))
                            .putExtra("lock3", in.getStringExtra("lock3")));
                }
            }
        });
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Banks from the "fbank" list (BankerMasterName, BankerMasterID) stored at login. */
    private void setBankData() {
        BankData.add("Select Bank");
        bankidData.add("");
        try {
            // A missing "fbank" reads as "[]", leaving only the placeholder. Malformed JSON is
            // caught after any banks already added, and the adapter is still set. Missing fields
            // become "" through optString.
            JSONArray banks = new JSONArray(settings.getString("fbank", "[]"));
            for (int i = 0; i < banks.length(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                BankData.add(bank.optString("BankerMasterName"));
                bankidData.add(bank.optString("BankerMasterID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bankspinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, BankData));
        // index > 0 skips both the placeholder (0) and a not-found id (-1), so an empty or unknown
        // prefill leaves "Select Bank" showing. This runs synchronously because the list is local.
        int index = bankidData.indexOf(bankidstring);
        if (index > 0) {
            bankspinner.setSelection(index);
        }
    }

    /**
     * Posted to the UI thread because fetchList calls it from its worker. Selecting the prefilled
     * state fires the state listener, which starts the district fetch.
     */
    private void setStatedata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statespinner.setAdapter(new ArrayAdapter<>(Kyc_Step2.this, android.R.layout.simple_spinner_dropdown_item, StateData));
                int index = stateidData.indexOf(stateidstring);
                if (index > 0) {
                    statespinner.setSelection(index);
                }
            }
        });
    }

    /**
     * Called both from the UI thread (onCreate, the state listener) and from the fetchList worker,
     * so it always posts. The prefilled district is matched only when its id is already in the
     * list.
     */
    private void setDistrictData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                districtspinner.setAdapter(new ArrayAdapter<>(Kyc_Step2.this, android.R.layout.simple_spinner_dropdown_item, DistrictData));
                int index = districtidData.indexOf(districtidstring);
                if (index > 0) {
                    districtspinner.setSelection(index);
                }
            }
        });
    }

    /** "state" @domain_name: state[] statename, stateID. */
    private void getStateCALL() {
        // Four key and data pairs in matching order. This call uses domain_name, not
        // domain_name_CF, and takes the device id and IP fresh from the system rather than from
        // preferences.
        dialog.show();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("state");
        data.add(deviceId());
        data.add(ipAddress());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        fetchList(key, data, "state", "statename", "stateID", StateData, stateidData, true);
    }

    /** "city" @domain_name for the picked state: city[] cityname, cityid. */
    private void getDistrictApi() {
        dialog.show();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("city");
        data.add(deviceId());
        data.add(ipAddress());
        // The picked state id is the fifth pair, sent under "stateid".
        data.add(stateidstring);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        key.add("stateid");
        fetchList(key, data, "city", "cityname", "cityid", DistrictData, districtidData, false);
    }

    /**
     * Reads the JSON array stored under op and, for each object, appends nameKey to names and
     * idKey to ids. It appends without clearing, so the caller must trim the lists first, as the
     * state listener does. getString throws on a missing field. The items read so far are kept,
     * but the spinner is not rebound because the set* call comes after the loop.
     */
    private void fetchList(final ArrayList<String> key, final ArrayList<String> data, final String op,
                           final String nameKey, final String idKey, final ArrayList<String> names,
                           final ArrayList<String> ids, final boolean states) {
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(Kyc_Step2.this, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    // Logged only, unless the reply text contains "Toast".
                    showToast(result);
                    JSONArray list = new JSONObject(result).getJSONArray(op);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        names.add(object.getString(nameKey));
                        ids.add(object.getString(idKey));
                    }
                    if (states) {
                        setStatedata();
                    } else {
                        setDistrictData();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast Error In Getting Data From Server");
                }
                // Outside the try, so the progress dialog closes after success and after each
                // caught exception.
                dialog.dismiss();
            }
        }.start();
    }

    private String deviceId() {
        // The per-device ANDROID_ID from the system settings, sent as "deviceid".
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private String ipAddress() {
        // The Wi-Fi connection's address, turned into dotted-decimal text by Formatter.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Text containing "Toast" is shown from its first space on; other text is only logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Shown from the first space on, leading space included. For example, "Toast
                    // Error In Getting Data From Server" displays " Error In Getting Data From
                    // Server".
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, returning to the previous step without sending
        // anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
