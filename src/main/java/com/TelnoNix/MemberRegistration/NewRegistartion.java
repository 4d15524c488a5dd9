/*
 * Runs a member registration form. On start it fetches states and member types on background
 * threads and fills parallel name and id lists, where index 0 is a placeholder. It then hands
 * those lists to spinners through runOnUiThread. Picking a state fetches that state's cities the
 * same way, and picking a member type shows its price. The checkout button checks the fields in a
 * fixed order, then the stored wallet balance, then posts the form and, on a success code, opens
 * the final registration step with the ids the server returned.
 */
package com.TelnoNix.MemberRegistration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared between the UI thread and the worker threads started by the fetch methods:
 * those threads append to the lists below and then post adapter updates back with runOnUiThread.
 */
public class NewRegistartion extends AppCompatActivity {

    /**
     * Held as a field so the anonymous listeners and worker threads can use the activity as a
     * Context for toasts, dialogs and system services.
     */
    Context ctx = this;
    @BindView(R.id.statespinner)
    Spinner statespinner;
    @BindView(R.id.cityspinner)
    Spinner cityspinner;
    @BindView(R.id.townspinner)
    Spinner townspinner;
    @BindView(R.id.designationfor)
    Spinner designationfor;
    @BindView(R.id.countryspinner)
    Spinner countryspinner;
    @BindView(R.id.firstname)
    EditText firstname;
    @BindView(R.id.lastname)
    EditText lastname;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.zipcode)
    EditText zipcode;
    @BindView(R.id.memberemail)
    EditText memberemail;
    @BindView(R.id.mermerContactno)
    EditText mermerContactno;
    @BindView(R.id.ckecouttext)
    TextView ckecouttext;
    @BindView(R.id.finalcheckout)
    LinearLayout finalcheckout;

    private String TAG = "UpiAddFund";

    /**
     * One loading dialog, built in onCreate and reused by the request methods; the worker threads
     * dismiss it when their request ends.
     */
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * bal is the wallet balance read once in onCreate and compared with the member type price at
     * checkout; res keeps the text of the last registration response.
     */
    String res, bal;
    /**
     * Kept as a field so the OTP dialog's Close button, wired before the dialog is created, can
     * dismiss it later.
     */
    AlertDialog alertDialog;

    ArrayList<String> CountryArray = new ArrayList<>();
    /**
     * StateData and stateidData are parallel: a spinner position indexes both, and index 0 is the
     * Select State placeholder with id 0 added in onCreate.
     */
    ArrayList<String> StateData = new ArrayList<>();
    ArrayList<String> stateidData = new ArrayList<>();
    /**
     * City and town pairs use the same parallel layout, but each fetch clears them and re-adds its
     * own placeholder, so choosing another state replaces the cities instead of appending to them.
     */
    ArrayList<String> CityNameData = new ArrayList<>();
    ArrayList<String> cityIdData = new ArrayList<>();
    ArrayList<String> TownNameData = new ArrayList<>();
    ArrayList<String> townIdData = new ArrayList<>();
    /**
     * Member type names, ids and prices are three parallel lists; position 0 is the Select Member
     * Type placeholder with id 0 and price 0, so the selection listener can read all three at one
     * index.
     */
    ArrayList<String> DesignationForArray = new ArrayList<>();
    ArrayList<String> DesignationIDArray = new ArrayList<>();
    ArrayList<String> PriceFetched = new ArrayList<>();

    /**
     * Set by the spinner listeners. submiyAPICall sends StateId, cityId, cityName, townId,
     * townName and both member type strings as they were last selected, and townId and townName
     * stay null until the town spinner reports a selection.
     */
    String StateName, StateId, cityName, cityId, townName, townId, designationforstring, designationidstring;
    /**
     * Filled by updateUI from the launching intent's extras to prefill the form.
     */
    String firstnamestring = "", lastnamestring = "", addressstring = "", stateidstring = "", cityidstring = "",
            zipstring = "", emailstring = "", contactno = "", membertypestring = "";
    /**
     * fetchedprice shows the chosen member type's price, and fetchepriceString keeps that price as
     * text for the balance check at checkout.
     */
    TextView fetchedprice;
    String fetchepriceString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberregnew);
        // Binding has to follow setContentView and come before any @BindView field is used below.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("New Registration");

        // Not cancelable, so it stays on screen until a worker thread dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // An empty stored balance makes the checkout skip the balance comparison.
        bal = settings.getString("bal", "").toString();

        fetchedprice = (TextView) findViewById(R.id.fetchedprice);

        CountryArray.add("India");

        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, CountryArray);
        countryspinner.setAdapter(aa);

        // These placeholders sit at index 0 so that rows appended later by the fetches line up
        // with spinner positions 1, 2 and so on.
        StateData.add("Select State");
        stateidData.add("0");
        DesignationForArray.add("Select Member Type");
        DesignationIDArray.add("0");
        PriceFetched.add("0");

        // The number comes from the reg_mobile extra and is locked below, so the contact checks at
        // checkout only ever see this value.
        mermerContactno.setText(getIntent().getStringExtra("reg_mobile"));
        // disable editing
        mermerContactno.setEnabled(false);
        // disable focus
        mermerContactno.setFocusable(false);
        // disable touch (click).
        mermerContactno.setClickable(false);
        // disable long click
        mermerContactno.setLongClickable(false);

        // Both calls start their own thread and return at once; their results reach the spinners
        // later through runOnUiThread.
        getStateCALL();
        getMemberTypeAPI();

        // Called on the UI thread, so the runOnUiThread inside updateUI runs its Runnable
        // immediately, before either fetch has posted its adapter.
        updateUI();

        designationfor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The three lists share indexes, so one position yields the name, id and price of
                // the chosen type; position 2, for example, reads the second fetched row of each
                // list.
                designationforstring = designationfor.getSelectedItem().toString();
                designationidstring = DesignationIDArray.get(position).toString();
                fetchepriceString = PriceFetched.get(position).toString();

                // Position 0 is the placeholder, so its price of 0 is hidden instead of shown.
                if (position == 0) {
                    fetchedprice.setVisibility(View.INVISIBLE);
                } else {
                    fetchedprice.setVisibility(View.VISIBLE);
                    fetchedprice.setText("Payable Price : " + fetchepriceString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        statespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                StateName = statespinner.getSelectedItem().toString();
                StateId = stateidData.get(position).toString();

                // Only a real state starts a city fetch for StateId, which shows the loading
                // dialog. Choosing the placeholder hides the city spinner but keeps its old
                // entries.
                if (position != 0) {
                    cityspinner.setVisibility(View.VISIBLE);
                    getCityApi();
                } else {
                    cityspinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // cityName and cityId are the values the registration request later sends for the
                // city.
                cityName = cityspinner.getSelectedItem().toString();
                cityId = cityIdData.get(position).toString();

                // Both branches hide the town spinner, so a city choice never requests towns here.
                if (position != 0) {
                    townspinner.setVisibility(View.GONE);
                } else {
                    townspinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        townspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                townName = townspinner.getSelectedItem().toString();
                // The id is read from the parallel town id list at the same position as the chosen
                // name.
                townId = townIdData.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        finalcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and only the first failure is reported.
                // compareToIgnoreCase against an empty string returns 0 only for empty text, so a
                // field holding only spaces passes.
                if (firstname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter First Name", Toast.LENGTH_SHORT).show();
                } else if (lastname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Last Name", Toast.LENGTH_SHORT).show();
                } else if (address.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Address", Toast.LENGTH_SHORT).show();
                } else if (statespinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select State", Toast.LENGTH_SHORT).show();
                } else if (cityspinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select City", Toast.LENGTH_SHORT).show();
                } else if (zipcode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Zip/Pin Code", Toast.LENGTH_SHORT).show();
                } else if (memberemail.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Email Id", Toast.LENGTH_SHORT).show();
                } else if (mermerContactno.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Contact No", Toast.LENGTH_SHORT).show();
                } else if (mermerContactno.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Contact No", Toast.LENGTH_SHORT).show();
                } else if (designationfor.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Member Type", Toast.LENGTH_SHORT).show();
                } else if (!bal.isEmpty() && Float.parseFloat(bal) < Float.parseFloat(fetchepriceString)) {
                    Toast.makeText(ctx, "Seems like you don't have Sufficient Wallet Balance", Toast.LENGTH_SHORT).show();
                } else {

                    // Reached only when every check above has passed.
                    submiyAPICall();
                }
            }
        });

    }

    /**
     * Requests the member types from the KYC endpoint with the login's mcode, appends each
     * returned row to the three member type lists, then posts them to the member type spinner.
     */
    private void getMemberTypeAPI() {

        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // The Wi-Fi IP and ANDROID_ID are sent as loginip and deviceid to identify the device.
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // mcode comes from the same login preferences; a missing value is sent as an empty string.
        String mcode = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("mcode", "").toString();

        // Keys and data are paired by position, so each key.add must sit at the same index as the
        // data.add it names; adding to one list without the other shifts every later pair.
        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();

        // key and data must be same number
        data.add(getString(R.string.kyc_domain_name));
        data.add("regmemtyp");
        data.add(mcode);
        data.add(deviceid);
        data.add(ipAddress);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("Key=" + key + "Data=" + data);

        // The request runs on a new thread because execute().get() waits for its result; the
        // InterruptedException and ExecutionException catches belong to that get call.
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(NewRegistartion.this, key, data);
                String result;
                try {
                    result = getResponce.execute().get().toString();
                    // showToast displays text only if it contains the word Toast; otherwise the
                    // raw response goes to the log under the tag result.
                    showToast(result);

                    JSONObject main = new JSONObject(result);
                    JSONArray customers = main.getJSONArray("regmemtyp");
                    // getJSONObject(0) throws JSONException for an empty array, so an empty reply
                    // skips the loop and leaves only the placeholder in the lists.
                    JSONObject customer_object = customers.getJSONObject(0);
                    for (int i = 0; i < customers.length(); i++) {
                        JSONObject object = customers.getJSONObject(i);

                        String membertype = object.getString("membertype");
                        String membertypeID = object.getString("membertypeID");
                        // optString gives an empty string when price is absent, unlike getString
                        // for the other two fields.
                        String price = object.optString("price");

                        DesignationForArray.add(membertype);
                        DesignationIDArray.add(membertypeID);
                        PriceFetched.add(price);
                    }
                    // The loop appends without clearing, so each call would add another copy of
                    // the rows; onCreate calls this method once.
                    setMemberTypedata();
                    // Dismissed only on success; the catch branches report or print the error and
                    // leave the dialog as it is.
                    dialog.dismiss();
                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /*
     * Method for get state call
     * which will show list of state
     * */
    private void getStateCALL() {
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();

        // key and data must be same number
        data.add(getString(R.string.domain_name));
        // Same request shape as the member type call, but against domain_name with the state
        // operation and no mcode.
        data.add("state");
        data.add(deviceid);
        data.add(ipAddress);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("Key=" + key + "Data=" + data);

        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(NewRegistartion.this, key, data);
                String result;
                try {
                    result = getResponce.execute().get().toString();
                    showToast(result);

                    JSONObject main = new JSONObject(result);
                    // Rows are appended after the Select State placeholder added in onCreate,
                    // which keeps stateidData aligned with spinner positions.
                    JSONArray customers = main.getJSONArray("state");
                    JSONObject customer_object = customers.getJSONObject(0);
                    for (int i = 0; i < customers.length(); i++) {
                        JSONObject object = customers.getJSONObject(i);

                        String bankrefrnum = object.getString("statename");
                        String stateID = object.getString("stateID");

                        StateData.add(bankrefrnum);
                        stateidData.add(stateID);
                    }
                    setStatedata();
                    dialog.dismiss();
                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /*
     * Methode for get city on the basis of state
     * */
    private void getCityApi() {
        // The loading dialog is not cancelable. The worker thread dismisses it on success and
        // when an exception is caught.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();

        // key and data must be same number
        data.add(getString(R.string.domain_name));
        data.add("city");
        data.add(deviceid);
        data.add(ipAddress);
        // StateId comes from the state listener, which calls this method only for a real state; it
        // is sent as stateid.
        data.add(StateId);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        key.add("stateid");

        System.out.println("Key=" + key + "Data=" + data);

        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(NewRegistartion.this, key, data);
                String result;
                try {
                    result = getResponce.execute().get().toString();
                    showToast(result);

                    JSONObject main = new JSONObject(result);
                    JSONArray customers = main.getJSONArray("city");
                    JSONObject customer_object = customers.getJSONObject(0);

                    // The lists are cleared only after getJSONObject(0) succeeds, so an empty city
                    // array throws first and the previous cities remain. The placeholder is
                    // re-added first so position 0 still means no city chosen.
                    CityNameData.clear();
                    cityIdData.clear();

                    CityNameData.add("Select City");
                    cityIdData.add("0");

                    for (int i = 0; i < customers.length(); i++) {
                        JSONObject object = customers.getJSONObject(i);

                        String bankrefrnum = object.getString("cityname");
                        String stateID = object.getString("cityid");

                        CityNameData.add(bankrefrnum);
                        cityIdData.add(stateID);
                    }
                    // setCitydata builds the city spinner's adapter on the UI thread from the
                    // refilled lists.
                    setCitydata();
                    dialog.dismiss();
                } catch (InterruptedException e1) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        }.start();
    }



    /*
     * Methode for get town on the basis of city
     * */
    private void getTownApi() {
        // Mirrors getCityApi for towns: it shows the loading dialog, sends the cityId set by the
        // city listener as cityid, and replaces the town list behind a Select Town placeholder.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();

        // key and data must be same number
        data.add(getString(R.string.domain_name));
        data.add("town");
        data.add(deviceid);
        data.add(ipAddress);
        data.add(cityId);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        key.add("cityid");

        System.out.println("Key=" + key + "Data=" + data);

        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(NewRegistartion.this, key, data);
                String result;
                try {
                    result = getResponce.execute().get().toString();
                    showToast(result);

                    JSONObject main = new JSONObject(result);
                    JSONArray customers = main.getJSONArray("town");
                    JSONObject customer_object = customers.getJSONObject(0);

                    TownNameData.clear();
                    townIdData.clear();

                    TownNameData.add("Select Town");
                    townIdData.add("0");

                    for (int i = 0; i < customers.length(); i++) {
                        JSONObject object = customers.getJSONObject(i);

                        String bankrefrnum = object.getString("townname");
                        String stateID = object.getString("townid");

                        TownNameData.add(bankrefrnum);
                        townIdData.add(stateID);
                    }

                    setTowndata();
                    dialog.dismiss();
                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /*
     * Method for new registration
     * */
    public void submiyAPICall() {

        WifiManager wm2 = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ipAddress2 = Formatter.formatIpAddress(wm2.getConnectionInfo().getIpAddress());
        String deviceid2 = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String mcode = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("mcode", "").toString();

        // Nineteen keys pair by index with nineteen data values; for example, index 9 pairs
        // stateid with StateId and index 16 pairs req_no with the reqCode extra.
        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();

        //key and data must be same number
        data.add(getString(R.string.kyc_domain_name));
        data.add("reg_step3");
        data.add(mcode);
        data.add(deviceid2);
        data.add(ipAddress2);
        data.add(firstname.getText().toString());
        data.add(lastname.getText().toString());
        data.add(address.getText().toString());
        data.add(zipcode.getText().toString());
        data.add(StateId);
        data.add(cityId);
        data.add(cityName);
        data.add(townId);
        data.add(townName);
        data.add(memberemail.getText().toString());
        data.add(mermerContactno.getText().toString());
        // getStringExtra returns null when the launching intent carries no reqCode.
        data.add(getIntent().getStringExtra("reqCode"));
        data.add(designationforstring);
        data.add(designationidstring);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("first_name");
        key.add("last_name");
        key.add("address");
        key.add("zip");
        key.add("stateid");
        key.add("cityid");
        key.add("cityname");
        key.add("townnid");
        key.add("townname");
        key.add("email");
        key.add("reg_mobile");
        key.add("req_no");
        key.add("membertype");
        key.add("membertypeid");

        System.out.println("key=" + key + "data=" + data);
        // Shown before the thread starts; the dismiss after the try block runs on every path,
        // including after a caught exception.
        dialog.show();
        new Thread() {
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // res keeps the raw response in the field as well as feeding the parse below.
                    res = getResponce.execute().get().toString();
                    showToast(res);

                    String FinLdgrID = "";
                    String LogID = "";

                    JSONObject main = new JSONObject(res);
                    JSONArray customers = main.getJSONArray("reg_step3");
                    JSONObject object = customers.getJSONObject(0);
                    // contains matches the digit anywhere in the code, so 1, and also a code such
                    // as 10, takes the success branch; any other code only shows the server's
                    // ResponseStatus.
                    if (object.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        JSONArray jsonArray = main.getJSONArray("reg_step3");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        // showToast shows the text after the first space, so the word Toast
                        // followed by the status displays the status itself.
                        showToast("Toast " + object.getString("ResponseStatus"));
                        // optString gives empty strings when txnid or msrno is missing, and those
                        // are passed on as extras.
                        FinLdgrID = object.optString("txnid");
                        LogID = object.optString("msrno");

                        showToast("Toast " + object.optString("ResponseStatus"));
                        // The next screen gets the locked mobile number plus the transaction id
                        // and msrno from the response; finish closes this form so Back does not
                        // return to it.
                        startActivity(new Intent(ctx, com.TelnoNix.FinalStep_Registration.class).putExtra("reg_mobile", mermerContactno.getText().toString()).putExtra("txnid", FinLdgrID).putExtra("msrno", LogID));
                        finish();
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + object.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e1) {
                    Log.d("Exception", e1.toString());
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    Log.d("Json Exception", e1.toString());
                }
                dialog.dismiss();
            }
        }.start();
    }

    /*
     * Method for show OTP dialog
     * */
    private void showOTPDialogUI(final String msgfetch, final String reqCode) {

        // Posting through runOnUiThread lets a caller on any thread open the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // Inflated against the content view for its layout parameters but not attached
                // (false); the AlertDialog hosts the view.
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.confirmotp_dialog, viewGroup, false);
                TextView title = (TextView) dialogView.findViewById(R.id.title);
                TextView msg = (TextView) dialogView.findViewById(R.id.msg);
                final EditText otpedt = (EditText) dialogView.findViewById(R.id.otpedit);
                Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
                Button buttonClose = (Button) dialogView.findViewById(R.id.buttonClose);
                msg.setText(msgfetch);

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An OTP must be non-empty and at least 6 characters long; only then is it
                        // verified along with the reqCode passed in.
                        if (otpedt.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter One Time Password (OTP)", Toast.LENGTH_SHORT).show();
                        } else if (otpedt.getText().length() < 6) {
                            Toast.makeText(ctx, "Please Enter Valid OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            String onetimepassword = otpedt.getText().toString();
                            OTPVerifyAPI(onetimepassword, reqCode);
                        }
                    }
                });

                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // alertDialog is assigned below before show, so by the time this button
                        // can be tapped it refers to this dialog.
                        alertDialog.dismiss();
                    }
                });

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewRegistartion.this);
                alertDialogBuilder.setView(dialogView);
                alertDialog = alertDialogBuilder.create();
                // Back presses and taps outside do not close it; only the Close button dismisses
                // it here.
                alertDialog.setCancelable(false);
                alertDialog.show();

            }
        });
    }

    /*
     * Methode for OTP verify API
     * */
    public void OTPVerifyAPI(String onetimepassword, String RequestCode) {
        // Shows the loading dialog, posts the OTP with the request code, and reads the first row
        // of the forgotpassotp_verify array from the reply.
        dialog.show();
        WifiManager wm2 = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ipAddress2 = Formatter.formatIpAddress(wm2.getConnectionInfo().getIpAddress());
        String deviceid2 = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String mcode = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).getString("mcode", "").toString();

        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();

        //key and data must be same number
        data.add(getString(R.string.kyc_domain_name));
        data.add(mcode);
        data.add("");
        data.add(deviceid2);
        data.add(ipAddress2);
        data.add(onetimepassword);
        data.add(RequestCode);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("otp");
        key.add("reqcode");

        new Thread() {
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    JSONObject verifyotpmain = new JSONObject(result);
                    JSONArray varifyotpjson = verifyotpmain.getJSONArray("forgotpassotp_verify");
                    JSONObject customer_varifyotpjson = varifyotpjson.getJSONObject(0);
                    // On a code containing 1, the activity relaunches itself with the reqCode
                    // extra and finishes, so the new instance has the code that submiyAPICall
                    // sends as req_no.
                    if (customer_varifyotpjson.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + customer_varifyotpjson.getString("ResponseStatus"));

                        startActivity(new Intent(ctx, NewRegistartion.class)
                                .putExtra("reqCode", RequestCode)
                        );
                        finish();
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + customer_varifyotpjson.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        }.start();

    }

    /**
     * Text containing the word Toast anywhere is shown from its first space onward, so Toast
     * ExecutionException is displayed as ExecutionException with a leading space. Other text, such
     * as raw server responses, is only logged under result. Posting through runOnUiThread lets
     * worker threads call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    // indexOf finds the first space, and substring keeps that space at the start
                    // of the shown text.
                    String print = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, print, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);

                }
            }
        });
    }

    // Set state
    public void setStatedata() {

        // Builds a new adapter over the shared state list on the UI thread; the worker thread that
        // filled the list calls this after its loop.
        runOnUiThread(new Runnable() {
            public void run() {
                ArrayAdapter aa = new ArrayAdapter(NewRegistartion.this, android.R.layout.simple_spinner_dropdown_item, StateData);
                statespinner.setAdapter(aa);
            }
        });
    }

    // Set city
    public void setCitydata() {

        // Called after each city fetch, so the city spinner gets a fresh adapter over the refilled
        // list every time a state is chosen.
        runOnUiThread(new Runnable() {
            public void run() {
                ArrayAdapter aa = new ArrayAdapter(NewRegistartion.this, android.R.layout.simple_spinner_dropdown_item, CityNameData);
                cityspinner.setAdapter(aa);
                aa.notifyDataSetChanged();
            }
        });
    }

    // Set town
    public void setTowndata() {

        runOnUiThread(new Runnable() {
            public void run() {
                ArrayAdapter aa = new ArrayAdapter(NewRegistartion.this, android.R.layout.simple_spinner_dropdown_item, TownNameData);
                townspinner.setAdapter(aa);
                aa.notifyDataSetChanged();
            }
        });
    }

    // Set member
    public void setMemberTypedata() {

        runOnUiThread(new Runnable() {
            public void run() {
                // Posted by the member type worker thread once all rows, including the
                // placeholder, are in the list.
                ArrayAdapter aa = new ArrayAdapter(NewRegistartion.this, android.R.layout.simple_spinner_dropdown_item, DesignationForArray);
                designationfor.setAdapter(aa);
            }
        });
    }

    /**
     * Copies the extras into the string fields and text boxes, then tries to select the state,
     * city and member type whose ids match the extras.
     */
    private void updateUI() {

        runOnUiThread(new Runnable() {
            public void run() {

                firstnamestring = getIntent().getStringExtra("firstname");
                lastnamestring = getIntent().getStringExtra("lastname");
                addressstring = getIntent().getStringExtra("address");
                stateidstring = getIntent().getStringExtra("stateid");
                cityidstring = getIntent().getStringExtra("cityid");
                zipstring = getIntent().getStringExtra("zip");
                emailstring = getIntent().getStringExtra("email");
                membertypestring = getIntent().getStringExtra("membertype");

                firstname.setText(firstnamestring);
                lastname.setText(lastnamestring);
                address.setText(addressstring);
                zipcode.setText(zipstring);
                memberemail.setText(emailstring);

                try {
                    // indexOf returns -1 when the id is not in the list, and any exception here
                    // falls back to position 0, the placeholder.
                    int indexofstate = stateidData.indexOf(stateidstring);
                    statespinner.setSelection(indexofstate);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    statespinner.setSelection(0);
                }

                try {
                    // cityIdData is filled only by getCityApi, which runs from the state listener,
                    // so it is still empty when onCreate reaches this lookup.
                    int indexofcity = cityIdData.indexOf(cityidstring);
                    cityspinner.setSelection(indexofcity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    cityspinner.setSelection(0);
                }

                try {
                    // Same lookup against the member type ids, for the type given in the
                    // membertype extra.
                    int indexofcity = DesignationIDArray.indexOf(membertypestring);
                    designationfor.setSelection(indexofcity);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    designationfor.setSelection(0);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this activity; other items go to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
