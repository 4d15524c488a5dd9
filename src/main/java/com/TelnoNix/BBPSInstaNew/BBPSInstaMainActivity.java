/*
 * Runs a bill payment screen for the service category in the "operatorid" extra. It lists that
 * category's billers, loads the chosen biller's input parameters, fetches the bill, submits the
 * payment and then opens BBPSInstaReceipt. Each request fills parallel key and value lists, runs
 * GetResponce on a new worker thread, parses the JSON reply there and posts view changes through
 * runOnUiThread. Each step depends on fields set by an earlier one: the biller id, the
 * per-parameter metadata, the fetched bill values and the amount rule. A non-cancelable dialog
 * covers the screen while a request is in flight.
 */
package com.TelnoNix.BBPSInstaNew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all the state for one payment: views looked up once in onCreate, parallel lists filled
 * from each reply, and strings carried from the fetch step to the pay step. Worker threads write
 * most of these fields, and runnables on the UI thread read them afterwards.
 */
public class BBPSInstaMainActivity extends AppCompatActivity{

    Spinner billerspinner;
    Button fetchdetails;
    TextView param1tv,param2tv,param3tv,param4tv,param5tv,mobilenotext,msgtextview;
    /**
     * Spinner of the bill detail lines returned by the fetch. Picking a line copies that line's
     * value into amount.
     */
    Spinner wbdclDropdown;
    EditText param1et,param2et,param3et,param4et,param5et,amount;
    EditText mobileno;
    /**
     * Container shown after a successful fetch and hidden in quick-pay mode, while
     * linearbilldetails is shown in both modes.
     */
    LinearLayout fetcheddetails;
    LinearLayout linearbilldetails;
    TextView consumernamevalue,BillNumberValue,BillPeriodvalue,DueDatevalue,BillAmountvalue;
    Button finalpayamountbtn;
    CardView carddetails;


    /**
     * Opened in onCreate from the shared login file. The request methods open that file again
     * themselves to read devip, devid and mcode.
     */
    SharedPreferences settings;

    /**
     * Flags of the selected biller, set in callSpinnerItemAPI with optString, so a missing key
     * gives an empty string. When the reply lists several billers, the last one's values remain.
     * fetch_requirement picks the fetch layout or the quick-pay layout, and
     * payment_amount_exactness decides whether the amount can be edited.
     */
    String fetch_requirement;
    String payment_amount_exactness;
    String support_bill_validation;

    ArrayList<String> service = new ArrayList<String>();

    /**
     * The activity itself used as Context, so worker threads can use it for GetResponce, toasts
     * and intents.
     */
    Context ctx = this;
    ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>();

    /**
     * Parallel lists behind the biller spinner. Index 0 is the "Select Biller" placeholder added
     * in onCreate, and entry i of each list belongs to spinner position i. Example: the third
     * biller in the reply lands at position 3, and its id is BillerIdArray.get(3).
     */
    ArrayList<String> BillerNameArray = new ArrayList<>();
    ArrayList<String> BillerIdArray = new ArrayList<>();
    ArrayList<String> Param1Array = new ArrayList<>();
    ArrayList<String> Param2Array = new ArrayList<>();
    ArrayList<String> Param3Array = new ArrayList<>();
    ArrayList<String> Param4Array = new ArrayList<>();
    ArrayList<String> Param5Array = new ArrayList<>();
    ArrayList<String> RegExpArray = new ArrayList<>();
    ArrayList<String> isbillfetchArray = new ArrayList<>();

    /**
     * selectedparam1 to 4 hold the labels that showUIUpdate passes to ShowSelectionUIView.
     * selectedRegExp1 to 3 are the patterns the button handlers test fields 1 to 3 against; an
     * empty pattern means no pattern check.
     */
    String selectedbillername = "";
    String selectedbillerid = "";
    String selectedparam1 = "";
    String selectedparam2 = "";
    String selectedparam3 = "";
    String selectedparam4 = "";
    String selectedparam5 = "";
    String selectedRegExp = "";
    String selectedRegExp1 = "";
    String selectedRegExp2 = "";
    String selectedRegExp3 = "";
    String selectedRegExp4 = "";
    String selectedisbillfetch = "";

    /**
     * Bill values from the last successful fetch. submitBillPayAPI sends DueDate, ReferenceId and
     * consuname back to the server, so they stay empty strings until a fetch succeeds.
     */
    String consuname = "";
    String Billno = "";
    String BillPeriod = "";
    String DueDate = "";
    String BillAmount = "";
    String ReferenceId = "";
    String isQuickPay = "";

    private Dialog dialog;


    /**
     * Metadata of the selected biller's input parameters, one entry per parameter in reply order,
     * so index k of every list describes field k+1 on screen. A mandatoryArray entry equal to "1"
     * makes the button handlers require fields 2 to 5. The lists are cleared at the start of every
     * successful parameter reply.
     */
    ArrayList<String> param_nameArray = new ArrayList<>();
    ArrayList<String> param_descArray = new ArrayList<>();
    ArrayList<String> min_lengthArray = new ArrayList<>();
    ArrayList<String> max_lengthArray = new ArrayList<>();
    ArrayList<String> param_typeArray = new ArrayList<>();
    ArrayList<String> mandatoryArray = new ArrayList<>();
    ArrayList<String> regexArray = new ArrayList<>();

    /**
     * Parallel lists from the fetch reply's billdetails. wbdclNameArray holds "Name - Value"
     * display text and wbdclAmountArray holds the bare value, so dropdown position i maps to the
     * amount text wbdclAmountArray.get(i).
     */
    ArrayList<String> wbdclNameArray = new ArrayList<>();
    ArrayList<String> wbdclAmountArray = new ArrayList<>();


