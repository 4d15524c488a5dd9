/*
 * Lets the user pick a departure city, a destination city and a journey date, then opens
 * New_Available_Busses with them. onCreate shows a loading dialog that cannot be cancelled. It
 * fills both spinners either from a city list cached in shared preferences, when "cityactive" is
 * "1", or from the server through GetData. GetData runs on a worker thread and hands the spinner
 * update to the UI thread through SetAdapter. Tapping the date card swaps the main layout for a
 * Caldroid calendar, which writes the chosen date back into jod. The go button turns that text
 * into yyyy-MM-dd and sends it with the two selected station names.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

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

public class ActivityBusMain extends AppCompatActivity {

    Spinner from,to;
    String deviceid,devip;
    Context ctx = this;
    Calendar cal;
    String urll;
    JSONObject jsonObject;
    CalendarView calendarView;
    TextView jod,text_today,text_tomorow;
    /**
     * Parallel lists: index 0 holds the placeholder pair "0" / "Select City", so a spinner
     * position is also an index into stationid.
     */
    ArrayList<String> stationid,stationname;
    ImageView back,go,swap ;
    /**
     * Hold the selected spinner text, which is a station name and not an id; these are the values
     * sent as stationfrom and stationto.
     */
    String station_from,station_to;
    Animation animFadein ;
    LinearLayout main ;
    WifiManager wm;
    String doj;
    private Dialog dialog;
    CardView cardView;
    private CaldroidFragment caldroidFragment;
    SharedPreferences settings;
    public static final String PREFS_NAME = "LoginPrefs";
    LinearLayout calender;
    String newOperators;
    private CaldroidFragment dialogCaldroidFragment;
    /**
     * Stays null until a city list has loaded; the swap button checks it before touching the
     * spinners.
     */
    public ArrayAdapter arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bus);

        jod = findViewById(R.id.jod);
        text_today = findViewById(R.id.text_today);
        text_tomorow = findViewById(R.id.text_tomorow);
        cardView = findViewById(R.id.cardview);
        main = findViewById(R.id.main_layout);
        from = findViewById(R.id.spinner);
        to = findViewById(R.id.cityto);
        back = findViewById(R.id.backbt);
        swap = findViewById(R.id.swap);
        dialog =new Dialog(ActivityBusMain.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        calender = findViewById(R.id.calender_visbl);

        // The dialog cannot be dismissed by the user; it stays up until one of the city-loading
        // paths cancels or dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        cal = Calendar.getInstance();
        // cal now points at tomorrow; besides the tomorrow label, it later supplies the month and
        // year the calendar opens on.
        cal.add(Calendar.DATE, 1);
        Date todate1 = cal.getTime();
        text_tomorow.setText(formatter.format(todate1));
        text_today.setText(formatter.format(new Date()));
        // jod is the text the go button parses, so every write to it uses this same "dd MMM yyyy"
        // formatter.
        jod.setText(formatter.format(new Date()));


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

         animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);
        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swap.startAnimation(animFadein);
                // The animation runs even before the list loads, but the selections are only
                // swapped once an adapter exists.
                if (arrayAdapter == null) {
                    return;
                }
                int i = from.getSelectedItemPosition();
                int j = to.getSelectedItemPosition();

                if(from.getAdapter().equals(arrayAdapter)){
                        from.setAdapter(arrayAdapter);
                        to.setAdapter(arrayAdapter);

                }else{
                    from.setAdapter(arrayAdapter);
                    to.setAdapter(arrayAdapter);

                }
                // The two saved positions are crossed over: with from at 3 and to at 5, from
                // becomes 5 and to becomes 3.
                from.setSelection(j);
                to.setSelection(i);

            }
        });

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String number = settings.getString("cityactive","").toString();

        // "cityactive" is set to "1" by GetData after a successful load, and then the cached list
        // is used instead of a server call.
        if(number.compareTo("1") == 0){
            CityNameUpdate();
        }else{
            GetData();
        }


        calender.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);
        caldroidFragment = new CaldroidFragment();

        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        }
        else {
            Bundle args = new Bundle();
            // Calendar.MONTH is zero-based, so month index 0 is passed as 1. Because cal is
            // tomorrow, on the last day of a month the calendar opens on the next month.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);

            caldroidFragment.setArguments(args);
        }

        // Runs after caldroidFragment is created, so its null check passes and the highlight dates
        // are set before the fragment is committed.
        setCustomResourceForDates();

        FragmentTransaction t = getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.calander, caldroidFragment);
        t.commit();


        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Choosing a date writes it back in the same format and returns to the main
                // layout, the reverse of the date card's click.
                jod.setText(formatter.format(date));
                main.setVisibility(View.VISIBLE);
                calender.setVisibility(View.GONE);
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


        from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed name, so picking position 0 stores the "Select City"
                // placeholder.
                station_from = from.getSelectedItem().toString();
                System.out.println("Station Id.." +from.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                station_to = to.getSelectedItem().toString();
                System.out.println("Station Id.." +to.getSelectedItem().toString());


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        urll = getString(R.string.domain_name);



        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.setVisibility(View.GONE);
                calender.setVisibility(View.VISIBLE);
            }
        });


        go = findViewById(R.id.go);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String selectdate = jod.getText().toString();
                    String inputPattern = "dd MMM yyyy";
                    String outputPattern = "yyyy-MM-dd";
                    DateFormat inputFormat = new SimpleDateFormat(inputPattern,Locale.ENGLISH);
                    // The output pattern is numeric only, so text like "07 Mar" followed by a year
                    // becomes year-03-07.
                    DateFormat outputFormat = new SimpleDateFormat(outputPattern);

                    try {
                        // Notice the input format is needed here
                        Date date = inputFormat.parse(selectdate);
                        // If parsing fails, doj keeps its previous value (null on the first tap),
                        // and the search screen is still started with it.
                        doj = outputFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // New_Available_Busses reads the extras "stationfrom", "stationto" and "doj".
                    Intent in = new Intent(ActivityBusMain.this, New_Available_Busses.class);
                    in.putExtra("stationfrom",station_from);
                    in.putExtra("stationto",station_to);
                    in.putExtra("doj",doj);
                    ActivityBusMain.this.startActivity(in);

                } catch (Exception e) {
                    Toast.makeText(ctx, "Something went Wrong", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes the calendar view. Presses alternate through the counter i: the first
        // only increments it, and the second calls super and resets it to 0.
        main.setVisibility(View.VISIBLE);
        calender.setVisibility(View.GONE);
        if(i>0){
            super.onBackPressed();
            i = 0;
        }else{
            i++;
        }

    }

    int i=0;



    /**
     * Created during construction on the main thread, so handleMessage runs there; message 1
     * dismisses the loading dialog.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1)
            {
                dialog.dismiss();
            }
        }
    };


    private void GetData() {

       // key and data are matched by position: the entry at index n of key names the value at
       // index n of data, from url through loginip.
       ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        stationid  = new ArrayList<>();
        stationname  = new ArrayList<>();
        stationid.add("0");
        stationname.add("Select City");

        String ipaddress = settings.getString("devip","").toString();
        String deviceid = settings.getString("devid","").toString();
        String mcode = settings.getString("mcode","").toString();

        data.add(getString(R.string.domain_name));  //url
        data.add("bussrc");  //operation name
        data.add(mcode);
        data.add(deviceid);  //devid
        data.add(ipaddress);  //devip


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.print("key="+key+" data="+data);

        dialog.show();
        final ArrayList<String> finalKey1 = key;
        final ArrayList<String> finalData = data;

        // execute().get() waits for the response, so the request and parsing run on this worker
        // thread rather than the UI thread.
        new Thread() {
            public void run() {
                GetResponce getResponce=new GetResponce(ctx, finalKey1,finalData);

                try {
                    String jsonStrng = getResponce.execute().get().toString();

                    JSONObject jsonObject = new JSONObject(jsonStrng);
                    System.out.println("flight response"+jsonStrng);
                    // The reply is an object whose "bussrc" array holds a single status object
                    // with "ResponseCode" and "ResponseStatus".
                    JSONArray array = jsonObject.getJSONArray("bussrc");
                    jsonObject = array.getJSONObject(0);

                    // Code "0" means failure: ResponseStatus is a message. It is prefixed with
                    // "Toast " so showToast displays it instead of logging it.
                    if(jsonObject.getString("ResponseCode").compareTo("0") == 0 ){
                        showToast("Toast "+jsonObject.getString("ResponseStatus"));
                        dialog.cancel();
                    }else{
                        dialog.cancel();
                        String response = array.getJSONObject(0).getString("ResponseStatus");
                        // On success ResponseStatus is itself a JSON array in string form, with
                        // one object per city carrying stationId and stationName.
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i=0; i<jsonArray.length(); i++){
                            ActivityBusMain.this.jsonObject = jsonArray.getJSONObject(i);
                            stationid.add(ActivityBusMain.this.jsonObject.getString("stationId"));
                            stationname.add(ActivityBusMain.this.jsonObject.getString("stationName"));
                        }

                        SetAdapter() ;
                        // The raw ResponseStatus string is cached in the PREFS_NAME preferences
                        // together with the flag that selects CityNameUpdate.
                        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString("cityactive", "1");
                        editor.putString("cityname", response);
                        editor.commit();
                    }
                }
                catch (InterruptedException e)
                {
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
     * Can be called from any thread because it posts to the UI thread. Strings containing "Toast"
     * are shown; all others go to Log.d under the tag "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(toast.contains("Toast")){
                    // Keeps everything from the first space on, including that space: "Toast
                    // ExecutionException" shows " ExecutionException".
                    String message = toast.substring(toast.indexOf(' ')); 
                    Toast.makeText(ActivityBusMain.this, message, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }

            }
        });
    }


    private void SetAdapter() {

        // Posted to the UI thread because GetData calls this from its worker thread. Both spinners
        // share this single adapter, which the swap button relies on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 arrayAdapter = new ArrayAdapter(ctx,
                        android.R.layout.simple_list_item_1, stationname);
                from.setAdapter(arrayAdapter);
                to.setAdapter(arrayAdapter);
            }
        });

    }



    /**
     * Marks the day seven days before today in blue and the day seven days after in green, both
     * with white text.
     */
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();

        // Date seven days back
        cal.add(Calendar.DATE, -7);
        Date blueDate = cal.getTime();

        // Date seven days ahead
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        Date greenDate = cal.getTime();

        if (caldroidFragment != null) {
            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.blue));
            ColorDrawable green = new ColorDrawable(Color.GREEN);
            // Uses the two dates computed above from fresh Calendar instances, so the earlier
            // cal.add calls do not affect them.
            caldroidFragment.setBackgroundDrawableForDate(blue, blueDate);
            caldroidFragment.setBackgroundDrawableForDate(green, greenDate);
            caldroidFragment.setTextColorForDate(R.color.white, blueDate);
            caldroidFragment.setTextColorForDate(R.color.white, greenDate);
        }
    }






    public void createDatabaseCity(final ArrayList<String> cityname, final ArrayList<String> cityid) {

        // Creates the database, opens it, and makes sure the getcity table exists before any
        // insert runs.
        TestAdapter testAdapter = new TestAdapter(ctx);

        testAdapter.createDatabase();
        testAdapter.open();

        testAdapter.executeQuery("CREATE TABLE IF NOT EXISTS getcity(cityname VARCHAR);");

        try
        {
            // Each name is inserted as its own statement. A name with an apostrophe, such as A'B,
            // becomes the literal 'A''B'.
            for(int i=0;i<cityname.size();i++){
                // Escape quotes so the name stays inside the SQL literal
                testAdapter.executeQuery("insert into getcity values('"+cityname.get(i).replace("'", "''")+"');");
            }

            // Sent only after every insert succeeded; if a query throws, the catch just prints it
            // and the dialog is not dismissed by this method.
            handler.sendEmptyMessage(1);
        }
        catch ( Exception e1 )
        {
            e1.printStackTrace();
        }
    }


    private void CityNameUpdate() {
        String results = "";
        try {
            JSONArray jsonArray = null;
            // Reads the ResponseStatus array string cached by GetData. A missing or malformed
            // value makes the JSONArray constructor throw, and the catch below only prints it.
            results = settings.getString("cityname", null);
            jsonArray = new JSONArray(results);

            stationname = new ArrayList<>();
            stationname.add("Select City");


            // Rebuilds only the names, after the "Select City" placeholder, so spinner positions
            // follow the same layout as after GetData.
            for (int i=0; i<jsonArray.length(); i++){
                jsonObject = jsonArray.getJSONObject(i);
                stationname.add(jsonObject.getString("stationName").toString());
             }

            dialog.cancel();
            SetAdapter();

        } catch (Exception e) {
            System.out.println("city update exception.."+ e.toString());

        }


    }


}
