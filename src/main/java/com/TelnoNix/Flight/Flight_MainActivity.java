/*
 * Collects a flight search (departure and arrival city, travel dates, passenger counts and cabin
 * class) and starts a one-way or return results screen with it. onCreate wires the views, shows a
 * loading dialog and ends by calling GetData. GetData fetches the city list on a worker thread and
 * passes it to SetAdapter, which fills both spinners on the UI thread. Tapping a date row hides
 * the main layout and shows a Caldroid calendar, and field i records which row opened it. The
 * spinner listeners and the passenger and class dialogs write fields that the submit handler later
 * copies into intent extras.
 */
package com.TelnoNix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.TelnoNix.GetResponce;
import com.TelnoNix.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flight_MainActivity extends AppCompatActivity {

    /**
     * Keeps a reference to the activity so the worker thread in GetData and the adapter built in
     * SetAdapter can use it as their context.
     */
    Context ctx = this;
    JSONObject jsonObject;
    /**
     * Stays null until the city list has loaded, and the swap handler checks it to do nothing
     * before then.
     */
    public ArrayAdapter arrayAdapter;
    /**
     * Index 0 of each list holds a placeholder entry, so spinner position 0 means no city has been
     * chosen yet.
     */
    ArrayList<String> stationid, stationname;
    SharedPreferences settings;
    Spinner from, to;
    ImageView back, swap;
    /**
     * station_from and station_to hold the selected spinner text, which is the city name and not
     * the id.
     */
    String station_from, station_to, doj_date,return_date_send;
    Calendar cal;
    private CaldroidFragment caldroidFragment;
    private CaldroidFragment dialogCaldroidFragment;
    LinearLayout departure_date, return_date , layout_main , clander_layout, class_cat , adult;
    TextView doj, returntomorow , total_adults , class_string;
    Button submit;
    /**
     * Passenger counts start at one adult and no children or infants; the dialog buttons change
     * them with no upper bound, keeping at least one adult and no negative counts.
     */
    int count_adult = 1, count_chlid = 0, count_infants = 0 , total_count = 0;
    String class_type = "Economy";
    private Dialog dialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_main_activity);
        // Loading dialog. It is made non-cancelable below and is closed by the worker thread in
        // GetData once the request ends.
        dialog = new Dialog (Flight_MainActivity.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        from = (Spinner) findViewById(R.id.spinner);
        to = (Spinner) findViewById(R.id.cityto);
        departure_date = (LinearLayout) findViewById(R.id.departure_date);
        back = (ImageView) findViewById(R.id.backbt);
        return_date = (LinearLayout) findViewById(R.id.return_date);
        layout_main = (LinearLayout) findViewById(R.id.main_layout);
        clander_layout = (LinearLayout) findViewById(R.id.calander);
        adult = (LinearLayout) findViewById(R.id.adult);
        class_cat = (LinearLayout) findViewById(R.id.class_cat);
        doj = (TextView) findViewById(R.id.departure_doj);
        total_adults = (TextView) findViewById(R.id.total_adult_count);
        class_string = (TextView) findViewById(R.id.class_type);
        returntomorow = (TextView) findViewById(R.id.returntomorow);
        submit = (Button) findViewById(R.id.submit);
        swap = (ImageView) findViewById(R.id.swap);
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the list loads, the spinners have no positions worth swapping.
                if (arrayAdapter == null) {
                    return;
                }
                // Both positions are read before either spinner changes, then crossed over. For
                // example, from at 3 and to at 5 end as from at 5 and to at 3.
                int pos_spinner_one = from.getSelectedItemPosition();
                int pos_spinner_two = to.getSelectedItemPosition();
                if (from.getAdapter().equals(arrayAdapter)) {
                    from.setAdapter(arrayAdapter);
                    to.setAdapter(arrayAdapter);

                } else {
                    from.setAdapter(arrayAdapter);
                    to.setAdapter(arrayAdapter);
                }
                from.setSelection(pos_spinner_two);
                to.setSelection(pos_spinner_one);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the "Select City" placeholder, so it counts as no selection.
                if(from.getSelectedItemPosition() != 0){
                    if(to.getSelectedItemPosition() != 0){
                        String oneway_date = "Book Return Ticket";

                        // If the return field still shows its default label, no return date was
                        // picked, so this is a one-way booking. It goes to AvailableFlight with
                        // bookingtype "O". Otherwise it goes to Flight_returnActivity with "R".
                        if(returntomorow.getText().toString().compareTo(oneway_date) == 0 ){
                            String oneway_doj = doj.getText().toString();
                            // Parses the displayed "dd MMM yyyy" text and re-emits it as
                            // "MM/dd/yyyy", putting the month first and turning its name into two
                            // digits. On a ParseException, doj_date keeps whatever it held before
                            // and the intent is still started.
                            DateFormat inputFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            Date date1 = null;
                            try {
                                date1 = inputFormat1.parse(oneway_doj);
                                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                                doj_date = sdf1.format(date1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(Flight_MainActivity.this    , AvailableFlight.class);
                            intent.putExtra("stationfrom" , station_from);
                            intent.putExtra("stationto"   , station_to);
                            intent.putExtra("doj" , doj_date);
                            intent.putExtra("classtype" , class_type);
                            // The counts are sent as strings, not ints.
                            intent.putExtra("adultcount" , ""+count_adult);
                            intent.putExtra("childcount" , ""+count_chlid);
                            intent.putExtra("infantscount" , ""+count_infants);
                            intent.putExtra("bookingtype" , "O");
                            startActivity(intent);
                        }
                        else {

                            String oneway_doj = doj.getText().toString();
                            String return_date = returntomorow.getText().toString();

                            DateFormat inputFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            Date date1 = null;
                            try {
                                date1 = inputFormat1.parse(oneway_doj);
                                // Both dates are parsed in one try block. If the return date
                                // fails, doj_date is already updated but return_date_send keeps
                                // its earlier value.
                                Date date2 = inputFormat1.parse(return_date);
                                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
                                doj_date = sdf1.format(date1);
                                return_date_send = sdf1.format(date2);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            Intent intent = new Intent(Flight_MainActivity.this , Flight_returnActivity.class);
                            intent.putExtra("stationfrom" , station_from);
                            intent.putExtra("stationto"   , station_to);
                            intent.putExtra("doj" , doj_date);
                            intent.putExtra("return_doj" , return_date_send);
                            intent.putExtra("classtype" , class_type);
                            intent.putExtra("adultcount" , ""+count_adult);
                            intent.putExtra("childcount" , ""+count_chlid);
                            intent.putExtra("infantscount" , ""+count_infants);
                            intent.putExtra("bookingtype" , "R");
                            startActivity(intent);
                        }


                    }
                    else{
                        Toast.makeText( Flight_MainActivity.this , "select arrival city" , Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(Flight_MainActivity.this , "select departure city" , Toast.LENGTH_SHORT).show();
                }

            }
        });

        from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs on every selection, including the automatic one made when an adapter is
                // set, so station_from can hold the placeholder text.
                station_from = from.getSelectedItem().toString();
                System.out.println("Station Id.." + from.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                station_to = to.getSelectedItem().toString();
                System.out.println("Station Id.." + to.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The user cannot dismiss the loading dialog with back. Only the worker thread in GetData
        // closes it.
        dialog.setCancelable(false);
        dialog.show();




        // Uses Locale.ENGLISH, like the parser in submit, so month names written here parse back
        // in any default locale.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // cal is set to tomorrow. Below, it is read only to choose the month and year the calendar
        // first opens on.
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        Date date2 = cal.getTime();

        // The departure date defaults to today, formatted so that the submit handler's parser
        // accepts it.
        doj.setText(formatter.format(new Date()));
        total_adults.setText(""+count_adult);
        adult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. It starts from the count fields, so values
                // carry over between openings. The plus and minus buttons change the fields at
                // once, so closing the dialog another way keeps the changes, but the summary text
                // only updates on its submit.
                final Dialog dialog_layout = new Dialog (Flight_MainActivity.this);
                dialog_layout.setContentView(R.layout.flight_dailog_countadult);
                ImageView adult_incre = (ImageView) dialog_layout.findViewById(R.id.adult_incre);
                ImageView adult_decre = (ImageView) dialog_layout.findViewById(R.id.adult_decre);
                ImageView children_incre = (ImageView) dialog_layout.findViewById(R.id.children_incre);
                ImageView children_decre = (ImageView) dialog_layout.findViewById(R.id.chlidrn_decre);
                ImageView infant_incre = (ImageView) dialog_layout.findViewById(R.id.infant_incre);
                ImageView infant_decre = (ImageView) dialog_layout.findViewById(R.id.infant_decre);

                final TextView adult_count = (TextView) dialog_layout.findViewById(R.id.count_adult);
                final TextView chlild_count = (TextView) dialog_layout.findViewById(R.id.count_clildren);
                final TextView infant_count = (TextView) dialog_layout.findViewById(R.id.count_infants);

                Button submit = (Button) dialog_layout.findViewById(R.id.submit);

                adult_count.setText(""+count_adult);
                adult_incre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        count_adult = count_adult+1;
                        adult_count.setText(""+count_adult);
                    }
                });

                adult_decre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (count_adult > 1) count_adult = count_adult-1;
                        adult_count.setText("" + count_adult);
                    }
                });

                chlild_count.setText(""+count_chlid);
                children_incre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        count_chlid = count_chlid+1;
                        chlild_count.setText(""+count_chlid);
                    }
                });

                children_decre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (count_chlid > 0) count_chlid = count_chlid-1;
                        chlild_count.setText(""+count_chlid);
                    }
                });

                infant_count.setText(""+count_infants);
                infant_incre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        count_infants = count_infants+1;
                        infant_count.setText(""+count_infants);
                    }
                });

                infant_decre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (count_infants > 0) count_infants = count_infants-1;
                        infant_count.setText(""+count_infants);
                    }
                });


                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog_layout.dismiss();

                        // All three counts are shown together in the summary view. For example, 2
                        // adults, 1 child and 0 infants show as 3.
                        total_count = count_adult + count_chlid + count_infants ;

                        total_adults.setText(""+total_count);
                    }
                });
                dialog_layout.show();

            }
        });

        class_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking either option closes the dialog and sets both class_type, which is sent
                // with the search, and its label.
                final  Dialog dialog_layout = new Dialog (Flight_MainActivity.this);
                dialog_layout.setContentView(R.layout.flight_dialog_classcategory);
                TextView economy_class = (TextView) dialog_layout.findViewById(R.id.economy_class);
                TextView business_class = (TextView) dialog_layout.findViewById(R.id.business_class);

                economy_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_layout.dismiss();
                        class_type = "Economy";
                        class_string.setText(class_type);
                    }
                });

                business_class.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_layout.dismiss();
                        class_type = "Business";
                        class_string.setText(class_type);
                    }
                });
                dialog_layout.show();
            }
        });

        departure_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the calendar as opened for the departure date, so onSelectDate writes to
                // doj.
                i = 1;
                layout_main.setVisibility(View.GONE);
                clander_layout.setVisibility(View.VISIBLE);
            }
        });

        return_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the calendar as opened for the return date, so onSelectDate writes to
                // returntomorow.
                i = 2;
                layout_main.setVisibility(View.GONE);
                clander_layout.setVisibility(View.VISIBLE);
            }
        });


        // With saved state, the fragment restores its month and options from the bundle key.
        // Otherwise it starts from fresh arguments.
        caldroidFragment = new CaldroidFragment();
        Bundle args = null;
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            args = new Bundle();
            // Caldroid months are 1-based, while Calendar.MONTH is 0-based, hence the +1. Since
            // cal is tomorrow, a late day in a month opens on the next month.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

            caldroidFragment.setArguments(args);
        }

        // Date colours are set on the fragment before the transaction attaches it.
        setCustomResourceForDates();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calander, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
               // i decides which field gets the picked date. Afterwards the main layout comes back
               // and i resets to 0, so a stray selection changes neither field.
               if(i==1){
                   doj.setText(formatter.format(date));
               }
                if(i==2){
                    returntomorow.setText(formatter.format(date));
                }
                layout_main.setVisibility(View.VISIBLE);
                clander_layout.setVisibility(View.GONE);
                i = 0;


            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {
                caldroidFragment.getLeftArrowButton();
            }

        };


        caldroidFragment.setCaldroidListener(listener);



        // Called last, after all views and the loading dialog exist, because the worker thread and
        // SetAdapter use them.
        GetData();
    }

    private void GetData() {
        // key and data are parallel lists. Entries at the same index form one request parameter,
        // so the add order of both lists must match.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        stationid = new ArrayList<>();
        stationname = new ArrayList<>();

        stationid.add("0");
        stationname.add("Select City");

        // The request identifiers come from the login preferences. Any missing value is sent as an
        // empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin) , Context.MODE_PRIVATE);

        String devip = settings.getString("devip" , "").toString();
        String devid = settings.getString("devid" , "").toString();
        String mcode = settings.getString("mcode" , "").toString();

        data.add(getString(R.string.domain_name));
        data.add("flightairportlist");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.print("key="+key+"data="+data);

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce( ctx, key, data);
                try {
                    // get() blocks until the request task finishes. Calling it on this worker
                    // thread keeps the UI thread free.
                    String s = getResponce.execute().get().toString();
                    System.out.println("flight station  " + s);
                    int i = 0;
                    JSONObject response = new JSONObject(s);
                    JSONArray jobj = response.getJSONArray("flightairportlist");
                    JSONObject job = jobj.getJSONObject(0);

                    // A ResponseCode of "0" means the lookup failed, and ResponseStatus then
                    // carries a message shown as a toast.
                    if(job.getString("ResponseCode").compareTo("0") == 0){
                        String status = job.getString("ResponseStatus");
                        showToast("Toast "+status);
                        dialog.cancel();
                    }else{
                        dialog.cancel();
                        // On success, ResponseStatus is a string holding a JSON array of objects
                        // with "id" and "city", so it is parsed a second time.
                        String responsestatus = jobj.getJSONObject(0).getString("ResponseStatus");

                        JSONArray jsonArray = new JSONArray(responsestatus);
                        // New entries are appended after the placeholder, keeping index 0 as
                        // "Select City" and ids aligned with names.
                        for ( i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            stationid.add(jsonObject.getString("id"));
                            stationname.add(jsonObject.getString("city"));
                        }
                        // Runs on the worker thread, so SetAdapter posts the spinner update to the
                        // UI thread.
                        SetAdapter();
                    }


                } catch (InterruptedException e) {
                    // Each failure path closes the loading dialog and reports the failure through
                    // showToast.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.cancel();
                    showToast("Toast wrong request format");
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Can be called from any thread. Messages containing "Toast" become a short toast, and all
     * others go only to the debug log.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {//used to update UI from other threads
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    // Drops the text up to the first space, but the substring starts at that
                    // space. For example, "Toast wrong request format" shows " wrong request
                    // format".
                    String tst = toast.substring(toast.indexOf(' '));
                    Toast.makeText( Flight_MainActivity.this, tst, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    private void SetAdapter() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One adapter over stationname backs both spinners, so both always list the same
                // cities in the same order.
                arrayAdapter = new ArrayAdapter(ctx  , R.layout.list_item_spinner , stationname);
                from.setAdapter(arrayAdapter);
                to.setAdapter(arrayAdapter);
            }
        });
    }

    private void setCustomResourceForDates() {
        // Colours the day seven days before today blue and the day seven days after today green,
        // both with white text.
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.DATE, -7);
        Date blueDate = cal.getTime();

        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        Date greenDate = cal.getTime();

        // Guards against being called before caldroidFragment is created. In onCreate it is always
        // created first.
        if (caldroidFragment != null) {
            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.blue));
            ColorDrawable green = new ColorDrawable(Color.GREEN);
            caldroidFragment.setBackgroundDrawableForDate(blue, blueDate);
            caldroidFragment.setBackgroundDrawableForDate(green, greenDate);
            caldroidFragment.setTextColorForDate(R.color.white, blueDate);
            caldroidFragment.setTextColorForDate(R.color.white, greenDate);
        }
    }


    /**
     * Calendar target used by the date rows and onSelectDate: 1 is departure, 2 is return, 0 is
     * none.
     */
    int i = 0;
}
