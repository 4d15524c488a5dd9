/*
 * Builds a shopping screen on top of MainActivity's navigation drawer and fills it from the login
 * preferences. onCreate inflates this screen's layout into the inherited drawer, reads member
 * details through SetData, sets up the notification badge, and wires each tile and wallet button
 * to a fixed activity. SetData parses the stored login JSON into the my* fields that onCreate then
 * shows in the profile name and drawer header, so it must run before those views are filled. The
 * wallet balance is refreshed through Balance after a successful parse, on every resume, and every
 * 10 seconds once callAsynchronousTask is started.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.TelnoNix.Flight.Flight_MainActivity;
import com.TelnoNix.Idmr.LoginSignup;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingSites extends MainActivity implements GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener{
    LinearLayout layamazon,layflipkart,laysnapdeal,laymyntra;

    ViewFlipper vf;
    ImageView dp,send,receive,notifi;
    TextView memberid,loadmoney,mybal;
    BadgeView badgeView;
    LinearLayout quick;
    ArrayList<String> serviceNames = new ArrayList<String>();
    TextView lastamt,profileName,tv_news, lastdt, lasttm, lastLogin,fundtransfer;
    LinearLayout fund_request, add_fund;
    Context ctx = this;
    String newsName, newsDesc;
    Typeface fontbold, fontregular;
    SharedPreferences settings;
    /**
     * Strings taken from the login preferences: membertype and dmr are read in onCreate, and
     * myBal, myCon and the identity fields are read in SetData; myDp is the photo path passed to
     * Picasso.
     */
    String membertype,dmr,myBal, myCon, myEmail, myId, myName, myDp, myLastLogin, mcode, msrNo;
    ImageView nDrawer;
    /**
     * Reused during parsing: it first holds the whole info object, then the first element of its
     * login array.
     */
    JSONObject jsonObject = null;
    JSONArray jsonarray;
    private Dialog dialog;
    private SamplePagerAdapter mAdapter;
    LinearLayout layoutgas, layele,laydata,layinsu;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    MyFirebaseMessagingService m;
    LinearLayout ndrawer,laymonytransfer,laythistory;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        // Inflating with a null parent and attachToRoot false returns the layout's own root view,
        // which is then inserted at index 0 of the drawer, the slot DrawerLayout uses for main
        // content ahead of the drawers.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View setView = inflater.inflate(R.layout.activity_shopping_sites, null, false);

        // drawer is not declared in this class, so it is the inherited field and must already
        // exist after super.onCreate for addView to work; the next line reassigns it from the view
        // tree.
        drawer.addView(setView, 0);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nDrawer = (ImageView) findViewById(R.id.nDrawer);
        nDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gravity.START opens the drawer on the start edge, which is the left edge in
                // left-to-right layouts.
                drawer.openDrawer(Gravity.START);
            }
        });
        // member code,name,balance

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The "" defaults turn an absent preference into an empty string rather than null, so
        // later string calls on membertype cannot throw.
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();
        String member = settings.getString("memberid", "").toString();
        memberid = (TextView) findViewById(R.id.mmbrid);
        // An absent memberid shows the label with nothing after it.
        memberid.setText("Member Id  : "+member);
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        profileName = (TextView) findViewById(R.id.name_profile);
        fundtransfer = (TextView) findViewById(R.id.mnytransfertitle);

        // The spinner dialog is built once here; setCancelable(false) stops the back key from
        // closing it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // notifi must be looked up before setnotifydata runs, because the badge attaches to this
        // view.
        notifi = (ImageView) findViewById(R.id.notifi);
        m= new MyFirebaseMessagingService();
        setnotifydata();
        // onCreate runs on the UI thread, and runOnUiThread then runs SetData's body at once, so
        // myName and myDp are filled before they are shown further down.
        SetData();
        loadmoney = (TextView)findViewById(R.id.loadmoney);
        send = (ImageView) findViewById(R.id.send);
        receive = (ImageView)findViewById(R.id.receive);
        // A membertype shorter than two characters, including the empty default used when the
        // preference is absent, does not match and leaves send visible.
        if((membertype).regionMatches(true, 0, "CT", 0, 2)){
            // INVISIBLE keeps the button's space in the layout, so the buttons beside it do not
            // shift; for example "ct01" matches because case is ignored.
            send.setVisibility(View.INVISIBLE);
        }
        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx,Wallet.class));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, LoginSignup.class));
            }
        });
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, Wallet.class));
            }
        });
        layamazon=(LinearLayout)findViewById(R.id.layamazon);
        layflipkart=(LinearLayout)findViewById(R.id.layflipcart);
        laysnapdeal=(LinearLayout)findViewById((R.id.laysnapdeal));
        laymyntra=(LinearLayout)findViewById(R.id.laymyntra);
        // In the order their listeners are set, the four tiles open flight booking, bus booking,
        // the flight report and the bus report, each with no extras.
        layamazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShoppingSites.this,Flight_MainActivity.class));
            }
        });  layflipkart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShoppingSites.this,ActivityBusMain.class));
            }
        });  laymyntra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShoppingSites.this,Flight_TransactionReport.class));
            }
        });  laysnapdeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShoppingSites.this,Bus_TransactionReport.class));
            }
        });





        // myName is still null here when SetData could not parse the stored info.
        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        TextView navmenu = (TextView) header.findViewById(R.id.name_profiledrower);
        TextView emailTxt = (TextView) header.findViewById(R.id.email_profiledrower);
        // This local dp is the drawer header's image; it hides the field of the same name, which
        // this method leaves unset.
        ImageView dp = (ImageView) header.findViewById(R.id.dpdrower);
        navmenu.setText(myName);
        navmenu.setTypeface(fontbold);
        // myDp is null if SetData failed to parse and empty for a member without a photo: no load.
        if (!TextUtils.isEmpty(myDp)) {
            Picasso.with(ctx).load(myDp).into(dp);
        }

    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }



    }
    /**
     * Expects info to hold an object whose login array starts with an element carrying Email,
     * Memberid, MemberName, MemberImage and Msrno. getString throws at the first missing key, so
     * fields set before that point keep their new values and later ones keep their old values. For
     * example, with no MemberImage, myEmail, myId and myName are set but myDp and msrNo are not.
     * Any failure, including the empty default for info, is swallowed, and Balance is then not
     * refreshed.
     */
    public void SetData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedlogin = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String news = sharedlogin.getString("news", null);
                String lastseen = sharedlogin.getString("lastseen", null);
                String info = sharedlogin.getString("info", "").toString();
                // bal and mob are read before the try block, so they are set even when info fails
                // to parse.
                myBal = sharedlogin.getString("bal", "").toString();
                myCon = sharedlogin.getString("mob", "").toString();
                try {
                    jsonObject = new JSONObject(info);
                    JSONArray array = jsonObject.getJSONArray("login");
                    jsonObject = array.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    Balance bl = new Balance(ctx);
                    bl.onRestart();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back simply finishes this activity and skips
        // whatever the parent class does on back.
        finish();
    }
    /**
     * The TimerTask fires at once and then every 10 seconds on the Timer's own thread, but it only
     * posts to handler. handler is bound to the looper of the calling thread, so Balance runs
     * there; call this from the UI thread. An exception from Balance is printed, and the next tick
     * still runs.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            Balance bl = new Balance(ctx);
                            bl.onRestart();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 10000); //execute every 10000 ms
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so a successful
        // SetData followed by this call refreshes the balance twice at startup.
        Balance bl = new Balance(ctx);
        bl.onRestart();
    }
    /**
     * Shows the notification count as a badge centred on notifi; ""+m.count turns a count of 3
     * into "3". A tap toggles the badge, which hides it while it is shown, opens DisplayToken,
     * then sets count back to 0 without changing the badge text.
     */
    public void setnotifydata(){
        m= new MyFirebaseMessagingService();
        badgeView = new BadgeView(this, notifi);
        badgeView.setText(""+m.count);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badgeView.toggle();
                startActivity(new Intent(ShoppingSites.this, DisplayToken.class));
                m.count = 0;

            }
        });
        badgeView.show();
    }



}
