/*
 * Collects a support request (service type, transaction date, transaction info and a remark) and
 * posts it to the server. onCreate builds the form and starts getCategoryAPI, which fetches
 * service categories on a worker thread and fills the parallel ServiceList and ServiceId lists
 * behind the spinner. The Proceed button checks the fields in order and only then calls submitAPI,
 * which sends the chosen service id with the form text. On success it shows a bottom sheet whose
 * OK button closes the screen. Both network methods send login details read from the same shared
 * preferences and route user messages through showToast, which posts to the UI thread.
 */
package com.TelnoNix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSupport extends AppCompatActivity {

    /**
     * Holds the activity itself so inner listeners and worker threads can pass it wherever a
     * Context is needed.
     */
    Context ctx = this;

    Spinner servicetype;
    EditText txndate;
    EditText txninfo;
    EditText remark;
    Button proceed;
    /**
     * ServiceList and ServiceId are parallel: the name at spinner position i has its id at
     * ServiceId index i, and index 0 is the placeholder with id "0".
     */
    ArrayList<String> ServiceList = new ArrayList<>();
    ArrayList<String> ServiceId = new ArrayList<>();
    /**
     * Set by the spinner listener and read by submitAPI; they keep their last real selection if
     * the spinner returns to position 0, which is why Proceed checks the position rather than
     * these strings.
     */
    String servicenameString = "";
    String serviceidString = "";


    /**
     * Non-cancelable progress dialog shared by both network calls; shown before each request and
     * dismissed by the worker thread once the reply is handled or an exception is caught.
     */
    private Dialog dialog;
    /**
     * Holds the picked date; it starts at the current date, so the picker first opens on today and
     * later reopens on the last pick.
     */
    public Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_support);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help and Support");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        servicetype = (Spinner) findViewById(R.id.servicetype);
        txndate = (EditText) findViewById(R.id.txndate);
        txninfo = (EditText) findViewById(R.id.txninfo);
        remark = (EditText) findViewById(R.id.remark);
        proceed = (Button) findViewById(R.id.proceed);

        // Placeholder at position 0, matched by id "0", so the spinner has an entry before the
        // categories arrive and validation can reject it.
        ServiceList.add("Select Service Type");
        ServiceId.add("0");


        // Returns at once; the categories are added on a worker thread and the adapter is set
        // later by setdata.
        getCategoryAPI();

        myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear goes in
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        txndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens on the date already held in myCalendar.
                DatePickerDialog dialog = new DatePickerDialog(NewSupport.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.show();

            }
        });

        servicetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Position 0 is the placeholder, so choosing it leaves the previous selection
                // strings as they were.
                if (position != 0) {
                    servicenameString = servicetype.getSelectedItem().toString();
                    // Uses the same index as the spinner because both lists were filled together.
                    serviceidString = ServiceId.get(position).toString();


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in screen order and stop at the first gap, so one message shows per
                // tap; compareToIgnoreCase against "" is 0 only for empty text, so whitespace-only
                // input passes.
                if (servicetype.getSelectedItemPosition() == 0){
                    Toast.makeText(NewSupport.this, "Please Select Service Type", Toast.LENGTH_SHORT).show();
                }else if (txndate.getText().toString().compareToIgnoreCase("") == 0){
                    Toast.makeText(NewSupport.this, "Please Select Transaction Date", Toast.LENGTH_SHORT).show();
                }
                else if (txninfo.getText().toString().compareToIgnoreCase("") == 0){
                    Toast.makeText(NewSupport.this, "Please Enter Transaction Info", Toast.LENGTH_SHORT).show();
                }
                else if (remark.getText().toString().compareToIgnoreCase("") == 0){
                    Toast.makeText(NewSupport.this, "Please Enter Remark / Issue", Toast.LENGTH_SHORT).show();
                }else {

                    submitAPI();
                }
            }
        });
    }

    private void submitAPI() {

        // Shown here on the UI thread; the worker thread below dismisses it.
        dialog.show();

        // Same login preferences as getCategoryAPI; a missing value is sent as an empty string.
        final SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String deviceip = sp.getString("devip", "").toString();
        String deviceid = sp.getString("devid", "").toString();
        final String mobileno = sp.getString("mcode", "").toString();


        // key and data are filled in matching order, so the name at each index of key belongs to
        // the value at the same index of data; adding to one list alone would shift every later
        // pair.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("submit_supportdata");
        data.add(mobileno);
        data.add(deviceid);
        data.add(deviceip);
        // Always set by this point, because Proceed rejects spinner position 0 before calling
        // submitAPI.
        data.add(serviceidString);
        data.add(txndate.getText().toString());
        data.add(txninfo.getText().toString());
        data.add(remark.getText().toString());


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("servicetype");
        key.add("txndate");
        key.add("txninfo");
        key.add("remark");


        System.out.println("Key=" + key + "" + " Data=" + data);

        Thread drawThread = new Thread() {
            public void run() {

                GetResponce getResponce = null;

                getResponce = new GetResponce(NewSupport.this, key, data);
                try {
                    // execute().get() blocks this worker thread until the reply arrives, which is
                    // why the request runs off the UI thread.
                    String fav = getResponce.execute().get().toString();

                    // The raw reply is only logged unless it contains the word Toast.
                    showToast(fav);



                    JSONObject r1 = new JSONObject(fav);

                    JSONArray jarray = r1.getJSONArray("submit_supportdata");
                    // Expects a top-level submit_supportdata array; an empty array makes
                    // getJSONObject(0) throw and lands in the JSONException branch.
                    JSONObject obj = jarray.getJSONObject(0);

                    String responcestatus = obj.getString("ResponseCode");

                    // Success is any ResponseCode containing the character 1.
                    if (responcestatus.contains("1")) {

                        dialog.dismiss();

                        // optString gives an empty message instead of throwing when ResponseStatus
                        // is absent.
                        finalsuccessresponse(obj.optString("ResponseStatus"));

                    } else {

                        dialog.dismiss();
                        if (obj.getString("ResponseStatus").contains("Your account not active")) {

                            // The leading word Toast is the marker that makes showToast display
                            // the text rather than log it.
                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(NewSupport.this, Login.class));

                        } else {
                            showToast("Toast " + obj.optString("ResponseStatus"));
                        }

                    }


                } catch (InterruptedException e1) {

                    showToast("Toast InterruptedException");


                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs after success, failure and each caught exception, so the dialog closes even
                // when parsing failed.
                dialog.dismiss();

            }

        };
        drawThread.start();

    }


    /**
     * Fetches service categories and appends them after the placeholder; called once from
     * onCreate, so the lists hold the placeholder plus one entry per row returned.
     */
    private void getCategoryAPI() {

        dialog.show();

        final SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        String deviceip = sp.getString("devip", "").toString();
        String deviceid = sp.getString("devid", "").toString();
        final String mobileno = sp.getString("mcode", "").toString();


        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("getcategory");
        data.add(mobileno);
        data.add(deviceid);
        data.add(deviceip);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        Thread drawThread = new Thread() {
            public void run() {

                GetResponce getResponce = null;

                getResponce = new GetResponce(ctx, key, data);
                try {

                    String fav = getResponce.execute().get().toString();


                    JSONObject r1 = new JSONObject(fav);

                    JSONArray jarray = r1.getJSONArray("getcategory");
                    JSONObject obj = jarray.getJSONObject(0);

                    showToast(fav);

                    // Category rows carry "servicename". An error reply has no such field, so it
                    // takes the else path and its ResponseStatus is shown.
                    if (obj.has("servicename")) {


                        // Rows are appended after the placeholder, so spinner position i+1 holds
                        // reply row i.
                        for (int i = 0; i < jarray.length(); i++) {

                            JSONObject objnew = jarray.getJSONObject(i);
                            ServiceList.add(objnew.getString("servicename"));
                            ServiceId.add(objnew.getString("serviceid"));
                        }

                        // setdata attaches the adapter only after every row has been added.
                        setdata();

                        dialog.dismiss();

                    } else {

                        dialog.dismiss();

                        if (obj.getString("ResponseStatus").contains("Your account not active")) {

                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(ctx, Login.class));

                        } else {

                            showToast("Toast " + obj.getString("ResponseStatus"));

                        }

                    }


                } catch (InterruptedException e1) {
                    dialog.dismiss();

                    showToast("Toast InterruptedException");


                } catch (ExecutionException e1) {

                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    // A missing getcategory array or an empty one ends here, and setdata is not
                    // called on this path.
                    dialog.dismiss();
                    e.printStackTrace();
                }


            }

        };
        drawThread.start();
    }


    /**
     * Attaches a new adapter over ServiceList from the UI thread, since views can only be touched
     * there; simple_list_item_1 gives one line per name.
     */
    private void setdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ArrayAdapter<String> categaryadapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, ServiceList);
                servicetype.setAdapter(categaryadapter);

            }

        });
    }

    /**
     * Text containing Toast is shown from its first space onward, so "Toast ExecutionException"
     * shows " ExecutionException" with its leading space; anything else goes to the log under the
     * tag result. It posts to the UI thread, so worker threads can call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String result = toast.substring(toast.indexOf(' '));
                    Toast.makeText(NewSupport.this, result, Toast.LENGTH_SHORT).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Shows the server's status text in a non-cancelable bottom sheet; OK dismisses it and
     * finishes this activity.
     */
    private void finalsuccessresponse(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {

                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog);
                View sheetView = getLayoutInflater().inflate(R.layout.row_bottomotpenterdesign, null);
                mBottomSheetDialog.setContentView(sheetView);
                TextView title = (TextView) mBottomSheetDialog.findViewById(R.id.title);
                TextView header = (TextView) mBottomSheetDialog.findViewById(R.id.header);
                TextView msg = (TextView) mBottomSheetDialog.findViewById(R.id.msg);

                header.setText("Help & Support Status");
                msg.setText(message);

                Button buttonOk = (Button) mBottomSheetDialog.findViewById(R.id.buttonOk);

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mBottomSheetDialog.dismiss();
                        finish();
                    }
                });

                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.show();
            }
        });
    }


    /**
     * Formats with Locale.US so the digits stay ASCII whatever the device language; day 5 with
     * month index 2 prints as 05/03 followed by the four-digit year.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txndate.setText(sdf.format(myCalendar.getTime()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes this screen; withhist opens the support history list.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.withhist:
                startActivity(new Intent(NewSupport.this, NewSupportHistory.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater inflater = getMenuInflater();
        // The withhist item handled in onOptionsItemSelected comes from this menu.
        inflater.inflate(R.menu.menu_home, menu);
        return true;
    }

}