    /**
     * Sets the title from the category, builds the dialog, looks up the views, seeds the
     * placeholder row, starts the biller request and wires the spinner and both buttons. The
     * "operatorid" extra must be present, because its string is compared without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbpsinstamain);

        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Matching ignores case, so "gas" also yields "Piped Gas". Any other category, such as
            // "Fastag", is shown as given.
            if(getIntent().getStringExtra("operatorid").compareToIgnoreCase("Gas")==0)
            {
                getSupportActionBar().setTitle("Piped Gas");
            }
            else if(getIntent().getStringExtra("operatorid").compareToIgnoreCase("LPG Gas")==0)
            {
                getSupportActionBar().setTitle("LPG Booking");
            }
            else
            {
                getSupportActionBar().setTitle(getIntent().getStringExtra("operatorid"));

            }
            settings = getSharedPreferences(getString(R.string.sharedlogin),Context.MODE_PRIVATE);
            {
                // One dialog instance is reused by every request. setCancelable(false) stops back
                // presses from closing it, so only the request code dismisses it.
                dialog = new Dialog(ctx, R.style.Theme_Dialog);
                dialog.setContentView(R.layout.customdialodspinner);
                dialog.setCancelable(false);
            }
            {
                // All view lookups happen before any request starts, because worker replies post
                // updates that touch these fields.
                billerspinner = (Spinner) findViewById(R.id.billerspinner);
                fetchdetails = (Button) findViewById(R.id.fetchdetails);
                param1tv = (TextView) findViewById(R.id.param1tv);
                param2tv = (TextView) findViewById(R.id.param2tv);
                param3tv = (TextView) findViewById(R.id.param3tv);
                param4tv = (TextView) findViewById(R.id.param4tv);
                param5tv = (TextView) findViewById(R.id.param5tv);
                mobilenotext = (TextView) findViewById(R.id.mobilenotext);
                wbdclDropdown = (Spinner) findViewById(R.id.wbdclDropdown);
                param1et = (EditText) findViewById(R.id.param1et);
                param2et = (EditText) findViewById(R.id.param2et);
                param3et = (EditText) findViewById(R.id.param3et);
                param4et = (EditText) findViewById(R.id.param4et);
                param5et = (EditText) findViewById(R.id.param5et);
                mobileno = (EditText) findViewById(R.id.mobileno);
                msgtextview = (TextView) findViewById(R.id.msgtextview);
                fetcheddetails = (LinearLayout) findViewById(R.id.fetcheddetails);
                amount = (EditText) findViewById(R.id.amount);
                linearbilldetails = (LinearLayout) findViewById(R.id.linearbilldetails);
                finalpayamountbtn = (Button) findViewById(R.id.finalpayamountbtn);
                consumernamevalue = (TextView) findViewById(R.id.consumernamevalue);
                BillNumberValue = (TextView) findViewById(R.id.BillNumberValue);
                BillPeriodvalue = (TextView) findViewById(R.id.BillPeriodvalue);
                DueDatevalue = (TextView) findViewById(R.id.DueDatevalue);
                BillAmountvalue = (TextView) findViewById(R.id.BillAmountvalue);
                carddetails = (CardView) findViewById(R.id.carddetails);
            }
            {
                // The placeholder row must be in every parallel list before getBillerSpinnerAPI
                // appends, so spinner position and list index stay aligned. Its id "0" is never
                // requested, because the listener filters out position 0.
                BillerNameArray.add("Select Biller");
                BillerIdArray.add("0");
                Param1Array.add("0");
                Param2Array.add("0");
                Param3Array.add("0");
                Param4Array.add("0");
                Param5Array.add("0");
                RegExpArray.add("0");
                isbillfetchArray.add("0");
            }
        }
        // The request runs on a worker thread, so onCreate returns before the biller list arrives.
        // setdata binds the filled list later.
        getBillerSpinnerAPI();
        billerspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder: choosing it hides every input through refreshView
                // instead of requesting parameters. Any other position loads that biller's
                // parameters, which rebuilds the input fields.
                if (i != 0) {
                    selectedbillerid = BillerIdArray.get(i).toString();
                    // selectedbillerid is stored before the request, so fetchBillAPI and
                    // submitBillPayAPI later send this same id.
                    callSpinnerItemAPI(selectedbillerid);
                } else {
                    refreshView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Validates the visible fields, then requests the bill. The branch depends on how many
        // parameter fields ShowSelectionUIView left visible, counted upward from param1: one, two,
        // three, four or five. Within a branch the first failing check shows a toast and stops,
        // and fetchBillAPI runs only when every check passes.
        fetchdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("regex is"+selectedRegExp1);

                if (billerspinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Biller", Toast.LENGTH_SHORT).show();
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.GONE && param3et.getVisibility() == View.GONE
                        && param4et.getVisibility() == View.GONE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else {
                        fetchBillAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.GONE
                        && param4et.getVisibility() == View.GONE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && selectedRegExp2.compareToIgnoreCase("") != 0 && !param2et.getText().toString().matches(selectedRegExp2)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else {
                        fetchBillAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.VISIBLE
                        && param4et.getVisibility() == View.GONE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && selectedRegExp2.compareToIgnoreCase("") != 0 && !param2et.getText().toString().matches(selectedRegExp2)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && param3et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && selectedRegExp3.compareToIgnoreCase("") != 0 && !param3et.getText().toString().matches(selectedRegExp3)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else {
                        fetchBillAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.VISIBLE
                        && param4et.getVisibility() == View.VISIBLE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && param3et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(3).compareToIgnoreCase("1") == 0 && param4et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param4tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else {
                        fetchBillAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.VISIBLE
                        && param4et.getVisibility() == View.VISIBLE && param5et.getVisibility() == View.VISIBLE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && param3et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(3).compareToIgnoreCase("1") == 0 && param4et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param4tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(4).compareToIgnoreCase("1") == 0 && param5et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param5tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else {
                        fetchBillAPI();
                    }
                } else {
                    fetchBillAPI();
                }



            }
        });

        // Pay handler: repeats the fetch handler's visibility-based checks, with one more rule.
        // The amount must be non-empty, and this is checked after the mobile number and before
        // submitBillPayAPI runs. param1 is disabled after a fetch, but its text is still checked
        // here.
        finalpayamountbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billerspinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Biller", Toast.LENGTH_SHORT).show();
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.GONE && param3et.getVisibility() == View.GONE
                        && param4et.getVisibility() == View.GONE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        submitBillPayAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.GONE
                        && param4et.getVisibility() == View.GONE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && selectedRegExp2.compareToIgnoreCase("") != 0 && !param2et.getText().toString().matches(selectedRegExp2)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        submitBillPayAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.VISIBLE
                        && param4et.getVisibility() == View.GONE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && selectedRegExp2.compareToIgnoreCase("") != 0 && !param2et.getText().toString().matches(selectedRegExp2)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && param3et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && selectedRegExp3.compareToIgnoreCase("") != 0 && !param3et.getText().toString().matches(selectedRegExp3)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        submitBillPayAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.VISIBLE
                        && param4et.getVisibility() == View.VISIBLE && param5et.getVisibility() == View.GONE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && param3et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(3).compareToIgnoreCase("1") == 0 && param4et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param4tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        submitBillPayAPI();
                    }
                } else if (param1et.getVisibility() == View.VISIBLE && param2et.getVisibility() == View.VISIBLE && param3et.getVisibility() == View.VISIBLE
                        && param4et.getVisibility() == View.VISIBLE && param5et.getVisibility() == View.VISIBLE) {
                    if (param1et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegExp1.compareToIgnoreCase("") != 0 && !param1et.getText().toString().matches(selectedRegExp1)) {
                        Toast.makeText(ctx, "Please Enter Valid " + param1tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(1).compareToIgnoreCase("1") == 0 && param2et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param2tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(2).compareToIgnoreCase("1") == 0 && param3et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param3tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(3).compareToIgnoreCase("1") == 0 && param4et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param4tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mandatoryArray.get(4).compareToIgnoreCase("1") == 0 && param5et.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter " + param5tv.getText().toString(), Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (mobileno.getText().toString().length() < 10) {
                        Toast.makeText(ctx, "Please Enter Valid Consumer Mobile No.", Toast.LENGTH_SHORT).show();
                    } else if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        submitBillPayAPI();
                    }
                } else {
                    submitBillPayAPI();
                }
            }
        });


    }

    /**
     * Requests one biller's parameter list with operation PBBPS_listOperator, sending the biller
     * id under the key "serviceid". If the statuscode contains "TXN", it replaces the parameter
     * metadata lists and the three biller flags, then lets showUIUpdate build the form. Any other
     * reply shows ResponseStatus and either opens Login or closes this screen.
     */
    private void callSpinnerItemAPI(final String billerid) {
        this.dialog.show();
        // devip, devid and mcode come from the login preferences. A missing key yields an empty
        // string, which is still sent.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);
        final String loginip = prefs.getString("devip", "").toString();
        final String android_id = prefs.getString("devid", "").toString();
        String mcode = prefs.getString("mcode", "").toString();

        // key and data are parallel: entry i of key names entry i of data, so both lists must gain
        // items in the same order. Here the sixth pair is serviceid with the biller id.
        final ArrayList key = new ArrayList<String>();
        final ArrayList data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("PBBPS_listOperator");
        data.add(mcode);
        data.add(android_id);
        data.add(loginip);
        data.add(billerid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("serviceid");

        System.out.println("key=" + key + "data=" + data);
        {
            // The request runs off the UI thread because the get() call below waits for the reply.
            // Every view change from here on goes through runOnUiThread helpers.
            Thread t = new Thread() {
                @Override
                public void run() {
                    GetResponce task = new GetResponce(ctx, key, data);
                    try {
                        // Blocks this worker until GetResponce finishes. An interruption or a
                        // failure inside the task lands in the matching catch, which closes the
                        // dialog and shows a short message.
                        String result = task.execute().get().toString();
                        // The raw reply goes through showToast, which only logs it unless the text
                        // contains "Toast".
                        showToast(result);
                        JSONObject main = new JSONObject(result);
                        System.out.println("moh response" + result);
                        if (main.getString("statuscode").contains("TXN")) {
                            // The data field holds JSON text rather than a nested object, so it is
                            // parsed a second time to reach the biller array.
                            String data = main.getString("data");
                            JSONObject replaydata = new JSONObject(data);
                            JSONArray products = replaydata.getJSONArray("biller");
                            // Clearing before appending keeps index k aligned with the k-th
                            // parameter of this reply only. Without it, a second selection would
                            // stack onto the first biller's parameters.
                            param_nameArray.clear();
                            param_descArray.clear();
                            min_lengthArray.clear();
                            max_lengthArray.clear();
                            param_typeArray.clear();
                            mandatoryArray.clear();
                            regexArray.clear();

                            for (int i = 0; i < products.length(); i++) {
                                JSONObject c = products.getJSONObject(i);
                                // Reassigned for every biller in the array, so when the reply has
                                // more than one, the last biller's flags are kept. The parameters
                                // of all billers are appended in order.
                                fetch_requirement = c.optString("fetch_requirement");
                                payment_amount_exactness= c.optString("payment_amount_exactness");
                                support_bill_validation= c.optString("support_bill_validation");

                                JSONArray params = c.getJSONArray("params");
                                for(int j=0;j<params.length();j++)
                                {
                                    JSONObject c1 = params.getJSONObject(j);
                                    // param_name, param_desc and min_length use getString, so a
                                    // parameter missing any of them throws JSONException and the
                                    // whole reply is treated as failed. The other four keys fall
                                    // back to empty strings.
                                    param_nameArray.add(c1.getString("param_name"));
                                    param_descArray.add(c1.getString("param_desc"));
                                    min_lengthArray.add(c1.getString("min_length"));
                                    max_lengthArray.add(c1.optString("max_length"));
                                    param_typeArray.add(c1.optString("param_type"));
                                    mandatoryArray.add(c1.optString("mandatory"));
                                    regexArray.add(c1.optString("regex"));
                                }
                            }
                            // showUIUpdate posts to the UI thread and reads the lists filled
                            // above, so it must come after the loop.
                            showUIUpdate(billerid);
                            dialog.dismiss();
                        }
                        else
                        {
                            dialog.dismiss();
                            // This status text means another device has logged in: the user is
                            // sent to Login and this screen stays underneath. Any other failure
                            // shows the status and closes the screen.
                            if (main.getString("ResponseStatus").contains("Your account not active"))
                            {
                                // showToast displays from the first space on, so the user sees
                                // only the text after the "Toast" prefix.
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(ctx, Login.class));
                            } else {
                                showToast("Toast " + main.getString("ResponseStatus"));
                                finish();
                            }
                        }

                    } catch (InterruptedException e) {
                        // Interruption and task failure close the dialog and show only the
                        // exception type.
                        dialog.dismiss();
                        showToast("Toast InterruptedException");
                    } catch (ExecutionException e) {
                        dialog.dismiss();
                        showToast("Toast ExecutionException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        showToast("Toast JSONException");
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Loads the billers for the category in the "operatorid" extra with operation
     * PBBPS_getOperator. The first element of the reply's PBBPS_getOperator array decides the
     * outcome. When its ResponseCode contains "1", every element, the first included, is appended
     * after the placeholder and setdata shows the list. Otherwise the status is shown, and the
     * user goes to Login or the screen closes.
     */
    private void getBillerSpinnerAPI() {
        this.dialog.show();
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);
        final String loginip = prefs.getString("devip", "").toString();
        final String android_id = prefs.getString("devid", "").toString();
        final String mcode = prefs.getString("mcode", "").toString();
        final String bsevicerid = getIntent().getStringExtra("operatorid");

        final ArrayList key = new ArrayList<String>();
        final ArrayList data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("PBBPS_getOperator");
        data.add(mcode);
        data.add(android_id);
        data.add(loginip);
        data.add(bsevicerid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("serviceid");

        System.out.println("key=" + key + "data=" + data);
        {
            Thread t = new Thread() {
                @Override
                public void run() {
                    GetResponce task = new GetResponce(ctx, key, data);
                    try {
                        String result = task.execute().get().toString();
                        showToast(result);
                        JSONObject main = new JSONObject(result);
                        JSONArray jsonOTPDetails = main.getJSONArray("PBBPS_getOperator");
                        System.out.println("moh response" + result);
                        // Only element 0 carries the decision. An empty array throws JSONException
                        // here, which closes the dialog without a toast.
                        JSONObject c = jsonOTPDetails.getJSONObject(0);
                        if (c.getString("ResponseCode").contains("1")) {
                            String ResponseStatus = c.getString("ResponseStatus");
                            // Appends to the lists seeded in onCreate, so reply element n sits at
                            // spinner position n+1. Example: a two-biller reply fills positions 1
                            // and 2, behind "Select Biller" at 0.
                            for (int i3 = 0; i3 < jsonOTPDetails.length(); i3++) {
                                JSONObject c1 = jsonOTPDetails.getJSONObject(i3);
                                BillerNameArray.add(c1.getString("BillerName"));
                                BillerIdArray.add(c1.getString("BillerID"));
                                Param1Array.add(c1.optString("param1"));
                                Param2Array.add(c1.optString("param2"));
                                Param3Array.add(c1.optString("param3"));
                                Param4Array.add(c1.optString("param4"));
                                Param5Array.add(c1.optString("param5"));
                                RegExpArray.add(c1.optString("regx"));
                                // isbillfetchArray gets an empty string per biller so its length
                                // matches the other parallel lists.
                                isbillfetchArray.add("");
                            }
                            // setdata is called only after all appends, so the adapter is built
                            // over the complete list.
                            setdata();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            if (c.getString("ResponseStatus").contains("Your account not active")) {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(ctx, Login.class));
                            } else {
                                showToast("Toast " + c.getString("ResponseStatus"));
                                finish();
                            }
                        }

                    } catch (InterruptedException e) {
                        dialog.dismiss();
                        showToast("Toast InterruptedException");
                    } catch (ExecutionException e) {
                        dialog.dismiss();
                        showToast("Toast ExecutionException");
                    } catch (JSONException e) {
                        // A parse failure here closes the dialog without a message, and the
                        // spinner keeps only the placeholder.
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            };
            t.start();
        }

    }

    /**
     * Sends the entered parameters, their labels, the biller id and the mobile number with
     * operation PBBPS_Fetchinfo. A reply holding billfetchrefid counts as a fetched bill: its
     * values go into the bill fields and the detail lists, then getUpdateAfterfetchUI shows them.
     * Any other reply is read from its PBBPS_Fetchinfo array and its status is shown, leaving the
     * screen open so the input can be corrected.
     */
    private void fetchBillAPI() {
        this.dialog.show();
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);
        final String loginip = prefs.getString("devip", "").toString();
        final String android_id = prefs.getString("devid", "").toString();
        final String mcode = prefs.getString("mcode", "").toString();


        final ArrayList key = new ArrayList<String>();
        final ArrayList data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("PBBPS_Fetchinfo");
        data.add(mcode);
        data.add(android_id);
        data.add(loginip);
        // Values are read from the EditTexts on the UI thread before the worker starts. Hidden
        // fields still contribute whatever text they hold.
        data.add(param1et.getText().toString());
        data.add(param2et.getText().toString());
        // bbpsoperatorid sits between param2 and param3 in both lists. To add a field, insert it
        // at the same position in both lists.
        data.add(selectedbillerid);
        data.add(param3et.getText().toString());
        data.add(param4et.getText().toString());
        data.add(param5et.getText().toString());
        // The on-screen labels are sent as param1_name to param5_name; they come from param_desc
        // through ShowSelectionUIView.
        data.add(param1tv.getText().toString());
        data.add(param2tv.getText().toString());
        data.add(param3tv.getText().toString());
        data.add(param4tv.getText().toString());
        data.add(param5tv.getText().toString());
        data.add(mobileno.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("param1");
        key.add("param2");
        key.add("bbpsoperatorid");
        key.add("param3");
        key.add("param4");
        key.add("param5");
        key.add("param1_name");
        key.add("param2_name");
        key.add("param3_name");
        key.add("param4_name");
        key.add("param5_name");
        key.add("mobileno");


        System.out.print("key=" + key + "\n data=" + data);

        this.dialog.show();
        {
            Thread t = new Thread() {
                @Override
                public void run() {
                    GetResponce task = new GetResponce(ctx, key, data);
                    try {
                        String result = task.execute().get().toString();
                        showToast(result);
                        JSONObject main = new JSONObject(result);
                        System.out.println("moh response" + result);
                        // The presence of billfetchrefid, not a status code, decides success. Its
                        // value becomes ReferenceId, which is later sent as billfetchrequestid.
                        if (main.has("billfetchrefid")) {
                            // Cleared first so a new fetch does not mix its detail lines with
                            // earlier ones. The clear happens only on success, so a failed fetch
                            // leaves the old lines in place.
                            wbdclNameArray.clear();
                            wbdclAmountArray.clear();
                            consuname = main.optString("customername");
                            Billno = main.optString("billnumber");
                            BillPeriod = main.optString("billperiod");
                            DueDate = main.optString("billduedate");
                            ReferenceId = main.optString("billfetchrefid");
                            // billamount is preferred. When that key is absent, the plain amount
                            // key is used, and optString gives an empty string if neither exists.
                            if (main.has("billamount")) {
                                BillAmount = main.optString("billamount");
                            } else {
                                BillAmount = main.optString("amount");
                            }

                            // Each billdetails entry becomes a display line and a value. Example:
                            // {"Name":"Arrears","Value":"250"} shows "Arrears - 250" in the
                            // dropdown and gives "250" as the amount when chosen.
                            if (main.has("billdetails")) {
                                JSONArray data = main.getJSONArray("billdetails");
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject c3 = data.getJSONObject(j);
                                    wbdclNameArray.add(c3.optString("Name") + " - " + c3.optString("Value"));
                                    wbdclAmountArray.add(c3.optString("Value"));
                                }
                            }
                            getUpdateAfterfetchUI();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            // Failure replies use the same array shape as the other operations.
                            // Whether ResponseCode is "0" or not, the user sees ResponseStatus and
                            // the screen stays open.
                            JSONArray jsonOTPDetails = main.getJSONArray("PBBPS_Fetchinfo");
                            JSONObject c = jsonOTPDetails.getJSONObject(0);
                            if (c.getString("ResponseCode").compareToIgnoreCase("0") == 0) {
                                String ResponseStatus = c.optString("ResponseStatus");
                                showToast("Toast " + ResponseStatus);
                            } else {
                                showToast("Toast " + c.optString("ResponseStatus"));
                            }
                        }

                    } catch (InterruptedException e) {
                        dialog.dismiss();
                        showToast("Toast InterruptedException");
                    } catch (ExecutionException e) {
                        dialog.dismiss();
                        showToast("Toast ExecutionException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        showToast("Toast JSONException");
                    }
                }
            };
            t.start();
        }
    }

    /**
     * Submits the payment with operation PBBPS_submitBill. It combines the current inputs with
     * DueDate, ReferenceId and consuname from the last successful fetch, which are empty strings
     * if no fetch has succeeded. The ResponseCode of the reply's first array element picks the
     * outcome: a receipt, a message and close, or the Login screen.
     */
    private void submitBillPayAPI() {
        this.dialog.show();
        SharedPreferences prefs = getSharedPreferences(getString(R.string.sharedlogin), ctx.MODE_PRIVATE);
        final String loginip = prefs.getString("devip", "").toString();
        final String android_id = prefs.getString("devid", "").toString();
        final String mcode = prefs.getString("mcode", "").toString();


        final ArrayList key = new ArrayList<String>();
        final ArrayList data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("PBBPS_submitBill");
        data.add(mcode);
        data.add(android_id);
        data.add(loginip);
        data.add(param1et.getText().toString());
        data.add(param2et.getText().toString());
        data.add(param3et.getText().toString());
        // param4 is always sent empty and consumerno repeats param1, so the key and data lists
        // still line up entry for entry.
        data.add("");
        data.add(param1et.getText().toString());
        data.add(mobileno.getText().toString());
        data.add(selectedbillerid);
        data.add(DueDate);
        // The amount field's text is sent as it stands: the chosen Value after a billdetails pick,
        // otherwise BillAmount or what the user typed.
        data.add(amount.getText().toString());
        data.add(ReferenceId);
        data.add(consuname);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("param1");
        key.add("param2");
        key.add("param3");
        key.add("param4");
        key.add("consumerno");
        key.add("consumermobile");
        key.add("bbpsoperatorid");
        key.add("duedate");
        key.add("billamount");
        key.add("billfetchrequestid");
        key.add("consumername");

        System.out.println("key=" + key + "data=" + data);

        this.dialog.show();
        {
            Thread t = new Thread() {
                @Override
                public void run() {
                    GetResponce task = new GetResponce(ctx, key, data);
                    try {
                        String result = task.execute().get().toString();
                        showToast(result);
                        JSONObject main = new JSONObject(result);
                        JSONArray jsonOTPDetails = main.getJSONArray("PBBPS_submitBill");
                        System.out.println("moh response" + result);
                        JSONObject c = jsonOTPDetails.getJSONObject(0);
                        // The tests run in this order because contains is a substring test, and
                        // "-1" also contains "1", so it must be caught first or it would open a
                        // receipt. Codes containing "1" or "2" open the receipt, and codes
                        // containing none of "1", "2" or "0" take the error path. Any remaining
                        // code contains "0" and also opens the receipt. Examples: "0" reaches the
                        // final else, and "3" takes the error path.
                        if (c.getString("ResponseCode").contains("-1")) {
                            showToast("Toast " + c.optString("ResponseStatus"));
                            finish();
                        } else if (c.getString("ResponseCode").contains("1")) {
                            String ResponseStatus = c.optString("ResponseStatus");
                            dialog.dismiss();
                            // Every receipt path passes the same twelve extras with optString, so
                            // absent reply fields arrive as empty strings. The finish() that
                            // follows removes this screen, so going back from the receipt does not
                            // return to the submitted form.
                            startActivity(new Intent(BBPSInstaMainActivity.this,BBPSInstaReceipt.class)
                                    .putExtra("ResponseCode",c.optString("ResponseCode"))
                                    .putExtra("OperatorResponse",c.optString("OperatorResponse"))
                                    .putExtra("OperatorName",c.optString("OperatorName"))
                                    .putExtra("TransactionDate",c.optString("TransactionDate"))
                                    .putExtra("TransactionId",c.optString("TransactionId"))
                                    .putExtra("BillNumber",c.optString("BillNumber"))
                                    .putExtra("TransactionAmount",c.optString("TransactionAmount"))
                                    .putExtra("conveniencefees",c.optString("conveniencefees"))
                                    .putExtra("totalAmount",c.optString("totalAmount"))
                                    .putExtra("Consumernumber",c.optString("Consumernumber"))
                                    .putExtra("ConsumerName",c.optString("ConsumerName"))
                                    .putExtra("CustomerNumber",c.optString("CustomerNumber")));
                            finish();
                        } else if (c.getString("ResponseCode").contains("2")) {
                            String ResponseStatus = c.optString("ResponseStatus");
                            dialog.dismiss();
                            startActivity(new Intent(BBPSInstaMainActivity.this,BBPSInstaReceipt.class)
                                    .putExtra("ResponseCode",c.optString("ResponseCode"))
                                    .putExtra("OperatorResponse",c.optString("OperatorResponse"))
                                    .putExtra("OperatorName",c.optString("OperatorName"))
                                    .putExtra("TransactionDate",c.optString("TransactionDate"))
                                    .putExtra("TransactionId",c.optString("TransactionId"))
                                    .putExtra("BillNumber",c.optString("BillNumber"))
                                    .putExtra("TransactionAmount",c.optString("TransactionAmount"))
                                    .putExtra("conveniencefees",c.optString("conveniencefees"))
                                    .putExtra("totalAmount",c.optString("totalAmount"))
                                    .putExtra("Consumernumber",c.optString("Consumernumber"))
                                    .putExtra("ConsumerName",c.optString("ConsumerName"))
                                    .putExtra("CustomerNumber",c.optString("CustomerNumber")));
                            finish();
                        } else if(!c.getString("ResponseCode").contains("0")){
                            dialog.dismiss();
                            if (c.getString("ResponseStatus").contains("Your account not active")) {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(ctx, Login.class));
                            } else {
                                showToast("Toast " + c.getString("ResponseStatus"));
                                finish();
                            }
                        }
                        else {
                            String ResponseStatus = c.optString("ResponseStatus");
                            dialog.dismiss();
                            startActivity(new Intent(BBPSInstaMainActivity.this,BBPSInstaReceipt.class)
                                    .putExtra("ResponseCode",c.optString("ResponseCode"))
                                    .putExtra("OperatorResponse",c.optString("OperatorResponse"))
                                    .putExtra("OperatorName",c.optString("OperatorName"))
                                    .putExtra("TransactionDate",c.optString("TransactionDate"))
                                    .putExtra("TransactionId",c.optString("TransactionId"))
                                    .putExtra("BillNumber",c.optString("BillNumber"))
                                    .putExtra("TransactionAmount",c.optString("TransactionAmount"))
                                    .putExtra("conveniencefees",c.optString("conveniencefees"))
                                    .putExtra("totalAmount",c.optString("totalAmount"))
                                    .putExtra("Consumernumber",c.optString("Consumernumber"))
                                    .putExtra("ConsumerName",c.optString("ConsumerName"))
                                    .putExtra("CustomerNumber",c.optString("CustomerNumber")));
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
                        dialog.dismiss();
                        showToast("Toast JSONException");
                    }
                }
            };
            t.start();
        }

    }


    /**
     * SpinnerAdapter over a list of strings that draws its own rows in black 16sp text. Dropdown
     * rows get 16 padding on every side; the closed view gets a 25 left inset and a trailing
     * dropdown icon. Each call builds a new TextView instead of reusing convertView, and each item
     * id is its position.
     */
    public class CustemSpinner extends BaseAdapter implements SpinnerAdapter
    {
        private ArrayList<String> asr;
        /**
         * The context passed to the constructor, which hides the activity's ctx field inside this
         * class.
         */
        Context ctx;

        public CustemSpinner(Context context, ArrayList<String> asr) {
            this.asr=asr;
            ctx=context;
        }
        @Override
        public int getCount() {
            // The constructor stores the list reference, so the row count follows that list's
            // current size.
            return asr.size();
        }
        @Override
        public Object getItem(int i) {
            return asr.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(ctx);
            txt.setPadding(16,16,16,16);
            txt.setTextSize(16);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(ctx);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setPadding(25,0,0,0);
            txt.setTypeface(null, Typeface.NORMAL);
            txt.setTextSize(16);
            txt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_action_dropdown, 0);
            txt.setText(asr.get(i));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }
    }

    /**
     * Binds the biller spinner on the UI thread, because its caller is a worker thread. The
     * ArrayAdapter is built over BillerNameArray itself, so its rows follow that list in order,
     * placeholder first.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            public void run() {

                ArrayAdapter aa = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, BillerNameArray);
                billerspinner.setAdapter(aa);

            }
        });
    }

    // Messages containing "Toast" are shown to the user from the first space on; anything else is only logged.
    public void showToast(final String toast) {
        // Posted to the UI thread so worker threads can call this directly.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Example: "Toast JSONException" has its first space at index 5, so the toast
                    // reads " JSONException" with the leading space kept.
                    String newstr = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, newstr, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Shows the fetched bill on the UI thread. The detail views appear, the fetch button hides,
     * the amount is filled and locked or unlocked, and param1 is disabled so the fetched consumer
     * cannot change before paying. It reads fields that the fetch worker wrote just before
     * posting.
     */
    public void getUpdateAfterfetchUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                carddetails.setVisibility(View.VISIBLE);
                linearbilldetails.setVisibility(View.VISIBLE);
                fetcheddetails.setVisibility(View.VISIBLE);
                fetchdetails.setVisibility(View.GONE);
                // An empty name is replaced by "NA" in the field itself, so submitBillPayAPI later
                // sends "NA" as consumername. Underscores are shown as spaces, for example "A_B"
                // as "A B", while the stored values keep their underscores.
                if (consuname.compareToIgnoreCase("") == 0) {
                    consuname = "NA";
                    consumernamevalue.setText(consuname.replace("_", " "));
                } else {
                    consumernamevalue.setText(consuname.replace("_", " "));
                }
                // The bill number is filled in, but its view is hidden.
                BillNumberValue.setText(Billno.replace("_", " "));
                BillNumberValue.setVisibility(View.GONE);
                BillPeriodvalue.setText(BillPeriod.replace("_", " "));
                DueDatevalue.setText(DueDate.replace("_", " "));
                BillAmountvalue.setText(BillAmount);

                // With detail lines, the amount comes from whichever line is selected. Without
                // them, the amount is the fetched BillAmount.
                if(wbdclNameArray.size()!=0)
                {
                    wbdclDropdown.setVisibility(View.VISIBLE);
                    ArrayAdapter aa = new ArrayAdapter(BBPSInstaMainActivity.this, android.R.layout.simple_list_item_1, wbdclNameArray);
                    wbdclDropdown.setAdapter(aa);
                    wbdclDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            amount.setText(wbdclAmountArray.get(i).toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // No selection empties the amount, so the pay handler's amount check
                            // blocks payment.
                            amount.setText("");
                        }
                    });
                }
                else
                {
                    wbdclDropdown.setVisibility(View.GONE);
                    amount.setText(BillAmount);
                }

                // The amount stays editable when payment_amount_exactness is "ANY" or "EXACT_UP",
                // or when the category is "Fastag" and the rule is "EXACT_DOWN", all compared
                // ignoring case. Any other value, including an empty one, locks the field to the
                // fetched or selected amount.
                if(payment_amount_exactness.compareToIgnoreCase("ANY")==0)
                {
                    amount.setClickable(true);
                    amount.setFocusable(true);
                    amount.setEnabled(true);
                }
                else if(payment_amount_exactness.compareToIgnoreCase("EXACT_UP")==0)
                {
                    amount.setClickable(true);
                    amount.setFocusable(true);
                    amount.setEnabled(true);
                }
                else if(getIntent().getStringExtra("operatorid").compareToIgnoreCase("Fastag")==0 && payment_amount_exactness.compareToIgnoreCase("EXACT_DOWN")==0)
                {
                    amount.setClickable(true);
                    amount.setFocusable(true);
                    amount.setEnabled(true);
                }
                else
                {
                    amount.setClickable(false);
                    amount.setFocusable(false);
                    amount.setEnabled(false);
                }

                finalpayamountbtn.setVisibility(View.VISIBLE);
                // Locking param1 after a fetch ties the payment to the consumer just fetched.
                // ShowSelectionUIView enables it again when a biller is chosen again.
                param1et.setEnabled(false);
                param1et.setClickable(false);
                param1et.setEnabled(false);

            }
        });
    }

