/*
 * Reads the chosen trip, seats and boarding points from the launching intent and draws one
 * passenger row per seat. When Book is tapped it checks the form, then sends the booking from a
 * worker thread. Seats and passenger rows are kept in step by index: passenger row i describes
 * seatdata entry i. The boarding spinner's position indexes boardingpoints because both are filled
 * in the same loop. The progress dialog is shown before the request and dismissed after it,
 * whichever branch runs.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a bus booking, opened by Bus_Seat_Layout's proceed: pick the boarding point, fill
 * in one passenger per chosen seat and the contact mobile and email, then book. The request body
 * is JsonWriterSample's blockSeatPaxDetails JSON ("bookreq", with the total fare as "amount"),
 * sent as operation "busbook"; on success the bus report opens.
 */
public class Bus_BoardingPoint extends AppCompatActivity {

    /**
     * The activity itself, kept for use as a Context inside the anonymous listeners, threads and
     * runnables.
     */
    Context ctx = this;
    /**
     * A non-cancellable progress dialog, created once in onCreate and shown while a booking
     * request is in flight.
     */
    private Dialog dialog;
    SharedPreferences settings;
    TextView route, travels, seats, total;
    Spinner boarding;
    LinearLayout passengers;
    EditText mobile, email;
    Button book;
    /** Seat maps from Bus_Seat_Layout (ID, fare, TfareWithTax, ladiesSeat, Issleeper, ...). */
    ArrayList<HashMap<String, String>> seatdata = new ArrayList<>();
    /** Boarding points as id, location and time, in the order of the spinner. */
    ArrayList<HashMap<String, String>> boardingpoints = new ArrayList<>();
    /**
     * Passenger rows in seat order; the view at index i belongs to seatdata entry i.
     */
    ArrayList<View> passengerViews = new ArrayList<>();
    /**
     * Trip values copied from the intent. total_amount is both displayed as the fare and sent
     * unchanged as the booking amount.
     */
    String sourcecity, destinationcity, doj, routeScheduleId, inventoryType, ac, total_amount;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_boarding_point);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        route = (TextView) findViewById(R.id.route);
        travels = (TextView) findViewById(R.id.travels);
        seats = (TextView) findViewById(R.id.no_seat);
        total = (TextView) findViewById(R.id.fare);
        boarding = (Spinner) findViewById(R.id.boarding_spinner);
        passengers = (LinearLayout) findViewById(R.id.passenger_layout);
        mobile = (EditText) findViewById(R.id.mob_nmbr);
        email = (EditText) findViewById(R.id.email);
        book = (Button) findViewById(R.id.book);

        sourcecity = getIntent().getStringExtra("sourcecity");
        destinationcity = getIntent().getStringExtra("destinationcity");
        doj = getIntent().getStringExtra("doj");
        routeScheduleId = getIntent().getStringExtra("routeScheduleId");
        inventoryType = getIntent().getStringExtra("inventoryType");
        ac = getIntent().getStringExtra("ac");
        total_amount = getIntent().getStringExtra("total_amount");
        // Without a seatdata extra, the empty list is kept and no passenger rows are drawn.
        if (getIntent().getSerializableExtra("seatdata") != null) {
            seatdata = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("seatdata");
        }

        route.setText(sourcecity + " to " + destinationcity + "  " + doj);
        travels.setText(getIntent().getStringExtra("opname") + "  " + getIntent().getStringExtra("departuretime"));
        seats.setText("Seats: " + getIntent().getStringExtra("total_seat"));
        total.setText("Fare: " + getString(R.string.rs) + " " + total_amount);

        // The boarding points come as a JSON array of {id, location, time}
        ArrayList<String> names = new ArrayList<>();
        try {
            // A missing or malformed extra ends the parse early. The catch below keeps the points
            // read so far, possibly none, and Book then refuses with a toast.
            JSONArray array = new JSONArray(getIntent().getStringExtra("boardingpoint"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", point.optString("id"));
                map.put("location", point.optString("location"));
                map.put("time", point.optString("time"));
                boardingpoints.add(map);
                // The spinner label joins location and time with a space, e.g. "Central Stand
                // 21:30". It is added in the same iteration as the map, so spinner position equals
                // list index.
                names.add(point.optString("location") + " " + point.optString("time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boarding.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, names));

        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int i = 0; i < seatdata.size(); i++) {
            // Inflated without attaching so the same view can be added to the layout and also kept
            // in passengerViews for reading later.
            View row = inflater.inflate(R.layout.bus_passenger_item, passengers, false);
            ((TextView) row.findViewById(R.id.seat_no)).setText("Seat " + seatdata.get(i).get("ID"));
            ((Spinner) row.findViewById(R.id.gender)).setAdapter(new ArrayAdapter<String>(ctx,
                    android.R.layout.simple_list_item_1, new String[]{"Male", "Female"}));
            passengers.addView(row);
            passengerViews.add(row);
        }

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because bookTicket indexes boardingpoints by spinner position, and
                // an empty list has no entry to read.
                if (boardingpoints.size() == 0) {
                    Toast.makeText(ctx, "No Boarding Point Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A blank name or age in any row stops the booking. Because of the trim,
                // whitespace alone counts as blank.
                for (View row : passengerViews) {
                    if (((EditText) row.findViewById(R.id.first_name)).getText().toString().trim().length() == 0
                            || ((EditText) row.findViewById(R.id.age)).getText().toString().trim().length() == 0) {
                        Toast.makeText(ctx, "Please Enter Name And Age Of Every Passenger", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Requires exactly ten characters after trimming; the characters themselves are
                // not checked here.
                if (mobile.getText().toString().trim().length() != 10) {
                    Toast.makeText(ctx, "Please Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The email only has to be non-blank.
                if (email.getText().toString().trim().length() == 0) {
                    Toast.makeText(ctx, "Please Enter Email", Toast.LENGTH_SHORT).show();
                    return;
                }
                bookTicket();
            }
        });
    }

    /**
     * Turns each passenger row and its seat into one map and has JsonWriterSample build the
     * booking JSON from the trip, the boarding point and the passengers. It then posts that JSON
     * with the login session values on a worker thread.
     */
    private void bookTicket() {
        // One passenger map per seat, with the keys JsonWriterSample writes; the first passenger
        // is the customer.
        ArrayList<HashMap<String, String>> add_final_seat = new ArrayList<>();
        for (int i = 0; i < passengerViews.size(); i++) {
            View row = passengerViews.get(i);
            HashMap<String, String> seat = seatdata.get(i);
            // The spinner offers only Male and Female, so anything other than "Female" becomes
            // "M". The title then follows the sex: Ms for F, Mr otherwise.
            String sex = ((Spinner) row.findViewById(R.id.gender)).getSelectedItem().toString().compareTo("Female") == 0 ? "F" : "M";
            String name = ((EditText) row.findViewById(R.id.first_name)).getText().toString().trim();
            HashMap<String, String> pax = new HashMap<>();
            pax.put("name", name);
            pax.put("age", ((EditText) row.findViewById(R.id.age)).getText().toString().trim());
            pax.put("sex", sex);
            pax.put("title", sex.compareTo("F") == 0 ? "Ms" : "Mr");
            pax.put("seatNbr", seat.get("ID"));
            pax.put("fare", seat.get("fare"));
            pax.put("totalFareWithTaxes", seat.get("TfareWithTax"));
            pax.put("ladiesSeat", seat.get("ladiesSeat"));
            pax.put("sleeper", seat.get("Issleeper"));
            pax.put("ac", ac);
            // Last name and ID fields are sent empty. The name on the ID is the single name field
            // entered for that passenger.
            pax.put("lastName", "");
            pax.put("mobile", mobile.getText().toString().trim());
            pax.put("email", email.getText().toString().trim());
            pax.put("idType", "");
            pax.put("idNumber", "");
            pax.put("nameOnId", name);
            pax.put("primary", i == 0 ? "true" : "false");
            add_final_seat.add(pax);
        }
        // Safe to index because the list was checked as non-empty and spinner positions line up
        // with list entries.
        HashMap<String, String> point = boardingpoints.get(boarding.getSelectedItemPosition());
        // Concatenating with "" converts whatever JsonWriterSample returns into its string form.
        String bookreq = "" + new JsonWriterSample().JsonWriterSample(ctx, sourcecity, destinationcity, doj,
                routeScheduleId, inventoryType, point, add_final_seat);

        // mcode, devid and devip come from the login preferences; any that are missing are sent as
        // empty strings.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // key and data are parallel lists: the value at each index belongs to the key at the same
        // index, so both must be appended in the same order.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("busbook");
        data.add(settings.getString("mcode", ""));
        data.add(settings.getString("devid", ""));
        data.add(settings.getString("devip", ""));
        data.add(bookreq);
        data.add(total_amount);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bookreq");
        key.add("amount");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread, not the UI thread, until GetResponce
                    // completes.
                    String result = task.execute().get().toString();
                    // The raw reply is passed without the Toast marker, so it is normally only
                    // logged.
                    showToast(result);
                    // The reply must hold a "busbook" array whose first object has ResponseCode
                    // and ResponseStatus; otherwise JSONException leads to the wrong-format toast.
                    JSONObject obj = new JSONObject(result).getJSONArray("busbook").getJSONObject(0);
                    dialog.dismiss();
                    String status = obj.getString("ResponseStatus");
                    // ResponseCode "1" means booked: the bus report opens with CLEAR_TOP and this
                    // screen finishes.
                    if (obj.getString("ResponseCode").compareTo("1") == 0) {
                        showToast("Toast " + status);
                        Intent intent = new Intent(ctx, Bus_TransactionReport.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (status.contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    } else {
                        showToast("Toast " + status);
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast wrong request format");
                }
                // Runs after the try on each handled path, including every catch, so the dialog
                // closes even after an error.
                dialog.dismiss();
            }
        }.start();
    }

    // Messages containing "Toast" are shown (text after the first space), everything else is only logged.
    public void showToast(final String toast) {
        // Lets worker threads call this method, since toasts are shown on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The shown text starts at the first space, so "Toast Booked" displays "
                    // Booked", keeping the leading space.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
