/*
 * Shows a remitter's profile and saved beneficiaries, and drives the transfer, beneficiary-delete
 * and beneficiary-import requests made from this screen. Every server request is built as two
 * parallel lists (key names and values), handed to GetResponce on a new background Thread and
 * awaited there. The JSON reply is parsed on that thread, and view work is posted back with
 * runOnUiThread. Loading starts in getFullDetailsAPI, which stores the reply in the jsonObject
 * field and, when it holds beneficiaries, calls beneficiaryListApi to fill seven parallel string
 * lists that setList zips into ExpressData rows for ListViewAdapter. A completed transfer, delete
 * or import empties those lists and calls getFullDetailsAPI again, so the list is rebuilt from a
 * fresh response each time.
 */
package com.TelnoNix.ExpressTransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the sender state taken from the login reply and the beneficiary rows. Many of its fields
 * are written from worker threads and then read inside Runnables posted to the UI thread.
 */
public class ExpressMainTransfer extends AppCompatActivity {
    /**
     * The activity itself as a Context. Anonymous listeners and worker threads use it for toasts,
     * intents and GetResponce, because inside those classes "this" refers to the inner object.
     */
    Context ctx=this;

    /**
     * Public static handle to the activity instance. It is assigned in onCreate, so it points at
     * the most recently created instance.
     */
    public static Activity MTI;
    /**
     * Replaced by a new adapter on every setList call. setNotify removes a deleted row through its
     * datalist.
     */
    ListViewAdapter adapter;
    /**
     * Sender state filled from the Exp_senderlogin reply; each value is an empty string until that
     * reply is parsed, so any earlier reader (for example the add-beneficiary extras) gets "".
     * remainlimit holds the CurrentMonth_Consume value from the reply.
     */
    String senderid="",sendermobile="",sendername="",remainlimit="",totallimit="";
    /**
     * First of seven parallel lists, with one entry per beneficiary at the same index in each.
     * beneficiaryListApi appends to all seven for each array element and setList reads index i
     * from each, so they are always cleared together before a reload; otherwise old rows would
     * appear twice.
     */
    ArrayList<String> Accountno = new ArrayList<String>();
    ArrayList<String> BeneName= new ArrayList<String>();
    ArrayList<String> BankName= new ArrayList<String>();
    ArrayList<String> Ifsccode= new ArrayList<String>();
    ArrayList<String> Succcessdate= new ArrayList<String>();
    ArrayList<String> BenId= new ArrayList<String>();
    ArrayList<String> RazorPayId=new ArrayList<String>();

    /**
     * ExpressData rows built by setList from the parallel lists. The list is given to
     * ListViewAdapter by reference, so the adapter's datalist is this same object, and clearing it
     * here also empties the adapter's data.
     */
    ArrayList<ExpressData> arraylist = new ArrayList<ExpressData>();

    /**
     * Non-cancelable loading dialog built once in onCreate and reused by the requests. Flows that
     * show it close it again in their reply and error branches.
     */
    private Dialog dialog;
    String Beneficiarydeletestatus="",Benedeletestatusmsg="";
    String msg="";
    /**
     * Holds whichever delete-OTP or import sheet was opened last. Worker-thread callbacks dismiss
     * through this field, so opening another such sheet redirects those dismissals to the newer
     * one.
     */
    BottomSheetDialog mBottomSheetDialog;
    String contactid;
    String statuscode="",status="";
    TextView importbeneficiary;
    /**
     * Transfer mode text copied from the spinner ("IMPS" or "NEFT") and sent as the "mode" value.
     * It is shared by all rows, so it keeps the last selection made in any transfer sheet.
     */
    String impsyaneft;
    /**
     * Inner object parsed from the Exp_senderlogin string. It is written by the getFullDetailsAPI
     * worker and read by beneficiaryListApi on that same thread, right after it is set.
     */
    JSONObject jsonObject;
    /**
     * Empty-state view: setList shows it when no rows were built and hides it otherwise.
     */
    RelativeLayout norecord;