    /**
     * Rebuilds the input form for a newly loaded biller on the UI thread. It hides the bill card,
     * the details and the pay button, then shows one field per non-empty label among param1 to
     * param5 and clears its text. The visibility left here decides which validation branch the two
     * button handlers take.
     */
    public void ShowSelectionUIView(final String billername, String Billerid,
                                    final String param1, final String param2, final String param3, String selectedisbillfetch, String param4, String param5, String RegExp)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                // Hiding the results first means a new biller never shows the previous biller's
                // bill or pay button.
                if (linearbilldetails.getVisibility()==View.VISIBLE)
                {
                    linearbilldetails.setVisibility(View.GONE);
                }
                if (finalpayamountbtn.getVisibility()==View.VISIBLE)
                {
                    finalpayamountbtn.setVisibility(View.GONE);
                }
                if (carddetails.getVisibility()==View.VISIBLE)
                {
                    carddetails.setVisibility(View.GONE);
                }
                // An empty label hides both the field and its caption, and the field's old text is
                // left as it was.
                if(param1.compareToIgnoreCase("")==0)
                {
                    param1et.setVisibility(View.GONE);
                    param1tv.setVisibility(View.GONE);
                }
                else
                {
                    param1et.setVisibility(View.VISIBLE);
                    param1tv.setVisibility(View.VISIBLE);
                    param1et.setText("");
                    param1tv.setText(param1);
                    // Fields 1 and 2 get "Enter " plus the label as their hint; fields 3 to 5 use
                    // the bare label.
                    param1et.setHint("Enter "+param1);
                    // Enabling again is needed because getUpdateAfterfetchUI disables param1 after
                    // a fetch.
                    param1et.setEnabled(true);
                    param1et.setClickable(true);
                    param1et.setFocusable(true);
                }

