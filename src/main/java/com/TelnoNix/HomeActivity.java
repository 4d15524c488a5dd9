/*
 * Runs the home screen shown after login. onCreate inflates the layout into the drawer inherited
 * from MainActivity and reads the member's service flags and profile from the login preferences.
 * It then builds a service grid whose tiles, and the meaning of each tap position, depend on the
 * first two letters of the member id. Several server calls (banner images, account opening, eKYC
 * data, AePS data, AePS status) pass matching key and value lists to GetResponce. Four of them
 * block on the result in a worker thread and reach the UI through showToast, callsdknow or
 * runOnUiThread, while the banner call handles its reply in onPostExecute. A shared progress
 * dialog covers some calls, and a Timer advances the banner pager every five seconds until
 * onDestroy cancels it.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidmads.updatehandler.app.UpdateHandler;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.TelnoNix.ExpressTransfer.ExpressLoginSignup;
import com.TelnoNix.FingPayATM.FingPayGetLocation;
import com.TelnoNix.FingPayATM.FingpayMainActivity;
import com.TelnoNix.FinoAePS.AepsMainFino;
import com.TelnoNix.FinoAePS.LocalMembers;
import com.TelnoNix.FinoMiniStatement.FetchLocation;
import com.TelnoNix.FinoService.FinoMainActivity;
import com.TelnoNix.Idmr.LoginSignup;
import com.TelnoNix.MoveToBank.MovetoBankCheck;
import com.TelnoNix.PayoutAPI.AddBankAccount;
import com.TelnoNix.YesBankAePS.YBAEPSMain;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.studio.eKYC.AePSLibrary.FetchLocation_AePSLibrary;
import com.studio.eKYC.FetchLocation_eKYC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity and places this screen's layout inside the drawer it provides. Most fields
 * below are filled in onCreate; some are rewritten later from worker threads or reply callbacks.
 */
public class HomeActivity extends MainActivity
        implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    TextView profilename, profileName, mybal, memberid,lastLogin;
    ImageView dp,notifiImageView;
    private Dialog dialog;
    private LinearLayout ll_dots;
    private TextView[] dots;
    private ViewPager vp_slider;
    BadgeView badgeView;
    ImageView notifi;
    /**
     * Service flags from the login preferences, where "0" means switched off: dmr gates the
     * money-transfer link, rc gates grid positions 9 to 14 (recharge and bill tiles), and ap gates
     * positions 0 and 6.
     */
    String dmr, rc,ap;
    LinearLayout loadwallet, kycLinear;
    TextView wallet, moneytransfer, ekycclickhere, kycclickhere;
    /**
     * ipe equal to "0" shows the eKYC prompt, blocks the AePS tile at position 2, and lets a
     * "complete" eKYC result force a new login in onActivityResult; the value is read once in
     * onCreate.
     */
    String ipe,ipe_kyc;
    ImageView allhistory;
    ArrayList<String> serviceNames = new ArrayList<>();
    GridView simpleList;
    TextView fundtransfer, tv_news;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Alias of this activity, used as the Context for toasts, intents, preferences and
     * GetResponce, including from worker threads.
     */
    Context ctx = HomeActivity.this;
    /**
     * Profile values filled by SetData from the "info" JSON in the login preferences; onCreate
     * reads myEmail, myName and myDp straight after calling SetData.
     */
    String myId, myName, myDp, myBal, myCon, myEmail,membertype,mcode,date;
    JSONObject jsonObject = null;
    JSONArray jsonarray;
    /**
     * fontbold is loaded from the Regular font file and fontregular from the Bold one, so the
     * names do not match the files; MyAdapter reloads fontbold on every row.
     */
    Typeface fontbold, fontregular;
    SharedPreferences settings;
    String member_id,myLastLogin;
    String newsName;
    String newsDesc,msrNo,tr;
    LinearLayout ekycLinear;
    TextView lastamt,lasttm,lastdt;
    SliderPagerAdapter sliderPagerAdapter;
    /**
     * Grid tiles in display order. A tile's index here is the position the grid click handler
     * switches on, so adding, removing or reordering a tile means changing that switch to match.
     */
    ArrayList<Item> itemlist = new ArrayList<>();
    ViewFlipper vf;

    /**
     * Banner image URLs shared by reference with sliderPagerAdapter and addBottomDots;
     * getImagesliderAPI appends to it when the banner reply arrives.
     */
    ArrayList<String> slider_image_list;
/**
 * page_position is the banner index the timer moves to on its next tick; width and height hold the
 * screen size in pixels from onCreate.
 */
