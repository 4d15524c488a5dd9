/*
 * Collects the passengers, contact details and payment choice for an already chosen flight, then
 * sends one booking request to the server. onCreate reads passenger counts and flight data from
 * the launching intent, builds the list of flight legs and wires the add buttons, the payment
 * spinner and submit. Each add button opens a passenger screen for a result, and onActivityResult
 * appends what comes back to the shared contents list and the per-type validation lists. Submit
 * checks those list sizes against the counts and checks the contact fields, then calls one of two
 * booking methods. Each booking method builds a JSON body through FlightJsonWriterSample, runs
 * GetResponce on a worker thread and acts on the reply, so passengers must all be added before
 * submit reads contents.
 */
package com.TelnoNix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
 * Its fields are filled by onCreate from the intent and by onActivityResult from the add screens,
 * and are read later by the submit handler and the two booking methods.
 */
public class Flight_PassangerDetailsActivity extends AppCompatActivity {
    TextView add_adult, add_child, add_infant, s_stationcode, d_stationcode;
    LinearLayout num_adult_add, num_child_add, num_infant_add;
    CardView ad, ch, inf;
    SharedPreferences settings;
    Button submit;
    EditText email, mob_nmbr, address;
    /**
     * Flight values copied from the launching intent. totalamount keeps only the whole-number part
     * of the intent's decimal text, and spinnerServiceType holds the spinner's current text, which
     * stays null until the spinner first reports a selection.
     */
    String usertrackid, airlinecode, flightid, classcode, totalamount, num_stops, spinnerServiceType;
    /**
     * Counts parsed from intent extras; each one decides whether its card is shown, how many times
     * its add button opens a screen, and which submit branch runs.
     */
    int countadult, countchild, countinfant;
    ImageView one_round;
    Spinner mode;
    /**
     * Built once in onCreate and shown by both booking methods while their request runs; the
     * worker thread dismisses it on every path.
     */
    private Dialog dialog;

    /**
     * body holds the JSON text last built for a booking request; membertype is read from the login
     * preferences and tested on its first two letters when the spinner list is filled.
     */
    String string_email, string_mobnmbr, string_address, body, membertype, listconnectingFlight;
    /**
     * airlinecode_return and baseamount_return are assigned only when the intent's activity extra
     * is "return".
     */
    String airlinecode_return, baseamount_return, listconnectingFlight_return;

    // how many add slots each add button has used
    int ad_i = 0, ch_j = 0, inf_k = 0;
    //for passenger details
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    //for validation
    ArrayList<String> adult_validation = new ArrayList<>();
    /**
     * Each validation list gains one first name per returned passenger of its type; only the sizes
     * are read, and submit compares them with the counts.
     */
    ArrayList<String> child_validation = new ArrayList<>();
    ArrayList<String> infant_validation = new ArrayList<>();
    /**
     * Kept as a field so the anonymous listeners and threads below can reach the activity, where
     * this would mean the inner object.
     */
    Context ctx = this;
    //for connecting flight data
    ArrayList<HashMap<String, String>> connecting_flightlistt = new ArrayList<>();
    /**
     * Filled from a serializable extra only in the return flow, and passed only to the round-trip
     * builder, which also runs only in that flow.
     */
    ArrayList<HashMap<String, String>> connecting_flightlistt_return = new ArrayList<>();
    /**
     * Holds two entries in a fixed order: index 0 is the departure airline, index 1 the return
     * airline.
     */
    ArrayList<String> flight_airlinecode = new ArrayList<>();//round trip airlinecode
    /**
     * Parallel to flight_airlinecode: index 0 is the departure base amount, index 1 the return
     * base amount, both taken as text from the intent.
     */
    ArrayList<String> flight_baseamount = new ArrayList<>();//round trip flight_baseamount

    //spinner
    ArrayList<String> type = new ArrayList<String>();