    /**
     * These views are injected by ButterKnife.bind in onCreate, so they are null until that call
     * runs.
     */
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.profile_mobno)
    TextView profileMobno;
    @BindView(R.id.remain_limit)
    TextView remainLimit;
    @BindView(R.id.total_limit)
    TextView totalLimit;
    @BindView(R.id.list_beneficiary)
    ListView listBeneficiary;
    @BindView(R.id.fund_transfer)
    Button fundTransfer;
    @BindView(R.id.add_beneficiary)
    TextView addBeneficiary;
    @BindView(R.id.logout_idmr)
    TextView logoutIdmr;


    /**
     * Binds the layout, prepares the loading dialog, empties the lists and starts the first load,
     * then wires the buttons. Wiring after the load starts still works, because reply results
     * reach views only through runOnUiThread, and posted Runnables run after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_main_transfer);
        // Must follow setContentView, because ButterKnife looks up the annotated ids in the layout
        // that was just inflated.
        ButterKnife.bind(this);
        {
            importbeneficiary = (TextView) findViewById(R.id.importbeneficiary);
            // The loading dialog uses the custom spinner layout and is made non-cancelable, so the
            // user cannot close it while a request is pending.
            dialog=new Dialog(ctx,R.style.Theme_Dialog);
            dialog.setContentView(R.layout.customdialodspinner);
            dialog.setCancelable(false);
            // Publishes this instance through the static field; each new creation overwrites it.
            MTI=this;
            norecord=(RelativeLayout)findViewById(R.id.norecord);
            // Clearing before the first load keeps the seven lists and arraylist aligned with the
            // coming response. setNotify and updateUI repeat the same clear-then-load sequence.
            Accountno.clear();
            BeneName.clear();
            BankName.clear();
            Ifsccode.clear();
            Succcessdate.clear();
            BenId.clear();
            RazorPayId.clear();
            arraylist.clear();

            // Starts the asynchronous load; it returns at once, and the header and list are filled
            // later from the worker thread's reply.
            getFullDetailsAPI();
            // The logout text leaves for ExpressLoginSignup without asking and finishes this
            // activity so Back cannot return here; onBackPressed offers the same exit behind a
            // confirmation.
            logoutIdmr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ExpressMainTransfer.this,ExpressLoginSignup.class));
                    finish();
                }
            });
            // Passes the three sender fields to ExpressAddBeneficiary. They come from the load
            // reply, so a tap before that reply arrives sends empty strings.
            addBeneficiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ExpressMainTransfer.this,ExpressAddBeneficiary.class)
                            .putExtra("sender_mobile",sendermobile)
                            .putExtra("sender_id",senderid)
                            .putExtra("sender_name",sendername));
                }
            });

            // The monthly total shown is a fixed 25000 rupees, not a value from the response; the
            // transfer sheet repeats the same constant.
            totalLimit.setText(getString(R.string.rs)+" 25000");

            // Opens the two-step import sheet built in showBottomDialog.
            importbeneficiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBottomDialog();
                }

            });

        }



    }
    /*----Show Toast Method----*/
    public void showToast(final String toast)
    {
        // Routes a message by a marker. Text containing "Toast" is displayed from its first space
        // onward; anything else is only logged under the tag "result". For example, "Toast Please
        // Enter Amount" displays " Please Enter Amount" with the leading space kept. Raw server
        // replies are passed here too, so they are logged unless they contain the marker. Display
        // text needs a space after the marker, since the substring starts at indexOf(' '). Posting
        // to the UI thread lets worker threads call it.
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    String str=toast;
                    String str1=str.substring(str.indexOf(' '));
                    Toast ToastMessage= Toast.makeText(ctx, str1, Toast.LENGTH_SHORT);
                    ToastMessage.show();
                }
                else {
                    Log.d("result",toast);
                }
            }
        });
    }
    /**
     * Called from the load worker, so the view updates are posted to the UI thread. They read the
     * sender fields the worker has just set. The mobile gets a +91 prefix (a 10-digit number
     * becomes +91 followed by those digits), and remainlimit is prefixed with the rupee string.
     */
    public void setSenderProfileData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profileName.setText(sendername);
                profileMobno.setText("+91"+sendermobile);
                remainLimit.setText(getString(R.string.rs)+" "+remainlimit);

            }
        });
    }


    /**
     * Only delegates to the superclass; no menu item is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /*----------getFullDetailsAPI Api Method----------*/
    private void getFullDetailsAPI()
    {
        // Every caller (onCreate, setNotify, updateUI) runs on the UI thread, where dialog.show
        // must run. The dialog is closed by setList after a full load, or directly below when
        // there are no beneficiaries or the request fails.
        dialog.show();
        //api call
        SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Device ip, device id and mcode come from the login preferences, with "" as the default
        // when a key is absent; the toString calls return the same strings.
        String devip=spl.getString("devip","");
        devip=devip.toString();
        String devid=spl.getString("devid","");
        devid=devid.toString();
        String mcode=spl.getString("mcode","");
        mcode=mcode.toString();

        // key and data are index-paired: key.get(i) names data.get(i), so both lists must grow in
        // the same order. Six pairs are sent here; for example, index 1 pairs OPERATIONNAME with
        // Exp_senderlogin and index 5 pairs sendermobile with the number from the launching
        // intent.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String domain = getString(R.string.domain_name_CF);
        // This local reads the intent extra and shadows the field, because the field is only set
        // after this reply is parsed. Reloads after a delete, transfer or import reuse the same
        // extra.
        String sendermobile=getIntent().getStringExtra("sender_mobile");
        data.add(domain);
        data.add("Exp_senderlogin");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(sendermobile);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sendermobile");

        System.out.print("key="+key+"\n data="+data );
        // The request runs on a new Thread because the reply is awaited with get(). All parsing
        // below also runs on this thread, which is why view changes go through runOnUiThread
        // helpers.
        Thread thread = new Thread()
        {
            @Override
            public void run() {

                GetResponce gResponce = new GetResponce(ctx, key, data);
                try {
                    // The reply goes to showToast first; without the marker text it is only
                    // logged.
                    String response=gResponce.execute().get().toString();
                    showToast(response);
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(response);
                    // Exp_senderlogin holds a JSON string rather than an object, so it is parsed a
                    // second time. The result goes into the field, not a local, because
                    // beneficiaryListApi reads it from there.
                    String senderarray1=jsonObject.getString("Exp_senderlogin");
                    ExpressMainTransfer.this.jsonObject = new JSONObject(senderarray1);
                    System.out.println("moh response"+response);
                    JSONArray array=ExpressMainTransfer.this.jsonObject.getJSONArray("remitterinfo");
                    // Only the first remitterinfo element is read. An empty array throws
                    // JSONException and ends in the generic error toast.
                    JSONObject object=array.getJSONObject(0);

                    String responce_code=object.getString("ResponseCode");
                    // The success test is a substring match: a code of 1 passes, and so does any
                    // code containing the digit 1, such as 10 or 21; a code of 0 takes the else
                    // branch.
                    if(responce_code.contains("1"))
                    {
                        // These fields are set before setSenderProfileData posts its Runnable, so
                        // the posted update displays the new values.
                        senderid=object.optString("id");
                        ExpressMainTransfer.this.sendermobile=object.optString("MobileNumber");
                        sendername=object.optString("FullName");
                        remainlimit=object.optString("CurrentMonth_Consume");

                        setSenderProfileData();

                        // Without a beneinfo key there is nothing to list, so the loading dialog
                        // is closed here. With the key, beneficiaryListApi continues on this same
                        // thread, and setList closes the dialog after building the rows.
                        if((ExpressMainTransfer.this.jsonObject
                                .has("beneinfo"))){
                            beneficiaryListApi();
                        }
                        else {
                            dialog.dismiss();
                        }

                    }
                    else {

                        dialog.dismiss();
                        // ResponseStatus is read from the parsed Exp_senderlogin object, not from
                        // the remitterinfo element. A status containing "Your account not active"
                        // opens Login; any other status is shown after the Toast marker is
                        // prefixed.
                        if(ExpressMainTransfer.this.jsonObject.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        }else {

                            showToast("Toast "+ExpressMainTransfer.this.jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // Each failure path closes the loading dialog so the screen is not left
                    // blocked, then reports the exception type.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply, a missing key or an empty remitterinfo array all land
                    // here.
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            };
        };
        thread.start();

    }

    /*-------------  Beneficiary List Api Call Method----------*/
    private void beneficiaryListApi() {


        try {
            // Runs on the load worker and reads beneinfo from the field that getFullDetailsAPI has
            // just set. Each element appends one value to each of the seven lists, so three
            // elements give three entries per list, at indices 0 to 2. Razorpay_BeneID is read
            // with optString, so a missing value becomes "". A missing required key throws
            // instead, and setList is then not reached.
            JSONArray array2=jsonObject.getJSONArray("beneinfo");
            for(int k=0;k<array2.length();k++)
            {
                JSONObject object=array2.getJSONObject(k);
                Accountno.add(object.getString("AccountNumber"));
                BeneName.add(object.getString("Bene_Name"));
                BankName.add(object.getString("Bank_Name"));
                Ifsccode.add(object.getString("IfscCode"));
                Succcessdate.add(object.getString("LastTransactionDate"));
                BenId.add(object.getString("BeneID"));
                RazorPayId.add(object.optString("Razorpay_BeneID"));

            }
            // setList posts to the UI thread, since views cannot be changed from this worker.
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*----------SetNotify Method---------*/
    public void setNotify(final int pos) {
        // Called after the server confirms a delete. The row at pos is removed from
        // adapter.datalist first so it disappears at once. Because datalist is the same object as
        // arraylist, the clear below then empties it anyway, and getFullDetailsAPI rebuilds the
        // list from the server. pos must be a valid index (for example 2 in a three-row list), or
        // remove throws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                {
                    adapter.datalist.remove(pos);
                    adapter.notifyDataSetChanged();
                    Accountno.clear();
                    BeneName.clear();
                    BankName.clear();
                    Ifsccode.clear();
                    Succcessdate.clear();
                    BenId.clear();
                    RazorPayId.clear();
                    arraylist.clear();

                    getFullDetailsAPI();



                }

            }
        });
    }

    /*-----Update Ui-----*/
    private void updateUi(final String response) {
        // Shows the success text of a completed transfer in a non-cancelable sheet on the UI
        // thread. Only its OK button closes the sheet, and that click calls updateUI (capital I),
        // which reloads the beneficiaries; updateUi itself does not reload anything.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // This local sheet shadows the field, so the reference held for the delete or
                // import sheet is left untouched.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.bottomdialogexpresssuccess, null);
                mBottomSheetDialog.setContentView(dialogView);
                TextView tv_ok;

                /*----id search----*/
                TextView title=(TextView)mBottomSheetDialog.findViewById(R.id.title);
                TextView msgs=(TextView)mBottomSheetDialog.findViewById(R.id.msg);


                // The ResponseStatus text passed in is shown unchanged.
                msgs.setText(response);

                // The OK view is cast to Button but held in a TextView variable; this works
                // because Button is a TextView subclass.
                tv_ok=(Button)mBottomSheetDialog.findViewById(R.id.buttonOk);

                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                        updateUI();
                    }
                });

                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog .show();

            }
        });


    }

    /*------set Beneficiary List---------*/
    public void setList(){
        // Runs on the UI thread because it is called from the load worker and replaces the adapter
        // and changes views.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {


                // Zips index i of the seven parallel lists into one ExpressData: with two account
                // numbers, rows 0 and 1 are built from entries 0 and 1 of every list. Each list
                // must be at least as long as Accountno, which holds because they are filled and
                // cleared together.
                for(int i=0;i<Accountno.size();i++){
                    String accountno = Accountno.get(i);
                    String name = BeneName.get(i);
                    String bankname = BankName.get(i);
                    String ifsccode = Ifsccode.get(i);
                    String successdate = Succcessdate.get(i);
                    String benid = BenId.get(i);
                    String RazorpayId = RazorPayId.get(i);


                    ExpressData expressData = new ExpressData(accountno, name,bankname,ifsccode,successdate,benid,RazorpayId);
                    // Binds all strings into an array
                    arraylist.add(expressData);

                }

                // The empty-state view appears only when no rows were built.
                if(arraylist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }
                else
                {
                    norecord.setVisibility(View.GONE);
                }

                // A new adapter is made on each load. It receives arraylist itself, which the
                // removal in setNotify depends on.
                adapter = new ListViewAdapter(ExpressMainTransfer.this, arraylist);
                listBeneficiary.setAdapter(adapter);

                // Closing the loading dialog here ends a full load started by getFullDetailsAPI.
                dialog.dismiss();



            }
        });


    }
    /*-----Adapter class for Beneficiary List Data-----*/
    class ListViewAdapter extends BaseAdapter {

        /**
         * Adapter over ExpressData rows. Each row offers a transfer action and a delete action.
         */
        Context mContext;
        LayoutInflater inflater;
        /**
         * datalist is the caller's list kept by reference; getCount, getItem and getView read it,
         * and setNotify removes from it. arraylist is a separate copy taken at construction, and
         * later removals do not change it.
         */
        private List<ExpressData> datalist = null;
        private ArrayList<ExpressData> arraylist;

        /**
         * Keeps the given list by reference, copies its current rows into arraylist, and gets the
         * inflater from the given context.
         */
        public ListViewAdapter(Context context, List<ExpressData> worldpopulationlist) {

            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<ExpressData>();
            this.arraylist.addAll(worldpopulationlist);

        }

        /**
         * Holds the row views looked up in getView. A new holder is made on every call, so holders
         * are not reused across rows.
         */
        public class ViewHolder {

            CardView cardView;

            TextView row_accno;
            TextView row_name;
            TextView row_bankname;
            TextView row_ifsc;
            TextView last_success;
            TextView row_Transfer;
            TextView row_delete;
        }

        @Override
        public int getCount() {
            // The count follows datalist, so a clear of the activity's arraylist also makes it 0.
            return datalist.size();
        }

        @Override
        public ExpressData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids shift when a row is removed.
            return position;
        }

        /**
         * Builds each row from scratch, inflating a new view on every call and ignoring the
         * recycled view argument. The click listeners capture position, so when clicked they read
         * datalist at that index.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            view = inflater.inflate(com.TelnoNix.R.layout.row_expressdmritem, null);


            holder.cardView=(CardView) view.findViewById(R.id.cardview);
            holder.row_accno = (TextView) view.findViewById(R.id.row_acc);
            holder.row_name = (TextView) view.findViewById(R.id.row_name);
            holder.row_ifsc = (TextView) view.findViewById(R.id.row_ifsc);
            holder.last_success = (TextView) view.findViewById(R.id.success_on);
            holder.row_Transfer = (TextView) view.findViewById(R.id.row_transfer);
            holder.row_delete = (TextView) view.findViewById(R.id.row_delete);

            // A row whose account number is the literal text "null" in any letter case (for
            // example "NULL") has its card and views hidden, leaving an empty row. The texts below
            // are still set.
            if (datalist.get(position).getAccountno().compareToIgnoreCase("null") == 0){
                holder.cardView.setVisibility(View.GONE);
                holder.row_accno.setVisibility(View.GONE);
                holder.row_name.setVisibility(View.GONE);
                holder.last_success.setVisibility(View.GONE);
                holder.row_delete.setVisibility(View.GONE);
                holder.row_ifsc.setVisibility(View.GONE);
                holder.row_Transfer.setVisibility(View.GONE);
            }

            // Concatenating with "" turns a null getter result into the text "null" instead of
            // passing null to setText.
            holder.row_accno.setText(""+datalist.get(position).getAccountno());
            holder.row_name.setText(datalist.get(position).getName());
            holder.last_success.setText(""+datalist.get(position).getSuccessdate());
            holder.row_ifsc.setText(""+datalist.get(position).getIfsccode());

            // Opens a transfer sheet for this row. The user picks IMPS or NEFT, enters an amount
            // and confirms in an AlertDialog; Exp_transferamount is sent only after the user
            // answers Yes.
            holder.row_Transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This sheet is a local, not the mBottomSheetDialog field, so the callbacks
                    // below dismiss this exact instance.
                    BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExpressMainTransfer.this);
                    mBottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.row_expresstransfer, null));

                    String bankname = datalist.get(position).getBankname();
                    String accountno = datalist.get(position).getAccountno();
                    String ifsc = datalist.get(position).getIfsccode();
                    String benename = datalist.get(position).getName();


                    final List<String> list = new ArrayList<String>();

                    /*----id search----*/
                    TextView title=(TextView)mBottomSheetDialog.findViewById(R.id.title);
                    TextView accno=(TextView)mBottomSheetDialog.findViewById(R.id.accdialog);
                    TextView banknameandifsc=(TextView)mBottomSheetDialog.findViewById(R.id.banknameandifsc);
                    TextView totalamount=(TextView)mBottomSheetDialog.findViewById(R.id.total_amount);
                    TextView remainamount=(TextView)mBottomSheetDialog.findViewById(R.id.remain_amount);
                    final Spinner impsneftspinner=(Spinner)mBottomSheetDialog.findViewById(R.id.impsorneft);
                    final EditText edittrasferamount=(EditText)mBottomSheetDialog.findViewById(R.id.amount);
                    Button button_transfer=(Button)mBottomSheetDialog.findViewById(R.id.transfer);
                    Button cancel=(Button)mBottomSheetDialog.findViewById(R.id.buttonClose);

                    /*------Spiiner---*/
                    list.add("IMPS");
                    list.add("NEFT");

                    final ArrayAdapter adapters = new ArrayAdapter(ExpressMainTransfer.this, android.R.layout.simple_list_item_1, list);
                    impsneftspinner.setAdapter(adapters);

                    /*---set text---*/
                    title.setText("Transfer to "+benename);
                    accno.setText("A/C : "+accountno);
                    banknameandifsc.setText("Bank : "+bankname+" ("+ifsc+")");
                    // The total repeats the fixed 25000 from the header. The second line shows
                    // remainlimit, the CurrentMonth_Consume value from the load reply.
                    totalamount.setText("Total Amount : "+getString(R.string.rs)+"25000");
                    remainamount.setText("Consume Amount : "+getString(R.string.rs)+remainlimit);

                    /*----spinner text changed-----*/
                    impsneftspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            impsyaneft=impsneftspinner.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });


                    /*---set onclick method----*/
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mBottomSheetDialog.dismiss();
                        }
                    });

                    button_transfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Amount checks run in order: empty text, the literal "0", then a
                            // numeric value below 100. For example, "" gets the enter-amount
                            // message, "0" the valid-amount message, "50" or "00" the minimum
                            // message, and "150" reaches the confirmation.
                            if (edittrasferamount.getText().toString().compareToIgnoreCase("") == 0) {
                                showToast("Toast Please Enter Amount");
                            }
                            else if (edittrasferamount.getText().toString().compareToIgnoreCase("0") == 0) {
                                showToast("Toast Please Enter Valid Amount");
                            }
                            else if(Double.parseDouble(edittrasferamount.getText().toString()) < 100){
                                showToast("Toast Minimum Amount Should be 100 Rs.");
                            }else{
                                // The confirmation repeats the typed amount and the account
                                // number. The request is built only when Yes is pressed, so the
                                // amount and mode are read at that moment.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ExpressMainTransfer.this);
                                builder.setMessage("Are you sure to Transfer Rs. " +edittrasferamount.getText().toString()+" \nto A/C No. : "+ datalist.get(position).getAccountno()+"  ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            // Shows the shared loading dialog before the request;
                                            // every branch of the reply handling below closes it
                                            // again.
                                            public void onClick(final DialogInterface dialognew, int id) {

                                                dialog.show();
                                                //-------api call
                                                SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                                String devip=spl.getString("devip","");
                                                devip=devip.toString();
                                                String devid=spl.getString("devid","");
                                                devid=devid.toString();
                                                String mcode=spl.getString("mcode","");
                                                mcode=mcode.toString();

                                                // Fourteen index-paired entries: each key at
                                                // position i names the data value at i. For example,
                                                // position 6 pairs amount with the typed text and
                                                // position 13 pairs mode with impsyaneft.
                                                // Beneficiary values come from datalist at this
                                                // row's position.
                                                ArrayList<String> key = new ArrayList<String>();
                                                ArrayList<String> data = new ArrayList<String>();
                                                String domain = getString(R.string.domain_name_CF);

                                                data.add(domain);
                                                data.add("Exp_transferamount");
                                                data.add(mcode);
                                                data.add(devid);
                                                data.add(devip);
                                                data.add(datalist.get(position).getRazorpayid());
                                                data.add(edittrasferamount.getText().toString());
                                                data.add(datalist.get(position).getAccountno());
                                                data.add(datalist.get(position).getIfsccode());
                                                data.add(datalist.get(position).getName());
                                                data.add(datalist.get(position).getBankname());
                                                data.add(datalist.get(position).getBenid());
                                                // This is the sender mobile field filled from the
                                                // load reply, not the intent extra.
                                                data.add(sendermobile);
                                                data.add(impsyaneft);

                                                key.add("url");
                                                key.add("OPERATIONNAME");
                                                key.add("mcode");
                                                key.add("deviceid");
                                                key.add("loginip");
                                                key.add("razorid");
                                                key.add("amount");
                                                key.add("account");
                                                key.add("ifsc");
                                                key.add("benename");
                                                key.add("bankname");
                                                key.add("beneid");
                                                key.add("sendermobile");
                                                key.add("mode");


                                                System.out.print("key="+key+"data="+data );
                                                Log.d("key=",key.toString()+data.toString());

                                                Thread thread = new Thread()
                                                {
                                                    @Override
                                                    public void run() {

                                                        GetResponce gResponce = new GetResponce(ctx, key, data);
                                                        try {
                                                            String response=gResponce.execute().get().toString();
                                                            showToast(response);
                                                            JSONObject jsonObject = null;
                                                            jsonObject = new JSONObject(response);

                                                            // Unlike the load reply, Exp_transferamount holds an
                                                            // array directly, so no second parse is needed; only
                                                            // its first element is read.
                                                            JSONArray array=jsonObject.getJSONArray("Exp_transferamount");
                                                            JSONObject object=array.getJSONObject(0);


                                                            String responce_code=object.getString("ResponseCode");
                                                            // Uses the same substring test on the code. On
                                                            // success the confirmation, loading and transfer
                                                            // dialogs all close, and the ResponseStatus text
                                                            // goes to updateUi, whose OK button triggers the
                                                            // reload.
                                                            if(responce_code.contains("1"))
                                                            {
                                                                String msg = object.getString("ResponseStatus");
                                                                dialognew.dismiss();
                                                                dialog.dismiss();
                                                                mBottomSheetDialog.dismiss();

                                                                updateUi(msg);

                                                            }
                                                            else {
                                                                // On failure the status is shown and all three
                                                                // dialogs close, but the list is not reloaded.
                                                                showToast("Toast "+object.getString("ResponseStatus"));
                                                                dialognew.dismiss();
                                                                dialog.dismiss();
                                                                mBottomSheetDialog.dismiss();

                                                            }

                                                        } catch (InterruptedException e) {
                                                            // In these two cases only the loading dialog closes;
                                                            // the confirmation and the transfer sheet stay open.
                                                            showToast("Toast InterruptedException");
                                                            dialog.dismiss();
                                                        } catch (ExecutionException e) {
                                                            showToast("Toast ExecutionException");
                                                            dialog.dismiss();
                                                        } catch (JSONException e) {
                                                            // An unparseable reply closes every dialog and
                                                            // points the user to the transaction report, because
                                                            // the request was already sent and its outcome is
                                                            // unknown.
                                                            e.printStackTrace();
                                                            dialog.dismiss();
                                                            dialognew.dismiss();
                                                            mBottomSheetDialog.dismiss();
                                                            showToast("Toast Invalid response, please check transaction report");
                                                        }
                                                    };
                                                };
                                                thread.start();



                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            // Cancels only the confirmation; the transfer sheet
                                            // stays open with the typed amount kept.
                                            public void onClick(DialogInterface dialognew, int id) {
                                                dialognew.cancel();
                                            }
                                        });
                                // Title and icon are applied to the built dialog before it is
                                // shown.
                                AlertDialog alertt = builder.create();

                                alertt.setTitle("Transfer Confirmation");

                                alertt.setIcon(android.R.drawable.ic_dialog_alert);
                                alertt.show();

                            }




                        }
                    });

                    // Shows the transfer sheet after all of its listeners are attached.
                    mBottomSheetDialog.show();
                }
            });

            // First step of a delete: sends Exp_deletebene for this row. On success it opens the
            // OTP sheet, which sends the second request that completes the delete.
            holder.row_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
