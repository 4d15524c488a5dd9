/*
 * Runs the data card recharge screen inside the navigation drawer inherited from MainActivity. On
 * creation it loads operators from a JSON blob in the local opdatacard table into a spinner, whose
 * listener keeps operatorcode and opname current for both buttons. The promo button sends amount,
 * operator and code to the server on a worker thread and updates the promo views through UI-thread
 * helpers. The recharge button checks the card number, operator and amount, then hands them to
 * OrderPage with no promo discount applied. getOPerator needs op and dialog assigned first, since
 * it fills the spinner and closes the dialog.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCard extends MainActivity {
    /**
     * The activity itself serves as Context, so toasts, the dialog and the database helper are
     * bound to this screen.
     */
    private Context ctx = this;
    /**
     * Progress dialog shown while the promo request runs; each handled outcome of that request
     * dismisses it, and getOPerator closes it if it is still open.
     */
    private Dialog dialog;
    String service_name;
    String servicetype, useridrecharge, useridd, data = "";
    /**
     * Reassigned in onCreate: first to the LoginPrefs file for user id and member type, then to
     * the file named by R.string.sharedlogin, which the promo request reads for device and code
     * values.
     */
    SharedPreferences settings;

    /* Declare view components */
    Spinner op, cir;
    Button applypromo;
    LinearLayout browseplan, promo_layout;
    EditText entereddatacardno, enteredAmount, promocodevalue;
    TextView nopromo;
    TextView cashback;
    String promoamt;
    String promotype;
    String promocode;
    /**
     * Status text of a successful promo reply, written on the worker thread and shown by
     * Promocodesuccess.
     */
    String responsestring;
    /*----*/
    String[] spinnerValues;
    /**/
    String mobilenumber, amount, membertype, operatorcode, profile_code;

    /*Declare world array and arraylist variable*/

    ArrayList<WorldPopulation> world;
    /**
     * Display names in spinner order, copied into spinnerValues for the adapter.
     */
    ArrayList<String> worldlist;
    ArrayList<WorldPopulation1> world1;
    ArrayList<String> imagelist;

    /* Declare Array List's */
    ArrayList<String> circle = new ArrayList<String>();
    /**
     * opcCode, OpNew and OpCodeNew are parallel: index i holds the icon name, display name and
     * operator code of spinner item i, and index 0 of each is the Select Operator placeholder
     * added by getOPerator.
     */
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    /**/
    String opname = "", circlename = "", history_id;

    String circlecode;
    String balan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_data, null, false);
        // Inserts this screen's layout as the first child of the drawer created by the inherited
        // onCreate, so super.onCreate must run before this line.
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // drawer is re-read from the combined layout so the toggle is attached to the
        // drawer_layout view.
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Data Card");
        op = findViewById(R.id.spinner2);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        /*------ Edit Text & button -------*/
        entereddatacardno = findViewById(R.id.datacard_number);
        enteredAmount = findViewById(R.id.amount);
        browseplan = findViewById(R.id.browse);
        op = findViewById(R.id.spinner2);
        promo_layout = findViewById(R.id.promo_layout);

        Button datarecharge = findViewById(R.id.datarecharge);

        /*---- fetch id from local storage ----*/
        settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = settings.getString("userid", "");
        useridrecharge = useridrecharge.toString();
        membertype = settings.getString("membertype", "");
        membertype = membertype.toString();
        // useridd keeps the logged-in id so useridrecharge can be restored after OrderPage is
        // started.
        useridd = useridrecharge;
        /*------*/
        if (membertype.compareTo("6") != 0) {
            promo_layout.setVisibility(View.GONE);
        }
        // From here settings points at a different preferences file; the promo handler reads
        // devip, devid and mcode from it, not from LoginPrefs.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Must follow the assignment of op and dialog above, since it sets the spinner adapter and
        // checks dialog.isShowing.
        getOPerator("datacard");
        // Service type passed to OrderPage for data card orders.
        servicetype = "3";
            /*promo code object initialise*/
        promo_layout = findViewById(R.id.promo_layout);
        promocodevalue = findViewById(R.id.promocode);
        applypromo = findViewById(R.id.promo_submit);
        nopromo = findViewById(R.id.no_promo);
        cashback = findViewById(R.id.cashback);

        /**/

        if (membertype.length() >= 2 && membertype.substring(0, 2).compareToIgnoreCase("CT") == 0) {
            promo_layout.setVisibility(View.VISIBLE);
        } else {
            promo_layout.setVisibility(View.GONE);
        }
        applypromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = enteredAmount.getText().toString();
                promocode = promocodevalue.getText().toString();
                // Validation order: empty amount, then an amount under two characters (5 is
                // rejected, 50 passes), then an empty promo code; only the first failing rule is
                // reported.
                if (enteredAmount.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount.getText().toString().length() < 2) {
                    Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                } else if (promocodevalue.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Promo Code", Toast.LENGTH_SHORT).show();
                } else {
                    // Missing device keys in the sharedlogin preferences become empty strings.
                    final String devip = settings.getString("devip", "").toString();
                    String devid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    // key and data line up by index (url with the domain, OPERATIONNAME with
                    // promo, and so on), so any change to one list needs the same change at the
                    // same position in the other.
                    final ArrayList key = new ArrayList();
                    final ArrayList data = new ArrayList();
                    data.add(getString(R.string.domain_name));
                    data.add("promo");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(amount);
                    // operatorcode is whatever the spinner listener last set; it is empty while
                    // the placeholder is selected.
                    data.add(operatorcode);
                    data.add(promocode);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("amount");
                    key.add("operatorcode");
                    key.add("promo");
                    System.out.print("amount" + amount + "promocode" + promocode);
                    System.out.print("key=" + key + "data=" + data);
                    dialog.show();
                    // get() waits for the response, so the call runs on its own thread to keep the
                    // UI thread free; the toast and promo helpers post their view changes back
                    // with runOnUiThread.
                    Thread background = new Thread() {
                        @Override
                        public void run() {

                            GetResponce Regresponse = new GetResponce(ctx, key, data);
                            try {
                                String Responcestring = Regresponse.execute().get().toString();
                                // The raw reply goes through showToast, which only logs it unless
                                // it contains the word Toast.
                                showToast(Responcestring);
                                // Expected shape: an object whose promo array holds one entry with
                                // ResponseCode and ResponseStatus; any other shape ends in the
                                // JSONException branch.
                                JSONObject jsonObject = new JSONObject(Responcestring);
                                JSONArray jPromo = jsonObject.getJSONArray("promo");
                                JSONObject FetchResponceCode = jPromo.getJSONObject(0);
                                // Success is a substring match, so 1 and any code containing the
                                // digit 1 count as success.
                                if (FetchResponceCode.getString("ResponseCode").contains("1")) {
                                    // Stored before Promocodesuccess runs, because that UI-thread
                                    // task reads the field.
                                    responsestring = FetchResponceCode.getString("ResponseStatus");
                                    Promocodesuccess();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    // This status text sends the user back to Login; any other
                                    // failure clears the promo field and shows the server's
                                    // status.
                                    if (FetchResponceCode.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(ctx, Login.class));
                                    } else {
                                        Resetdata();
                                        // The Toast prefix makes showToast display the message,
                                        // cut from the first space so the prefix itself is not
                                        // shown.
                                        showToast("Toast " + FetchResponceCode.getString
                                                ("ResponseStatus"));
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
                    background.start();
                }
            }
        });
        /*------*/
        datarecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*------ checking for blank mobile number or amount ------*/
                if (entereddatacardno.getText().length() >= 7 && entereddatacardno.getText().length() <= 12) {
                    // An empty operatorcode means the placeholder is selected.
                    if (operatorcode.compareTo("") != 0) {
                        if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals("")) {
                            Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                            enteredAmount.setFocusable(true);
                        } else {
                            try {
                                mobilenumber = entereddatacardno.getText().toString();
                                amount = enteredAmount.getText().toString();
                                /**/
                                if ((promocodevalue.getText().toString().compareTo("") != 0) && (promocodevalue.getText().toString().length() != 0)) {
                                    promocode = promocodevalue.getText().toString();
                                } else {
                                    promocode = "0";
                                }

                                /**/
                                Intent mIntent = new Intent(ctx, OrderPage.class);
                                // Extras fixed for this screen: papply N, promoamt and promotype
                                // 0, and payamt equal to amount, so OrderPage receives the full
                                // amount with no promo applied here.
                                mIntent.putExtra("cat", "datacard");
                                mIntent.putExtra("datacard", "mob");
                                mIntent.putExtra("number", mobilenumber);
                                mIntent.putExtra("papply", "N");
                                mIntent.putExtra("op_name", opname);
                                mIntent.putExtra("op_code", operatorcode);
                                mIntent.putExtra("promoCode", promocode);
                                mIntent.putExtra("promoamt", "0");
                                mIntent.putExtra("servicetype", servicetype);
                                mIntent.putExtra("promotype", "0");
                                mIntent.putExtra("service_name", "Datacard");
                                mIntent.putExtra("amount", amount);
                                mIntent.putExtra("promomessage", "");
                                mIntent.putExtra("payamt", amount);
                                startActivity(mIntent);
                                // Restores the user id from the copy taken in onCreate.
                                useridrecharge = useridd;
                            } catch (Exception e) {
                                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    } else {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();
                    entereddatacardno.setFocusable(true);
                }
            }
        });


    }

    /**
     * Renders each operator row for both the closed spinner and its dropdown, using OpNew for the
     * text and opcCode for the icon at the same position; a new row is inflated on every call.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context ctx, int txtViewResourceId,
                         String[] objects) {
            super(ctx, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.customspinnerlayout, parent,
                    false);
            TextView main_text = mySpinner.findViewById(R.id.tv_serName);
            main_text.setText(OpNew.get(position));

            // Row 0 is the Select Operator placeholder: no icon, bold 15sp text and a down arrow
            // on the right.
            if (position == 0) {
                ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            } else {
                // opcCode holds the third comma field of each operator entry, used here as a
                // drawable resource name; 0 selects the generic gallery icon.
                String Current_image = opcCode.get(position);
                if (Current_image.equals("0")) {

                    ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", Current_image);
                    // If no drawable has this name, getIdentifier returns 0, and the generic
                    // gallery icon is used instead.
                    int resId = getResources().getIdentifier(Current_image, "drawable", ctx.getPackageName());
                    Drawable res = getResources().getDrawable(resId != 0 ? resId : R.drawable.ic_menu_gallery);
                    ImageView left_icon = mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(res);
                }
            }
            return mySpinner;
        }
    }

    /**
     * Fills the operator spinner for the given JSON key. The placeholder goes into the three
     * parallel lists first, so operator i from the data sits at index i+1, matching spinner
     * positions.
     */
    private void getOPerator(String type) {
        /*------------- Initialising Array ------------*/
        world = new ArrayList<WorldPopulation>();
        world = new ArrayList<WorldPopulation>();
        worldlist = new ArrayList<String>();
        new ArrayList<String>();
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");
        /*---------- Ends --------*/
        String dbdata = "";
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
        // When the table has several rows, the loop overwrites dbdata each time, so only the last
        // row's data column is parsed.
        Cursor c = mDbHelper.selectQuery("SELECT * FROM opdatacard");
        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    String id = c.getString(c.getColumnIndex("data"));
                    dbdata = id;
                } while (c.moveToNext());
            }


        }
        /*---------- Parsing json ---------*/
        JSONObject json_data1 = null;
        try {

            // If no row was read, dbdata is empty and new JSONObject throws; the catch then leaves
            // worldlist empty, so the spinner gets no items, not even the placeholder.
            json_data1 = new JSONObject(dbdata);


            JSONArray multi_operator = json_data1.optJSONArray(type);
            // optJSONArray returns null when the key is missing, and the loop is then skipped.
            for (int i = 0; multi_operator != null && i < multi_operator.length(); i++) {
                Object currentObject = multi_operator.get(i);
                String temp = currentObject.toString();
                // Each entry is read as text and split on commas: field 0 is the operator code,
                // field 1 the display name (stored as img) and field 2 the icon name. For example,
                // code,Name,icon adds code to OpCodeNew, Name to OpNew and icon to opcCode.
                String[] result = temp.split(",");
                String OP_codeins = result[0];
                String img = result[1];
                String OP_nameins = result[2];
                OpNew.add(img);
                OpCodeNew.add(OP_codeins);
                opcCode.add(OP_nameins);

            }
            /*--to print data in array list--*/
            for (int j = 0; j < OpNew.size(); j++) {
                String img = OpNew.get(j);
                String OP_codeins = OpCodeNew.get(j);
                // Each WorldPopulation holds the code (setRank) and display name (setCountry) of
                // one spinner position, including the placeholder at 0.
                WorldPopulation wp = new WorldPopulation();
                wp.setRank(OP_codeins);
                wp.setCountry(img);
                world.add(wp);
                worldlist.add(img);
            }


            /*--------------------*/
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter's item count is the length of this array, while each row reads its text from
        // OpNew at the same position.
        spinnerValues = new String[worldlist.size()];
        for (int i = 0; i < worldlist.size(); i++) {
            spinnerValues[i] = worldlist.get(i);
        }
        /*------ Set operator name --------------*/
        MyAdapter spinnerCountShoesAdapter = new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues);
        op.setAdapter(spinnerCountShoesAdapter);
        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Positions index world directly because world also starts with the placeholder;
                // position 0 clears both fields, which makes the recharge button ask for an
                // operator.
                if (position != 0) //If selected option is other than Select Operator
                {
                    operatorcode = world.get(position).getRank();
                    opname = world.get(position).getCountry();


                } else {
                    operatorcode = "";
                    opname = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView arg) {

            }
        });




        /*---------- Ends ---------------*/
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Can be called from any thread, since it posts to the UI thread. A message containing Toast
     * is shown from its first space on, so Toast JSONException displays as JSONException with a
     * leading space; any other message is only logged under result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String str = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Locks the apply button and shows the server's promo status in cashback in place of the
     * no-promo text; responsestring must be set before this is called.
     */
    public void Promocodesuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applypromo.setClickable(false);
                cashback.setVisibility(View.VISIBLE);
                cashback.setText(responsestring);
                nopromo.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Clears the promo code field after a rejected code, on the UI thread.
     */
    public void Resetdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promocodevalue.setText("");
            }
        });

    }
}