int page_position = 0, width = 0, height = 0;
    DisplayMetrics metrics;
    private SlidingUpPanelLayout slidingLayout;

    MyFirebaseMessagingService m;
    private SamplePagerAdapter mAdapter;
    /**
     * Timer whose background thread posts banner advances; onDestroy cancels it so no ticks reach
     * a destroyed screen.
     */
    private Timer sliderTimer;
    /**
     * Builds the whole screen in one pass: layout, service flags, toolbar buttons, drawer header,
     * service grid and banner slider. The call order matters, because SetData must fill the
     * profile fields before the header reads them, and the slider list must exist before the
     * banner reply and the first timer tick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The home layout goes in as child 0 of the drawer from MainActivity, so it sits beneath
        // any views added after it, such as the navigation panel.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // Screen height in pixels is kept for the sliding panel; for example, a 1920 pixel tall
        // screen gives a collapsed panel height of 960.
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;



        // Progress dialog shared by the network calls. It is not cancelable, so a back press can't
        // close it and only dismiss or cancel calls in the code below hide it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        // Missing keys come back as "". The flag checks compare against "0", so a missing flag
        // counts as switched on: "" compared with "0" is not 0, which takes the enabled branch.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        member_id = settings.getString("memberid","").toString();
        membertype = settings.getString("membertype","").toString();
        dmr = settings.getString("dmr","").toString();
        rc = settings.getString("rc","").toString();
        tr = settings.getString("tr","").toString();
        ap = settings.getString("ap","").toString();
        ipe = settings.getString("ipe","").toString();
        ipe_kyc = settings.getString("ipe_kyc","").toString();


        // The typefaces are loaded from app assets once here; the grid adapter creates its own
        // copy for each row.
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/KozGoProRegular.otf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/KozGoProBold.otf");

        allhistory = toolbar.findViewById(R.id.allhistory);
        notifi = toolbar.findViewById(R.id.notify);

        ekycLinear = (LinearLayout) findViewById(R.id.ekycLinear);
        ekycclickhere = (TextView) findViewById(R.id.ekycclickhere);

        wallet = (TextView) findViewById(R.id.wallet);
        moneytransfer = (TextView) findViewById(R.id.mntrans);

        wallet.setTypeface(fontregular);
        moneytransfer.setTypeface(fontregular);

        loadwallet = (LinearLayout) findViewById(R.id.loadwallet);

        loadwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

     // Only an ipe value of "0" (in any case) shows the eKYC prompt; "" or any other value hides
     // it with GONE, which also frees its layout space.
     if (ipe.compareToIgnoreCase("0") == 0) {
            ekycLinear.setVisibility(View.VISIBLE);
        } else {

            ekycLinear.setVisibility(View.GONE);
        }

        // The prompt's link asks the server for the member's eKYC data and then opens the eKYC
        // capture screen through callsdknow.
        ekycclickhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWebServiceSDk();


            }
        });


        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                                Intent i = new Intent(HomeActivity.this, Wallet.class);
                startActivity(i);



            }
        });
        // Money transfer opens LoginSignup unless dmr is "0", in which case only a toast is shown
        // and no screen opens.
        moneytransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if( dmr.compareToIgnoreCase("0")==0){
                  Toast.makeText(ctx, "Dmr Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                }else{
                    Intent moneyTransfer = new Intent(HomeActivity.this, LoginSignup.class);
                    startActivity(moneyTransfer);
                }
            }
        });
        // The history icon lives in the toolbar, so it is looked up through toolbar rather than
        // the activity layout.
        allhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent  intent = new Intent(getApplicationContext(), AllTransactionHistory.class);
                startActivity(intent);
            }
        });


        tv_news = (TextView) findViewById(R.id.news);
        tv_news.setTypeface(fontbold);


        // A "CT" prefix hides the news line but keeps its space in the layout (INVISIBLE, not
        // GONE).
        if (membertype.length() >= 2 && membertype.substring(0, 2).compareToIgnoreCase("CT") == 0) {
            tv_news.setVisibility(View.INVISIBLE);
        } else {
            tv_news.setSelected(true);
            tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }



        // Sets up the notification badge on the toolbar bell from the static message count.
        m = new MyFirebaseMessagingService();
        setnotifydata();



        // SetData posts its work with runOnUiThread; because onCreate already runs on the UI
        // thread, the work runs at once, so the profile fields are set before the header code
        // below reads them.
        SetData();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);

        TextView profileName = (TextView) header.findViewById(R.id.name_profiledrower);
        TextView profilemail = (TextView) header.findViewById(R.id.email_profiledrower);
        ImageView dpdrower = (ImageView) header.findViewById(R.id.dpdrower);

        // An empty stored email shows a prompt to update it instead of a blank line.
        if (myEmail.equals("")) {
            profilemail.setText("E-Mail Not Found Please Update..");
            profilemail.setTypeface(fontregular);
        } else {
            profilemail.setText(myEmail);
            profilemail.setTypeface(fontregular);
        }

        // The header shows the name followed by the member type in brackets; for example "NAME"
        // and "XY" give "NAME (XY )", space included.
        profileName.setText(myName+" ("+membertype+" )");
        profileName.setTypeface(fontbold);

        // With no stored image URL the bundled default picture is shown; with a URL, Picasso loads
        // it and falls back to the same default if loading fails.
        if (TextUtils.isEmpty(myDp)) {
            dpdrower.setImageResource(R.drawable.index);
        } else {
            Picasso.with(ctx).load(myDp).error(R.drawable.index).into(dpdrower);
        }
        // drawer is looked up again from the layout and tied to the toolbar so the hamburger icon
        // opens and closes it; the title is blanked so the toolbar shows only its own views.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("");


        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // The sliding panel starts at half the screen height; any exception while setting it is
        // logged and the panel keeps its layout default.
        try {

            slidingLayout.setPanelHeight(height / 2);
        }catch (Exception e){
            e.printStackTrace();
        }
        simpleList = (GridView) findViewById(R.id.simpleGridView);
        // The first two characters of member_id choose the tile set, ignoring case. "DT", "MD",
        // "SH" and "DP" get only the two QR tiles; every other prefix gets the full list of 17.
        // The click handler repeats the same test, so the two must agree. An id shorter than two
        // characters makes substring throw.
        if (member_id.substring(0,2).compareToIgnoreCase("DT")==0){



            itemlist.add(new Item("Accept Money",R.drawable.acceptmoneyrow));
            itemlist.add(new Item("Scan QR",R.drawable.qrcoderow));

        } else if (member_id.substring(0,2).compareToIgnoreCase("MD")==0){



            itemlist.add(new Item("Accept Money",R.drawable.acceptmoneyrow));
            itemlist.add(new Item("Scan QR",R.drawable.qrcoderow));

        } else if (member_id.substring(0,2).compareToIgnoreCase("SH")==0){



            itemlist.add(new Item("Accept Money",R.drawable.acceptmoneyrow));
            itemlist.add(new Item("Scan QR",R.drawable.qrcoderow));

        } else if (member_id.substring(0,2).compareToIgnoreCase("DP")==0){



            itemlist.add(new Item("Accept Money",R.drawable.acceptmoneyrow));
            itemlist.add(new Item("Scan QR",R.drawable.qrcoderow));

        }

        else {

            // Full-list positions in order: 0 Fino mATM, 1 Fino AePS, 2 AePS, 3 mATM, 4 Account
            // Open, 5 UPI Transfer, 6 Move to Bank, 7 Mini Statement, 8 X Money Transfer, 9 to 14
            // recharge and bills, 15 Accept Money, 16 Scan QR.
            itemlist.add(new Item("Fino mATM",R.drawable.finoservice));
            itemlist.add(new Item("Fino AePS",R.drawable.finoaepsicn));
            itemlist.add(new Item("AePS",R.drawable.aepsicici));
            itemlist.add(new Item("mATM",R.drawable.icicimatm));
            itemlist.add(new Item("Account Open",R.drawable.ic_axisbank));
            itemlist.add(new Item("UPI Transfer",R.drawable.upitransfer));
            itemlist.add(new Item("Move to Bank",R.drawable.aepswr));
            itemlist.add(new Item("Mini Statement",R.drawable.aepswh));


            itemlist.add(new Item("X Money Transfer",R.drawable.fundtransferrow));
            itemlist.add(new Item("Prepaid",R.drawable.prepaidrow));
            itemlist.add(new Item("Postpaid",R.drawable.postpaidrow));
            itemlist.add(new Item("DTH",R.drawable.dthrow));
            itemlist.add(new Item("DataCard",R.drawable.datacardrow));


            itemlist.add(new Item("Electricity",R.drawable.electricityrow));
            itemlist.add(new Item("Landline",R.drawable.landlinerow));


            itemlist.add(new Item("Accept Money",R.drawable.acceptmoneyrow));
            itemlist.add(new Item("Scan QR",R.drawable.qrcoderow));

        }


        // MyAdapter reads itemlist directly, so the grid shows tiles in list order and the
        // positions passed to the click handler follow it.
        MyAdapter myadapter = new MyAdapter(HomeActivity.this,R.layout.grid_view_items,itemlist);
        simpleList.setAdapter(myadapter);
        simpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // For the four short-list prefixes, position 0 opens the QR display screen and
                // position 1 the QR scanner, matching their two tiles.
                if (member_id.substring(0,2).compareToIgnoreCase("DT")==0){

                    switch (position) {
                        case 0:
                            Intent intentqr = new Intent( HomeActivity.this, Activity_QRcode.class);
                            startActivity(intentqr);
                            break;
                        case 1:
                            Intent scanqr = new Intent( HomeActivity.this, DecoderActivity.class);
                            startActivity(scanqr);
                            break;
                    }

                } else if (member_id.substring(0,2).compareToIgnoreCase("MD")==0){

                    switch (position) {
                        case 0:
                            Intent intentqr = new Intent( HomeActivity.this, Activity_QRcode.class);
                            startActivity(intentqr);
                            break;
                        case 1:
                            Intent scanqr = new Intent( HomeActivity.this, DecoderActivity.class);
                            startActivity(scanqr);
                            break;
                    }

                } else if (member_id.substring(0,2).compareToIgnoreCase("SH")==0){

                    switch (position) {
                        case 0:
                            Intent intentqr = new Intent( HomeActivity.this, Activity_QRcode.class);
                            startActivity(intentqr);
                            break;
                        case 1:
                            Intent scanqr = new Intent( HomeActivity.this, DecoderActivity.class);
                            startActivity(scanqr);
                            break;
                    }

                } else if (member_id.substring(0,2).compareToIgnoreCase("DP")==0){

                    switch (position) {
                        case 0:
                            Intent intentqr = new Intent( HomeActivity.this, Activity_QRcode.class);
                            startActivity(intentqr);
                            break;
                        case 1:
                            Intent scanqr = new Intent( HomeActivity.this, DecoderActivity.class);
                            startActivity(scanqr);
                            break;
                    }

                }
                else {
                    switch (position) {
                        case 0:
                            // Position 0 opens the Fino mATM screen unless ap is "0".
                            if( ap.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(ctx, FinoMainActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 1:

                            // A "lastlocation" of "1" means a saved date and coordinate string is
                            // available. Without it, the member is sent to LocalMembers instead of
                            // straight to Fino AePS.
                            if (settings.getString("lastlocation",  "").toString().compareToIgnoreCase("1")==0) {


                                // Today's date is formatted as dd/MM/yyyy, so the saved date must
                                // use the same pattern to ever match.
                                SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
                                date = simpledateformat.format(new Date());
                                String v =  settings.getString("currentdatandlatlon",  "").toString();

                                // The saved string must have at least three comma-separated parts:
                                // date, latitude, longitude. From each part the text after its
                                // first '=' is kept. For example "d=X,la=12.9,lo=77.6" gives "X",
                                // "12.9" and "77.6". A part without '=' is kept whole, because
                                // indexOf returns -1 and the substring starts at 0.
                                String latlondate[]= v.split(",");

                                String dateas = latlondate[0].substring(latlondate[0].indexOf('=') + 1, latlondate[0].length());
                                String lat = latlondate[1].substring(latlondate[1].indexOf('=') + 1, latlondate[1].length());
                                String lon = latlondate[2].substring(latlondate[2].indexOf('=') + 1, latlondate[2].length());




                                // Coordinates saved today are passed straight to the AePS screen
                                // as "lat" and "lon" extras; older ones send the member to
                                // LocalMembers instead.
                                if (date.compareToIgnoreCase(dateas) == 0) {



                                    Intent intent = new Intent(HomeActivity.this, AepsMainFino.class);
                                    intent.putExtra("lat", lat);
                                    intent.putExtra("lon", lon);
                                    startActivity(intent);
                                } else {


                                    Intent intent = new Intent(HomeActivity.this, LocalMembers.class);
                                    startActivity(intent);
                                }

                            }else {
                                System.out.println("else call");
                                Intent intent = new Intent(HomeActivity.this, LocalMembers.class);
                                startActivity(intent);
                            }

                            break;

                        case 2:
                            // Position 2 needs completed eKYC, meaning ipe is not "0".
                            // callAepsServiceSDK then fetches a token and opens the AePS library
                            // screen for a result.
                            if(ipe.compareToIgnoreCase("0")==0){

                                Toast.makeText(HomeActivity.this, "Please Complete eKYC First", Toast.LENGTH_SHORT).show();
                            }else{


                                callAepsServiceSDK();
                            }



                            break;

                        case 3:
                            // Unlike position 2, this check reads "ipe" fresh from the preferences
                            // rather than the field read in onCreate.
                            if(settings.getString("ipe",  "").toString().compareToIgnoreCase("0")==0){
                                Toast.makeText(HomeActivity.this, "Complete your eKYC First!!", Toast.LENGTH_SHORT).show();

                            }else {

                                // Same saved-location check as position 1: coordinates saved today
                                // go to the FingPay main screen as extras; otherwise
                                // FingPayGetLocation is opened.
                                if (settings.getString("lastlocation",  "").toString().compareToIgnoreCase("1")==0) {


                                    SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
                                    date = simpledateformat.format(new Date());
                                    String v =  settings.getString("currentdatandlatlon",  "").toString();

                                    String latlondate[]= v.split(",");

                                    String dateas = latlondate[0].substring(latlondate[0].indexOf('=') + 1, latlondate[0].length());
                                    String lat = latlondate[1].substring(latlondate[1].indexOf('=') + 1, latlondate[1].length());
                                    String lon = latlondate[2].substring(latlondate[2].indexOf('=') + 1, latlondate[2].length());




                                    if (date.compareToIgnoreCase(dateas) == 0) {



                                        Intent intent = new Intent(HomeActivity.this, FingpayMainActivity.class);
                                        intent.putExtra("lat", lat);
                                        intent.putExtra("lon", lon);
                                        startActivity(intent);
                                    } else {


                                        Intent intent = new Intent(HomeActivity.this, FingPayGetLocation.class);
                                        startActivity(intent);
                                    }

                                }else {
                                    System.out.println("else call");
                                    Intent intent = new Intent(HomeActivity.this, FingPayGetLocation.class);
                                    startActivity(intent);
                                }


                            }

                            break;


                        // Position 4 requests an account-opening link from the server; see
                        // getAccountOpeningAPI for the reply handling.
                        case 4:
                            getAccountOpeningAPI();

                            break;
                        case 5:

                           // Position 5 opens bank-account setup with no flag check.
                           startActivity(new Intent(HomeActivity.this, AddBankAccount.class));
                            break;

                        case 6:
                            // Position 6 opens Move to Bank unless ap is "0", the same gate as
                            // position 0.
                            if( ap.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {

                                Intent intent = new Intent(ctx, MovetoBankCheck.class);
                                startActivity(intent);
                            }

                            break;
                        case 7:

                            // Positions 7 and 8 open their screens with no flag check.
                            Intent intent = new Intent(ctx, FetchLocation.class);
                            startActivity(intent);

                            break;
                        case 8:

                            Intent expresstransfer = new Intent(ctx, ExpressLoginSignup.class);
                            startActivity(expresstransfer);

                            break;

                        case 9:
                            // Positions 9 to 14 are all gated on rc. Prepaid and postpaid share
                            // the Mobile screen and differ only in the "prepost" value saved to
                            // the LoginPrefs file and the matching "value" extra.
                            if( rc.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                SharedPreferences preferences = ctx.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                                final SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("prepost", "prepaid");
                                // commit writes synchronously, so the saved "prepost" value is in
                                // place before Mobile starts.
                                editor.commit();

                                Intent i = new Intent(ctx, Mobile.class);
                                i.putExtra("value", "prepaid");
                                startActivity(i);
                            }


                            break;
                        case 10:
                            if( rc.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                SharedPreferences preferences1 = ctx.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                                final SharedPreferences.Editor editor1 = preferences1.edit();
                                editor1.putString("prepost", "postpaid");
                                editor1.commit();

                                Intent i1 = new Intent(ctx, Mobile.class);
                                i1.putExtra("value", "postpaid");
                                startActivity(i1);
                            }


                            break;
                        case 11:
                            if( rc.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent idth = new Intent(ctx, DTH.class);
                                startActivity(idth);
                            }

                            break;
                        case 12:
                            if( rc.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent idatacard = new Intent(ctx, DataCard.class);
                                startActivity(idatacard);
                            }

                            break;
                        case 13:
                            if( rc.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent iele = new Intent(ctx, Electricity.class);
                                startActivity(iele);
                            }

                            break;


                        case 14:
                            if( rc.compareToIgnoreCase("0")==0){
                                Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent il1 = new Intent(ctx, LandLine.class);
                                startActivity(il1);
                            }

                            break;

                        // Positions 15 and 16 repeat the two QR actions of the short list at the
                        // end of the full list.
                        case 15:
                            Intent intentqr = new Intent( HomeActivity.this, Activity_QRcode.class);
                            startActivity(intentqr);
                            break;
                        case 16:
                            Intent scanqr = new Intent( HomeActivity.this, DecoderActivity.class);
                            startActivity(scanqr);
                            break;
                    }
                }

            }
        });
        // Banner pager and its dot row. The dots are built by addBottomDots once the banner reply
        // arrives and rebuilt on every page change.
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

        // getImagesliderAPI fills the list, and builds the dots, when the banner reply arrives on
        // the UI thread, after the adapter is set up.
        slider_image_list =new ArrayList<>();
        getImagesliderAPI();
        // The adapter holds the same list object that getImagesliderAPI appends to, so the later
        // notifyDataSetChanged is enough to show the new images.
        sliderPagerAdapter = new SliderPagerAdapter(HomeActivity.this, slider_image_list);
        vp_slider.setAdapter(sliderPagerAdapter);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new Pager(getSupportFragmentManager(), 2, "HomeActivity", member_id));
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On each page change the dot row is rebuilt with the selected index highlighted.
                addBottomDots(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The Handler is created on the UI thread, so the Runnable posted from the Timer's
        // background thread runs there and may touch the pager.
        final Handler handlerimage = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // The position rises by one per tick and drops to 0 on the tick after it equals
                // the list size. With three images the sequence is 1, 2, 3, 0, 1 and so on.
                if (page_position == slider_image_list.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }
                vp_slider.setCurrentItem(page_position, true);
            }
        };

        // The first advance comes 100 ms after scheduling, then one every 5000 ms until onDestroy
        // cancels the timer.
        sliderTimer = new Timer();
        sliderTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handlerimage.post(update);
            }
        }, 100, 5000);









    }
    /**
     * Asks the KYC server for an account-opening result and acts on the reply from a worker
     * thread. A ResponseCode containing "1" opens the returned URL in a custom tab, an exact "2"
     * opens AxisaccountOpen with the amount, and anything else shows the status or sends the
     * member to Login.
     */
    private void getAccountOpeningAPI() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = preferences.getString("devip", "").toString();
        String did = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();


        // key and data are parallel lists: entry i of key names entry i of data, so both must be
        // filled in the same order. The first pair carries the endpoint URL, the second the
        // operation name.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        String url = getString(R.string.kyc_domain_name);
        data.add(url);
        data.add("getaccountopen");
        data.add(mcode);
        data.add(did);
        data.add(ip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("key="+key+"data="+data);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // GetResponce is started and then waited on with get(), which blocks this worker
                // thread rather than the UI thread until the reply string arrives.
                final GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String res = getResponce.execute().get().toString();
                    // The raw reply is passed to showToast, which only logs it unless the text
                    // contains "Toast".
                    showToast(res);
                    // The reply must have the form {"getaccountopen":[{...}]}; a different shape
                    // throws JSONException and only dismisses the dialog.
                    JSONObject jsonobj = new JSONObject(res).getJSONArray("getaccountopen").getJSONObject(0);

                    // contains matches any code that has a 1 in it, so "12" or "21" also take this
                    // branch before the exact "2" test below.
                    if (jsonobj.getString("ResponseCode").contains("1")) {
                        String redirectUrl = jsonobj.optString("ResponseURL");
                        dialog.dismiss();
                        // An empty ResponseURL opens nothing; the dialog is still dismissed.
                        if (redirectUrl.compareToIgnoreCase("") != 0) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            openCustomTab(HomeActivity.this, builder.build(), Uri.parse(redirectUrl), redirectUrl);
                        }

                    } else if (jsonobj.getString("ResponseCode").compareToIgnoreCase("2") == 0) {
                        String amount = jsonobj.optString("amount");
                        startActivity(new Intent(HomeActivity.this, AxisaccountOpen.class).putExtra("amount", amount));
                    } else {
                        dialog.dismiss();
                        // The status text "Your account not active" is treated as a lost session
                        // and sends the member to Login.
                        if (jsonobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonobj.getString("ResponseStatus"));

                        }

                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    dialog.dismiss();

                    e.printStackTrace();

                }


            }
        };

        thread.start();

    }

    /**
     * Tries to open the URL in a custom tab pinned to the browser package in packageName. Any
     * exception, such as that package not being installed, falls back to a plain ACTION_VIEW
     * intent for the same URL, started from this activity.
     */
    public void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, String url) {

        String packageName = "com.android.chrome";
        try {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        } catch (Exception e) {
            Intent genralIntent = new Intent(Intent.ACTION_VIEW);
            genralIntent.setData(Uri.parse(url));
            startActivity(genralIntent);
        }


    }



    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The slider timer is cancelled before the activity goes away so no further advances are
     * posted.
     */
    @Override
    protected void onDestroy() {
        if (sliderTimer != null) {
            sliderTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Bottom sheet with two buttons: the one with id mtb_neft opens the withdrawal request screen
     * and the one with id mtb_imps opens MovetoBank. Each closes the sheet after starting its
     * screen.
     */
    public void showBottomDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.row_bottomdialog, null);
        mBottomSheetDialog.setContentView(sheetView);
        Button neft = (Button) mBottomSheetDialog.findViewById(R.id.mtb_neft);
        Button imps = (Button) mBottomSheetDialog.findViewById(R.id.mtb_imps);
        neft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HomeActivity.this, AepswithdrawalRequest.class));
                mBottomSheetDialog.dismiss();
            }
        });
        imps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(HomeActivity.this, MovetoBank.class));
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Loads the profile, balance, mobile number and news from the login preferences on the UI
     * thread. The "info" value must hold {"login":[{...}]} with Email, Memberid, MemberName,
     * MemberImage and Msrno; a missing key throws and skips every step after it in the try block.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                String news = sp.getString("news", "");
                String lastupdate = sp.getString("lastseen", "");
                String info = sp.getString("info", "").toString();
                myBal = sp.getString("bal", "").toString();
                myCon = sp.getString("mob", "").toString();
                try {
                    jsonObject = new JSONObject(info);
                    JSONArray loginArray = jsonObject.getJSONArray("login");
                    jsonObject = loginArray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    // A Balance helper is created and its onRestart called; onResume does the same
                    // on every return to this screen.
                    Balance cd = new Balance(ctx);
                    cd.onRestart();
                    // The parsed id, name and email are written back under their own keys before
                    // the news is parsed, so a bad news value does not stop them being saved.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Memberid", myId);
                    editor.putString("membername", myName);
                    editor.putString("emailid", myEmail);
                    editor.commit();

                    // "news" defaults to ""; when it is missing, new JSONArray("") throws and
                    // the news text is left unset.
                    JSONObject newsObject = new JSONArray(news).getJSONObject(0);
                    newsName = newsObject.getString("NewsName");
                    newsDesc = newsObject.getString("NewsDesc");

                    // lastupdate is empty if "lastseen" was never saved; parsing it then throws a
                    // JSONException.
                    Log.d("lastUpdate=", lastupdate);

                    // Because this parse comes before setText, an empty or malformed "lastseen"
                    // also leaves the news line unset even when "news" is valid.
                    new JSONArray(lastupdate).getJSONObject(0);


                    tv_news.setText(newsName + " : " + newsDesc);


                } catch (JSONException jsonException) {
                    System.out.println("Exception..." + jsonException.toString());
                }


            }
        });
    }

    /**
     * One grid tile: the label shown under the icon and the drawable resource id for the icon.
     */
    public class Item {

        String ItemListName;
        int ItemListImage;

        public Item(String name, int image) {

            ItemListImage = image;
            ItemListName = name;
        }

        public String getitemName() {

            return ItemListName;
        }

        public int getitemImage() {

            return ItemListImage;
        }
    }

    /**
     * Grid adapter that inflates a new tile view for each call from grid_view_items and fills its
     * label, font and icon from the Item at that position.
     */
    public class MyAdapter extends ArrayAdapter {

        ArrayList<Item> ItemList = new ArrayList<>();

        public MyAdapter(Context context, int textViewResourceId, ArrayList objects) {
            super(context, textViewResourceId, objects);

            ItemList = objects;
        }



        @Override
        public int getCount() {
            // getCount defers to ArrayAdapter, which counts the list passed to the constructor;
            // that is the same list held in ItemList.
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.grid_view_items, null);


            final TextView textView = (TextView) customView.findViewById(R.id.textView);
            fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/KozGoProRegular.otf");
            textView.setTypeface(fontbold);
            final ImageView imageView = (ImageView) customView.findViewById(R.id.imageView);

            textView.setText(ItemList.get(position).getitemName());
            imageView.setImageResource(ItemList.get(position).getitemImage());

            return customView;
        }
    }

    /**
     * Back asks for confirmation instead of leaving. OK closes this activity and the others below
     * it in the task with finishAffinity on API 16 and later, or only this one with finish on
     * older versions.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Puts a badge with the static message count over the toolbar bell. A tap hides the badge,
     * opens DisplayToken and resets the count to 0; the badge text is set only here, so a later
     * count shows when this method runs again.
     */
    public void setnotifydata() {
        m = new MyFirebaseMessagingService();
        badgeView = new BadgeView(this, notifi);
        badgeView.setText(""+MyFirebaseMessagingService.count);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);

        notifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                badgeView.toggle();
                startActivity(new Intent(HomeActivity.this, DisplayToken.class));
                MyFirebaseMessagingService.count=0;




            }
        });

        badgeView.show();
    }


    /**
     * Each return to the foreground runs the Balance helper's onRestart again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Balance cd = new Balance(ctx);
        cd.onRestart();
    }


    /**
     * Requests the banner list. The override of onPostExecute handles the reply on the UI thread,
     * where the pager and dots may be updated. It also reassigns the settings field to the same
     * login preferences file.
     */
    private void getImagesliderAPI() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = settings.getString("devip", "").toString();
        String did = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();


        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        String url = getString(R.string.domain_name);
        data.add(url);
        data.add("banner");
        data.add(mcode);
        data.add(did);
        data.add(ip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key=" + key + "Data=" + data);

        final GetResponce getResponce = new GetResponce(HomeActivity.this, key, data) {
            @Override
            protected void onPostExecute(String res) {
        try {

            System.out.println("res=" + res);
            JSONObject resJson = new JSONObject(res);
            // The reply must have the form {"banner":[{"SliderImageNew":...}]}. The
            // getJSONObject(0) call makes an empty array throw, which lands in the catch below.
            JSONArray AGENTDETAILJSON = resJson.getJSONArray("banner");

            AGENTDETAILJSON.getJSONObject(0);
            for (int i = 0; i < AGENTDETAILJSON.length(); i++) {
                JSONObject slist = AGENTDETAILJSON.getJSONObject(i);

                slider_image_list.add(slist.getString("SliderImageNew"));

                dialog.dismiss();


            }

        } catch (JSONException e) {
            // Any parse failure appends one placeholder entry, so the pager and dot row still have
            // an item; entries added before the failure stay in the list.
            slider_image_list.add("http://");
            e.printStackTrace();
        }
        // The dots are built only after the list is filled, with the first page highlighted, then
        // the adapter is told to show the new entries.
        addBottomDots(0);
        sliderPagerAdapter.notifyDataSetChanged();
            }
        };
        getResponce.execute();
    }

    /**
     * Rebuilds the whole dot row from the current list size and highlights the dot at currentPage,
     * which must be below that size. For example, three images and page 1 give three dots with the
     * second in the darker color. An empty list leaves the row empty.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[slider_image_list.size()];



        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity gives a bullet character; its size is set to 35 sp.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#717171"));
            ll_dots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentPage].setTextColor(Color.parseColor("#FF484444"));
        }

    }




    /**
     * Requests an AePS session with the "aepslogin" operation on the main domain. A RESP_CODE
     * containing "100" passes the session token on to an external app, "-2" opens YBAEPSMain, and
     * any other code shows RESP_MSG.
     */
    private  void  checkAepsStatus() {


        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        String url = getString(R.string.domain_name);
        String ip = settings.getString("devip", "").toString();
        String did = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();


        data.add(url);
        data.add("aepslogin");
        data.add(mcode);
        data.add(did);
        data.add(ip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        Thread thread=new Thread(){
            @Override
            public void run() {
                final  GetResponce getResponce=new GetResponce(ctx,key,data);
                try {
                    String res=getResponce.execute().get().toString();
                    JSONObject jsonobj=new JSONObject(res);

                    if(jsonobj.getString("RESP_CODE").contains("100")){
                        jsonobj.getString("RESP_MSG");
                        // DATA holds another JSON document as a string; it is parsed again to get
                        // token, contactNo, agentCode and ts.
                        String encrypted_token=jsonobj.getString("DATA");



                        JSONObject agentjsonobj=new JSONObject(encrypted_token);
                        String 	token=agentjsonobj.getString("token");
                        String  contactNo=agentjsonobj.getString("contactNo");
                        String  agentCode=agentjsonobj.getString("agentCode");
                        String  timestamp=agentjsonobj.getString("ts");

                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity. In that case the member is sent to the
                        // store page for it through DownloadApplication.
                        Intent sharingintent= getPackageManager().getLaunchIntentForPackage("aepsapp.paisanikal.com.aepsandroid");
                        if(sharingintent!=null){
                            try{
                                // The launch intent is turned into a plain-text ACTION_SEND
                                // carrying the four session values as extras.
                                sharingintent.setAction(Intent.ACTION_SEND);
                                sharingintent.putExtra("token",  token);
                                sharingintent.putExtra("contactNo", contactNo);
                                sharingintent.putExtra("agentCode", agentCode);
                                sharingintent.putExtra("ts", timestamp);
                                sharingintent.setType("text/plain");
                                startActivity(sharingintent);

                            }catch(Exception e){

                                showToast("Toast Something went wrong");
                                e.printStackTrace();
                            }



                        }else{

                            DownloadApplication();



                        }
                        dialog.dismiss();

                    }else if(jsonobj.getString("RESP_CODE").compareToIgnoreCase("-2") == 0) {
                        dialog.dismiss();
                        startActivity(new Intent(HomeActivity.this, YBAEPSMain.class));
                    }else{
                        dialog.dismiss();
                        showToast("Toast "+jsonobj.getString("RESP_MSG"));


                    }
                }catch (InterruptedException e){

                    showToast("Toast InterruptedException");
                }catch (ExecutionException e){

                    showToast("Toast ExecutionException");
                }catch (JSONException e){
                    e.printStackTrace();
                }



            }
        };
        thread.start();

    }

    /**
     * Shows a message on the UI thread, so it can be called from worker threads. Text containing
     * "Toast" is shown from its first space onward: "Toast Something went wrong" shows " Something
     * went wrong", leading space included. Any other text is only logged under the tag "result".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {



                if (toast.contains("Toast")) {
                    String str =toast;
                    String get = str.substring(str.indexOf(' '));

                    Toast.makeText(ctx, get, Toast.LENGTH_SHORT).show();
                }else{

                    Log.d("result",toast);
                }
            }
        });
    }



    /**
     * Opens the store listing for the external AePS app on the UI thread. The market URI is tried
     * first, and the web listing is used if no app handles it.
     */
    private void DownloadApplication() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    String appPackage = "aepsapp.paisanikal.com.aepsandroid";
                    Toast.makeText(HomeActivity.this, "Please download Paisa Nikal App From Play Store...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "aepsapp.paisanikal.com.aepsandroid")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * After a 4000 ms delay, builds an UpdateHandler dialog that cannot be dismissed by back. The
     * Handler is bound to the calling thread's Looper, and runOnUiThread makes sure the dialog is
     * built on the UI thread.
     */
    private void CheckVersionUpdate() {
        try {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Log.d("error thread", "no error");


                            new UpdateHandler.Builder(HomeActivity.this)
                                    .setContent("New Version Found for " + getString(R.string.app_name) + "\n\nWhats New :\n")
                                    .setTitle("Update Found")
                                    .setUpdateText("Update Now")
                                    .setCancelText("Later")
                                    .setCancelable(false)
                                    .showDefaultAlert(true) //shows alert with content & title
                                    .showWhatsNew(true) //shows whats new part
                                    .setCheckerCount(0)
                                    .setOnUpdateFoundLister(new UpdateHandler.Builder.UpdateListener() {
                                        @Override
                                        public void onUpdateFound(boolean update, String response) {

                                        }
                                    })
                                    .setOnUpdateClickLister(new UpdateHandler.Builder.UpdateClickListener() {
                                        @Override
                                        public void onUpdateClick(boolean isUpdate, String url) {
                                            Log.v("onUpdateClick", String.valueOf(isUpdate));
                                            Log.v("onUpdateClick", url);
                                            final String appPackageName = getPackageName();
                                            try {
                                                // The update button opens this app's own store
                                                // listing, with the same market-then-web fallback as
                                                // DownloadApplication.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }

                                        }

                                    })
                                    .setOnCancelClickLister(new UpdateHandler.Builder.UpdateCancelListener() {
                                        @Override
                                        public void onCancelClick() {
                                            Log.v("onCancelClick", "Cancelled");
                                        }
                                    })
                                    .build();
                        }
                    });

                }
            }, 4000);
        } catch (Exception ex) {
            Log.d("error", ex.toString());
        }
    }

    /**
     * Fetches the member's eKYC details with the "Ekyc_GetData" operation on the KYC domain. When
     * ResponseCode contains "1", it shows the status and hands the fields to callsdknow, which
     * opens the eKYC screen.
     */
    private void callWebServiceSDk() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        String url = getString(R.string.kyc_domain_name);
        String ip = settings.getString("devip", "").toString();
        String did = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();


        data.add(url);
        data.add("Ekyc_GetData");
        data.add(mcode);
        data.add(did);
        data.add(ip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        Thread thread=new Thread(){
            @Override
            public void run() {
                final  GetResponce getResponce=new GetResponce(HomeActivity.this,key,data);
                try {
                    String res=getResponce.execute().get().toString();

                     // The reply must have the form {"Ekyc_GetData":[{...}]}. Any other shape
                     // throws JSONException, which only dismisses the dialog.
                     JSONObject jsonobj=new JSONObject(res).getJSONArray("Ekyc_GetData").getJSONObject(0);

                    if(jsonobj.getString("ResponseCode").contains("1")){
                        dialog.dismiss();
                        showToast("Toast "+jsonobj.getString("ResponseStatus"));


                        jsonobj.getString("ResponseStatus");
                        // optString returns "" for missing fields, so absent values reach the eKYC
                        // screen as empty extras instead of stopping the flow.
                        String aadhar=jsonobj.optString("aadhar");
                        String pan=jsonobj.optString("pan");
                        String state=jsonobj.optString("state");
                        String Name=jsonobj.optString("Name");
                        String Mobile=jsonobj.optString("Mobile");
                        String Address=jsonobj.optString("Address");
                        String zip=jsonobj.optString("zip");
                        String District=jsonobj.optString("District");
                        String Locak_Kyc=jsonobj.optString("Locak_Kyc");
                        String Token=jsonobj.optString("Token");
                        String stateid=jsonobj.optString("stateid");
                        callsdknow(aadhar,pan,state,Name,Mobile,Address,zip,District,Locak_Kyc,Token,stateid);








                    } else {
                        dialog.dismiss();
                        if (jsonobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");
                            startActivity(new Intent(HomeActivity.this, Login.class));
                        } else {
                            dialog.dismiss();
                            showToast("Toast " + jsonobj.getString("ResponseStatus"));
                        }
                    }

                }catch (InterruptedException e){
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }catch (ExecutionException e){
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }catch (JSONException e){
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * Switches to the UI thread and opens the eKYC capture screen with the fetched fields as
     * extras; the reply's District travels as "city". Request code 1 routes the outcome to
     * onActivityResult.
     */
    public void  callsdknow(final String aadhar, final String pan, final String State, final String Name, final String Mobile, final String Address, final String zip, final String city, final String lockkyc, final String token, final String stateid){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent=new Intent(HomeActivity.this, FetchLocation_eKYC.class);
                intent.putExtra("aadhar", aadhar);
                intent.putExtra("pan", pan);
                intent.putExtra("state", State);
                intent.putExtra("Name", Name);

                intent.putExtra("Mobile", Mobile);
                intent.putExtra("Address", Address);
                intent.putExtra("zip", zip);
                intent.putExtra("city", city);

                intent.putExtra("lockkyc", lockkyc);
                intent.putExtra("token", token);
                intent.putExtra("stateid", stateid);
                startActivityForResult(intent,1);




            }
        });


    }

    /**
     * Handles results from both the eKYC and AePS library screens; both use request code 1 and
     * requestCode is not checked, so the two share this handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data skips all messages, but the dialog is still
        // cancelled at the end.
        if(resultCode == RESULT_OK & data !=null) {
            if (data.hasExtra("value")) { // Check to see if the correct result is being returned e.g. has extras from SDK

                // A "value" containing "complete" in any case, while ipe was "0" at onCreate,
                // means eKYC has just finished. The member must log in again, so "logged" and
                // "userid" are removed from LoginPrefs, Login is opened and this screen closes.
                // Any other value is shown as a toast.
                if(data.getStringExtra("value").toLowerCase().contains("complete")&&ipe.compareToIgnoreCase("0") == 0){
                    Toast.makeText(ctx, "Login Again to Continue..", Toast.LENGTH_SHORT).show();
                    SharedPreferences preferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                        //clear shared preferences
                        editor.remove("logged");
                        editor.remove("userid");
                        editor.commit();
                        startActivity(new Intent(HomeActivity.this,Login.class));
                    finish();
                }else {
                    Toast.makeText(HomeActivity.this, ""+ data.getStringExtra("value"), Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(HomeActivity.this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();


            }
        }
        // Cancelling the shared dialog runs for every result, so a dialog left showing by the
        // launching call is closed here.
        dialog.cancel();
    }

    /**
     * Fetches an AePS token with the "ipe_GetData" operation on the KYC domain. When ResponseCode
     * contains "1", it opens the AePS library screen with the token for request code 1; other
     * replies show the status, and "Your account not active" sends the member to Login.
     */
    private void callAepsServiceSDK() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        String url = getString(R.string.kyc_domain_name);
        String ip = settings.getString("devip", "").toString();
        String did = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();


        data.add(url);
        data.add("ipe_GetData");
        data.add(mcode);
        data.add(did);
        data.add(ip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key=" + key + "\n Data=" + data);
        Thread thread=new Thread(){
            @Override
            public void run() {
                final  GetResponce getResponce=new GetResponce(HomeActivity.this,key,data);
                try {
                    String res=getResponce.execute().get().toString();

                    // The reply must have the form {"ipe_GetData":[{...}]}; a missing "Token"
                    // comes back from optString as "".
                    JSONObject jsonobj=new JSONObject(res).getJSONArray("ipe_GetData").getJSONObject(0);

                    if(jsonobj.getString("ResponseCode").contains("1")){
                        dialog.dismiss();
                        showToast("Toast "+jsonobj.getString("ResponseStatus"));


                        jsonobj.getString("ResponseStatus");

                        String tokens=jsonobj.optString("Token");
                        Intent intent=new Intent(HomeActivity.this, FetchLocation_AePSLibrary.class);
                        intent.putExtra("token", tokens);
                        startActivityForResult(intent,1);


                    } else {
                        dialog.dismiss();
                        if (jsonobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");
                            startActivity(new Intent(HomeActivity.this, Login.class));
                        } else {
                            dialog.dismiss();
                            showToast("Toast " + jsonobj.getString("ResponseStatus"));
                        }
                    }

                }catch (InterruptedException e){
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }catch (ExecutionException e){
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }catch (JSONException e){
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }



}