                if(param2.compareToIgnoreCase("")==0)
                {
                    param2et.setVisibility(View.GONE);
                    param2tv.setVisibility(View.GONE);
                }
                else
                {
                    param2et.setVisibility(View.VISIBLE);
                    param2tv.setVisibility(View.VISIBLE);
                    param2et.setText("");
                    param2tv.setText(param2);
                    param2et.setHint("Enter "+param2);
                    param2et.setEnabled(true);
                    param2et.setClickable(true);
                    param2et.setFocusable(true);
                }

                if(param3.compareToIgnoreCase("")==0)
                {
                    param3et.setVisibility(View.GONE);
                    param3tv.setVisibility(View.GONE);
                }
                else
                {
                    param3et.setVisibility(View.VISIBLE);
                    param3tv.setVisibility(View.VISIBLE);
                    param3tv.setText(param3);
                    param3et.setText("");
                    param3et.setHint(param3);
                    param3et.setEnabled(true);
                    param3et.setClickable(true);
                    param3et.setFocusable(true);
                }

                if(param4.compareToIgnoreCase("")==0)
                {
                    param4et.setVisibility(View.GONE);
                    param4tv.setVisibility(View.GONE);
                }
                else
                {
                    param4et.setVisibility(View.VISIBLE);
                    param4tv.setVisibility(View.VISIBLE);
                    param4tv.setText(param4);
                    param4et.setText("");
                    param4et.setHint(param4);
                    param4et.setEnabled(true);
                    param4et.setClickable(true);
                    param4et.setFocusable(true);
                }
                if(param5.compareToIgnoreCase("")==0)
                {
                    param5et.setVisibility(View.GONE);
                    param5tv.setVisibility(View.GONE);
                }
                else
                {
                    param5et.setVisibility(View.VISIBLE);
                    param5tv.setVisibility(View.VISIBLE);
                    param5tv.setText(param5);
                    param5et.setText("");
                    param5et.setHint(param5);
                    param5et.setEnabled(true);
                    param5et.setClickable(true);
                    param5et.setFocusable(true);
                }