    /**
     * Every value the screen needs comes from the intent, so the extras must be present: the three
     * counts as integer text, totalamount as decimal text and activity as a string, or parsing
     * throws before any listener is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_passanger_details_activity);

        // The dialog uses a custom spinner layout and is reused by both booking methods rather
        // than created per request.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // When no login data is saved, membertype is the empty string, which fails the two-letter
        // test below.
        membertype = settings.getString("membertype", "").toString();

        add_adult = (TextView) findViewById(R.id.add_adult);
        add_child = (TextView) findViewById(R.id.add_child);
        add_infant = (TextView) findViewById(R.id.add_infant);
        //layout
        num_adult_add = (LinearLayout) findViewById(R.id.num_adult_add);
        num_child_add = (LinearLayout) findViewById(R.id.num_child_add);
        num_infant_add = (LinearLayout) findViewById(R.id.num_infant_add);
        //cardview
        ad = (CardView) findViewById(R.id.ad);
        ch = (CardView) findViewById(R.id.ch);
        inf = (CardView) findViewById(R.id.inf);

        s_stationcode = (TextView) findViewById(R.id.s_stationcode);
        d_stationcode = (TextView) findViewById(R.id.d_stationcode);

        submit = (Button) findViewById(R.id.submit);
        email = (EditText) findViewById(R.id.email);
        mob_nmbr = (EditText) findViewById(R.id.mob_nmbr);
        address = (EditText) findViewById(R.id.address);

        one_round = (ImageView) findViewById(R.id.one_round);
        mode = (Spinner) findViewById(R.id.paymentMode);

        //passenger count
        countadult = Integer.parseInt(getIntent().getStringExtra("countadult"));
        countchild = Integer.parseInt(getIntent().getStringExtra("countchild"));
        countinfant = Integer.parseInt(getIntent().getStringExtra("countinfant"));

        usertrackid = getIntent().getStringExtra("usertrackid");
        airlinecode = getIntent().getStringExtra("airlinecode");
        flightid = getIntent().getStringExtra("flightid");
        classcode = getIntent().getStringExtra("classcode");
        // Parses the decimal text and casts to int, which drops the fraction: "1234.75" becomes
        // 1234.75, then 1234, then "1234". This truncated text is the direct leg's BasicAmount and
        // the amount sent with the booking.
        totalamount = "" + (int) Double.parseDouble(getIntent().getStringExtra("totalamount"));
        num_stops = getIntent().getStringExtra("num_stops");
        listconnectingFlight = getIntent().getStringExtra("listconnectingFlight");

        // compareTo returning 0 means the extra equals "return" exactly; any other value leaves
        // both return-trip lists empty and the round-trip builder unused.
        if (getIntent().getStringExtra("activity").compareTo("return") == 0) {
            airlinecode_return = getIntent().getStringExtra("airlinecode_return");
            baseamount_return = getIntent().getStringExtra("baseamount_return");

            // Departure is added before return so that index 0 and index 1 line up across
            // flight_airlinecode and flight_baseamount.
            flight_airlinecode.add(airlinecode);
            flight_airlinecode.add(airlinecode_return);
            flight_baseamount.add(getIntent().getStringExtra("baseamount_departure"));
            flight_baseamount.add(getIntent().getStringExtra("baseamount_return"));

            // Reads the return legs as a serialized list of maps; the cast is unchecked, so the
            // sender must put a list of string maps under this key.
            connecting_flightlistt_return = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("listconnectingFlight_return");
            // Swaps the trip icon to the round-trip drawable; one-way trips keep the layout's
            // default image.
            one_round.setImageDrawable(getResources().getDrawable(R.drawable.one_round));
        }

        s_stationcode.setText(getIntent().getStringExtra("s_stationcode"));
        d_stationcode.setText(getIntent().getStringExtra("d_stationcode"));


//        hide the sections with no passengers
        if (countadult == 0) {
            ad.setVisibility(View.GONE);
        }
        if (countchild == 0) {
            ch.setVisibility(View.GONE);
        }
        if (countinfant == 0) {
            inf.setVisibility(View.GONE);
        }

//        flight with stops: convert the JSON list of legs to an arraylist
        if (!num_stops.contains("0")) {
            try {
                // Each element must carry FlightId, AirlineCode, ClassCode and BasicAmount. A
                // missing key or unparseable text throws into the empty catch, so legs added
                // before the failure stay and later ones are dropped; with null text the list
                // stays empty.
                JSONArray jsonArray = new JSONArray(listconnectingFlight);
                for (int f = 0; f < jsonArray.length(); f++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(f);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("FlightId", jsonObject.getString("FlightId"));
                    data.put("AirlineCode", jsonObject.getString("AirlineCode"));
                    data.put("ClassCode", jsonObject.getString("ClassCode"));
                    data.put("BasicAmount", jsonObject.getString("BasicAmount"));
                    connecting_flightlistt.add(data);
                }
            } catch (Exception e) {
            }
        } else {//direct flight: single leg from the flight details
            // A direct flight still goes through connecting_flightlistt as one leg built from the
            // intent's flight fields, with the truncated totalamount as its BasicAmount.
            HashMap<String, String> data = new HashMap<>();
            data.put("FlightId", flightid);
            data.put("AirlineCode", airlinecode);
            data.put("ClassCode", classcode);
            data.put("BasicAmount", totalamount);
            connecting_flightlistt.add(data);
        }

//        add adult button click
        add_adult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter goes up before the limit check and on every press. An add screen
                // closed without data gives its slot back in onActivityResult, and once the
                // counter passes the count, the button only shows the toast.
                ad_i++;
                // Worked example with countadult 2: the first and second presses set ad_i to 1 and
                // 2 and open the screen; the third sets it to 3, which is above 2, and shows the
                // toast.
                if (ad_i > countadult) {
                    Toast.makeText(Flight_PassangerDetailsActivity.this, "Adult already added", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_AddNewAdult.class);
                    // Request code 1 routes the returned intent to the adult branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });

//        add child button click
        add_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts child presses the same way as adults, bounded by countchild, and the slot
                // is given back only when the child screen returns no data.
                ch_j++;
                if (ch_j > countchild) {
                    Toast.makeText(Flight_PassangerDetailsActivity.this, "Child already added", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_Add_NewChild.class);
                    // Request code 2 routes the returned intent to the child branch.
                    startActivityForResult(intent, 2);
                }
            }
        });

//        add infant button click
        add_infant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts infant presses the same way, bounded by countinfant.
                inf_k++;
                if (inf_k > countinfant) {
                    Toast.makeText(Flight_PassangerDetailsActivity.this, "Infant already added", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_Add_NewInfant.class);
                    // Request code 3 routes the returned intent to the infant branch.
                    startActivityForResult(intent, 3);
                }
            }
        });
        // regionMatches with true compares the first two characters ignoring case, so "CT" or "ct"
        // at the start matches; a membertype shorter than two characters does not. Either branch
        // leaves a prompt at position 0 followed by Wallet.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            type.add("--Select Payment Type --");
            type.add("Wallet");
        } else {
            type.add("--Select Payment Type --");
            type.add("Wallet");
        }
        // The adapter shows the type list with the platform's one-line row layout; entries must be
        // added before this point to appear.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, type);
        mode.setAdapter(adapter);

        mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Stores the chosen entry's text, which the submit handler compares against the
                // payment option names.
                spinnerServiceType = mode.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The branch is picked by which counts are nonzero, tested in this order: all three, adult
        // and child, adult and infant, child and infant, infant only, child only, else adults.
        // Example: counts 2, 0, 1 fail the first two tests and match adult and infant, which then
        // needs two adults and one infant added.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (countadult != 0 && countchild != 0 && countinfant != 0) {
                    // Each size must equal its count exactly: counts 2, 1, 1 need lists of sizes
                    // 2, 1 and 1, and any shortfall shows the add toast before the contact fields
                    // are looked at.
                    if (adult_validation.size() != 0 && child_validation.size() != 0 && infant_validation.size() != 0 && adult_validation.size() == countadult && child_validation.size() == countchild && infant_validation.size() == countinfant) {
                        // Contact fields are checked in order email, mobile number, address, and
                        // only for being non-empty; the first empty one decides the toast.
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    // Wallet sends the flightfinalbook operation through
                                    // BookFlightTicket, Payment Gateway sends
                                    // flightfinalbookrequest through BookFlightFinalTicketReq, and
                                    // any other text, including the prompt entry or null, shows
                                    // the select toast.
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add Adult Child and Infant", Toast.LENGTH_SHORT).show();
                    }
                } else if (countadult != 0 && countchild != 0) {
                    if (adult_validation.size() != 0 && child_validation.size() != 0 && adult_validation.size() == countadult && child_validation.size() == countchild) {
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add Adult and Child ", Toast.LENGTH_SHORT).show();
                    }
                } else if (countadult != 0 && countinfant != 0) {
                    if (adult_validation.size() != 0 && infant_validation.size() != 0 && adult_validation.size() == countadult && infant_validation.size() == countinfant) {
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add Adult and Infant ", Toast.LENGTH_SHORT).show();
                    }
                } else if (countchild != 0 && countinfant != 0) {
                    if (child_validation.size() != 0 && infant_validation.size() != 0 && child_validation.size() == countchild && infant_validation.size() == countinfant) {
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add Child and Infant ", Toast.LENGTH_SHORT).show();
                    }
                } else if (countinfant != 0) {
                    if (infant_validation.size() != 0 && infant_validation.size() == countinfant) {
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add infant ", Toast.LENGTH_SHORT).show();
                    }
                } else if (countchild != 0) {
                    if (child_validation.size() != 0 && child_validation.size() == countchild) {
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add  Child ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Covers adults only, and also all three counts at zero; in that case the
                    // adult list must still be non-empty, while the adult card is hidden.
                    if (adult_validation.size() != 0 && adult_validation.size() == countadult) {
                        if (email.getText().toString().compareTo("") != 0 && email.getText().toString().length() != 0) {
                            if (mob_nmbr.getText().toString().compareTo("") != 0 && mob_nmbr.getText().toString().length() != 0) {
                                if (address.getText().toString().compareTo("") != 0 && address.getText().toString().length() != 0) {
                                    if (spinnerServiceType == "Wallet") {
                                        BookFlightTicket();
                                    } else if (spinnerServiceType == "Payment Gateway") {
                                        BookFlightFinalTicketReq();
                                    } else {
                                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please Select Payment Mode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your address", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter your mobile number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Flight_PassangerDetailsActivity.this, "please enter email", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Flight_PassangerDetailsActivity.this, "please add  Adult ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Each branch appends one passenger map to contents in the order the screens return, so
     * adults, children and infants can be interleaved in the list the booking builders receive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent means the add screen returned nothing, and no passenger is recorded;
        // the slot taken by the add button is given back.
        // resultCode is not checked, so any result that carries data is accepted.
        if (data == null) {
            if (requestCode == 1) ad_i--;
            if (requestCode == 2) ch_j--;
            if (requestCode == 3) inf_k--;
        }
        if (requestCode == 1) {//adult

            if (data != null) {
                HashMap<String, String> params = new HashMap<>();
                String firstname = data.getStringExtra("firstname");
                String lastname = data.getStringExtra("lastname");
                String gender = data.getStringExtra("gender");
                // All four values arrive as string extras; gender must not be null, since
                // compareTo is called on it.
                String age = data.getStringExtra("age");

                // Only the size of this list is used, so the first name stored here serves as a
                // marker for one added adult.
                adult_validation.add(firstname);
                params.put("PassengerType", "ADULT");
                // The test is exact and case-sensitive: "Male" gives Mr and M, and every other
                // value, "male" included, gives MRS and F.
                if (gender.compareTo("Male") == 0) {
                    params.put("Title", "Mr");
                    params.put("Gender", "M");
                } else {
                    params.put("Title", "MRS");
                    params.put("Gender", "F");
                }
                params.put("FirstName", firstname);
                params.put("LastName", lastname);
                params.put("Age", age);
                // The map goes into the shared contents list, which is passed whole to whichever
                // JSON builder the booking method picks.
                contents.add(params);


//                set passenger Details
                LinearLayout lot = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 10 left and 10 top margins do not scale with
                // screen density.
                imgParams.setMargins(10, 10, 0, 0);
                lot.setLayoutParams(layoutParams);

                CheckBox checkBox = new CheckBox(this);
                checkBox.setLayoutParams(imgParams);
                checkBox.setChecked(true);

                TextView tv = new TextView(this);
                tv.setLayoutParams(imgParams);
                tv.setText(firstname + " " + lastname);

                lot.addView(checkBox);
                lot.addView(tv);

                // Rows stack under the adult card in the order the add screens returned.
                num_adult_add.addView(lot);
            }
        }

        // Handles a returned child exactly like an adult, with the passenger type CHILD and rows
        // placed in the child section.
        if (requestCode == 2) {//child
            if (data != null) {
                HashMap<String, String> params = new HashMap<>();
                String firstname = data.getStringExtra("firstname");
                String lastname = data.getStringExtra("lastname");
                String gender = data.getStringExtra("gender");
                String age = data.getStringExtra("age");

                child_validation.add(firstname);

                params.put("PassengerType", "CHILD");

                // Uses the same gender mapping as adults, so a male child also gets the title Mr.
                if (gender.compareTo("Male") == 0) {
                    params.put("Title", "Mr");
                    params.put("Gender", "M");
                } else {
                    params.put("Title", "MRS");
                    params.put("Gender", "F");
                }
                params.put("FirstName", firstname);
                params.put("LastName", lastname);
                params.put("Age", age);
                contents.add(params);

                //                set passenger Details
                LinearLayout lot = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgParams.setMargins(10, 10, 0, 0);
                lot.setLayoutParams(layoutParams);

                CheckBox checkBox = new CheckBox(this);
                checkBox.setLayoutParams(imgParams);
                checkBox.setChecked(true);

                TextView tv = new TextView(this);
                tv.setLayoutParams(imgParams);
                tv.setText(firstname + " " + lastname);

                lot.addView(checkBox);
                lot.addView(tv);

                num_child_add.addView(lot);

            }
        }

        // Handles a returned infant like the other types, with the passenger type INFANT and rows
        // placed in the infant section.
        if (requestCode == 3) {//infant
            if (data != null) {
                HashMap<String, String> params = new HashMap<>();
                String firstname = data.getStringExtra("firstname");
                String lastname = data.getStringExtra("lastname");
                String gender = data.getStringExtra("gender");
                String age = data.getStringExtra("age");

                infant_validation.add(firstname);

                params.put("PassengerType", "INFANT");
                if (gender.compareTo("Male") == 0) {
                    params.put("Title", "Mr");
                    params.put("Gender", "M");
                } else {
                    params.put("Title", "MRS");
                    params.put("Gender", "F");
                }
                params.put("FirstName", firstname);
                params.put("LastName", lastname);
                params.put("Age", age);
                contents.add(params);
                //                set passenger Details
                LinearLayout lot = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgParams.setMargins(10, 10, 0, 0);
                lot.setLayoutParams(layoutParams);

                CheckBox checkBox = new CheckBox(this);
                checkBox.setLayoutParams(imgParams);
                checkBox.setChecked(true);

                TextView tv = new TextView(this);
                tv.setLayoutParams(imgParams);
                tv.setText(firstname + " " + lastname);

                lot.addView(checkBox);
                lot.addView(tv);

                num_infant_add.addView(lot);
            }
        }
    }

    /**
     * Shows the dialog, builds the booking body for the trip type, pairs it with session values
     * and the amount, and sends the flightfinalbook operation from a worker thread; on success it
     * opens the result screen and closes this one.
     */
    private void BookFlightTicket() {
        dialog.show();
        // Re-reads the login preferences at send time; a missing device IP, device id or mcode is
        // sent as the empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key;
        ArrayList<String> data;
        key = new ArrayList<String>();//keys
        data = new ArrayList<String>();//values
        String weburl = getString(R.string.domain_name);
        string_email = email.getText().toString();
        string_mobnmbr = mob_nmbr.getText().toString();
        string_address = address.getText().toString();

        // Builder choice: the return flow uses the round-trip builder with both leg lists and the
        // per-direction codes and amounts; otherwise the same stop-count text test as onCreate
        // picks the direct builder, which takes no leg list, or the connecting builder with
        // connecting_flightlistt.
        if (getIntent().getStringExtra("activity").compareTo("return") == 0) {

            FlightJsonWriterSample jsonBuilder = new FlightJsonWriterSample();
            body = "" + jsonBuilder.FlightJsonWriterSampleFinalBookForRoundTrip(this, usertrackid, airlinecode, flightid, classcode, totalamount, string_address, string_mobnmbr, string_email, "" + countadult, "" + countchild, "" + countinfant, contents, connecting_flightlistt, connecting_flightlistt_return, flight_airlinecode, flight_baseamount);

            System.out.println("booking response return..." + body);
        } else {
            if (num_stops.contains("0")) {

                FlightJsonWriterSample jsonBuilder = new FlightJsonWriterSample();
                body = "" + jsonBuilder.FlightJsonWriterSampleFinalBook(this, usertrackid, airlinecode, flightid, classcode, totalamount, string_address, string_mobnmbr, string_email, "" + countadult, "" + countchild, "" + countinfant, contents);

                System.out.println("booking response..." + body);
            } else {
                FlightJsonWriterSample jsonBuilder = new FlightJsonWriterSample();
                body = "" + jsonBuilder.FlightJsonWriterSampleFinalBookForConnectingFlight(this, usertrackid, airlinecode, flightid, classcode, totalamount, string_address, string_mobnmbr, string_email, "" + countadult, "" + countchild, "" + countinfant, contents, connecting_flightlistt);

                System.out.println("booking response connecting..." + body);
            }
        }
        // data and key are parallel lists, where entry i of key names entry i of data, e.g. key 1
        // OPERATIONNAME pairs with flightfinalbook, so any new field must be added to both at the
        // same position.
        data.add(weburl);
        data.add("flightfinalbook");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(body);
        // The amount sent is the truncated totalamount text, matching the direct leg's
        // BasicAmount.
        data.add(totalamount);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("body");
        key.add("amount");
        System.out.println("key" + key + "data" + data);

        // Final references let the anonymous Thread capture the two lists.
        final ArrayList<String> keys = key;
        final ArrayList<String> values = data;
        // get() waits for the request's result, so the wait is done on this worker thread instead
        // of the main thread.
        final Thread thread = new Thread() {
            public void run() {
                String resultt;
                GetResponce service = new GetResponce(ctx, keys, values);
                try {
                    resultt = service.execute().get().toString();
                    System.out.println("final response.." + resultt);
                    JSONObject jsonObj;
                    JSONArray jsonMainNode;

                    jsonObj = new JSONObject(resultt);
                    // The reply is read as an object holding an array under the operation name,
                    // and only its first element's ResponseCode and ResponseStatus are used.
                    jsonMainNode = jsonObj.getJSONArray("flightfinalbook");
                    JSONObject objJson = jsonMainNode.getJSONObject(0);

                    // Success is a substring test on the code text: "1" succeeds and "0" does not.
                    if ((objJson.getString("ResponseCode")).contains("1")) {

                        String msg = objJson.getString("ResponseStatus");
                        // Passes the server's status text to the result screen, then dismisses the
                        // dialog and finishes this activity so the back button does not return to
                        // the filled form.
                        Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_FlinalBookResponse.class);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    } else {
                        dialog.dismiss();

                        // A status containing this phrase sends the user to the Login screen; this
                        // activity is left open beneath it.
                        if ((objJson.getString("ResponseStatus")).contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Login.class);
                            startActivity(intent);
                        } else {
                            // The Toast prefix makes showToast display the message instead of
                            // logging it.
                            showToast("Toast " + objJson.getString("ResponseStatus"));
                        }

                    }

                } catch (InterruptedException e1) {
                    // Wait failures show the exception's name; a reply that does not parse as the
                    // expected JSON only prints a stack trace and shows nothing.
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every path, including success, where the dialog was already
                // dismissed.
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Builds the same body as BookFlightTicket and sends it as flightfinalbookrequest; on success
     * it only dismisses the dialog and stays on this screen, and on failure it handles the account
     * message and toasts like the wallet path.
     */
    private void BookFlightFinalTicketReq() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key;
        ArrayList<String> data;
        key = new ArrayList<String>();//keys
        data = new ArrayList<String>();//values
        String weburl = getString(R.string.domain_name);
        string_email = email.getText().toString();
        string_mobnmbr = mob_nmbr.getText().toString();
        string_address = address.getText().toString();

        // Uses the same three-way builder choice as BookFlightTicket, so the two methods send
        // identical bodies for the same screen state.
        if (getIntent().getStringExtra("activity").compareTo("return") == 0) {

            FlightJsonWriterSample jsonBuilder = new FlightJsonWriterSample();
            body = "" + jsonBuilder.FlightJsonWriterSampleFinalBookForRoundTrip(this, usertrackid, airlinecode, flightid, classcode, totalamount, string_address, string_mobnmbr, string_email, "" + countadult, "" + countchild, "" + countinfant, contents, connecting_flightlistt, connecting_flightlistt_return, flight_airlinecode, flight_baseamount);

            System.out.println("booking response return..." + body);
        } else {
            if (num_stops.contains("0")) {

                FlightJsonWriterSample jsonBuilder = new FlightJsonWriterSample();
                body = "" + jsonBuilder.FlightJsonWriterSampleFinalBook(this, usertrackid, airlinecode, flightid, classcode, totalamount, string_address, string_mobnmbr, string_email, "" + countadult, "" + countchild, "" + countinfant, contents);

                System.out.println("booking response..." + body);
            } else {
                FlightJsonWriterSample jsonBuilder = new FlightJsonWriterSample();
                body = "" + jsonBuilder.FlightJsonWriterSampleFinalBookForConnectingFlight(this, usertrackid, airlinecode, flightid, classcode, totalamount, string_address, string_mobnmbr, string_email, "" + countadult, "" + countchild, "" + countinfant, contents, connecting_flightlistt);

                System.out.println("booking response connecting..." + body);
            }
        }
        data.add(weburl);
        // Only the operation name differs from BookFlightTicket, and the reply is read back under
        // this same name.
        data.add("flightfinalbookrequest");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(body);
        data.add(totalamount);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("body");
        key.add("amount");
        System.out.println("key" + key + "data" + data);

        final ArrayList<String> keys = key;
        final ArrayList<String> values = data;
        final Thread thread = new Thread() {
            public void run() {
                String resultt;
                GetResponce service = new GetResponce(ctx, keys, values);
                try {
                    resultt = service.execute().get().toString();
                    System.out.println("final response.." + resultt);
                    JSONObject jsonObj;
                    JSONArray jsonMainNode;

                    jsonObj = new JSONObject(resultt);
                    // The array key must equal the operation name sent above, or getJSONArray
                    // throws and the JSON catch only prints the trace.
                    jsonMainNode = jsonObj.getJSONArray("flightfinalbookrequest");
                    JSONObject objJson = jsonMainNode.getJSONObject(0);

                    // The same substring test on ResponseCode as the wallet path decides success.
                    if ((objJson.getString("ResponseCode")).contains("1")) {

                        dialog.dismiss();
                        // the response fields are read but not used further
                        objJson.getString("ResponseStatus");
                        objJson.getString("id");
                        objJson.getString("transid");
                        objJson.getString("amount");

                    } else {
                        dialog.dismiss();
                        // The same account-status check as the wallet path opens the Login screen
                        // without finishing this one.
                        if ((objJson.getString("ResponseStatus")).contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Login.class);
                            startActivity(intent);
                        } else {
                            showToast("Toast " + objJson.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e1) {
                    // As in BookFlightTicket, wait failures are toasted by exception name while
                    // JSON failures are only printed.
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Posts to the main thread, so the worker threads can call it. Text containing Toast is shown
     * from its first space onward: "Toast Wallet low" gives indexOf 5 and shows " Wallet low" with
     * the space kept; other text is logged under the tag result. Callers must include a space,
     * because indexOf returns -1 without one and substring then throws.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }

        });
    }
}