//-------api call
                    SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String devip=spl.getString("devip","");
                    devip=devip.toString();
                    String devid=spl.getString("devid","");
                    devid=devid.toString();
                    String mcode=spl.getString("mcode","");
                    mcode=mcode.toString();

                    // Seven index-paired entries: remitterid at 5 carries senderid, and beneid at
                    // 6 carries this row's beneficiary id.
                    ArrayList<String> key = new ArrayList<String>();
                    ArrayList<String> data = new ArrayList<String>();
                    String domain = getString(R.string.domain_name_CF);

                    data.add(domain);
                    data.add("Exp_deletebene");
                    data.add(mcode);
                    data.add(devid);
                    data.add(devip);
                    data.add(senderid);
                    data.add(datalist.get(position).getBenid());

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("remitterid");
                    key.add("beneid");


                    System.out.println("key="+key+"data="+data );

                    Thread thread = new Thread()
                    {
                        @Override
                        public void run() {

                            GetResponce gResponce = new GetResponce(ctx, key, data);
                            try {
                                String response=gResponce.execute().get().toString();
                                showToast(response);

                                JSONObject jsonObject = new JSONObject(response);
                                // The reply has the same shape as the transfer reply: an array
                                // under the operation name whose first element holds ResponseCode.
                                JSONArray array=jsonObject.getJSONArray("Exp_deletebene");
                                JSONObject object=array.getJSONObject(0);


                                String responce_code=object.getString("ResponseCode");
                                if(responce_code.contains("1"))
                                {
                                    // otp and otp_code are read with optString, so missing keys
                                    // give "". The typed value is checked against otp in the OTP
                                    // sheet, and otp_code is sent back with the validation
                                    // request.
                                    String otp=object.optString("otp");
                                    String otpcode=object.optString("otp_code");
                                    dialog.dismiss();
                                    // The row position is passed on so setNotify can remove this
                                    // exact row once the delete is validated.
                                    showBottomDeleteOTPDialog(otp,otpcode,senderid,datalist.get(position).getBenid(), position);

                                }
                                else {
                                    dialog.dismiss();
                                    // A status containing "Your account not active" sends the user
                                    // to Login; any other status is shown as a toast.
                                    if(object.getString("ResponseStatus").contains("Your account not active")){
                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(ctx, Login.class));
                                    }else {

                                        showToast("Toast "+object.getString("ResponseStatus"));
                                    }
                                }

                            } catch (InterruptedException e) {
                                dialog.dismiss();
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                dialog.dismiss();
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                // Parse failures only print a stack trace; no message is shown.
                                e.printStackTrace();
                            }
                        };
                    };
                    thread.start();
                }
            });

            return view;
        }
    }


    //------------onback press-----------//
    @Override
    public void onBackPressed() {
        // Back does not simply close the screen: it asks whether to log out. Yes opens
        // ExpressLoginSignup and finishes this activity; No only closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to Logout??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialognew, int id) {
                        startActivity(new Intent(ExpressMainTransfer.this, ExpressLoginSignup.class));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialognew, int id) {
                        dialognew.cancel();
                    }
                });
        AlertDialog alertt = builder.create();

        alertt.setTitle("Confirm Logout ?");


        alertt.show();


    }

    /**
     * Reload entry point used after a transfer (through updateUi's OK button) and after an import.
     * It clears the seven lists and arraylist on the UI thread before getFullDetailsAPI, so the
     * reload does not append to old rows.
     */
    public void updateUI() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Accountno.clear();
                BeneName.clear();
                BankName.clear();
                Ifsccode.clear();
                Succcessdate.clear();
                BenId.clear();
                RazorPayId.clear();
                arraylist.clear();

                getFullDetailsAPI();

            }
        });
    }

    /**
     * Second step of the delete. It shows an OTP sheet, checks the typed code against otpString,
     * and on a match sends Exp_deletebene_validate with otpcode from the first reply. The senderid
     * parameter shadows the field and carries the value passed from the delete click. The sheet is
     * stored in mBottomSheetDialog, and the callbacks dismiss it through that field.
     */
    private void showBottomDeleteOTPDialog(final String otpString, final String otpcode, final String senderid, final String beneid, final int position) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBottomSheetDialog = new BottomSheetDialog(ExpressMainTransfer.this, R.style.BottomDialog);

                View dialogView = getLayoutInflater().inflate(R.layout.row_expressdeleteotp, null);

                mBottomSheetDialog.setContentView(dialogView);
                final TextView otptext=(TextView)mBottomSheetDialog.findViewById(R.id.otptext);
                final EditText otp=(EditText)mBottomSheetDialog.findViewById(R.id.otp);
                final Button submit_otp=(Button)mBottomSheetDialog.findViewById(R.id.submit);


                submit_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input gets a direct toast. matches treats otpString as a regular
                        // expression over the whole text, so for a plain digit string it passes
                        // only when the typed text equals it exactly. On a mismatch the sheet
                        // stays open for another try.
                        if(otp.getText().toString().compareToIgnoreCase("")==0){
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        }else if(!(otp.getText().toString().matches(otpString))){
                            Toast.makeText(ctx, "OTP not Matched !! try Again", Toast.LENGTH_SHORT).show();
                        }
                        else {

                            //-------api call
                            SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip=spl.getString("devip","");
                            devip=devip.toString();
                            String devid=spl.getString("devid","");
                            devid=devid.toString();
                            String mcode=spl.getString("mcode","");
                            mcode=mcode.toString();

                            // Nine index-paired entries: otp at 7 carries the typed code, and
                            // otp_code at 8 returns the code from the Exp_deletebene reply.
                            ArrayList<String> key = new ArrayList<String>();
                            ArrayList<String> data = new ArrayList<String>();
                            String domain = getString(R.string.domain_name_CF);

                            data.add(domain);
                            data.add("Exp_deletebene_validate");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(senderid);
                            data.add(beneid);
                            data.add(otp.getText().toString());
                            data.add(otpcode);

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("remitterid");
                            key.add("beneid");
                            key.add("otp");
                            key.add("otp_code");


                            // data holds the OTP, so only the keys are printed
                            System.out.println("key="+key );

                            Thread thread = new Thread()
                            {
                                @Override
                                public void run() {

                                    GetResponce gResponce = new GetResponce(ctx, key, data);
                                    try {
                                        String response=gResponce.execute().get().toString();
                                        showToast(response);

                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray array=jsonObject.getJSONArray("Exp_deletebene_validate");
                                        JSONObject object=array.getJSONObject(0);


                                        String responce_code=object.getString("ResponseCode");
                                        // On success setNotify removes the row and reloads, and
                                        // the sheet closes. Both steps are posted to the UI thread
                                        // because this code runs on the worker.
                                        if(responce_code.contains("1"))
                                        {

                                            dialog.dismiss();
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {

                                                    setNotify(position);

                                                    mBottomSheetDialog.dismiss();

                                                }
                                            });

                                        }
                                        else {
                                            dialog.dismiss();
                                            // A status containing "Your account not active" opens
                                            // Login; any other status is shown and the OTP sheet
                                            // is closed.
                                            if(object.getString("ResponseStatus").contains("Your account not active")){
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(ctx, Login.class));
                                            }else {

                                                showToast("Toast "+object.getString("ResponseStatus"));
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        mBottomSheetDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }

                                    } catch (InterruptedException e) {
                                        dialog.dismiss();
                                        showToast("Toast InterruptedException");
                                    } catch (ExecutionException e) {
                                        dialog.dismiss();
                                        showToast("Toast ExecutionException");
                                    } catch (JSONException e) {
                                        // Parse failures only print a stack trace, and the OTP
                                        // sheet stays open.
                                        e.printStackTrace();
                                    }
                                };
                            };
                            thread.start();




                        }
                    }
                });



                // The user can dismiss this sheet, which abandons the delete before validation.
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog .show();

            }
        });
    }

    /*-----Importing Beneficiary-----*/
    private void showBottomDialog(){

        // Two-step import of beneficiaries from another sender mobile. The sheet first shows only
        // the mobile field and the send-OTP button. After a successful Exp_importbene reply it
        // reveals the OTP field and submit button, and a successful Exp_importbene_validate reply
        // closes the sheet and reloads through updateUI.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBottomSheetDialog = new BottomSheetDialog(ExpressMainTransfer.this, R.style.BottomDialog);

                View dialogView = getLayoutInflater().inflate(R.layout.row_botoomidmrimport, null);

                mBottomSheetDialog.setContentView(dialogView);
                final EditText mobile=(EditText)mBottomSheetDialog.findViewById(R.id.mobile);
                final TextView otptext=(TextView)mBottomSheetDialog.findViewById(R.id.otptext);
                final EditText otp=(EditText)mBottomSheetDialog.findViewById(R.id.otp);
                final Button submit=(Button)mBottomSheetDialog.findViewById(R.id.submit);
                final Button sendotp=(Button)mBottomSheetDialog.findViewById(R.id.sendotp);

                // In the first step the OTP row and submit button are hidden, so only the mobile
                // number can be entered.
                submit.setVisibility(View.GONE);
                otp.setVisibility(View.GONE);
                otptext.setVisibility(View.GONE);
                mobile.setVisibility(View.VISIBLE);
                sendotp.setVisibility(View.VISIBLE);


                sendotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mobile must be non-empty and at least 10 characters long: "98765" is
                        // rejected and a 10-digit number passes. Longer input also passes, since
                        // only the minimum length is checked.
                        if (mobile.getText().toString().compareToIgnoreCase("") == 0) {
                            showToast("Toast Please Enter Mobile No.");
                        }else if(mobile.getText().toString().length()<10){
                            showToast("Toast Please Enter Valid Mobile No.");
                        }
                        else {

                            //-------api call
                            SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip=spl.getString("devip","");
                            devip=devip.toString();
                            String devid=spl.getString("devid","");
                            devid=devid.toString();
                            String mcode=spl.getString("mcode","");
                            mcode=mcode.toString();

                            // Seven index-paired entries: sendermobile_from at 5 is the typed
                            // number, and sendermobile_to at 6 is the sender mobile from the
                            // launching intent.
                            ArrayList<String> key = new ArrayList<String>();
                            ArrayList<String> data = new ArrayList<String>();
                            String domain = getString(R.string.domain_name_CF);

                            data.add(domain);
                            data.add("Exp_importbene");
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
                            data.add(mobile.getText().toString());
                            data.add(getIntent().getStringExtra("sender_mobile"));


                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("sendermobile_from");
                            key.add("sendermobile_to");




                            System.out.println("key="+key+"data="+data );

                            Thread thread = new Thread()
                            {
                                @Override
                                public void run() {

                                    GetResponce gResponce = new GetResponce(ctx, key, data);
                                    try {
                                        String response=gResponce.execute().get().toString();
                                        showToast(response);

                                        JSONObject jsonObject = new JSONObject(response);

                                        // The reply is an array under the operation name, and only
                                        // its first element is read.
                                        JSONArray array=jsonObject.getJSONArray("Exp_importbene");
                                        JSONObject object=array.getJSONObject(0);


                                        String responce_code=object.getString("ResponseCode");
                                        if(responce_code.contains("1"))
                                        {
                                            // The OTP and its code are kept as finals so the
                                            // submit listener attached below can use them;
                                            // optString turns missing keys into "".
                                            final String otp_getString=object.optString("otp");
                                            final String otp_code=object.optString("otp_code");
                                            dialog.dismiss();
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {

                                                    // Switches the sheet to its second step on the UI
                                                    // thread: send-OTP is hidden, and the mobile field
                                                    // stops reacting to clicks and long clicks.
                                                    sendotp.setVisibility(View.GONE);
                                                    mobile.setClickable(false);
                                                    mobile.setLongClickable(false);
                                                    otptext.setVisibility(View.VISIBLE);
                                                    otp.setVisibility(View.VISIBLE);
                                                    submit.setVisibility(View.VISIBLE);

                                                    // This listener replaces the empty one set when the
                                                    // sheet was created, because it is attached later,
                                                    // after the reply, so the submit button does nothing
                                                    // before the OTP step.
                                                    submit.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // Uses the same checks as the delete OTP: empty
                                                            // input is refused, and matches must accept the
                                                            // whole typed text against the received OTP.
                                                            if(otp.getText().toString().compareToIgnoreCase("")==0){
                                                                Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                                                            }else if(!(otp.getText().toString().matches(otp_getString))){
                                                                Toast.makeText(ctx, "OTP not Matched !! try Again", Toast.LENGTH_SHORT).show();
                                                            }else {

                                                                //-------api call
                                                                SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                                                String devip=spl.getString("devip","");
                                                                devip=devip.toString();
                                                                String devid=spl.getString("devid","");
                                                                devid=devid.toString();
                                                                String mcode=spl.getString("mcode","");
                                                                mcode=mcode.toString();

                                                                // Nine index-paired entries: the same two mobiles as
                                                                // in the OTP request, then otp at 7 and otp_code at
                                                                // 8.
                                                                ArrayList<String> key = new ArrayList<String>();
                                                                ArrayList<String> data = new ArrayList<String>();
                                                                String domain = getString(R.string.domain_name_CF);

                                                                data.add(domain);
                                                                data.add("Exp_importbene_validate");
                                                                data.add(mcode);
                                                                data.add(devid);
                                                                data.add(devip);
                                                                data.add(mobile.getText().toString());
                                                                data.add(getIntent().getStringExtra("sender_mobile"));
                                                                data.add(otp.getText().toString());
                                                                data.add(otp_code);


                                                                key.add("url");
                                                                key.add("OPERATIONNAME");
                                                                key.add("mcode");
                                                                key.add("deviceid");
                                                                key.add("loginip");
                                                                key.add("sendermobile_from");
                                                                key.add("sendermobile_to");
                                                                key.add("otp");
                                                                key.add("otp_code");



                                                                // data holds the OTP, so only the keys are printed
                                                                System.out.println("key="+key );

                                                                Thread thread = new Thread()
                                                                {
                                                                    @Override
                                                                    public void run() {

                                                                        GetResponce gResponce = new GetResponce(ctx, key, data);
                                                                        try {
                                                                            String response=gResponce.execute().get().toString();
                                                                            showToast(response);

                                                                            JSONObject jsonObject = new JSONObject(response);
                                                                            JSONArray array=jsonObject.getJSONArray("Exp_importbene_validate");
                                                                            JSONObject object=array.getJSONObject(0);


                                                                            String responce_code=object.getString("ResponseCode");
                                                                            // On success the sheet closes and updateUI clears
                                                                            // and reloads the list, so the imported
                                                                            // beneficiaries appear.
                                                                            if(responce_code.contains("1"))
                                                                            {

                                                                                dialog.dismiss();
                                                                                runOnUiThread(new Runnable() {

                                                                                    @Override
                                                                                    public void run() {
                                                                                        mBottomSheetDialog.dismiss();
                                                                                        updateUI();
                                                                                    }
                                                                                });

                                                                            }
                                                                            else {
                                                                                dialog.dismiss();
                                                                                // A status containing "Your account not active"
                                                                                // opens Login; any other status is shown and the
                                                                                // sheet is closed.
                                                                                if(object.getString("ResponseStatus").contains("Your account not active")){
                                                                                    showToast("Toast Other Device Is Logged Please Login Again !!");
                                                                                    startActivity(new Intent(ctx, Login.class));
                                                                                }else {

                                                                                    showToast("Toast "+object.getString("ResponseStatus"));
                                                                                    runOnUiThread(new Runnable() {

                                                                                        @Override
                                                                                        public void run() {
                                                                                            mBottomSheetDialog.dismiss();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }

                                                                        } catch (InterruptedException e) {
                                                                            dialog.dismiss();
                                                                            showToast("Toast InterruptedException");
                                                                        } catch (ExecutionException e) {
                                                                            dialog.dismiss();
                                                                            showToast("Toast ExecutionException");
                                                                        } catch (JSONException e) {
                                                                            // Parse failures only print a stack trace, and the
                                                                            // sheet stays open.
                                                                            e.printStackTrace();
                                                                        }
                                                                    };
                                                                };
                                                                thread.start();




                                                            }
                                                        }


                                                    });

                                                }
                                            });

                                        }
                                        else {
                                            dialog.dismiss();
                                            // The first import step's failures use the same
                                            // routing: the account-not-active status goes to
                                            // Login, and any other status is shown and closes the
                                            // sheet.
                                            if(object.getString("ResponseStatus").contains("Your account not active")){
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(ctx, Login.class));
                                            }else {

                                                showToast("Toast "+object.getString("ResponseStatus"));
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        mBottomSheetDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }

                                    } catch (InterruptedException e) {
                                        dialog.dismiss();
                                        showToast("Toast InterruptedException");
                                    } catch (ExecutionException e) {
                                        dialog.dismiss();
                                        showToast("Toast ExecutionException");
                                    } catch (JSONException e) {
                                        // A reply to the OTP request that cannot be parsed only
                                        // prints a stack trace, leaving the sheet in its first
                                        // step.
                                        e.printStackTrace();
                                    }
                                };
                            };
                            thread.start();




                        }

                    }
                });
                // Placeholder listener set when the sheet is created; a successful OTP request
                // later attaches the real one in its place.
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });



                // The user can dismiss the sheet at either step, which ends the import.
                mBottomSheetDialog.setCancelable(true);

                mBottomSheetDialog .show();





            }
        });

    }

    /*-------------------------------Getters------------------------------*/
    public class ExpressData{

        /**
         * Fields are set once by the constructor and only read through the getters; there are no
         * setters.
         */
        private String accountno;
        private String benename;
        private String bankname;
        private String ifsccode;
        private String successdate;
        private String benid;
        private String razorpayid;

        /**
         * Argument order is account, name, bank, IFSC code, last transaction date, beneficiary id,
         * then the optional Razorpay_BeneID value; setList passes the parallel-list entries in
         * this order.
         */
        public ExpressData(String accno, String benename, String bankname, String ifsccode,String successdate,String benid,String razorpayid) {
            this.accountno = accno;
            this.benename = benename;
            this.bankname=bankname;
            this.ifsccode=ifsccode;
            this.successdate=successdate;
            this.benid=benid;
            this.razorpayid=razorpayid;

        }

        public String getAccountno() {
            return this.accountno;
        }

        /**
         * Returns benename, the name shown on the row and sent as benename in a transfer.
         */
        public String getName() {
            return this.benename;
        }

        public String getBankname() {
            return this.bankname;
        }

        public String getIfsccode() {
            return this.ifsccode;
        }

        public String getSuccessdate() {
            return this.successdate;
        }

        public String getBenid() {
            return this.benid;
        }

        public String getRazorpayid() {
            return this.razorpayid;
        }
    }


}