                // The mobile field is always shown and emptied, because both handlers require at
                // least 10 characters in it.
                mobilenotext.setVisibility(View.VISIBLE);
                mobileno.setVisibility(View.VISIBLE);
                mobileno.setText("");
                fetchdetails.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Hides all parameter fields, the mobile field, the bill views and both buttons when the
     * placeholder is selected, leaving nothing to submit until another biller loads.
     */
    public void refreshView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                param1et.setVisibility(View.GONE);
                param1tv.setVisibility(View.GONE);
                param2et.setVisibility(View.GONE);
                param2tv.setVisibility(View.GONE);
                param3et.setVisibility(View.GONE);
                param3tv.setVisibility(View.GONE);
                param4et.setVisibility(View.GONE);
                param4tv.setVisibility(View.GONE);
                param5et.setVisibility(View.GONE);
                param5tv.setVisibility(View.GONE);
                mobilenotext.setVisibility(View.GONE);
                mobileno.setVisibility(View.GONE);
                linearbilldetails.setVisibility(View.GONE);
                finalpayamountbtn.setVisibility(View.GONE);
                carddetails.setVisibility(View.GONE);
                fetchdetails.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Quick-pay layout for billers whose fetch is not mandatory. The card and bill section appear
     * while the fetched-value container stays hidden, the fetch button goes away, and the amount
     * becomes editable with msg shown in the message view, so the user pays without a fetch.
     */
    public void UpdateUIQuickPay(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                carddetails.setVisibility(View.VISIBLE);
                fetchdetails.setVisibility(View.GONE);
                linearbilldetails.setVisibility(View.VISIBLE);
                fetcheddetails.setVisibility(View.GONE);
                amount.setVisibility(View.VISIBLE);
                msgtextview.setVisibility(View.VISIBLE);
                msgtextview.setText(msg);
                amount.setClickable(true);
                amount.setEnabled(true);
                amount.setFocusable(true);
                finalpayamountbtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. The history item opens BBPSInstaTransList for the same category
        // by passing the "operatorid" extra along.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.withhist:
                startActivity(new Intent(getApplicationContext(),BBPSInstaTransList.class).putExtra("operatorid",getIntent().getStringExtra("operatorid")));
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Chooses the form for the parameters just loaded. When fetch_requirement equals "MANDATORY",
     * ignoring case, up to four parameter descriptions become field labels and their patterns go
     * into selectedRegExp1 to 4, leading to the fetch-first flow. Otherwise only the first
     * parameter is shown and the quick-pay layout follows.
     */
    private void showUIUpdate(final String billerid) {
        runOnUiThread(new Runnable() {
            public void run() {

                if(fetch_requirement.compareToIgnoreCase("MANDATORY")==0)
                {
                    System.out.println("inner regex is"+regexArray.toString());
                    // Only counts 1 to 4 assign labels; with any other count, the labels and
                    // patterns keep their values from the previous biller. Example: two parameters
                    // take their labels from param_descArray 0 and 1, so fields 1 and 2 show and
                    // the handlers take the two-field branch.
                    if(param_nameArray.size()==1)
                    {
                        selectedparam1 = param_descArray.get(0);
                        selectedparam2 = "";
                        selectedparam3 = "";
                        selectedparam4 = "";

                        selectedRegExp1 = regexArray.get(0);
                        selectedRegExp2 = "";
                        selectedRegExp3 = "";
                    }
                    if(param_nameArray.size()==2)
                    {
                        selectedparam1 = param_descArray.get(0);
                        selectedparam2 = param_descArray.get(1);
                        selectedparam3 = "";
                        selectedparam4 = "";

                        selectedRegExp1 = regexArray.get(0);
                        selectedRegExp2 = regexArray.get(1);
                        selectedRegExp3 = "";
                    }
                    if(param_nameArray.size()==3)
                    {
                        selectedparam1 = param_descArray.get(0);
                        selectedparam2 = param_descArray.get(1);
                        selectedparam3 = param_descArray.get(2);
                        selectedparam4 = "";

                        selectedRegExp1 = regexArray.get(0);
                        selectedRegExp2 = regexArray.get(1);
                        selectedRegExp3 = regexArray.get(2);
                    }
                    if(param_nameArray.size()==4)
                    {
                        selectedparam1 = param_descArray.get(0);
                        selectedparam2 = param_descArray.get(1);
                        selectedparam3 = param_descArray.get(2);
                        selectedparam4 = param_descArray.get(3);

                        selectedRegExp1 = regexArray.get(0);
                        selectedRegExp2 = regexArray.get(1);
                        selectedRegExp3 = regexArray.get(2);
                        selectedRegExp4 = regexArray.get(3);
                    }
                    // param5 is passed empty, so at most four fields appear in this flow, and the
                    // five-field validation branch is not reached from here.
                    ShowSelectionUIView("",billerid,selectedparam1, selectedparam2, selectedparam3,"",selectedparam4,"","");
                }
                else
                {

                    // The consumer field (param1) and the mobile are shown as for a fetch, then the
                    // quick-pay views replace the fetch button. An empty message is passed, so the
                    // message view becomes visible but shows no text.
                    selectedRegExp1 = regexArray.get(0);
                    ShowSelectionUIView("",billerid,param_descArray.get(0),"","","","","","");
                    UpdateUIQuickPay("");
                }
            }
        });
    }
}
