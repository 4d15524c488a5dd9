/*
 * Builds the home screen shown after login: it places its own layout inside the navigation drawer
 * provided by MainActivity, fills the header and tiles from data saved in shared preferences,
 * rotates a banner slider, and routes every service tile tap through one onClick switch. Some
 * tiles open a screen directly, some first check a stored flag such as rc, ap or ipe, and others
 * post a named operation through GetResponce on a worker thread, read the first object of the JSON
 * array in the reply, and pass its fields as intent extras. The blocking dialog is shown before
 * such calls and dismissed in their reply or error paths. Several flows share one check on stored
 * location data: when "lastlocation" is "1" and the date saved in "currentdatandlatlon" equals
 * today, the saved latitude and longitude go straight to the service screen, and otherwise a
 * location-fetch screen opens first. Screens started with request code 1 report back through
 * onActivityResult.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.viewpager.widget.ViewPager;

import com.TelnoNix.AadharPay.AadharPayMain;
import com.TelnoNix.AadharPay.FetchLocationaadharPay;
import com.TelnoNix.BBPSInstaNew.BBPSInstaMainActivity;
import com.TelnoNix.ExpressTransfer.ExpressLoginSignup;
import com.TelnoNix.FingPayATM.FingPayGetLocation;
import com.TelnoNix.FingPayATM.FingpayMainActivity;
import com.TelnoNix.FingPayCMS.FingPayCMSGetLocation;
import com.TelnoNix.FinoAePS.AepsMainFino;
import com.TelnoNix.FinoAePS.LocalMembers;
import com.TelnoNix.FinoMiniStatement.FetchLocation;
import com.TelnoNix.FinoService.FinoMainActivity;
import com.TelnoNix.Idmr.LoginSignup;
import com.TelnoNix.MemberRegistration.PreValidation;
import com.TelnoNix.MoveToBank.MovetoBankCheck;
import com.TelnoNix.mPOSCredo.mPOSCredoMain;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.sanojpunchihewa.updatemanager.UpdateManager;
import com.squareup.picasso.Picasso;
import com.studio.IRCTCSDK.CredoMerchant.CredoFetchLocation;
import com.studio.eKYC.AePSLibrary.FetchLocation_AePSLibrary;
import com.studio.eKYC.FetchLocation_eKYC;
import com.studio.eKYC.FinoAEPS.FetchLocation_FinoAePS;

import java.io.ByteArrayOutputStream;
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
 * Uses drawer, settings, myEmail, myName, myDp, myBal, myCon, myId, msrNo and jsonObject, which
 * are declared in MainActivity and not in this class. The activity is the single click listener
 * for all dashboard tiles, so adding a tile means registering it in onCreate and adding a case to
 * onClick.
 */
public class Dashboard extends MainActivity implements View.OnClickListener {

    /**
     * Refers to the activity itself. Anonymous listeners and worker threads use it wherever they
     * need a Context.
     */
    Context ctx = this;
    LinearLayout aadharpay, mpos, acceptmoneydtmd, scanqrdtmd, memberregdtmd, historyreportsdtmd, upitransfer, cbsys, qrscanrt, layoutrt, acceptmoney, formtdtshow, layoutmddtsh;
    TextView earningreport, check;
    /**
     * setnotifydata replaces this instance, and the notification icon writes count through
     * whichever instance it holds.
     */
    MyFirebaseMessagingService m;
    LinearLayout datacard, fundrequest, nsdlpan, irct, movetobank, moneytransfer, historyreports, finomatm, finoaeps, ministatement, accountopen, iciciaeps, iciciaeps2, icicimatm, mobileprepaid, mobilepostpaid, dthrecharge, electricity, landline, gas, qrscan, upiaddfund;
    LinearLayout busbooking, taxation, devicebooking, gaspostpaid, water, broadband, fasttag, loan, pipedgas,
            insurance, cabletv, housing, municipal, subscription, education, licpay, electricitybbps, landlinebbps, supersavingpack,
            savingaccount, homeloan, businessloan, personalloan, vehicleloan, educationalloan, goldloan,
            loanrepay, gst, incometaxreturn, licences, planning, estimations, companyregister;
    /**
     * Holds today's date as dd/MM/yyyy. Each location check writes it before comparing it with the
     * saved date.
     */
    String date;
    /**
     * The loading spinner that the network calls share. It is built non-cancelable in onCreate, so
     * only the dismiss or cancel calls in the reply and error paths close it.
     */
    private Dialog dialog;
    /**
     * Static, so other classes can read them without an instance. Each onCreate overwrites them
     * from the login preferences. balanceString carries the stored balance followed by a space and
     * the currency string resource.
     */
    public static String member_id, membername, balanceString, memberimage;
    ImageView nDrawer;
    LinearLayout touchlinear, ekycLinear, kycLinear;
    TextView membernameTxtView, memberid;
    /**
     * Service flags copied once from preferences in onCreate. A value of "0", compared ignoring
     * case, blocks the service: rc blocks the recharge and bill tiles, ap blocks finomatm, and ipe
     * shows the eKYC prompt and blocks iciciaeps. They are not refreshed until the activity is
     * recreated.
     */
    String dmr, rc, tr, ap, ipe, ipe_kyc, membertype, newsName, newsDesc;
    TextView kycclickhere, ekycclickhere, news_text;
    TextView mybal;
    LinearLayout aadharpayfino, cashcollection;
    ImageView wallethistory, notifi;
    BadgeView badgeView;
    UpdateManager mUpdateManager;
    /**
     * currentver is fixed at 1 in onCreate. availver stays 0 until the update listener assigns the
     * version code it receives.
     */
    int currentver, availver;

    /**
     * Image slider on the dashboard
     */
    private TextView dots[];
    /**
     * Pages the banner images. The timer in onCreate moves it, not the user's swipes alone.
     */
    private ViewPager vp_slider;
    private LinearLayout ll_dots;
    SliderPagerAdapter sliderPagerAdapter;
    /**
     * The same list object is handed to the adapter. getImagesliderAPI appends to it later, so it
     * must be filled in place and never replaced.
     */
    ArrayList<String> slider_image_list;
    /**
     * The index the timer asks the pager to show next. It goes back to 0 after it has reached the
     * list size.
     */
    int page_position = 0;
    /**
     * Runs on its own thread and only posts work to the main-thread handler. onDestroy cancels it.
     */
    Timer sliderTimer;
    ArrayList<HomeActivity.Item> itemlist = new ArrayList<>();


