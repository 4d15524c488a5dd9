/*
 * Shows one chosen flight, and for a round trip its return flight, from values passed in the
 * starting intent, then asks a server for the tax and fare breakdown and shows the total to pay
 * for all travellers. onCreate parses the station strings and dates, fills the views, builds the
 * connecting-leg lists and calls GetTaxFare. GetTaxFare's worker thread parses the tax rows into
 * contents and posts SetAmountCalculation, which for a round trip chains GetTaxFareReturn and then
 * SetAmountCalculationReturn. The running totals in the double fields, the contents list and
 * num_travellers are shared by these steps, so they run in this order once per screen. The buttons
 * then hand the totals and flight ids to the passenger, amount breakdown and fare rule screens.
 */
package com.TelnoNix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "activity" extra sets the mode throughout: the exact string "return" turns on the return-leg
 * path, and any other non-null value runs the one-way path. The fields below are written by
 * onCreate, by worker threads and by runnables posted to the UI thread.
 */
public class Flight_DetailsActivity extends AppCompatActivity {
    TextView flightname, airlinecode_air, refundable, doj_tv, destination_city, source_city, destination_airportcode, source_airportcode, destination_airport_tv, source_airport_tv, mid_duration, de_time, ar_time, upper_duration, num_stops_upper;
    Button amount_to_pay, comtinue;
    String flightid, doj, refund, listconnectingFlight, num_stops, airlinecode,classcode,stringairlinecode_return,baseamount_return,departuretime, arrivaltime, duration,body,
            source_cityname, destination_cityname,usertrackid,source,destination,destination_airport,source_airport,flight_img,amount,flight_name;
    ImageView flight_logo,flight_logo_return;
    SharedPreferences settings;
    /**
     * Kept as a field so the anonymous listeners, threads and runnables can pass the activity as a
     * Context.
     */
    Context ctx = this;
    /**
     * Rows parsed from the latest tax response, one per flight segment, each with FlightId and the
     * raw JSON strings for AdultTax, ChildTax and InfantTax. The departure rows are cleared before
     * the return rows are added, so each calculation step reads its own leg in row 0.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    /**
     * Each station extra is split on commas. Element 0 must hold "City(Airport)" and element 1 the
     * station code. For example, "Alpha City(Alpha Airport),ALP" gives city "Alpha City", airport
     * "Alpha Airport" and code "ALP".
     */
    String[] sourcestation, destinationstation;
    /**
     * Shared by the departure and return date parsing. A failed parse leaves whatever value it
     * held before.
     */
    Date date;
    /**
     * Progress dialog built once in onCreate and shown around each server request.
     */
    private Dialog dialog;
    /**
     * num_travellers is added to, not set, when a total is shown. The two int totals hold the
     * gross amount of each leg with the fraction dropped by an int cast.
     */
    int countadult, countchild, countinfant,num_travellers = 0,total_amt_departure=0,total_amt_return=0;
    DateFormat formatter;
    JSONArray jsonArray;
    /**
     * Departure-leg totals. Each starts at zero and SetAmountCalculation only adds to it, so
     * running the calculation a second time would add the same charges again.
     */
    double totalServiceChareges = 0.00;
    double TotalGrossAmount = 0.00;
    double TotalTaxAmount = 0.00;
    double TransactionFee = 0.00;
    double TotalAmtPay = 0.00;
    double totalCommission = 0.00;
    double totalbaseamount = 0.00;
    double totalbaseamount_adult = 0.00;
    double totalbaseamount_child = 0.00;
    double totalbaseamount_infant = 0.00;
    /**
     * Return-leg totals, filled the same way by SetAmountCalculationReturn. They stay 0.0 on a
     * one-way trip and are still sent to the amount breakdown screen.
     */
    double totalServiceChareges_return = 0.00;
    double TotalGrossAmount_return = 0.00;
    double TotalTaxAmount_return = 0.00;
    double TransactionFee_return = 0.00;
    double TotalAmtPay_return = 0.00;
    double totalCommission_return = 0.00;
    double totalbaseamount_return = 0.00;
    double totalbaseamount_adult_return = 0.00;
    double totalbaseamount_child_return = 0.00;
    double totalbaseamount_infant_return = 0.00;
    /**
     * Legs of a connecting departure parsed from the listConnectingFlight JSON. The list stays
     * empty for a non-stop departure, whose single flight fields are sent instead.
     */
    ArrayList<HashMap<String, String>> connecting_flightlistt = new ArrayList<>();
    /**
     * Legs of the return flight. For a non-stop return, InitReturn adds one map built from the
     * return extras. The list goes to the passenger screen as an extra in both cases.
     */
    ArrayList<HashMap<String, String>> connecting_flightlistt_return = new ArrayList<>();
    LinearLayout return_ll;
    /**
     * Bound only in InitReturn, so these stay null on a one-way trip. fare_ruls is the exception
     * and is bound in onCreate.
     */
    TextView d_airportcodereturn,s_airportcodereturn,upper_durationreturn,doj_return,num_stops_return,d_time_return,mid_duration_return,a_time_return,source_airport_return ,source_city_return,destination_airport_return,destination_city_return,flight_name_return,airlinecode_return,fare_ruls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_details_activity);
        // One dialog instance is reused by every request on this screen.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        source_airport_tv = (TextView) findViewById(R.id.source_airport);
        destination_airport_tv = (TextView) findViewById(R.id.destination_airport);
        source_city = (TextView) findViewById(R.id.source_city);
        destination_city = (TextView) findViewById(R.id.destination_city);
        source_airportcode = (TextView) findViewById(R.id.s_airportcode);
        destination_airportcode = (TextView) findViewById(R.id.d_airportcode);
        upper_duration = (TextView) findViewById(R.id.upper_duration);
        ar_time = (TextView) findViewById(R.id.a_time);
        de_time = (TextView) findViewById(R.id.d_time);
        mid_duration = (TextView) findViewById(R.id.mid_duration);
        num_stops_upper = (TextView) findViewById(R.id.num_stops);
        doj_tv = (TextView) findViewById(R.id.doj);
        airlinecode_air = (TextView) findViewById(R.id.airlinecode);
        refundable = (TextView) findViewById(R.id.refundable);
        flightname = (TextView) findViewById(R.id.flight_name);
        flight_logo = (ImageView) findViewById(R.id.flight_logo);
        amount_to_pay = (Button) findViewById(R.id.amount_to_pay);
        comtinue = (Button) findViewById(R.id.comtinue);
        // Container for the return-flight views, hidden on a one-way trip.
        return_ll = (LinearLayout)findViewById(R.id.return_ll);
        fare_ruls = (TextView)findViewById(R.id.fare_ruls);
        // Forwards the booking details to the passenger screen. The counts and total are turned
        // into strings with + "", so the next screen has to parse them back.
        comtinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Flight_DetailsActivity.this, Flight_PassangerDetailsActivity.class);
                intent.putExtra("countadult", countadult + "");
                intent.putExtra("countchild", countchild + "");
                intent.putExtra("countinfant", countinfant + "");
                // Index 1 of each split station string is the station code, per the parsing
                // further down.
                intent.putExtra("s_stationcode",sourcestation[1]+"");
                intent.putExtra("d_stationcode",destinationstation[1]+"");
                intent.putExtra("usertrackid",usertrackid);
                intent.putExtra("flightid", flightid);
                intent.putExtra("classcode", classcode);
                // TotalAmtPay is read at click time. It is 0.0 until the tax response has been
                // applied, and after the round-trip step it is the sum of both legs.
                intent.putExtra("totalamount", TotalAmtPay+"");
                intent.putExtra("airlinecode", airlinecode);
                intent.putExtra("listconnectingFlight", listconnectingFlight);
                intent.putExtra("num_stops", num_stops);
                // compareTo returns 0 only for equal strings, so only the exact extra "return"
                // takes this branch.
                if (getIntent().getStringExtra("activity").compareTo("return")==0)
                {
                    intent.putExtra("airlinecode_return", stringairlinecode_return);
                    // Despite the key names, these carry total_amt_return and total_amt_departure,
                    // the whole-number gross totals of each leg.
                    intent.putExtra("baseamount_return", total_amt_return+"");
                    intent.putExtra("baseamount_departure", total_amt_departure+"");
                    // ArrayList and HashMap are both Serializable, so the list of maps travels as
                    // a Serializable extra.
                    intent.putExtra("listconnectingFlight_return", connecting_flightlistt_return);
                    intent.putExtra("activity","return");
                }
                else
                {
                    intent.putExtra("activity","departure");
                }
                startActivity(intent);
            }
        });
        // Sends every per-category base total and charge for both legs as strings. On a one-way
        // trip all the _return values are 0.0.
        amount_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Flight_DetailsActivity.this, Flight_CalculateAmount.class);
                intent.putExtra("countadult", countadult + "");
                intent.putExtra("countchild", countchild + "");
                intent.putExtra("countinfant", countinfant + "");
                intent.putExtra("totalbaseamount_adult", totalbaseamount_adult + "");
                intent.putExtra("totalbaseamount_child", totalbaseamount_child + "");
                intent.putExtra("totalbaseamount_infant", totalbaseamount_infant + "");
                intent.putExtra("totalServiceChareges", totalServiceChareges + "");
                intent.putExtra("TotalTaxAmount", TotalTaxAmount + "");
                intent.putExtra("TransactionFee", TransactionFee + "");
                intent.putExtra("totalbaseamount_adult_return", totalbaseamount_adult_return + "");
                intent.putExtra("totalbaseamount_child_return", totalbaseamount_child_return + "");
                intent.putExtra("totalbaseamount_infant_return", totalbaseamount_infant_return + "");
                intent.putExtra("totalServiceChareges_return", totalServiceChareges_return + "");
                intent.putExtra("TotalTaxAmount_return", TotalTaxAmount_return + "");
                intent.putExtra("TransactionFee_return", TransactionFee_return + "");
                intent.putExtra("TotalAmtPay", TotalAmtPay + "");
                // Same mode test as the continue button, with the branches written the other way
                // round.
                if (getIntent().getStringExtra("activity").compareTo("return")!=0)
                {
                    intent.putExtra("activity","departure");
                }
                else
                {
                    intent.putExtra("activity","return");
                }
                startActivity(intent);
            }
        });
        fare_ruls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new fare rule request.
                getListData();
            }
        });
        // Every extra here is read as a string, and a missing one comes back null from
        // getStringExtra.
        source = getIntent().getStringExtra("station_from");
        destination = getIntent().getStringExtra("station_to");
        arrivaltime = getIntent().getStringExtra("ArivalTime");
        departuretime = getIntent().getStringExtra("depTime");
        duration = getIntent().getStringExtra("Duration");
        airlinecode = getIntent().getStringExtra("AirlineCode");
        num_stops = getIntent().getStringExtra("NumberofStops");
        doj = getIntent().getStringExtra("doj");
        refund = getIntent().getStringExtra("refund");
        usertrackid = getIntent().getStringExtra("usertrackid");
        flightid = getIntent().getStringExtra("FlightId");
        classcode = getIntent().getStringExtra("ClassCode");
        amount = getIntent().getStringExtra("Amount");
        flight_name = getIntent().getStringExtra("name");
        flight_img = getIntent().getStringExtra("Img");
        // JSON array text of the legs, parsed further down only when the flight has stops.
        listconnectingFlight = getIntent().getStringExtra("listConnectingFlight");
        // parseInt needs a plain integer string. A null or non-numeric extra throws
        // NumberFormatException, and onCreate stops here.
        countadult = Integer.parseInt(getIntent().getStringExtra("adultcount"));
        countchild = Integer.parseInt(getIntent().getStringExtra("childcount"));
        countinfant = Integer.parseInt(getIntent().getStringExtra("infantscount"));
        flightname.setText(flight_name);
        // Picasso fetches the logo in the background and sets it on the view when it arrives.
        Picasso.with(ctx).load(flight_img).into(flight_logo);
        sourcestation = source.split(",");
        destinationstation = destination.split(",");
        // Takes the text between the first "(" and the first ")". If element 0 lacks either
        // bracket, substring throws.
        source_airport = sourcestation[0].substring(sourcestation[0].indexOf("(") + 1, sourcestation[0].indexOf(")"));
        destination_airport = destinationstation[0].substring(destinationstation[0].indexOf("(") + 1, destinationstation[0].indexOf(")"));
        // The city is everything before "(", including any space just before the bracket.
        source_cityname = sourcestation[0].substring(0, sourcestation[0].indexOf("("));
        destination_cityname = destinationstation[0].substring(0, destinationstation[0].indexOf("("));
        source_airport_tv.setText(source_airport);
        destination_airport_tv.setText(destination_airport);
        // The text is the code, then " , ", then the city text, then the word India with no
        // separator added.
        source_city.setText(sourcestation[1] + " , " + source_cityname + "India");
        destination_city.setText(destinationstation[1] + " , " + destination_cityname + "India");
        source_airportcode.setText(sourcestation[1]);
        destination_airportcode.setText(destinationstation[1]);
        upper_duration.setText(duration);
        de_time.setText(departuretime);
        ar_time.setText(arrivaltime);
        mid_duration.setText(duration);
        // A stop count containing "0" is shown as Non Stop. Any other value is shown as received.
        if (num_stops.contains("0")) {
            num_stops_upper.setText("Non Stop");
        } else {
            num_stops_upper.setText(num_stops);
        }
        // The journey date extra is read in month/day/year form and shown as short weekday,
        // two-digit day and short month name. Parse errors are swallowed here.
        try {
            formatter = new SimpleDateFormat("MM/dd/yyyy");
            date = formatter.parse(doj);
        } catch (Exception e) {
        }
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM");
        String dateString = sdf.format(date);
        doj_tv.setText(dateString);
        airlinecode_air.setText(airlinecode);
        refundable.setText(refund);
        // Only flights with stops have a leg list to parse. Each array element's FlightId,
        // AirlineCode, ClassCode and BasicAmount are copied as strings. A JSON error ends the loop
        // silently and keeps the legs parsed so far.
        if (num_stops.contains("0")) {
        } else {
            try {
                JSONArray array = new JSONArray(listconnectingFlight);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("FlightId", j.getString("FlightId"));
                    map.put("AirlineCode", j.getString("AirlineCode"));
                    map.put("ClassCode", j.getString("ClassCode"));
                    map.put("BasicAmount", j.getString("BasicAmount"));
                    connecting_flightlistt.add(map);
                }
            } catch (Exception e) {
            }
        }
        // On a round trip the return views are filled before the request is made. On a one-way
        // trip the whole return block is hidden.
        if (getIntent().getStringExtra("activity").compareTo("return")==0)
        {
            InitReturn();
        }
        else
        {
            return_ll.setVisibility(View.GONE);
        }
        // Comes last because it reads num_stops, amount and connecting_flightlistt, which are all
        // set above.
        GetTaxFare();
    }
    /**
     * Fills the return block from the *_return extras and builds connecting_flightlistt_return.
     * The return route reuses the departure's parsed station parts with source and destination
     * swapped, so it has to run after onCreate has parsed them.
     */
    private void InitReturn() {
        s_airportcodereturn = (TextView)findViewById(R.id.s_airportcodereturn);
        d_airportcodereturn = (TextView)findViewById(R.id.d_airportcodereturn);
        upper_durationreturn = (TextView)findViewById(R.id.upper_durationreturn);
        doj_return = (TextView)findViewById(R.id.doj_return);
        num_stops_return = (TextView)findViewById(R.id.num_stops_return);
        d_time_return = (TextView)findViewById(R.id.d_time_return);
        mid_duration_return = (TextView)findViewById(R.id.mid_duration_return);
        a_time_return = (TextView)findViewById(R.id.a_time_return);
        source_airport_return = (TextView)findViewById(R.id.source_airport_return);
        source_city_return = (TextView)findViewById(R.id.source_city_return);
        destination_airport_return = (TextView)findViewById(R.id.destination_airport_return);
        destination_city_return = (TextView)findViewById(R.id.destination_city_return);
        flight_name_return = (TextView)findViewById(R.id.flight_name_return);
        airlinecode_return = (TextView)findViewById(R.id.airlinecode_return);
        flight_logo_return = (ImageView)findViewById(R.id.flight_logo_return);
        // Kept in a field because the continue button forwards it.
        stringairlinecode_return = getIntent().getStringExtra("AirlineCode_return");
        baseamount_return = getIntent().getStringExtra("Amount_return");
        // Source and destination are swapped here and below, since the return flies from the
        // departure's destination back to its source.
        s_airportcodereturn.setText(destinationstation[1]);
        d_airportcodereturn.setText(sourcestation[1]);
        upper_durationreturn.setText(getIntent().getStringExtra("Duration_return"));
        d_time_return.setText(getIntent().getStringExtra("depTime_return"));
        a_time_return.setText(getIntent().getStringExtra("ArivalTime_return"));
        mid_duration_return.setText(getIntent().getStringExtra("Duration_return"));
        source_airport_return.setText(destination_airport);
        destination_airport_return.setText(source_airport);
        source_city_return.setText(destinationstation[1] + " , " + destination_cityname + "India");
        destination_city_return.setText(sourcestation[1] + " , " + source_cityname + "India");
        flight_name_return.setText(getIntent().getStringExtra("name_return"));
        airlinecode_return.setText(getIntent().getStringExtra("AirlineCode_return"));
        Picasso.with(ctx).load(getIntent().getStringExtra("Img_return")).into(flight_logo_return);
        // Same stop rule as the departure: a value containing "0" shows Non Stop.
        if (getIntent().getStringExtra("NumberofStops_return").contains("0")) {
            num_stops_return.setText("Non Stop");
        } else {
            num_stops_return.setText(getIntent().getStringExtra("NumberofStops_return"));
        }
        // Reuses the shared date and formatter fields. The departure date text is already set, so
        // overwriting them does not change it.
        try {
            formatter = new SimpleDateFormat("MM/dd/yyyy");
            date = formatter.parse(getIntent().getStringExtra("return_doj"));
        } catch (Exception e) {
        }
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM");
        String dateString = sdf.format(date);
        doj_return.setText(dateString);
        // A non-stop return gets a one-element list built from its own flight extras, so the
        // passenger screen still receives that leg.
        if (getIntent().getStringExtra("NumberofStops_return").contains("0"))
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("FlightId",getIntent().getStringExtra("FlightId_return"));
            map.put("AirlineCode",getIntent().getStringExtra("AirlineCode_return"));
            map.put("ClassCode",getIntent().getStringExtra("ClassCode_return"));
            map.put("BasicAmount",getIntent().getStringExtra("Amount_return"));
            connecting_flightlistt_return.add(map);
        }
        else
        {
            // For a return with stops, the legs come from the listConnectingFlight_return JSON in
            // the same four-field form. Errors are printed and the legs read so far are kept.
            try {
                String listconnectingFlightreturn = getIntent().getStringExtra("listConnectingFlight_return");
                JSONArray array = new JSONArray(listconnectingFlightreturn);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("FlightId", j.getString("FlightId"));
                    map.put("AirlineCode", j.getString("AirlineCode"));
                    map.put("ClassCode", j.getString("ClassCode"));
                    map.put("BasicAmount", j.getString("BasicAmount"));
                    connecting_flightlistt_return.add(map);
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }

    }
    /**
     * Asks the server for the fare rules of the departure flight on a worker thread and opens
     * Flight_FareRuleActivity with the returned text.
     */
    private void getListData() {
        dialog.show();
        // Device values come from the login preferences, with empty strings as defaults when
        // nothing is stored.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devIp = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        body = "" + new FlightJsonWriterSample().FlightJsonWriterSampleFareRule(this, usertrackid, airlinecode,flightid,classcode);
        // keyset and datset are parallel lists: the name at index i in keyset labels the value at
        // index i in datset, so both must be filled in the same order.
        ArrayList<String> keyset = new ArrayList<String>();
        ArrayList<String> datset = new ArrayList<String>();
        datset.add(getString(R.string.domain_name));
        // The operation name is also the key of the response array that holds the result.
        datset.add("flightfarerule1");
        datset.add(mcode);
        datset.add(devid);
        datset.add(devIp);
        datset.add(usertrackid);
        datset.add(flightid);
        datset.add(airlinecode);
        datset.add(classcode);
        keyset.add("url");
        keyset.add("OPERATIONNAME");
        keyset.add("mcode");
        keyset.add("deviceid");
        keyset.add("loginip");
        keyset.add("Usertrakid");
        keyset.add("flightid");
        keyset.add("airlinecode");
        keyset.add("classcode");
        System.out.println("key" + keyset + "data" + datset);
        // get() blocks until the result arrives, so the request is waited on off the UI thread.
        // Messages from here go through showToast, which posts them to the UI thread.
        new Thread() {
            @Override
            public void run() {
                GetResponce asy = new GetResponce(ctx, keyset, datset);
                try {
                    // An interrupt or a failure inside the request ends up in the catch blocks
                    // below as a short toast.
                    String responce = asy.execute().get().toString();
                    JSONObject response = new JSONObject(responce);
                    JSONArray array = response.getJSONArray("flightfarerule1");
                    // Only the first element of the response array is read.
                    JSONObject j = array.getJSONObject(0);
                    // A ResponseCode containing "1" counts as success, and ResponseStatus then
                    // holds the fare rule text passed on as msg.
                    if (j.getString("ResponseCode").contains("1")) {
                        String respomse_status = j.getString("ResponseStatus").toString();
                        Intent intent = new Intent(Flight_DetailsActivity.this,Flight_FareRuleActivity.class);
                        intent.putExtra("msg",respomse_status);
                        startActivity(intent);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // An inactive-account status shows a toast and sends the user back to
                        // Login.
                        if (j.getString("ResponseStatus").contains("Your account not active")) {
                            // The toast reads " Other Device Is Logged Please Login Again !!"
                            // because showToast drops the leading word.
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(Flight_DetailsActivity.this, Login.class));
                        } else {
                            showToast("Toast " + j.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every path out of the try, including after a JSON error that was only
                // printed.
                dialog.dismiss();

            }
        }.start();
    }
    /**
     * Posts to the UI thread so worker threads can call it. A string containing "Toast" is shown
     * from its first space on; for example, "Toast Invalid flight" shows " Invalid flight" with
     * the leading space kept. Any other string is only written to the log under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Requests the tax and fare breakdown for the departure flight on a worker thread, stores each
     * returned segment in contents, then posts SetAmountCalculation.
     */
    private void GetTaxFare() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devIp = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // A non-stop flight is sent as one flight with its amount. A flight with stops is sent as
        // the list of legs built in onCreate.
        if (num_stops.contains("0")) {
            body = "" + new FlightJsonWriterSample().FlightJsonWriterSampleGateTax(this, usertrackid, airlinecode, flightid, classcode, amount);
        } else {
            body = "" + new FlightJsonWriterSample().FlightJsonWriterSampleGateTaxForConnectingFlight(this, usertrackid, connecting_flightlistt);
        }
        ArrayList<String> keyset = new ArrayList<String>();
        ArrayList<String> datset = new ArrayList<String>();
        datset.add(getString(R.string.domain_name));
        datset.add("flightgettax");
        datset.add(mcode);
        datset.add(devid);
        datset.add(devIp);
        // Unlike the fare rule request, this one sends the JSON body as a value.
        datset.add(body);
        keyset.add("url");
        keyset.add("OPERATIONNAME");
        keyset.add("mcode");
        keyset.add("deviceid");
        keyset.add("loginip");
        keyset.add("body");
        System.out.println("key" + keyset + "data" + datset);
        new Thread() {
            @Override
            public void run() {
                GetResponce asy = new GetResponce(ctx, keyset, datset);
                try {
                    String responce = asy.execute().get().toString();
                    // The raw response has no "Toast" prefix, so unless the text itself contains
                    // that word it only goes to the log.
                    showToast(responce);
                    JSONObject response = new JSONObject(responce);
                    JSONArray array = response.getJSONArray("flightgettax");
                    JSONObject j = array.getJSONObject(0);
                    // A ResponseCode of exactly "0" is a failure, shown as a toast of
                    // ResponseStatus. Any other code goes on to parse the tax data.
                    if (j.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + j.getString("ResponseStatus"));
                    } else {
                        // On a one-way trip the dialog is cancelled here. On a round trip it is
                        // left open for the return request, though the dismiss after the try block
                        // still runs on this thread.
                        if (getIntent().getStringExtra("activity").compareTo("return")!=0)
                        {
                            dialog.cancel();
                        }
                        JSONArray array1 = response.getJSONArray("flightgettax");
                        JSONObject j1 = array1.getJSONObject(0);
                        String res = j1.getString("ResponseStatus");
                        // ResponseStatus is itself a JSON string whose TaxOutput field is another
                        // JSON string. Each level is parsed in turn before TaxResFlightSegments
                        // can be read.
                        JSONObject topobject1 = new JSONObject(res);
                        String TaxOutput = topobject1.getString("TaxOutput");
                        JSONObject topobject = new JSONObject(TaxOutput);
                        jsonArray = topobject.getJSONArray("TaxResFlightSegments");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject taxobject = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Tax values are kept as raw JSON strings, and SetAmountCalculation
                            // parses them later on the UI thread.
                            map.put("FlightId", taxobject.getString("FlightId"));
                            map.put("AdultTax", taxobject.getString("AdultTax"));
                            map.put("ChildTax", taxobject.getString("ChildTax"));
                            map.put("InfantTax", taxobject.getString("InfantTax"));
                            contents.add(map);
                        }
                        // SetAmountCalculation is posted to the UI thread; for a return trip it
                        // starts GetTaxFareReturn once it has read this leg's row.
                        SetAmountCalculation();
                        // Copies row 0 only to print its adult tax to standard output.
                        HashMap<String, String> mapp = new HashMap<String, String>(contents.get(0));
                        System.out.println("flight response" + mapp.get("AdultTax"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        }.start();
    }
    /**
     * Turns the first tax row of contents into departure totals on the UI thread. Each category's
     * tax string holds FareBreakUpDetails, another JSON string whose ServiceCharge, GrossAmount,
     * TotalTaxAmount, TransactionFee, Commission and BasicAmount fields are numeric strings.
     */
    private void SetAmountCalculation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    // Only row 0 is read.
                    HashMap<String, String> mapp = new HashMap<String, String>(contents.get(0));
                    // A category with no value is skipped. If parsing fails part-way, the error is
                    // printed and the sums already added for that category stay.
                    if (mapp.get("AdultTax") == null) {
                    } else {
                        try {
                            JSONObject adulttax = new JSONObject(mapp.get("AdultTax"));
                            String fareadult = adulttax.getString("FareBreakUpDetails");
                            JSONObject object1 = new JSONObject(fareadult);
                            // Each component is multiplied by the category's passenger count and
                            // then added to its running total.
                            totalServiceChareges = totalServiceChareges + Double.parseDouble(object1.getString("ServiceCharge"))*countadult;
                            // For example, 2 adults with GrossAmount "4500.25" add 9000.5 to
                            // TotalGrossAmount.
                            TotalGrossAmount = TotalGrossAmount + Double.parseDouble(object1.getString("GrossAmount"))*countadult;
                            TotalTaxAmount = TotalTaxAmount + Double.parseDouble(object1.getString("TotalTaxAmount"))*countadult;
                            TransactionFee = TransactionFee + Double.parseDouble(object1.getString("TransactionFee"))*countadult;
                            totalCommission = totalCommission + Double.parseDouble(object1.getString("Commission"))*countadult;
                            totalbaseamount = totalbaseamount + Double.parseDouble(object1.getString("BasicAmount"))*countadult;
                            // BasicAmount is added twice: once to the overall base total and once
                            // to the adult-only total sent to the breakdown screen.
                            totalbaseamount_adult = totalbaseamount_adult + Double.parseDouble(object1.getString("BasicAmount"))*countadult;
                        } catch (Exception e)
                        {
                            System.out.println("Exception..."+e.toString());
                        }
                    }
                    if (mapp.get("ChildTax") == null) {
                    } else {
                        try {
                            JSONObject childtax = new JSONObject(mapp.get("ChildTax"));
                            String farechild = childtax.getString("FareBreakUpDetails");
                            JSONObject object = new JSONObject(farechild);
                            // With no children, countchild is 0, so this block adds nothing even
                            // when the data is present.
                            totalServiceChareges = totalServiceChareges + Double.parseDouble(object.getString("ServiceCharge"))*countchild;
                            TotalGrossAmount = TotalGrossAmount + Double.parseDouble(object.getString("GrossAmount"))*countchild;
                            TotalTaxAmount = TotalTaxAmount + Double.parseDouble(object.getString("TotalTaxAmount"))*countchild;
                            TransactionFee = TransactionFee + Double.parseDouble(object.getString("TransactionFee"))*countchild;
                            totalCommission = totalCommission + Double.parseDouble(object.getString("Commission"))*countchild;
                            totalbaseamount = totalbaseamount + Double.parseDouble(object.getString("BasicAmount"))*countchild;
                            totalbaseamount_child = totalbaseamount_child + Double.parseDouble(object.getString("BasicAmount"))*countchild;
                        } catch(Exception e)
                        {
                            System.out.println("Exception..."+e.toString());
                        }
                    }
                    if (mapp.get("InfantTax") == null) {
                    } else {
                        try {
                            JSONObject injtax = new JSONObject(mapp.get("InfantTax"));
                            String farechinf = injtax.getString("FareBreakUpDetails");
                            JSONObject object2 = new JSONObject(farechinf);
                            // Infants follow the same rule, scaled by countinfant.
                            totalServiceChareges = totalServiceChareges + Double.parseDouble(object2.getString("ServiceCharge"))*countinfant;
                            TotalGrossAmount = TotalGrossAmount + Double.parseDouble(object2.getString("GrossAmount"))*countinfant;
                            TotalTaxAmount = TotalTaxAmount + Double.parseDouble(object2.getString("TotalTaxAmount"))*countinfant;
                            TransactionFee = TransactionFee + Double.parseDouble(object2.getString("TransactionFee"))*countinfant;
                            totalCommission = totalCommission + Double.parseDouble(object2.getString("Commission"))*countinfant;
                            totalbaseamount = totalbaseamount + Double.parseDouble(object2.getString("BasicAmount"))*countinfant;
                            totalbaseamount_infant = totalbaseamount_infant + Double.parseDouble(object2.getString("BasicAmount"))*countinfant;
                        } catch (Exception e)
                        {
                            System.out.println("Exception..."+e.toString());
                        }
                    }
                    // TotalAmtPay gains the whole departure gross, which already covers every
                    // category.
                    TotalAmtPay = TotalAmtPay+TotalGrossAmount;
                    // The int cast drops the fraction, so 9000.5 becomes 9000.
                    total_amt_departure+=(int)TotalGrossAmount;
                // On a one-way trip the total is shown now; for example, 2 adults, 1 child and no
                // infants give "For 3 Travellers". On a round trip nothing is shown yet, and the
                // return request runs first.
                if (getIntent().getStringExtra("activity").compareTo("return")!=0) {
                    num_travellers = ((countadult + countchild + countinfant) + num_travellers);
                    amount_to_pay.setText(getString(R.string.rs) + " " + TotalAmtPay + "\nFor " + num_travellers + " Travellers");
                } else {
                    GetTaxFareReturn();
                }

            }
        });
    }

    /**
     * Same request as GetTaxFare but for the return flight, built from the *_return extras or the
     * return leg list. It is reached only from SetAmountCalculation on a round trip, so
     * dialog.show runs on the UI thread.
     */
    private void GetTaxFareReturn() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devIp = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Uses the same "0" non-stop rule as the departure.
        if (getIntent().getStringExtra("NumberofStops_return").contains("0")) {
            body = "" + new FlightJsonWriterSample().FlightJsonWriterSampleGateTax(this, usertrackid, getIntent().getStringExtra("AirlineCode_return"), getIntent().getStringExtra("FlightId_return"), getIntent().getStringExtra("ClassCode_return"), getIntent().getStringExtra("Amount_return"));
        } else {
            body = "" + new FlightJsonWriterSample().FlightJsonWriterSampleGateTaxForConnectingFlight(this, usertrackid, connecting_flightlistt_return);
            // Prints the body and the leg count to standard output.
            System.out.println("return connecting flight"+body);
            System.out.println("return connecting flight array size"+connecting_flightlistt_return.size());
        }
        ArrayList<String> keyset = new ArrayList<String>();
        ArrayList<String> datset = new ArrayList<String>();
        datset.add(getString(R.string.domain_name));
        datset.add("flightgettax");
        datset.add(mcode);
        datset.add(devid);
        datset.add(devIp);
        datset.add(body);
        keyset.add("url");
        keyset.add("OPERATIONNAME");
        keyset.add("mcode");
        keyset.add("deviceid");
        keyset.add("loginip");
        keyset.add("body");
        System.out.println("key" + keyset + "data" + datset);
        new Thread() {
            @Override
            public void run() {
                GetResponce asy = new GetResponce(ctx, keyset, datset);
                try {
                    String responce = asy.execute().get().toString();
                    showToast(responce);
                    JSONObject response = new JSONObject(responce);
                    JSONArray array = response.getJSONArray("flightgettax");
                    JSONObject j = array.getJSONObject(0);
                    // Same failure test as the departure request: a code of exactly "0".
                    if (j.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + j.getString("ResponseStatus"));
                    } else {
                        // Cancelled on both branches here, since no further request follows.
                        dialog.cancel();
                        JSONArray array1 = response.getJSONArray("flightgettax");
                        JSONObject j1 = array1.getJSONObject(0);
                        String res = j1.getString("ResponseStatus");
                        JSONObject topobject1 = new JSONObject(res);
                        String TaxOutput = topobject1.getString("TaxOutput");
                        JSONObject topobject = new JSONObject(TaxOutput);
                        jsonArray = topobject.getJSONArray("TaxResFlightSegments");
                        // Clearing drops the departure rows, so the row 0 read by
                        // SetAmountCalculationReturn belongs to the return flight.
                        contents.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject taxobject = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("FlightId", taxobject.getString("FlightId"));
                            map.put("AdultTax", taxobject.getString("AdultTax"));
                            map.put("ChildTax", taxobject.getString("ChildTax"));
                            map.put("InfantTax", taxobject.getString("InfantTax"));
                            contents.add(map);
                        }
                        SetAmountCalculationReturn();
                        HashMap<String, String> mapp = new HashMap<String, String>(contents.get(0));
                        System.out.println("flight response" + mapp.get("AdultTax"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        }.start();
    }

    //Return trip
    private void SetAmountCalculationReturn() {
        // Runs on the UI thread and mirrors SetAmountCalculation into the _return fields. It uses
        // the same per-category scaling by passenger counts and the same skip-on-failure rule, and
        // reads only row 0 of contents.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> mapp = new HashMap<String, String>(contents.get(0));
                if (mapp.get("AdultTax") == null) {
                } else {
                    try {
                        JSONObject adulttax = new JSONObject(mapp.get("AdultTax"));
                        String fareadult = adulttax.getString("FareBreakUpDetails");
                        JSONObject object1 = new JSONObject(fareadult);
                        // For example, 2 adults with ServiceCharge "150" add 300.0 to the return
                        // service charge total.
                        totalServiceChareges_return = totalServiceChareges_return + Double.parseDouble(object1.getString("ServiceCharge"))*countadult;
                        TotalGrossAmount_return = TotalGrossAmount_return + Double.parseDouble(object1.getString("GrossAmount"))*countadult;
                        TotalTaxAmount_return = TotalTaxAmount_return + Double.parseDouble(object1.getString("TotalTaxAmount"))*countadult;
                        TransactionFee_return = TransactionFee_return + Double.parseDouble(object1.getString("TransactionFee"))*countadult;
                        totalCommission_return = totalCommission_return + Double.parseDouble(object1.getString("Commission"))*countadult;
                        totalbaseamount_return = totalbaseamount_return + Double.parseDouble(object1.getString("BasicAmount"))*countadult;
                        totalbaseamount_adult_return = totalbaseamount_adult_return + Double.parseDouble(object1.getString("BasicAmount"))*countadult;
                    } catch (Exception e) {
                        System.out.println("Exception..."+e.toString());
                    }
                }
                if (mapp.get("ChildTax") == null) {
                } else {
                    try {
                        JSONObject childtax = new JSONObject(mapp.get("ChildTax"));
                        String farechild = childtax.getString("FareBreakUpDetails");
                        JSONObject object = new JSONObject(farechild);
                        totalServiceChareges_return = totalServiceChareges_return + Double.parseDouble(object.getString("ServiceCharge"))*countchild;
                        TotalGrossAmount_return = TotalGrossAmount_return + Double.parseDouble(object.getString("GrossAmount"))*countchild;
                        TotalTaxAmount_return = TotalTaxAmount_return + Double.parseDouble(object.getString("TotalTaxAmount"))*countchild;
                        TransactionFee_return = TransactionFee_return + Double.parseDouble(object.getString("TransactionFee"))*countchild;
                        totalCommission_return = totalCommission_return + Double.parseDouble(object.getString("Commission"))*countchild;
                        totalbaseamount_return = totalbaseamount_return + Double.parseDouble(object.getString("BasicAmount"))*countchild;
                        totalbaseamount_child_return = totalbaseamount_child_return + Double.parseDouble(object.getString("BasicAmount"))*countchild;
                    } catch (Exception e)
                    {
                        System.out.println("Exception..."+e.toString());
                    }
                }
                if (mapp.get("InfantTax") == null) {
                } else {
                    try {
                        JSONObject injtax = new JSONObject(mapp.get("InfantTax"));
                        String farechinf = injtax.getString("FareBreakUpDetails");
                        JSONObject object2 = new JSONObject(farechinf);
                        totalServiceChareges_return = totalServiceChareges_return + Double.parseDouble(object2.getString("ServiceCharge"))*countinfant;
                        TotalGrossAmount_return = TotalGrossAmount_return + Double.parseDouble(object2.getString("GrossAmount"))*countinfant;
                        TotalTaxAmount_return = TotalTaxAmount_return + Double.parseDouble(object2.getString("TotalTaxAmount"))*countinfant;
                        TransactionFee_return = TransactionFee_return + Double.parseDouble(object2.getString("TransactionFee"))*countinfant;
                        totalCommission_return = totalCommission_return + Double.parseDouble(object2.getString("Commission"))*countinfant;
                        totalbaseamount_return = totalbaseamount_return + Double.parseDouble(object2.getString("BasicAmount"))*countinfant;
                        totalbaseamount_infant_return = totalbaseamount_infant_return + Double.parseDouble(object2.getString("BasicAmount"))*countinfant;
                    } catch (Exception e) {
                        System.out.println("Exception..."+e.toString());
                    }
                }
                // TotalAmtPay becomes departure plus return gross, so 9000.5 plus 8200.75 gives
                // 17201.25.
                TotalAmtPay_return = TotalAmtPay_return+TotalGrossAmount_return;
                TotalAmtPay=TotalAmtPay_return+TotalAmtPay;
                // Same truncation as the departure, so 8200.75 is stored as 8200.
                total_amt_return+=(int)TotalGrossAmount_return;
                // num_travellers is not changed on the round-trip path before this point, so
                // travellers are counted once, not once per leg.
                num_travellers = ((countadult + countchild + countinfant) + num_travellers);
                // Shows the combined fare: the rs string followed by " 17201.25", with "For 3
                // Travellers" on a second line.
                amount_to_pay.setText(getString(R.string.rs) + " " + TotalAmtPay + "\nFor " + num_travellers + " Travellers");
            }
        });
    }
}
