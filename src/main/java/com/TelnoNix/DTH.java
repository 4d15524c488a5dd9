/*
 * Lets the user pick a DTH operator, enter a subscriber number and an amount, and then open a plan
 * browser, look up account details, try a promo code, or go on to the order screen. The operator
 * list comes from JSON stored in a local database table. getOPerator fills parallel lists from it,
 * and a custom spinner adapter reads those lists by position. The spinner's selection sets
 * operatorcode and opname, which the browse, details, promo and recharge handlers all read. Promo
 * checks and detail lookups run on worker threads that block on GetResponce and reach the UI
 * through runOnUiThread helpers.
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
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity for its drawer field; this screen's layout is inserted into that drawer at
 * run time instead of being set with setContentView.
 */
public class DTH extends MainActivity {
    String useridrecharge, useridd, balan;
    /**
     * Code of the selected operator. It is an empty string while the placeholder row is chosen and
     * null until the spinner reports its first selection.
     */
    String operatorcode;
    String history_id;
    /**
     * Held as a Context so the anonymous listeners and the adapter can reach the activity without
     * qualifying this.
     */
    Context ctx = this;
    EditText entereddthnumber, enteredAmount;
    Spinner cir, op;
    String profile_code;
    /**
     * Busy indicator shown while a network request is pending; the worker threads dismiss it when
     * a reply or an error arrives.
     */
    private Dialog dialog;
    EditText promocodevalue;
    String[] spinnerValues;
    LinearLayout browseplan;
    /**
     * Holds the drawable name for each operator, not its code. Index 0 is the placeholder, and
     * each later index matches the same spinner position in OpNew and OpCodeNew.
     */
    ArrayList<String> opcCode = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    TextView cashback,viewDetails;
    String opname = "", circlename = "";
    Button applypromo,promocode_btn;
    TextView nopromo;
    LinearLayout promo_layout;
    String promocode, promotype, promoamt, service_name, servicetype,amount,circlecode,mobilenumber;
    ArrayList<String> values = new ArrayList<String>();
    ImageView contct;
    TextView tableView;
    ArrayList<String> imagelist;
    /**
     * Operator display names and operator codes, kept in the same order as opcCode so that one
     * spinner position indexes all three lists.
     */
    ArrayList<String> OpNew=new ArrayList<String>()   ;
    ArrayList<String> OpCodeNew=new ArrayList<String>()   ;
    /**
     * Built from OpNew and OpCodeNew; onItemSelected reads the code through getRank and the name
     * through getCountry.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<String> worldlist;
    ArrayList<WorldPopulation1> world1;

    String membertype;
    String responsestring;
    SharedPreferences settings;
    String data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_dth, null, false);
        // DrawerLayout treats its first child as the main content, so adding at index 0 keeps the
        // navigation panel working as the drawer.
        drawer.addView(v, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("DTH");
        // Re-reads the drawer from the attached layout before the toggle links the toolbar's home
        // button to opening and closing it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("DTH");

        op = (Spinner) findViewById(R.id.spinner2);

        // The dialog's layout is set once here; the request handlers only call show and dismiss on
        // it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);

        dialog.setContentView(R.layout.customdialodspinner);
        entereddthnumber = (EditText) findViewById(R.id.dthnumber);
        enteredAmount = (EditText) findViewById(R.id.amount);
        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        browseplan = (LinearLayout) findViewById(R.id.browse);

        op = (Spinner) findViewById(R.id.spinner2);
        cir = (Spinner) findViewById(R.id.spinner1);
        contct = (ImageView) findViewById(R.id.contact);

        promocode_btn = (Button) findViewById(R.id.promo_submit);
        Button data =(Button)findViewById(R.id.datarecharge);
        viewDetails=(TextView)findViewById(R.id.viewDetails);
        tableView=(TextView)findViewById(R.id.tableView);
        settings = ctx.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        // Both values come from the login preferences and default to an empty string when absent.
        useridrecharge = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        useridd = useridrecharge;
        // This visibility is replaced further down by the CT prefix check, which runs later and so
        // decides the final state.
        if(membertype.compareTo("6")!=0)
            promo_layout.setVisibility(View.GONE);

        // Must run after op and viewDetails are assigned, because it sets the spinner's adapter
        // and its listener toggles viewDetails.
        getOPerator("dth");
        servicetype="5";

        browseplan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (operatorcode.compareToIgnoreCase("") == 0)
                    Toast.makeText(ctx, "Please Select Dth Operator", Toast.LENGTH_SHORT).show();

                else {
                    // Hands the amount field to BrowsePrice before the plan screen opens; the
                    // selected operator travels as an intent extra.
                    BrowsePrice.setId(enteredAmount);
                    Intent i = new Intent(ctx, TabPagerDthActivity.class);
                    i.putExtra("operatorcode", operatorcode);
                    startActivity(i);
                }
            }
        });

        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        promocodevalue = (EditText) findViewById(R.id.promocode);
        applypromo = (Button) findViewById(R.id.promo_submit);
        nopromo = (TextView) findViewById(R.id.no_promo);
        cashback = (TextView) findViewById(R.id.cashback);

        // A membertype shorter than two characters, including the empty default, does not match.
        if (membertype.regionMatches(true, 0, "CT", 0, 2))
            promo_layout.setVisibility(View.VISIBLE);
        else
            promo_layout.setVisibility(View.GONE);

        applypromo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amount=enteredAmount.getText().toString();
                promocode=promocodevalue.getText().toString();

                // Three checks run in order: the amount is present, the amount has at least two
                // characters (so 5 is refused and 50 passes), and a promo code is present.
                if (enteredAmount.getText().toString().compareToIgnoreCase("") == 0)
                    Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();

                else if (enteredAmount.getText().toString().length() < 2)
                {
                    Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                }

                else if (promocodevalue.getText().toString().compareToIgnoreCase("") == 0)
                    Toast.makeText(ctx, "Please Enter Promo Code", Toast.LENGTH_SHORT).show();


                else {
                    // Session values saved at login are sent with the request under the mcode,
                    // deviceid and loginip keys.
                    String devip = settings.getString("devip", "").toString();
                    String deviceid = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();

                    // key and data are parallel: each name in key labels the value at the same
                    // index in data, so both must be appended in the same order.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();

                    data.add(getString(R.string.domain_name));
                    data.add("promo");
                    data.add(mcode);
                    data.add(deviceid);
                    data.add(devip);
                    data.add(amount);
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

                    System.out.print( "amount"+amount+"promocode"+promocode);
                    System.out.print( "key="+key+"data="+data);
                    dialog.show();

                    // The request blocks on get(), so it runs off the main thread. UI changes
                    // inside go through showToast, Promocodesuccess and Resetdata, which post to
                    // the UI thread.
                    Thread MyThread = new Thread() {

                        @Override
                        public void run() {
                            GetResponce responce = new GetResponce(ctx,
                                    key, data);
                            String res;
                            try {
                                res = responce.execute().get().toString();

                                // A normal reply contains no Toast marker, so showToast only logs
                                // it.
                                showToast("" + res);

                                JSONObject json = new JSONObject(res);

                                // The expected reply is an object holding a promo array whose
                                // first element carries ResponseCode and ResponseStatus.
                                JSONArray array = json.getJSONArray("promo");

                                JSONObject jobj = array.getJSONObject(0);

                                // This is a substring test: any code containing the digit 1, such
                                // as 1 or 10, counts as success.
                                if (jobj.getString("ResponseCode").contains("1")) {

                                    responsestring = jobj.getString("ResponseStatus");
                                    Promocodesuccess();

                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    // An inactive-account status sends the user back to Login. Any
                                    // other failure clears the entered code and shows the server's
                                    // message.
                                    if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                                        // The Toast prefix makes showToast display the text after
                                        // the first space instead of logging it.
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(ctx, Login.class));
                                    } else {
                                        Resetdata();
                                        showToast("Toast " + jobj.getString("ResponseStatus"));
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

                    MyThread.start();
                }

            }
        });


        data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The number must be 7 to 12 characters long, inclusive, before the operator and
                // the amount are checked.
                if (entereddthnumber.getText().length() < 7 || entereddthnumber.getText().length() > 12) {
                    Toast.makeText(ctx, "Enter DTH Number", Toast.LENGTH_SHORT).show();
                } else if (operatorcode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount.getText().length() == 0 || enteredAmount.getText().toString().equals("")) {
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        mobilenumber = entereddthnumber.getText().toString();
                        amount = enteredAmount.getText().toString();
                        // An empty promo field is passed on as 0.
                        if(promocodevalue.getText().toString().compareTo("")!=0&&promocodevalue.getText().toString().length()!=0)
                            promocode=promocodevalue.getText().toString();
                        else
                            promocode="0";
                        // No promo is applied at this point: papply is N, promoamt and promotype
                        // are 0, and payamt equals the entered amount.
                        Intent in = new Intent(ctx, OrderPage.class);
                        in.putExtra("cat", "dth");
                        in.putExtra("number", mobilenumber);
                        in.putExtra("papply", "N");
                        in.putExtra("op_name", opname);
                        in.putExtra("op_code", operatorcode);
                        in.putExtra("promoCode", promocode);
                        in.putExtra("promoamt", "0");
                        in.putExtra("servicetype", servicetype);
                        in.putExtra("promotype", "0");
                        in.putExtra("service_name", "DTH");
                        in.putExtra("amount", amount);
                        in.putExtra("promomessage", "");
                        in.putExtra("payamt", amount);
                        startActivity(in);
                        // Restores the user id captured in onCreate.
                        useridrecharge = useridd;
                    } catch (Exception ex) {


                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();

                    }
                }


            }
        });

        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // viewDetails is only visible once an operator is chosen, so only the number needs
                // checking here.
                if (entereddthnumber.getText().toString().compareToIgnoreCase("") == 0)
                    Toast.makeText(ctx, "Please Enter DTH Number", Toast.LENGTH_SHORT).show();
                else
                {
                    ViewDthDetails();
                }
            }
        });

    }



    /**
     * Fills the operator lists and the spinner. Index 0 of each list is the Select Operator
     * placeholder, and each operator string adds one entry at the same index in all three lists.
     * The lists are fields that this method only appends to.
     */
    private void getOPerator(String param) {
        world=new ArrayList<WorldPopulation>();
        worldlist=new ArrayList<String>();
        world1=new ArrayList<WorldPopulation1>();

        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");
        opcCode.add("Select Operator");

        TestAdapter tstadpt = new TestAdapter(ctx);
        String data = null;
        tstadpt.createDatabase();
        tstadpt.open();
        Cursor c = tstadpt.selectQuery("SELECT * FROM opdth");
        // Every row is walked, but each one overwrites data, so only the last row's data column is
        // used.
        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    data = c.getString(c.getColumnIndex("data"));
                } while (c.moveToNext());
            }
        }

        try {

            // With no row found, the empty string fails to parse. The JSONException is caught
            // before worldlist is filled, so the spinner ends up with no items, not even the
            // placeholder.
            JSONObject json = new JSONObject(data == null ? "" : data);

            JSONArray prepaid = json.optJSONArray(param);
            // each entry is "code,name,image"
            for (int i = 0; prepaid != null && i < prepaid.length(); i++) {
                String a = prepaid.get(i).toString();
                String[] arr = a.split(",");

                String op = arr[1];
                String opC = arr[0];
                String imgg = arr[2];

                // All three lists grow together, keeping them aligned with spinner positions.
                OpNew.add(op);
                OpCodeNew.add(opC);
                opcCode.add(imgg);

            }

            // Copies each name and code into a WorldPopulation, with the code stored as rank and
            // the name as country, and adds the name to worldlist for the adapter's array.
            for (int i = 0; i < OpNew.size(); i++) {
                String Countryname=OpNew.get(i);
                String Categoryname=OpCodeNew.get(i);
                WorldPopulation wp= new WorldPopulation();
                wp.setRank(Categoryname);
                wp.setCountry(Countryname);
                world.add(wp);
                worldlist.add(Countryname);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A plain array copy of worldlist, which sets the adapter's item count; the row text
        // itself is read from OpNew.
        spinnerValues=new String[worldlist.size()];
        for(int i=0; i<worldlist.size();i++)
        {
            spinnerValues[i]=worldlist.get(i);
        }

        op.setAdapter(new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues));

        op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Position 0 is the placeholder, so choosing it clears the operator and hides the
                // details link.
                if (pos != 0) {

                    operatorcode = world.get(pos).getRank();
                    opname = world.get(pos).getCountry();
                    viewDetails.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewDetails.setVisibility(View.GONE);
                    operatorcode="";
                    opname="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Closes the busy dialog if it is open.
        if (dialog.isShowing())
            dialog.dismiss();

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
     * Callable from any thread. A message containing Toast is shown from its first space onward,
     * so Toast JSONException displays as JSONException with a leading space. Any other message
     * only goes to the log under the result tag.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String str = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, str, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }


    /**
     * Marks a valid promo on the UI thread: the apply button stops responding, the server's status
     * text appears in cashback, and the no-promo note is hidden. It reads responsestring, so the
     * worker must set that first.
     */
    public void Promocodesuccess() {

        runOnUiThread(new Runnable() {

            public void run() {
                applypromo.setClickable(false);
                cashback.setVisibility(View.VISIBLE);
                cashback.setText(responsestring);
                nopromo.setVisibility(View.GONE);

            }

        });

    }

    /**
     * Clears the promo code on the UI thread after a code is rejected.
     */
    public void Resetdata() {
        runOnUiThread(new Runnable() {

            public void run() {

                promocodevalue.setText("");

            }

        });

    }

    /**
     * Requests DTH account info for the selected operator and the entered number, turns the JSON
     * reply into plain text lines, and shows them in tableView through setData.
     */
    private void ViewDthDetails() {
        // Cleared so that setData's get(0) shows this reply rather than an earlier one.
        values.clear();

        String devip = settings.getString("devip", "").toString();
        String deviceid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("dthinfo");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(operatorcode);
        data.add(entereddthnumber.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("opcode");
        key.add("number");


        System.out.println("key="+key+"data="+data);
        dialog.show();

        Thread MyThread = new Thread() {

            @Override
            public void run() {

                GetResponce responce = new GetResponce(ctx,
                        key, data);
                String res;
                try {
                    res = responce.execute().get().toString();

                    showToast("" + res);

                    if(res!=null)
                    {
                        dialog.dismiss();
                    }


                    // only checks that the response is valid JSON
                    new JSONObject(res);

                    // Drops the first and last characters, which are the braces of a flat JSON
                    // object, and then splits on every comma, including any comma inside a value.
                    String json2 = res.substring(1, res.length()-1);
                    System.out.println("res="+json2);

                    String[] split = json2.split(",");
                    // This local string shadows the data field.
                    String data="";
                    // For example, {"name":"A","plan":"B"} becomes name:A followed by a blank
                    // line, then plan:B followed by a blank line.
                    for (int i = 0; i < split.length; i++) {
                        // Removes all quotes from each pair. For example, "\"a\":\"b\"" becomes
                        // "a:b".
                        String temp = split[i];
                        String tempnew = temp.replaceAll("\"", "");

                        data=data.concat(tempnew+"\n\n");

                    }
                    System.out.println("bill info="+data);
                    values.add(data);

                    setData(values);

                } catch (InterruptedException e) {
                    System.out.println(""+e.toString());
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {


                    // A non-JSON reply stops here after the dialog has already been dismissed, so
                    // nothing is shown.
                    e.printStackTrace();
                }
            }
        };

        MyThread.start();


    }

    /**
     * Shows the first element of newdata in tableView on the UI thread; the list must hold at
     * least one entry.
     */
    private void setData(final ArrayList<String> newdata) {

        runOnUiThread(new Runnable() {

            public void run() {
                tableView.setVisibility(View.VISIBLE);
                tableView.setText(newdata.get(0));
            }

        });


    }

    /**
     * Spinner adapter for operator rows; the closed view and the drop-down list share one row
     * builder.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
            super(prepaid, txtViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Inflates a new row on every call without reusing convertView. The row text comes from
         * OpNew and the icon name from opcCode at the same position.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            View mySpinner = ((Activity) ctx).getLayoutInflater().inflate(R.layout.customspinnerlayout, parent, false);
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);

            main_text.setText(OpNew.get(position));

            // The placeholder row gets no icon, bold text at size 15 and a down arrow on the
            // right, which sets it apart as the prompt.
            if(position==0)
            {
                ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                left_icon.setVisibility(View.GONE);
                main_text.setTypeface(Typeface.DEFAULT_BOLD);
                main_text.setTextSize(15);
                main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
            }
            else {
                String image = opcCode.get(position);
                // An image name of 0 means no icon was supplied, so the generic gallery icon is
                // used.
                if (  image.equals("0")) {
                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageResource(R.drawable.ic_menu_gallery);
                } else {
                    Log.d("Current Image", image);
                    // getIdentifier returns 0 for an unknown drawable name, and the generic
                    // gallery icon is used instead.
                    int resId = getResources().getIdentifier(image, "drawable", ctx.getPackageName());
                    Drawable img = getResources().getDrawable(resId != 0 ? resId : R.drawable.ic_menu_gallery);

                    ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
                    left_icon.setImageDrawable(img);
                }
            }


            return mySpinner;
        }



    }



}
