/*
 * Builds the electricity bill screen inside the drawer layout inherited from MainActivity. It
 * fills a provider spinner from the "opele" table of a local database. It can request bill details
 * or a promo check through GetResponce on worker threads, and on recharge it hands the entered
 * values to OrderPage as intent extras. The spinner listener sets operatorcode and opname, which
 * the promo and recharge handlers later read. OpNew, OpCodeNew and world share one index with the
 * spinner, so getData must fill them before any click handler uses a position. Worker threads
 * reach the views only through runOnUiThread helpers.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Electricity extends MainActivity{

    /**
     * Provider spinner. Its selected position indexes OpCodeNew and world, and position 0 is the
     * "Select Operator" placeholder.
     */
    Spinner OpElect;
    /**
     * Static field, assigned from custnumabre_edit when the recharge button passes validation, and
     * sent as the "acno" extra.
     */
    public static String customer_number;
    static String result;
    TextView tn;
    TextView te;
    TextView bt;
    TextView viewDetail;
    TextView details;
    TextView southernpower_view;
    TextView cashback;
    EditText ca_no;
    EditText amount_edit;
    EditText billingUnit;
    EditText unit_no;
    EditText due_date;
    EditText custnumabre_edit;
    EditText promocodevalue;
    Button   applypromo;
    TextView nopromo;
    LinearLayout promo_layout;
    JSONArray jsonarray1;
    JSONObject jsonobject1;
    Context ctx = this;
    /**
     * Holds one entry per spinner row, with the provider code stored as rank and the name as
     * country. The selection listener reads its code and name from here by position.
     */
    ArrayList<WorldPopulation> world;
    ArrayList<WorldPopulation1> world1;
    /**
     * OpNew and OpCodeNew are parallel lists: index i holds the name and the code of the same
     * provider. Index 0 is the placeholder in both.
     */
    ArrayList<String> OpNew = new ArrayList<String>();
    ArrayList<String> OpCodeNew = new ArrayList<String>();
    ArrayList<String> operators = new ArrayList<String>();
    /**
     * Provider names in spinner order, given to CustemAdepterSpinner.
     */
    ArrayList<String> worldlist;
    ArrayList<String> worldlist1;
    JSONArray jsonarray;
    JSONObject jsonobject;
    String balan;
    String circlecode;
    String promocode;
    /**
     * Code of the selected provider. It is set to "" when the placeholder is chosen and is sent
     * both in the promo request and as the "op_code" extra.
     */
    String operatorcode;
    String opname;
    String ca_no_text;
    String amount;
    String unit_number;
    String useridd;
    String date;

    private Dialog dialog;
    /**
     * Filled from Calendar in onCreate. The month is zero-based, as Calendar.MONTH defines it.
     */
    private int year, month, day;
    String useridrecharge;
    String membertype;
    String responsestring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate your view
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The screen layout is inflated without a parent and inserted at index 0 of the inherited
        // drawer, so it becomes the first child ahead of the views already there.
        View contentView = inflater.inflate(R.layout.activity_electricity, null, false);
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);

        // Ties the toolbar's navigation icon to the drawer. syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Electricity");

        // One shared progress dialog. Each request handler shows it before starting a worker
        // thread, and the thread dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(true);
        // Empty strings are the defaults when the login preferences lack these keys.
        SharedPreferences sharedpref_login = ctx
                .getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = sharedpref_login.getString("userid", "").toString();
        membertype = sharedpref_login.getString("membertype", "").toString();
        viewDetail   = (TextView)findViewById(R.id.tv_viewdetails);
        details      = (TextView)findViewById(R.id.tv_details);
        ca_no        = (EditText)findViewById(R.id.ca_no);
        amount_edit = (EditText)findViewById(R.id.amount_edit);
        unit_no     = (EditText) findViewById(R.id.unit_no);
        due_date    = (EditText) findViewById(R.id.due_date);
        custnumabre_edit=(EditText)findViewById(R.id.custnumabre_edit);
        OpElect      = (Spinner) findViewById(R.id.elec_provider);
        billingUnit = (EditText) findViewById(R.id.bellingunit);

        promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
        promocodevalue = (EditText) findViewById(R.id.promocode);
        applypromo = (Button) findViewById(R.id.promo_submit);
        nopromo = (TextView) findViewById(R.id.no_promo);
        cashback = (TextView) findViewById(R.id.cashback);

        // Only member types starting with "CT", case-insensitive, see the promo section. A
        // membertype shorter than two characters, including the "" default, does not match.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            promo_layout.setVisibility(View.VISIBLE);
        } else {
            promo_layout.setVisibility(View.GONE);
        }

        // The amount must be non-empty and at least two characters long, so "5" is rejected and
        // "50" is sent. The promo code must also be non-empty.
        applypromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amount_edit.getText().toString();
                promocode = promocodevalue.getText().toString();
                if (amount_edit.getText().toString().compareToIgnoreCase("")==0) {
                    Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (amount_edit.getText().toString().length()<2)
                {
                    Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                } else if (promocodevalue.getText().toString().compareToIgnoreCase("")==0) {
                    Toast.makeText(ctx, "Please Enter Promo Code", Toast.LENGTH_SHORT).show();
                }else {
                    final String ip_fromsharedpref = settings.getString("devip", "").toString();
                    final String deviceid = settings.getString("devid", "").toString();
                    final String mCodefromsharedpref = settings.getString("mcode", "").toString();
                    // key and data are parallel lists: key i names the value at data i. The add
                    // order of both lists must stay aligned, or GetResponce pairs values with the
                    // wrong names.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    data.add(getString(R.string.domain_name));
                    data.add("promo");
                    data.add(mCodefromsharedpref);
                    data.add(deviceid);
                    data.add(ip_fromsharedpref);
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
                    System.out.print("amount" + amount + "promocode" + promocode);
                    System.out.print("key=" + key + "data=" + data);
                    dialog.show();
                    // execute().get() blocks until the response arrives, so the wait runs on its
                    // own thread instead of the UI thread.
                    new Thread() {

                        public void run() {
                            GetResponce response = new GetResponce(ctx,key,data);
                            try {
                                String strResult = response.execute().get().toString();
                                showToast(strResult);
                                // The expected reply is an object whose "promo" array holds, as
                                // its first element, a ResponseCode and a ResponseStatus.
                                JSONObject jsonobject_pnrstatus = new JSONObject(strResult);
                                JSONArray jsonarray_pnrstatus = jsonobject_pnrstatus.getJSONArray("promo");
                                JSONObject s = jsonarray_pnrstatus.getJSONObject(0);
                                // The promo counts as accepted when the code text contains the
                                // digit 1, so "1" succeeds and "0" falls through to the else
                                // branch.
                                if (s.getString("ResponseCode").contains("1")) {
                                    responsestring = s.getString("ResponseStatus");
                                    Promocodesuccess();
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                    // A status containing this phrase sends the user to Login. Any
                                    // other failure clears the promo field and shows the status
                                    // text.
                                    if (s.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(ctx, Login.class));
                                    } else {
                                        Resetdata();
                                        showToast("Toast " + s.getString("ResponseStatus"));
                                    }
                                }
                            } catch (InterruptedException e) {
                                // Every failure path dismisses the dialog. The "Toast " prefix
                                // makes showToast display the text instead of only logging it.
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
                    }.start();
                }
            }
        });

        southernpower_view = (TextView)findViewById(R.id.southernpower_bill);
        // Opens the provider's external bill page through a browser chooser. This link is visible
        // only for the one provider matched in the spinner listener.
        southernpower_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://payments.billdesk.com/MercOnline/SPDCLController"));
                Intent chooser = Intent.createChooser(intent,"Select Browser");
                startActivity(chooser);
            }
        });
        Button recharge = (Button)findViewById(R.id.recharge);

        // Re-reads the same login preferences. useridd is used in the printed line below and is
        // copied into useridrecharge on recharge.
        SharedPreferences sharedpref = ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        useridd = sharedpref.getString("userid", "").toString();
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Only prints a request string built from the domain, membertype and useridd. Nothing is
        // sent.
        System.out.println("--"+getString(R.string.domain_name)+"?from=123&message=" + membertype +"%20OPTRS%20" + useridd+ "%207" );
        // Must run before any handler reads OpCodeNew or world by spinner position.
        getData();

        viewDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                SharedPreferences sharedpref=Electricity.this
                        .getSharedPreferences(
                                getString(R.string.sharedlogin), Context.MODE_PRIVATE);

                // Consumer numbers of 7 to 15 characters inclusive pass, so a 6-character entry is
                // rejected.
                if (ca_no.getText().length()<7 || ca_no.getText().length()>15)
                {
                    Toast.makeText(ctx, "Enter Valid Consumer Number", Toast.LENGTH_SHORT).show();
                }

                else if(OpElect.getSelectedItemPosition()==0)
                {
                    Toast.makeText(ctx, "Select Provider", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Unlike the promo handler, these values come from the preferences file named
                    // by R.string.sharedlogin.
                    final String ip_fromsharedpref = sharedpref.getString("devip", "").toString();
                    final String deviceid = sharedpref.getString("devid", "").toString();
                    final String mCodefromsharedpref = sharedpref.getString("mcode", "").toString();
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();

                    data.add(getString(R.string.domain_name));
                    data.add("elec");
                    data.add(mCodefromsharedpref);
                    data.add(deviceid);
                    data.add(ip_fromsharedpref);
                    data.add(ca_no.getText().toString());
                    // The spinner position maps directly into OpCodeNew because getData builds
                    // both in the same order with the placeholder at 0.
                    data.add(OpCodeNew.get(OpElect.getSelectedItemPosition()));

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("canumber");
                    key.add("operatorcode");

                    // This text lacks "Toast", so unless the data itself contains that word,
                    // showToast only logs it.
                    showToast("Key=" + key + "\n data=" + data);

                    dialog.show();

                    new Thread() {
                        public void run() {

                            GetResponce response = new GetResponce(ctx, key, data);
                            try {
                                String strResult = response.execute().get().toString();
                                showToast(strResult);

                                // strip the response wrapper and put each quoted field on its own line
                                String first = strResult.length() > 13 ? strResult.substring(11, strResult.length() - 3) : "";
                                showToast(first);
                                String result = "";
                                // Splitting only on commas between quotes keeps commas inside a
                                // field value. Each piece loses its first and last character, which
                                // are the quotes, so "\"Name:X\"" becomes Name:X.
                                String pairs[] = first.split("(?<=\"),(?=\")");
                                for (int i = 0; i < pairs.length; i++) {
                                    // A piece shorter than two characters cannot lose both of its
                                    // quotes, so it is skipped.
                                    if (pairs[i].length() < 2) continue;
                                    result =  result.concat(pairs[i].substring(1,pairs[i].length()-1) + "\n");
                                    showToast(result);
                                }
                                // Posts the joined lines to the UI thread, where they fill the
                                // details view.
                                setBillDetails(result);
                                dialog.dismiss();

                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                                dialog.dismiss();
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                                dialog.dismiss();
                            }
                            // Dismissing a dialog that is already dismissed has no effect, so this
                            // repeat covers every path out of the try block.
                            dialog.dismiss();
                        }
                    }.start();
                }


            }
        });

        recharge.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0){
                // The listener sets operatorcode to "" when the placeholder is selected, and that
                // case falls to the "Please Select Provider" toast.
                if (operatorcode != ""){
                    if (ca_no.getText().length()<7 || ca_no.getText().length()>15)
                    {
                        Toast.makeText(ctx, "Please Consumer Account(CA) No.", Toast.LENGTH_SHORT).show();
                    }
                    else if (amount_edit.getText().length() == 0 || amount_edit.getText().toString() == "")
                    {
                        Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    }
                    else if (custnumabre_edit.getText().length() == 0 || custnumabre_edit.getText().toString() == ""){
                        Toast.makeText(ctx, "Please Enter Customer Number", Toast.LENGTH_SHORT).show();
                    }
                    else{


                        try{

                            ca_no_text  = ca_no.getText().toString();
                            amount      = amount_edit.getText().toString();
                            customer_number = custnumabre_edit.getText().toString();

                            // An empty promo field is sent to OrderPage as "0".
                            if (promocodevalue.getText().toString().compareTo("") != 0 && promocodevalue.getText().toString().length() != 0) {
                                promocode = promocodevalue.getText().toString();
                            }else{
                                promocode = "0";
                            }


                            useridrecharge = useridd;

                            // Several extras are fixed here: papply "N", promoamt and promotype
                            // "0", and payamt equal to the entered amount.
                            Intent i = new Intent(ctx,OrderPage.class);
                            i.putExtra("cat","electricity");
                            i.putExtra("number",ca_no_text);
                            i.putExtra("papply","N");
                            i.putExtra("op_name",opname);
                            i.putExtra("op_code",operatorcode);
                            // The due date text travels under the "cycle" key.
                            i.putExtra("cycle",due_date.getText().toString());
                            i.putExtra("billingUnit",billingUnit.getText().toString());
                            i.putExtra("acno",customer_number);
                            i.putExtra("promoCode",promocode);
                            i.putExtra("promoamt","0");
                            i.putExtra("servicetype","Electricity");
                            i.putExtra("promotype","0");
                            i.putExtra("service_name","Electricity");
                            i.putExtra("amount",amount);
                            i.putExtra("promomessage","");
                            i.putExtra("payamt",amount);

                            startActivity(i);

                        }catch (Exception e) {
                            Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    Toast.makeText(ctx, "Please Select Provider", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Opens the bundled database and reads the "opele" table. The loop overwrites operatorDetail
     * on each row, so only the last row's "data" column is parsed.
     */
    private void getData() {

        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();

        // The placeholder goes first in both lists so that list indexes equal spinner positions.
        OpNew.add("Select Operator");
        OpCodeNew.add("Select Operator");

        Cursor testdata1 = mDbHelper.selectQuery("SELECT * FROM opele");
        String operatorDetail = "";
        if (testdata1 != null && testdata1.getCount() != 0) {
            if (testdata1.moveToFirst()) {
                do {
                    operatorDetail = testdata1.getString(testdata1
                            .getColumnIndex("data"));
                } while (testdata1.moveToNext());
            }
        }

        try {


            // If the table is empty or missing, operatorDetail is still "" here and the
            // JSONObject constructor throws JSONException.
            JSONObject obj = new JSONObject(operatorDetail);
            // optJSONArray returns null when the key is absent, and the loop is then skipped.
            JSONArray opjsonarray = obj.optJSONArray("electricity");

            for (int j = 0; opjsonarray != null && j < opjsonarray.length(); j++) {
                Object opjsonobject = opjsonarray.get(j);
                String entry = opjsonobject.toString();
                // each entry is "code,name"
                String q[] = entry.split(",");
                String opname1 = q[1];
                String opcodeName = q[0];

                OpNew.add(opname1);
                OpCodeNew.add(opcodeName);

            }
            // world is rebuilt from both lists, placeholder included, so world.get(position) in
            // the listener returns the provider shown at that position.
            world = new ArrayList<WorldPopulation>();
            world1 = new ArrayList<WorldPopulation1>();
            worldlist = new ArrayList<String>();
            worldlist1 = new ArrayList<String>();
            WorldPopulation sched = null;

            for (int j = 0; j < OpNew.size(); j++) {
                String opname1 = OpNew.get(j);
                String opcodeName = OpCodeNew.get(j);

                sched = new WorldPopulation();
                sched.setRank(opcodeName);
                sched.setCountry(opname1);
                world.add(sched);


                worldlist.add(opname1);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        CustemAdepterSpinner adapter = new CustemAdepterSpinner(ctx,worldlist);
        OpElect.setAdapter(adapter);


        OpElect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Any real provider sets the code and name. The placeholder clears them, which the
                // recharge guard relies on.
                if (position != 0){
                    operatorcode = world.get(position).getRank();
                    opname = world.get(position).getCountry();
                    // For this one provider name, matched ignoring case, the bill-details link is
                    // hidden and the external bill link is shown instead. Every other provider
                    // gets the reverse.
                    if (opname.compareToIgnoreCase("Southern Power - ANDHRA")==0){
                        viewDetail.setVisibility(View.GONE);
                        southernpower_view.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewDetail.setVisibility(View.VISIBLE);
                        southernpower_view.setVisibility(View.GONE);
                    }
                }
                else
                {
                    operatorcode="";
                    opname="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    /**
     * Left-pads to two digits, so 7 becomes "07" and 12 stays "12".
     */
    private static String pad(int c)
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. A message
     * containing "Toast" is shown from its first space onward, so "Toast JSONException" displays "
     * JSONException". Any other message goes to the log under the tag "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(toast.contains("Toast"))
                {
                    String toast1 = toast.substring(toast.indexOf(' ') );
                    Toast.makeText(ctx, toast1, Toast.LENGTH_SHORT).show();
                }else
                {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Runs on the UI thread: it shows the parsed bill lines, relabels the details link and makes
     * the details view visible.
     */
    public void setBillDetails(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                details.setText(toast);
                viewDetail.setText("Bill Information");
                details.setVisibility(View.VISIBLE);
            }
        });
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
     * Called from the promo thread after responsestring is set. It shows that status as cashback
     * text, hides the no-promo label and makes the apply button unclickable.
     */
    public void Promocodesuccess(){
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                applypromo.setClickable(false);
                cashback.setVisibility(View.VISIBLE);
                cashback.setText(responsestring);
                nopromo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the promo code field on the UI thread after a rejected promo.
     */
    public void Resetdata(){
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                promocodevalue.setText("");
            }
        });
    }
}