    /**
     * super.onCreate must run first, because drawer and settings come from MainActivity. The
     * content view must then be added to the drawer before any findViewById below can find its
     * children.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dashboard, null, false);
        // Adding at index 0 makes this layout the drawer's first child, which is where a
        // DrawerLayout expects its main content to sit, beneath the navigation panel.
        drawer.addView(contentView, 0);
        nDrawer = (ImageView) findViewById(R.id.nDrawer);
        touchlinear = (LinearLayout) findViewById(R.id.touchlinear);

        // Any touch on this area, including the first down event, opens the drawer. Returning
        // false lets the event continue to other handlers.
        touchlinear.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                drawer.openDrawer(Gravity.START);
                return false;
            }
        });


        /**
         * Loading dialog
         */
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        // Because setCancelable(false) is set, the back button cannot close the spinner while a
        // request runs.
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        /**
         * Retrieve login data from shared preferences
         */
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Each read falls back to an empty string when the key is missing, for example before any
        // login data has been saved.
        member_id = settings.getString("memberid", "").toString();
        membername = settings.getString("membername", "").toString();
        // For example, a stored "250.00" becomes "250.00 " followed by the rs string resource.
        balanceString = settings.getString("bal", "").toString() + " " + getString(R.string.rs);
        memberimage = settings.getString("memberimage", "").toString();
        news_text = (TextView) findViewById(R.id.news);
        // member_id must hold at least two characters here. The prefix is compared ignoring case,
        // so both "CT…" and "ct…" hide the news line.
        if (member_id.substring(0, 2).compareToIgnoreCase("CT") == 0) {
            news_text.setVisibility(View.INVISIBLE);
        } else {
            // A TextView with MARQUEE ellipsize only scrolls while it is selected, so
            // setSelected(true) is what makes the news text move.
            news_text.setSelected(true);
            news_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        // These are strings, not numbers. Every later check compares them with "0" as text.
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();
        rc = settings.getString("rc", "").toString();
        tr = settings.getString("tr", "").toString();
        ap = settings.getString("ap", "").toString();
        ipe = settings.getString("ipe", "").toString();
        ipe_kyc = settings.getString("ipe_kyc", "").toString();
        notifi = (ImageView) findViewById(R.id.notify);
        ekycLinear = (LinearLayout) findViewById(R.id.ekycLinear);
        ekycclickhere = (TextView) findViewById(R.id.ekycclickhere);

        wallethistory = (ImageView) findViewById(R.id.wallethistory);

        fundrequest = (LinearLayout) findViewById(R.id.fundrequest);
        movetobank = (LinearLayout) findViewById(R.id.movetobank);
        moneytransfer = (LinearLayout) findViewById(R.id.moneytransfer);
        historyreports = (LinearLayout) findViewById(R.id.historyreports);
        finomatm = (LinearLayout) findViewById(R.id.finomatm);
        finoaeps = (LinearLayout) findViewById(R.id.finoaeps);

        ministatement = (LinearLayout) findViewById(R.id.ministatement);
        accountopen = (LinearLayout) findViewById(R.id.accountopen);
        iciciaeps = (LinearLayout) findViewById(R.id.iciciaeps);
        icicimatm = (LinearLayout) findViewById(R.id.icicimatm);
        mobileprepaid = (LinearLayout) findViewById(R.id.mobileprepaid);
        mobilepostpaid = (LinearLayout) findViewById(R.id.mobilepostpaid);
        dthrecharge = (LinearLayout) findViewById(R.id.dthrecharge);
        datacard = (LinearLayout) findViewById(R.id.datacard);
        electricity = (LinearLayout) findViewById(R.id.electricity);
        landline = (LinearLayout) findViewById(R.id.landline);
        gas = (LinearLayout) findViewById(R.id.gas);
        // The field names and view IDs do not match here. qrscan holds the view with ID scanqrdtmd
        // and qrscanrt holds the view with ID scanqr. onClick switches on the view's ID, not on
        // the field name.
        qrscan = (LinearLayout) findViewById(R.id.scanqrdtmd);
        qrscanrt = (LinearLayout) findViewById(R.id.scanqr);
        acceptmoney=(LinearLayout)findViewById(R.id.acceptmoney) ;
        layoutrt=(LinearLayout)findViewById(R.id.layoutrt);
        formtdtshow=(LinearLayout)findViewById(R.id.formtdtshow);
        layoutmddtsh=(LinearLayout)findViewById(R.id.layoutmddtsh);
       acceptmoneydtmd = (LinearLayout) findViewById(R.id.acceptmoneydtmd);
        memberregdtmd = (LinearLayout) findViewById(R.id.memberregdtmd);
        historyreportsdtmd = (LinearLayout) findViewById(R.id.historyreportsdtmd);

        membernameTxtView = (TextView) findViewById(R.id.membername);
        memberid = (TextView) findViewById(R.id.memberid);
        upitransfer = (LinearLayout) findViewById(R.id.upitransfer);
        upiaddfund = (LinearLayout) findViewById(R.id.upiaddfund);
        cbsys = (LinearLayout) findViewById(R.id.cbsys);
        earningreport = (TextView) findViewById(R.id.earningreport);
        check = (TextView) findViewById(R.id.check);

        aadharpay = (LinearLayout) findViewById(R.id.aadharpay);
        mpos= (LinearLayout) findViewById(R.id.mpos);
        taxation = (LinearLayout) findViewById(R.id.taxation);
        devicebooking = (LinearLayout) findViewById(R.id.devicebooking);
        gaspostpaid = (LinearLayout) findViewById(R.id.gaspostpaid);
        water = (LinearLayout) findViewById(R.id.water);
        broadband = (LinearLayout) findViewById(R.id.broadband);
        loan = (LinearLayout) findViewById(R.id.loan);
        fasttag = (LinearLayout) findViewById(R.id.fasttag);
        pipedgas = (LinearLayout) findViewById(R.id.pipedgas);
        insurance = (LinearLayout) findViewById(R.id.insurance);
        cabletv = (LinearLayout) findViewById(R.id.cabletv);
        housing = (LinearLayout) findViewById(R.id.housing);
        municipal = (LinearLayout) findViewById(R.id.municipal);
        subscription = (LinearLayout) findViewById(R.id.subscription);
        education = (LinearLayout) findViewById(R.id.education);
        electricitybbps = (LinearLayout) findViewById(R.id.electricitybbps);
        landlinebbps = (LinearLayout) findViewById(R.id.landlinebbps);
        mybal = (TextView) findViewById(R.id.mybal);
        savingaccount = (LinearLayout) findViewById(R.id.savingaccount);
        supersavingpack = (LinearLayout) findViewById(R.id.supersavingpack);
        homeloan = (LinearLayout) findViewById(R.id.homeloan);
        businessloan = (LinearLayout) findViewById(R.id.businessloan);
        personalloan = (LinearLayout) findViewById(R.id.personalloan);
        vehicleloan = (LinearLayout) findViewById(R.id.vehicleloan);
        educationalloan = (LinearLayout) findViewById(R.id.educationalloan);
        goldloan = (LinearLayout) findViewById(R.id.goldloan);
        loanrepay = (LinearLayout) findViewById(R.id.loanrepay);
        gst = (LinearLayout) findViewById(R.id.gst);
        incometaxreturn = (LinearLayout) findViewById(R.id.incometaxreturn);
        licences = (LinearLayout) findViewById(R.id.licences);
        planning = (LinearLayout) findViewById(R.id.planning);
        estimations = (LinearLayout) findViewById(R.id.estimations);
        companyregister = (LinearLayout) findViewById(R.id.companyregister);
        busbooking = (LinearLayout) findViewById(R.id.busbooking);
        nsdlpan = (LinearLayout) findViewById(R.id.nsdlpan);
        irct = (LinearLayout) findViewById(R.id.irct);
        cashcollection = (LinearLayout) findViewById(R.id.cashcollection);

        // Both earningreport and check open the same Transaction screen.
        earningreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Transaction.class));
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Transaction.class));
            }
        });
        // The eKYC prompt is shown only while ipe is "0". Any other stored value, including an
        // empty one, hides it.
        if (ipe.compareToIgnoreCase("0") == 0) {
            ekycLinear.setVisibility(View.VISIBLE);
        } else {
            ekycLinear.setVisibility(View.GONE);
        }

        // The tap starts the eKYC data request. A successful reply leads to the eKYC screen, whose
        // result comes back in onActivityResult.
        ekycclickhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWebServiceSDk();

            }
        });

        /**
         * Push notification call
         */
        m = new MyFirebaseMessagingService();

        // setnotifydata only wires the notification icon. SetData must run before the header code
        // below, because it fills myEmail, myName and myDp from the stored login JSON.
        setnotifydata();
        // SetData posts through runOnUiThread. onCreate is already on the UI thread, so the post
        // runs at once and the header fields are set before the next lines read them.
        SetData();




        // The profile header is the navigation view's first header view, at index 0. The three
        // header widgets are looked up inside it, not in the activity layout.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView nav_name = (TextView) headerView.findViewById(R.id.name_profiledrower);
        TextView nav_email = (TextView) headerView.findViewById(R.id.email_profiledrower);
        ImageView nav_image = (ImageView) headerView.findViewById(R.id.dpdrower);
        membernameTxtView.setText(membername);
        memberid.setText(member_id);
        // If SetData failed to parse Email, myEmail keeps whatever MainActivity last set. An empty
        // value shows the update prompt instead.
        if (myEmail.equals("")) {
            nav_email.setText("E-Mail Not Found Please Update..");
        } else {
            nav_email.setText(myEmail);
        }

        // The ID prefix picks the layout. For DT, MD, SH and DP, in any case, formtdtshow and
        // layoutrt are hidden and layoutmddtsh is shown. Any other prefix, CT included, gets the
        // reverse. For example, "md0042" shows layoutmddtsh.
        if (member_id.substring(0, 2).compareToIgnoreCase("DT") == 0) {
            formtdtshow.setVisibility(View.GONE);
            layoutmddtsh.setVisibility(View.VISIBLE);
            layoutrt.setVisibility(View.GONE);
        }
        else   if (member_id.substring(0, 2).compareToIgnoreCase("MD") == 0) {
            formtdtshow.setVisibility(View.GONE);
            layoutmddtsh.setVisibility(View.VISIBLE);
            layoutrt.setVisibility(View.GONE);
        }
        else   if (member_id.substring(0, 2).compareToIgnoreCase("SH") == 0) {
            formtdtshow.setVisibility(View.GONE);
            layoutmddtsh.setVisibility(View.VISIBLE);
            layoutrt.setVisibility(View.GONE);
        }
        else   if (member_id.substring(0, 2).compareToIgnoreCase("DP") == 0) {
            formtdtshow.setVisibility(View.GONE);
            layoutmddtsh.setVisibility(View.VISIBLE);
            layoutrt.setVisibility(View.GONE);
        }
        else {
            formtdtshow.setVisibility(View.VISIBLE);
            layoutmddtsh.setVisibility(View.GONE);
            layoutrt.setVisibility(View.VISIBLE);

        }
        wallethistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, WalletHistory.class));
            }
        });
        // Produces text such as "Name\n (Retailer )", with the type taken from the membertype
        // preference.
        nav_name.setText(myName + "\n (" + membertype + " )");

        // An empty image URL skips Picasso and shows the default drawable. If a non-empty URL
        // fails to load, error() puts the same drawable in its place.
        if (TextUtils.isEmpty(myDp)) {
            nav_image.setImageResource(R.drawable.index);
        } else {
            Picasso.with(ctx).load(myDp).error(R.drawable.index).into(nav_image);
        }

        /**
         * Image slider setup
         */
        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

        // Binding of image to viewPager
        slider_image_list = new ArrayList<>();

        // Call banner api
        getImagesliderAPI();

        // The adapter starts over an empty list. The banner reply appends to that same list and
        // calls notifyDataSetChanged.
        sliderPagerAdapter = new SliderPagerAdapter(this, slider_image_list);
        vp_slider.setAdapter(sliderPagerAdapter);

        // All three callbacks are empty, so page changes update nothing else on screen.
        vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * A periodic image run on every 5 sec to change the image
         */
        final Handler handlerimage = new Handler();
        // The handler is created on the main thread in onCreate, so posting update runs it there.
        // The pager can only be changed from the UI thread, while the Timer calls back on its own
        // thread.
        final Runnable update = new Runnable() {
            @Override
            public void run() {

                // With three images the index runs 1, 2, 3, 0, 1 and so on. ViewPager clamps 3 to
                // the last page, so the last image stays for two ticks before the slider returns
                // to page 0.
                if (page_position == slider_image_list.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }

                // Passing true animates the page change instead of jumping.
                vp_slider.setCurrentItem(page_position, true);
            }
        };

        sliderTimer = new Timer();
        // The first tick comes after 100 ms and later ticks every 5000 ms, each handing update to
        // the main-thread handler.
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handlerimage.post(update);
            }
        }, 100, 5000);

        // in app update checking code is started here
        currentver=1;
        // The Builder is tied to this activity. onResume calls start() on the same instance each
        // time the screen comes back.
        mUpdateManager = UpdateManager.Builder(this);
        try {
            // The listener only stores the version code it receives. It starts no update itself.
            mUpdateManager.addUpdateInfoListener(new UpdateManager.UpdateInfoListener() {
                @Override
                public void onReceiveVersionCode(int code) {
                    System.out.println("avail ver=" + code);
                    availver = code;

                  }
                @Override
                public void onReceiveStalenessDays( int staleness) {
                }
            });

            // Reads availver as it stands right after the listener was registered. It is still 0
            // unless the listener has already been called.
            if (availver > currentver) {
                // 0 = flexible update mode
                mUpdateManager.mode(0).start();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }




        /**
         * To call the click on the dashboard icon
         */
        fundrequest.setOnClickListener(this);
        // Every tile below uses the activity as its listener, so all of them reach the onClick
        // switch. A tile left out here never reaches its case.
        upiaddfund.setOnClickListener(this);
        movetobank.setOnClickListener(this);
        moneytransfer.setOnClickListener(this);
        historyreports.setOnClickListener(this);
        finomatm.setOnClickListener(this);
        finoaeps.setOnClickListener(this);

        ministatement.setOnClickListener(this);
        accountopen.setOnClickListener(this);
        iciciaeps.setOnClickListener(this);
        icicimatm.setOnClickListener(this);
        mobileprepaid.setOnClickListener(this);
        mobilepostpaid.setOnClickListener(this);
        dthrecharge.setOnClickListener(this);
        datacard.setOnClickListener(this);
        electricity.setOnClickListener(this);
        landline.setOnClickListener(this);
        qrscan.setOnClickListener(this);
        acceptmoneydtmd.setOnClickListener(this);
        memberregdtmd.setOnClickListener(this);
        historyreportsdtmd.setOnClickListener(this);
        upitransfer.setOnClickListener(this);
        cbsys.setOnClickListener(this);
        qrscanrt.setOnClickListener(this);
        acceptmoney.setOnClickListener(this);
        taxation.setOnClickListener(this);
        gaspostpaid.setOnClickListener(this);
        water.setOnClickListener(this);
        broadband.setOnClickListener(this);
        loan.setOnClickListener(this);
        fasttag.setOnClickListener(this);
        pipedgas.setOnClickListener(this);
        insurance.setOnClickListener(this);
        cabletv.setOnClickListener(this);
        housing.setOnClickListener(this);
        municipal.setOnClickListener(this);
        subscription.setOnClickListener(this);
        education.setOnClickListener(this);
        electricitybbps.setOnClickListener(this);
        landlinebbps.setOnClickListener(this);
        savingaccount.setOnClickListener(this);
        supersavingpack.setOnClickListener(this);
        homeloan.setOnClickListener(this);
        businessloan.setOnClickListener(this);
        personalloan.setOnClickListener(this);
        vehicleloan.setOnClickListener(this);
        educationalloan.setOnClickListener(this);
        goldloan.setOnClickListener(this);
        loanrepay.setOnClickListener(this);
        gst.setOnClickListener(this);
        incometaxreturn.setOnClickListener(this);
        licences.setOnClickListener(this);
        planning.setOnClickListener(this);
        estimations.setOnClickListener(this);
        companyregister.setOnClickListener(this);
        aadharpay.setOnClickListener(this);
        mpos.setOnClickListener(this);
        busbooking.setOnClickListener(this);
        nsdlpan.setOnClickListener(this);
        irct.setOnClickListener(this);
        cashcollection.setOnClickListener(this);
        devicebooking.setOnClickListener(this);



    }


    /**
     * Wires the notification icon. A tap opens DisplayToken and then writes 0 to count through the
     * instance stored in m.
     */
    public void setnotifydata() {
        m = new MyFirebaseMessagingService();
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, DisplayToken.class));
                // Runs after startActivity is called, so the count is reset while the next screen
                // is being started.
                m.count = 0;
            }
        });
    }

    /**
     * Loads the stored login data into the fields inherited from MainActivity, writes a few of
     * them back to preferences, and fills the news line. All of it runs inside the posted Runnable
     * on the UI thread.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the same preferences file that onCreate used, found through the
                // sharedlogin string resource.
                SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String importantreminder = preferences.getString("news", "");
                String lastupdate = preferences.getString("lastseen", "");
                String info = preferences.getString("info", "").toString();

                // myBal and myCon are read outside the try block, so they are set even when the
                // JSON below fails to parse.
                myBal = preferences.getString("bal", "").toString();
                myCon = preferences.getString("mob", "").toString();

                // Every step shares one try block. The first JSONException stops all later steps.
                // For example, a missing "Email" key leaves myId, myName and myDp unchanged, skips
                // the write-back, and leaves the news text unset.
                try {
                    // "info" is expected to look like {"login":[{...}]}. Only the first login
                    // object is read. jsonObject is first the whole reply and is then replaced by
                    // that object.
                    jsonObject = new JSONObject(info);
                    JSONArray jsonArray = jsonObject.getJSONArray("login");
                    jsonObject = jsonArray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    // Called only after the login fields have parsed. onResume makes the same call
                    // on every return to the screen.
                    new Balance(ctx).onRestart();
                    // commit() writes synchronously, so the values are on disk before the news
                    // parsing continues.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Memberid", myId);
                    editor.putString("membername", myName);
                    editor.putString("emailid", myEmail);
                    editor.commit();
                    // "news" must be a JSON array of objects. Only the first one is used. For
                    // example, [{"NewsName":"Offer","NewsDesc":"New rates"}] gives "Offer : New
                    // rates".
                    JSONArray jsonArrayN = new JSONArray(importantreminder);
                    JSONObject jsonObjectt = jsonArrayN.getJSONObject(0);
                     newsName = jsonObjectt.getString("NewsName");
                     newsDesc = jsonObjectt.getString("NewsDesc");

                    Log.d("lastUpdate=", lastupdate);
                    // "lastseen" must also parse as a JSON array. If it does not, the exception
                    // skips setting the news text below.
                    JSONArray jsonArrayl = new JSONArray(lastupdate);
                    JSONObject jsonObjectl = jsonArrayl.getJSONObject(0);

                    news_text.setText(newsName + " : " + newsDesc);

                } catch (JSONException e) {

                    // Parse failures are only printed. Nothing is shown to the user and the dialog
                    // is not touched.
                    System.out.println("Exception..." + e.toString());
                }
            }
        });
    }


    /**
     * Requests the member's eKYC data and, on success, hands it to the eKYC screen through
     * callsdknow. The spinner is shown first and dismissed on every reply or error path below.
     */
    private void callWebServiceSDk() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        // The eKYC-related calls post to kyc_domain_name, while the banner call uses domain_name.
        String url = getString(R.string.kyc_domain_name);
        String ip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        //url
        value.add(url);
        //add operation name
        value.add("Ekyc_GetData");
        //add mcode
        value.add(mcode);
        //add device id
        value.add(devid);
        //add login ip
        value.add(ip);

        // Keys and values are matched by position. Key i names value i, so both lists must be
        // built in the same order.
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        // The network wait runs on its own thread so the UI thread is not blocked. Any UI work
        // from here goes through showToast or callsdknow, which post back to the UI thread.
        Thread tt = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(Dashboard.this, key, value);
                try {
                    // execute().get() waits on this worker thread until the reply string is ready.
                    // The reply is expected as {"Ekyc_GetData":[{...}]}.
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    JSONArray jsonArray = j.getJSONArray("Ekyc_GetData");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // contains("1") is a substring test, so codes such as "1", "10" or "21" all
                    // take the success branch.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        String Responsestatus = jsonObject.getString("ResponseStatus");
                        // optString returns an empty string for a missing key, so absent fields
                        // are passed on as empty strings, not nulls. "Locak_Kyc" is read under
                        // exactly that key.
                        String aadharno = jsonObject.optString("aadhar");
                        String panno = jsonObject.optString("pan");
                        String state = jsonObject.optString("state");
                        String Name = jsonObject.optString("Name");
                        String mobile = jsonObject.optString("Mobile");
                        String address = jsonObject.optString("Address");
                        String zip = jsonObject.optString("zip");
                        String city = jsonObject.optString("District");
                        String lockkyc = jsonObject.optString("Locak_Kyc");
                        String token = jsonObject.optString("Token");
                        String stateid = jsonObject.optString("stateid");
                        // Passes eleven positional strings. Their order must match the callsdknow
                        // parameter list exactly.
                        callsdknow(aadharno, panno, state, Name, mobile, address, zip, city, lockkyc, token, stateid);


                    } else {
                        dialog.dismiss();
                        // Only this status text sends the user to Login. The dashboard is not
                        // finished, so it stays in the back stack.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");
                            Intent intent = new Intent(Dashboard.this, Login.class);
                            startActivity(intent);
                        } else {
                            dialog.dismiss();
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // Both wait failures dismiss the spinner and show a short error through
                    // showToast's "Toast " prefix. JSON errors are only printed.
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
        tt.start();


    }

    /**
     * Copies its arguments into final locals so the posted Runnable can capture them. It then
     * starts the eKYC screen from the UI thread with request code 1.
     */
    public void callsdknow(String aadharno, String panno, String state, String name, String mobile, String address, String zip, String city, String lockkyc, String token, String stateid) {

        final String Aadharno = aadharno;
        final String pancard = panno;
        final String State = state;
        final String Name = name;
        final String Mobile = mobile;
        final String Address = address;
        final String zipcode = zip;
        final String City = city;
        final String Lockkyc = lockkyc;
        final String Token = token;
        final String StateId = stateid;

        // The caller is a worker thread, so starting the activity is moved onto the UI thread.
        runOnUiThread(

                new Runnable() {

                    public void run() {
                        Intent intent = new Intent(Dashboard.this, FetchLocation_eKYC.class);
                        intent.putExtra("aadhar", Aadharno);
                        intent.putExtra("pan", pancard);
                        intent.putExtra("state", State);
                        intent.putExtra("Name", Name);
                        intent.putExtra("Mobile", Mobile);
                        intent.putExtra("Address", Address);
                        intent.putExtra("zip", zipcode);
                        intent.putExtra("city", City);
                        intent.putExtra("lockkyc", Lockkyc);
                        intent.putExtra("token", Token);
                        intent.putExtra("stateid", StateId);
                        // Request code 1 is shared by the eKYC, AePS, Fino and mPOS screens.
                        // onActivityResult does not check the code, so every one of them is
                        // handled the same way.
                        startActivityForResult(intent, 1);

                    }

                });
    }

    /**
     * Handles results from every screen started with startActivityForResult here, whatever its
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The single & evaluates both sides, which causes no harm here because the null test does
        // not dereference data. Results other than OK, and missing data, skip straight to
        // dialog.cancel.
        if ((resultCode == RESULT_OK) & (data != null)) {
            if (data.hasExtra("value")) {
                // The result text is lowercased before the test. For example, "eKYC Completed"
                // contains "complete" and, while the ipe flag read in onCreate is still "0",
                // forces a new login.
                if (data.getStringExtra("value").toLowerCase().contains("complete") && ipe.compareToIgnoreCase("0") == 0) {
                    //login again
                    Toast.makeText(ctx, "Login Again to Continue..", Toast.LENGTH_SHORT).show();
                    // Clears the logged and userid entries from the LoginPrefs file, not from the
                    // sharedlogin file, before sending the user to Login.
                    SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs",
                            Context.MODE_PRIVATE).edit();
                    editor.remove("logged");
                    editor.remove("userid");
                    editor.commit();
                    startActivity(new Intent(Dashboard.this, Login.class));
                    // finish() removes the dashboard, so back from Login does not return here.
                    finish();
                } else
                    Toast.makeText(Dashboard.this, "" + data.getStringExtra("value"), Toast.LENGTH_SHORT).show();
            } else {
                // An OK result without a "value" extra only shows a generic message.
                Toast.makeText(Dashboard.this, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
            }


        }
        // Runs on every result, so any spinner left showing is closed even when the result was not
        // OK.
        dialog.cancel();
    }

    /**
     * Fetches a token with the ipe_GetData operation and, on success, opens the AePS library
     * screen with it, using request code 1. The error handling follows callWebServiceSDk.
     */
    private void callAepsServiceSDK() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        String url = getString(R.string.kyc_domain_name);
        String ip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        //url
        value.add(url);
        //add operation name
        value.add("ipe_GetData");
        //add mcode
        value.add(mcode);
        //add device id
        value.add(devid);
        //add login ip
        value.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("Key=" + key + "\n Data=" + value);
        Thread tt = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(Dashboard.this, key, value);
                try {
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    // The reply array is read under the same name as the operation, as in every
                    // call in this class.
                    JSONArray jsonArray = j.getJSONArray("ipe_GetData");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        String Responsestatus = jsonObject.getString("ResponseStatus");
                        String token = jsonObject.optString("Token");
                        // Started from the worker thread, and only the token is passed on.
                        Intent intent = new Intent(Dashboard.this, FetchLocation_AePSLibrary.class);
                        intent.putExtra("token", token);
                        startActivityForResult(intent, 1);


                    } else {
                        dialog.dismiss();
                        // An inactive account is sent to Login. Any other failure status is shown
                        // as a toast.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");
                            Intent intent = new Intent(Dashboard.this, Login.class);
                            startActivity(intent);
                        } else {
                            dialog.dismiss();
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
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
        tt.start();


    }

    /**
     * Posts to the UI thread. Messages containing "Toast" are shown as a toast, and all others are
     * only logged. Callers pass raw replies here so they get logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(
                new Runnable() {
                    public void run() {
                        // The match is anywhere in the text, not only at its start. A raw reply
                        // that happens to contain "Toast" would be shown.
                        if (toast.contains("Toast")) {
                            // Keeps everything from the first space onward, space included. For
                            // example, "Toast Service down" shows " Service down". A message
                            // containing "Toast" but no space gives index -1, which substring
                            // rejects.
                            String str = toast.substring(toast.indexOf(' '));
                            Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
                        } else {
                            // Logged under the tag "result".
                            Log.d("result", toast);

                        }
                    }
                });
    }
    /**
     * Requests the banner list and appends each image URL to slider_image_list. The override below
     * then refreshes the adapter that onCreate built.
     */
    private void getImagesliderAPI(){
        String myPreferences = getString(R.string.sharedlogin);
        settings = getSharedPreferences(myPreferences, Context.MODE_PRIVATE);


        String ip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode","").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        // Unlike the eKYC calls, the banner operation posts to domain_name.
        data.add(getString(R.string.domain_name));
        //add operation name
        data.add("banner");
        //add mcode
        data.add(mcode);
        //add device id
        data.add(devid);
        //add login ip
        data.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key=" + key + "Data=" + data);
        // The reply is handled on the UI thread when it arrives, after onCreate has set up the
        // adapter over slider_image_list, so the adapter is told of the new images.
        GetResponce ob = new GetResponce(Dashboard.this, key, data) {
            // The reply is expected as {"banner":[{"SliderImageNew":url},...]}, and each entry
            // adds one URL in array order.
            @Override
            protected void onPostExecute(String res) {
        try {
            System.out.println("res=" + res);
            JSONObject j = new JSONObject(res);
            // An empty "banner" array raises no exception here, so in that case the list stays
            // empty.
            JSONArray jarr = j.getJSONArray("banner");
            JSONObject jOb = jarr.getJSONObject(0);

            // If an entry fails partway, the URLs already added stay, and the catch appends the
            // placeholder after them.
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject job = jarr.getJSONObject(i);
                slider_image_list.add(job.getString("SliderImageNew"));
                dialog.dismiss();
            }

        } catch (JSONException e) {
            // When the response is not the expected JSON, one placeholder entry is added so the
            // slider is never left with zero items.
            slider_image_list.add("http://");
            e.printStackTrace();


        }
        // Runs on both paths, so the pager picks up whatever entries were added.
        sliderPagerAdapter.notifyDataSetChanged();
            }
        };
        // Unlike the other calls, this one does not wait with get(). The overridden reply handler
        // does the work.
        ob.execute();
    }

    /**
     * Rebuilds the dot row with one bullet per image in grey and darkens the dot at currentPage.
     * When the list is not empty, currentPage must be between 0 and size minus 1.
     */
    private void addBottomDots(int currentPage) {
        // A new array is made on every call, so the dot count always follows the current list
        // size.
        dots = new TextView[slider_image_list.size()];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#717171"));
            ll_dots.addView(dots[i]);
        }

        // With no images there are no dots, and the highlight step is skipped.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#FF484444"));
    }

    /**
     * Also runs right after onCreate on first launch, so the update check and balance refresh
     * happen then and on every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Calls start() without choosing a mode, unlike the flexible-mode call in onCreate.
        mUpdateManager.start();
        new Balance(ctx).onRestart();
    }

    /**
     * Cancels the slider timer before super.onDestroy. Otherwise its thread keeps posting page
     * changes for an activity that has gone.
     */
    @Override
    protected void onDestroy() {
        // After cancel() the timer accepts no further tasks, and a new onCreate creates a fresh
        // one.
        sliderTimer.cancel();
        super.onDestroy();
    }

    /**
     * Picks the target screen by the tapped view's ID. Some cases check a stored flag first or
     * call a web operation instead of opening a screen directly.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //Balance Request to online
            case R.id.fundrequest:
                startActivity(new Intent(ctx, Wallet.class));
                break;
            case R.id.upiaddfund:
                startActivity(new Intent(ctx, UpiAddFund.class));
                break;

            // Wallet to bank
            case R.id.movetobank:
                startActivity(new Intent(ctx, MovetoBankCheck.class));
                break;
            //Dmr Moneytransfer
            case R.id.moneytransfer:
                startActivity(new Intent(ctx, LoginSignup.class));
                break;
            //Transaction History
            case R.id.historyreports:
                startActivity(new Intent(ctx, AllTransactionHistory.class));
                break;
            //Transaction history for distributor level members
            case R.id.historyreportsdtmd:
                startActivity(new Intent(Dashboard.this,AllTransactionHistory.class));
                break;
            // Member registration
            case R.id.memberregdtmd:
                startActivity(new Intent(Dashboard.this, PreValidation.class));
                break;
            // Opens the location screen for the mini statement flow, with no flag check.
            case R.id.ministatement:
                startActivity(new Intent(ctx, FetchLocation.class));
                break;
            // Shows a sheet with saving and current options, each leading to the account-opening
            // request.
            case R.id.accountopen:
                showBottomDialogaccountopen();

                break;
            case R.id.iciciaeps:
                // Uses the ipe value captured in onCreate. The icicimatm case below reads the flag
                // from preferences again at tap time.
                if (ipe.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(this, "Please Complete eKYC First", Toast.LENGTH_SHORT).show();
                } else {

                    callAepsServiceSDK();
                }
                break;
            case R.id.icicimatm:
                // Reading the flag at tap time means an ipe value saved after onCreate takes
                // effect here without recreating the activity.
                String ipeid = settings.getString("ipe", "").toString();
                if (ipeid.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(this, "Complete your eKYC First!!", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the exact text "1", ignoring case, counts as having a stored location.
                    // Any other value goes to FingPayGetLocation.
                    String lastlocation = settings.getString("lastlocation", "").toString();
                    if (lastlocation.compareToIgnoreCase("1") == 0) {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        date = formatter.format(new Date());
                        String latandlong = settings.getString("currentdatandlatlon", "");
                        // Expects three comma-separated parts, each of the form name=value. Fewer
                        // than three parts makes the array reads below fail.
                        String latandlong2[] = latandlong.split(",");

                        // Takes the text after the first '=' in each part. For
                        // "date=<dd/MM/yyyy>,lat=28.61,lon=77.20" the parts give the saved date,
                        // "28.61" and "77.20". A part with no '=' is kept whole, because indexOf
                        // gives -1 and adding 1 starts at 0.
                        String savedDate = latandlong2[0].substring(latandlong2[0].indexOf("=") + 1, (latandlong2[0].length()));
                        String tran_lat = latandlong2[1].substring(latandlong2[1].indexOf("=") + 1, (latandlong2[1].length()));
                        String tran_lon = latandlong2[2].substring(latandlong2[2].indexOf("=") + 1, (latandlong2[2].length()));
                        // Both dates use the dd/MM/yyyy pattern, so a location saved today is
                        // reused and its coordinates are passed as lat and lon. On any other day
                        // the location screen runs first.
                        if (date.compareToIgnoreCase(savedDate) == 0) {

                            startActivity(new Intent(this, FingpayMainActivity.class).putExtra("lat", tran_lat).putExtra("lon", tran_lon));
                        } else {
                            startActivity(new Intent(this, FingPayGetLocation.class));
                        }
                    } else {
                        System.out.println("else call");

                        startActivity(new Intent(this, FingPayGetLocation.class));
                    }


                }
                break;
            case R.id.mobileprepaid:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    // The choice is stored as "prepost" in the LoginPrefs file and also passed as
                    // the "value" extra, so Mobile can read it either way.
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("prepost", "prepaid");
                    editor.commit();
                    startActivity(new Intent(ctx, Mobile.class).putExtra("value", "prepaid"));
                }
                break;
            case R.id.mobilepostpaid:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("prepost", "postpaid");
                    editor.commit();
                    startActivity(new Intent(ctx, Mobile.class).putExtra("value", "postpaid"));
                }
                break;
            // DTH, data card, electricity and landline use the same rc check as the mobile tiles
            // and open their own screens when it passes.
            case R.id.dthrecharge:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ctx, DTH.class));
                }
                break;
            case R.id.datacard:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ctx, DataCard.class));
                }
                break;
            case R.id.electricity:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ctx, Electricity.class));
                }
                break;
            case R.id.landline:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(ctx, LandLine.class));
                }
                break;
            case R.id.finoaeps:
                showBottomFinoAePSchoose();
                break;
            // Without braces, the else covers only the startActivity line.
            case R.id.finomatm:
                if (ap.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(ctx, "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else
                    startActivity(new Intent(ctx, FinoMainActivity.class));
                break;
            // The scanqr, scanqrdtmd and qrscan cases all open the same scanner.
            case R.id.scanqr:
                    startActivity(new Intent(Dashboard.this, DecoderActivity.class));
                break;
            // Scan QR code
            case R.id.scanqrdtmd:
                startActivity(new Intent(Dashboard.this, DecoderActivity.class));
                break;
            case R.id.qrscan:
                startActivity(new Intent(Dashboard.this, DecoderActivity.class));
                break;
            case R.id.acceptmoneydtmd:
                startActivity(new Intent(Dashboard.this, Activity_QRcode.class));
                break;
            case R.id.acceptmoney:
                startActivity(new Intent(Dashboard.this, Activity_QRcode.class));
                break;
            case R.id.cbsys:
                startActivity(new Intent(Dashboard.this, ExpressLoginSignup.class));
                break;
            // These tiles only show a notice and start nothing.
            case R.id.upitransfer:
                Toast.makeText(ctx, "Service Coming Soon...!!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.gas:
                Toast.makeText(ctx, "Coming Soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.aadharpay:
                // Same stored-location check as icicimatm, but with no ipe check first. A location
                // saved today goes to AadharPayMain, and otherwise FetchLocationaadharPay runs.
                String lasttloacation = settings.getString("lastlocation", "").toString();
                if (lasttloacation.compareToIgnoreCase("1") == 0) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    date = formatter.format(new Date());
                    String latandlong = settings.getString("currentdatandlatlon", "");
                    String latandlong2[] = latandlong.split(",");

                    String savedDate = latandlong2[0].substring(latandlong2[0].indexOf("=") + 1, (latandlong2[0].length()));
                    String tran_lat = latandlong2[1].substring(latandlong2[1].indexOf("=") + 1, (latandlong2[1].length()));
                    String tran_lon = latandlong2[2].substring(latandlong2[2].indexOf("=") + 1, (latandlong2[2].length()));
                    if (date.compareToIgnoreCase(savedDate) == 0) {
                        startActivity(new Intent(this, AadharPayMain.class).putExtra("lat", tran_lat).putExtra("lon", tran_lon));
                    } else {
                        startActivity(new Intent(this, FetchLocationaadharPay.class));
                    }
                } else {
                    System.out.println("else call");
                    startActivity(new Intent(this, FetchLocationaadharPay.class));
                }
                break;

            // Asks the server for mPOS data before choosing a screen.
            case R.id.mpos:
                callCheckmPOS();

                break;
            case R.id.taxation:
                Toast.makeText(ctx, "Service Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.devicebooking:
                // The "webservice" extra names the operation MatmBooking should call, and "title"
                // sets its heading.
                startActivity(new Intent(this, MatmBooking.class).putExtra("title", "Device Booking").putExtra("webservice","matmd"));
                break;
            case R.id.gaspostpaid:
                // All bill tiles open the same screen. Only the "operatorid" text differs, and it
                // is passed exactly as written, so it must match what that screen expects.
                startActivity(new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid", "Gas"));
                break;
            case R.id.water:
                startActivity(new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid", "Water"));
                break;
            case R.id.broadband:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Broadband Postpaid"));
                break;
            case R.id.loan:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Loan Repayment"));
                break;
            case R.id.fasttag:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Fastag"));
                break;
            case R.id.pipedgas:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","LPG Gas"));
                break;
            case R.id.insurance:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Insurance"));
                break;
            case R.id.cabletv:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Cable TV"));
                break;
            case R.id.housing:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Housing Society"));
                break;
            case R.id.municipal:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Municipal"));
                break;
            case R.id.subscription:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Subscription"));
                break;
            case R.id.education:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Education"));
                break;
            case R.id.electricitybbps:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Electricity"));
                break;
            case R.id.landlinebbps:
                startActivity( new Intent(this, BBPSInstaMainActivity.class).putExtra("operatorid","Landline Postpaid"));
                break;
            // These service-form tiles pass a title and a "servicetype" of either "Banking" or
            // "Other" to ServiceDetailForm.
            case R.id.savingaccount:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Saving Account").putExtra("servicetype", "Banking"));
                break;
                // Super saving pack alone opens SuperSavingPack, with the same pair of extras.
                case R.id.supersavingpack:
                    startActivity(new Intent(this, SuperSavingPack.class).putExtra("title", "Super Saving Pack").putExtra("servicetype", "Banking"));
                    break;
            case R.id.homeloan:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Home Loan").putExtra("servicetype", "Banking"));
                break;
            case R.id.businessloan:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Business Loan").putExtra("servicetype", "Banking"));
                break;
            case R.id.personalloan:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Personal Loan").putExtra("servicetype", "Banking"));
                break;
            case R.id.vehicleloan:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Vehicle Loan").putExtra("servicetype", "Banking"));
                break;
            case R.id.educationalloan:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Educational Loan").putExtra("servicetype", "Banking"));
                break;
            case R.id.goldloan:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Gold Loan").putExtra("servicetype", "Banking"));
                break;
            case R.id.loanrepay:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Loan Repayment").putExtra("servicetype", "Banking"));
                break;
            // From here on the forms use servicetype "Other".
            case R.id.gst:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "GST").putExtra("servicetype", "Other"));
                break;
            case R.id.incometaxreturn:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Income Tax Return").putExtra("servicetype", "Other"));
                break;
            case R.id.licences:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "License").putExtra("servicetype", "Other"));
                break;
            case R.id.planning:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Planning").putExtra("servicetype", "Other"));
                break;
            case R.id.estimations:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Estimations").putExtra("servicetype","Other"));
                break;
            case R.id.companyregister:
                startActivity(new Intent(this, ServiceDetailForm.class).putExtra("title", "Company Registration").putExtra("servicetype","Other"));
                break;
            case R.id.busbooking:

                startActivity( new Intent(this, ActivityBusMain.class));
                break;
            case R.id.irct:
                Toast.makeText(this,"Service Coming Soon!!!",Toast.LENGTH_SHORT).show();
                break;
            case R.id.nsdlpan:
                Toast.makeText(this,"Service Coming Soon!!!",Toast.LENGTH_SHORT).show();
                break;
            // Fetches the collection info first. The screen opens only after a successful reply.
            case R.id.cashcollection:
                getCMSData();
                break;

        }
    }

    /**
     * Builds the account type sheet. Saving sends "0" and current sends "1" to
     * getAccountOpeningAPI, and the sheet closes right after the request thread starts.
     */
    public void showBottomDialogaccountopen() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(Dashboard.this);
        View sheetView = Dashboard.this.getLayoutInflater().inflate(R.layout.row_bottomdialogaccountopen, null);
        mBottomSheetDialog.setContentView(sheetView);

        // The buttons are looked up through the dialog after setContentView. Looking them up
        // earlier would return null.
        Button savingaccount = (Button) mBottomSheetDialog.findViewById(R.id.savingaccount);
        Button currentaccount = (Button) mBottomSheetDialog.findViewById(R.id.currentaccount);
        savingaccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The request runs on its own thread, so the sheet is dismissed without waiting
                // for the reply.
                getAccountOpeningAPI("0");

                mBottomSheetDialog.dismiss();
            }
        });
        currentaccount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                getAccountOpeningAPI("1");

                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    /**
     * Posts getaccountopen with the account type as a sixth parameter. The reply code picks one of
     * three outcomes: open a returned URL, open the AxisaccountOpen screen with an amount, or
     * report the status.
     */
    private void getAccountOpeningAPI(final String isca) {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();

        //url
        value.add(getString(R.string.kyc_domain_name));
        //add operation name
        value.add("getaccountopen");
        //add mcode
        value.add(mcode);
        //add device id
        value.add(devid);
        //add login ip
        value.add(ip);
        //add account type (0 saving, 1 current)
        value.add(isca);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("isca");

        System.out.println("key=" + key + "data=" + value);
        // The reply branches run on this worker thread. Activities are started directly from it.
        final Thread thread = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(ctx, key, value);
                try {
                    String results = ob.execute().get().toString();
                    // Passes the raw reply to showToast, which logs it unless it contains "Toast".
                    showToast(results);
                    JSONObject j = new JSONObject(results);
                    JSONArray jsonArray = j.getJSONArray("getaccountopen");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Checked before the "2" case. Because this is a substring test, a code such
                    // as "21" also takes this branch.
                    if (jsonObject.getString("ResponseCode").contains("1")) {

                        String ResponseURL = jsonObject.optString("ResponseURL");
                        dialog.dismiss();

                        // A missing URL comes back as an empty string from optString, and then
                        // nothing more happens.
                        if (ResponseURL.compareToIgnoreCase("") != 0) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabsIntent customTabsIntent = builder.build();
                            Uri webpage = Uri.parse(ResponseURL);
                            openCustomTab(Dashboard.this, customTabsIntent, webpage, ResponseURL);
                        }
                    } else {
                        // Only an exact "2" opens AxisaccountOpen, passing "amount" as text. That
                        // text is empty when the key is missing.
                        if (jsonObject.getString("ResponseCode").compareToIgnoreCase("2") == 0){
                            final String amount = jsonObject.optString("amount");
                            startActivity(new Intent(Dashboard.this,AxisaccountOpen.class).putExtra("amount",amount));

                        }
                        else {
                            dialog.dismiss();
                            // Matches the inactive-account text and sends the user to Login with a
                            // re-login message. Any other status is shown as is.
                            if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(ctx, Login.class));
                            } else {
                                showToast("Toast " + jsonObject.getString("ResponseStatus"));
                            }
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
     * Opens the URL in a custom tab pinned to one browser package. If that fails it falls back to
     * a plain view intent, letting the system choose an app.
     */
    public void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, String url) {
        try {
            // setPackage restricts the tab to the named browser. launchUrl throws if that package
            // cannot handle the intent, which leads to the catch.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(activity, uri);
        } catch (Exception e) {
            // The fallback parses the url string again instead of reusing uri, and starts a plain
            // ACTION_VIEW.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Posts mpos_getdata. A reply code containing "1" opens CredoFetchLocation with the merchant
     * details, a code containing "2" opens mPOSCredoMain, and any other code reports the status.
     */
    private void callCheckmPOS() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();

        //url
        value.add(getString(R.string.kyc_domain_name));
        //add operation name
        value.add("mpos_getdata");
        //add mcode
        value.add(mcode);
        //add device id
        value.add(devid);
        //add login ip
        value.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("key=" + key + "data=" + value);
        final Thread thread = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(ctx, key, value);
                try {
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    JSONArray jsonArray = j.getJSONArray("mpos_getdata");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Tested before the "2" branch, so a code such as "12" is handled here.
                    if (jsonObject.getString("ResponseCode").contains("1")) {

                        String ResponseStatus = jsonObject.optString("ResponseStatus");
                        dialog.dismiss();
                        // The app logo is turned into PNG bytes so the next screen can receive it
                        // as a byte-array extra. PNG is lossless, so the quality value 100 has no
                        // effect.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        // Some extra names differ from the reply keys they are read from:
                        // "loginID" from "loginid", "email" from "Email", "pannumber" from "pan",
                        // "averagevolume" from "averagecolume", "bankinformation" from
                        // "AccountNumber". "fulljson" carries the whole reply as text.
                        startActivityForResult(new Intent(Dashboard.this, CredoFetchLocation.class).putExtra("mid",jsonObject.optString("mid")).
                                putExtra("pin",jsonObject.optString("pin")).
                                putExtra("loginID",jsonObject.optString("loginid")).putExtra("title",jsonObject.optString("title")).putExtra("FirstName",jsonObject.optString("FirstName"))
                                .putExtra("LastName",jsonObject.optString("LastName")).putExtra("address",jsonObject.optString("address")).putExtra("pincode",jsonObject.optString("pincode"))
                                .putExtra("mobile",jsonObject.optString("mobile")).putExtra("email",jsonObject.optString("Email")).putExtra("pannumber",jsonObject.optString("pan"))
                                .putExtra("shopName",jsonObject.optString("shopName")).putExtra("businessnature",jsonObject.optString("businessnature"))
                                .putExtra("mcc",jsonObject.optString("mcc")).putExtra("monthvolume",jsonObject.optString("monthvolume"))
                                .putExtra("averagevolume",jsonObject.optString("averagecolume")).putExtra("DOB",jsonObject.optString("DOB"))
                                .putExtra("panfilepath",jsonObject.optString("PanFile")).putExtra("aadharfilepath",jsonObject.optString("aadharFile_f")).
                                        putExtra("aadharbackfilepath",jsonObject.optString("aadharFile_b"))
                                .putExtra("ifsccode",jsonObject.optString("ifsc")).putExtra("bankinformation",jsonObject.optString("AccountNumber"))
                                .putExtra("ChequeFile",jsonObject.optString("ChequeFile")).putExtra("fulljson",results)
                                .putExtra("logo", byteArray), 1);

                    }
                    else if(jsonObject.optString("ResponseCode").contains("2")){
                        // The "options" key must be present as an array. Without it, getJSONArray
                        // throws and the JSON catch only prints the error.
                        dialog.dismiss();
                     startActivity(new Intent(Dashboard.this,mPOSCredoMain.class).putExtra("deviceserial",jsonObject.optString("deviceserial"))
                     .putExtra("options",jsonObject.getJSONArray("options").toString()));
                    }
                    else {
                        dialog.dismiss();
                        // Same re-login path as the account-opening call.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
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
     * Fetches collection info with ipe_CMS_info and opens FingPayCMSGetLocation with three of its
     * fields. The spinner is shown only after the request lists are built.
     */
    private void getCMSData() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();

        //url
        value.add(getString(R.string.kyc_domain_name));
        //add operation name
        value.add("ipe_CMS_info");
        //add mcode
        value.add(mcode);
        //add device id
        value.add(devid);
        //add login ip
        value.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        dialog.show();
        Thread tt = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(ctx, key, value);
                try {
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    JSONArray jsonArray = j.getJSONArray("ipe_CMS_info");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Passes the raw reply to showToast, which logs it unless it contains "Toast".
                    // This happens after parsing, so a reply that is not valid JSON is never
                    // logged.
                    showToast(results);
                    // Same substring test on ResponseCode as the other calls.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        String Responsestatus = jsonObject.optString("ResponseStatus");
                        String howto_cms = jsonObject.optString("howto_cms");
                        String cms_comm = jsonObject.optString("cms_comm");
                        String cms_banner = jsonObject.optString("cms_banner");
                        // howto_cms, cms_comm and cms_banner are passed as text. Each is empty if
                        // missing from the reply.
                        startActivity(new Intent(ctx, FingPayCMSGetLocation.class).putExtra("howto_cms", howto_cms).putExtra("cms_comm", cms_comm).putExtra("cms_banner", cms_banner));

                    } else {
                        dialog.dismiss();
                        // Only this status text leads to Login. Other statuses are shown as a
                        // toast.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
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
        tt.start();
    }

    /**
     * Replaces the default back action with a confirmation dialog, so the dashboard only closes
     * when the user confirms.
     */
    @Override
    public void onBackPressed() {
        // The positive and negative buttons use the platform's yes and no strings.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application").setMessage("You can Close Your Application by pressing OK button Or click CANCEL to stay continue..").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // On API 16 and above, finishAffinity closes every activity in the task that
                // shares this affinity. On older versions only this activity finishes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    finishAffinity();
                else
                    finish();
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            // The empty handler leaves the user on the dashboard once the dialog closes.
            public void onClick(DialogInterface arg0, int arg1) {
            }
        }).setIcon(R.drawable.confirmalert).show();
    }

    /**
     * Offers the two AePS paths. The old one checks the stored location, and the new one requests
     * a token from the server.
     */
    public void showBottomFinoAePSchoose() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(Dashboard.this);
        View sheetView = Dashboard.this.getLayoutInflater().inflate(R.layout.row_bottomfinoaepsselection, null);
        mBottomSheetDialog.setContentView(sheetView);

        Button oldaepsbtn = (Button) mBottomSheetDialog.findViewById(R.id.proceedwithold);
        Button newaepsbtn = (Button) mBottomSheetDialog.findViewById(R.id.proceedwithnew);
        // Dismisses the sheet before starting the flow, so it does not stay over the next screen.
        oldaepsbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
                callFinoAePS();
            }
        });
        // The new path runs its request on a worker thread and shows no spinner while waiting.
        newaepsbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
                 callFinoAepsServiceSDK();
            }
        });

        mBottomSheetDialog.show();
    }


    /**
     * Posts fino_getdata to domain_name_CF. On success it opens FetchLocation_FinoAePS with the
     * token, the MT value and the logo bytes, using request code 1.
     */
    private void callFinoAepsServiceSDK() {

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        //url
        values.add(getString(R.string.domain_name_CF));
        //add operation name
        values.add("fino_getdata");
        //add mcode
        values.add(mcode);
        //add device id
        values.add(devid);
        //add login ip
        values.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("Key=" + key + "\n Data=" + values);
        // This flow never touches the shared spinner, so no dismiss calls are needed on its paths.
        final Thread thread = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(Dashboard.this, key, values);
                try {
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    JSONArray jsonArray = j.getJSONArray("fino_getdata");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Same substring test on ResponseCode as the other calls.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        String Responsestatus = jsonObject.getString("ResponseStatus");
                        String token = jsonObject.optString("Token");
                        String MTs = jsonObject.optString("MT");
                        // Same logo-to-PNG conversion as the mPOS flow, passed on under "logo".
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        Intent intent = new Intent(Dashboard.this, FetchLocation_FinoAePS.class);
                        intent.putExtra("token", token);
                        intent.putExtra("MT", MTs);
                        // The screen is always told to start with "balanceenq" selected.
                        intent.putExtra("ministateSelect", "balanceenq");
                        intent.putExtra("logo", byteArray);
                        startActivityForResult(intent, 1);


                    } else {
                        // Unlike the other calls, an inactive account only shows a message here
                        // and does not open Login.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast  Please Login Again to Continue!!");

                        } else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // Wait failures are reported through toasts, and JSON errors are only printed.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        thread.start();


    }


    /**
     * Call Old Fino Aeps Service
     */
    private void callFinoAePS() {
        // Called from a click on the UI thread, so the posted Runnable runs at once. It repeats
        // the stored-location check used by icicimatm and aadharpay.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a "lastlocation" of exactly "1", ignoring case, lets the saved coordinates
                // be reused.
                String lasttloacation = settings.getString("lastlocation", "").toString();
                if (lasttloacation.compareToIgnoreCase("1") == 0) {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    date = formatter.format(new Date());
                    String latandlong = settings.getString("currentdatandlatlon", "");
                    String latandlong2[] = latandlong.split(",");

                    // Same name=value parsing as the other location checks. "currentdatandlatlon"
                    // must contain at least three comma-separated parts.
                    String savedDate = latandlong2[0].substring(latandlong2[0].indexOf("=") + 1, (latandlong2[0].length()));
                    String tran_lat = latandlong2[1].substring(latandlong2[1].indexOf("=") + 1, (latandlong2[1].length()));
                    String tran_lon = latandlong2[2].substring(latandlong2[2].indexOf("=") + 1, (latandlong2[2].length()));
                    // A location saved today goes straight to AepsMainFino with lat and lon. An
                    // older one sends the user to LocalMembers first.
                    if (date.compareToIgnoreCase(savedDate) == 0) {
                         startActivity(new Intent(Dashboard.this, AepsMainFino.class).putExtra("lat", tran_lat).putExtra("lon", tran_lon));
                    } else {
                        startActivity(new Intent(Dashboard.this, LocalMembers.class));
                    }
                } else {
                    System.out.println("else call");
                    // With no stored location the flow also starts at LocalMembers.
                    startActivity(new Intent(Dashboard.this, LocalMembers.class));
                }
            }
        });
    }


}
