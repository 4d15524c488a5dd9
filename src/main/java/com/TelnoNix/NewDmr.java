/*
 * Home screen that puts its layout into the drawer inherited from MainActivity and fills it from
 * the "sharedlogin" preferences. Whether membertype starts with "CT", ignoring case, decides
 * labels, which buttons are visible and where money transfer leads. SetData parses the stored
 * login JSON into the profile fields that onCreate then shows. The balance is refreshed through
 * Balance when data is set, on every resume, and every 10 seconds once callAsynchronousTask has
 * been called. A badge on the bell icon shows the static message count from
 * MyFirebaseMessagingService and resets it on tap.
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

import com.TelnoNix.Idmr.Idmr_transreport;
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

public class NewDmr extends MainActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    ImageView send, receive;
    String msrNo, myLastLogin, myId, myDp, myBal, myCon, myEmail, myName, membertype, dmr, mcode;
    TextView mybal;
    Typeface fontregular, fontbold;
    private Dialog dialog;
    ViewFlipper vf;
    JSONObject jsonObject = null;
    ArrayList<String> serviceNames = new ArrayList<String>();
    JSONArray jsonarray;
    /**
     * The activity itself, used as the Context inside the anonymous listeners.
     */
    Context ctx = this;
    TextView memberid, profileName, lastLogin, fundtransfer;
    LinearLayout laymonytransfer, add_fund, layamazon, layflipkart, laysnapdeal, laymyntra, layinsu, ndrawer, layoutgas, layele, fund_request, laydata, laythistory, quick;
    TextView lastdt, lasttm, lastamt, loadmoney, tv_news;
    ImageView nDrawer, notifi, dp;
    BadgeView badgeView;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SamplePagerAdapter mAdapter;
    String newsName, newsDesc;
    MyFirebaseMessagingService m;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_new_dmr, null, false);
        // Relies on super.onCreate having already set the inherited drawer; the lookup below only
        // reassigns the same field afterwards.
        drawer.addView(contentView, 0);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        nDrawer = (ImageView) findViewById(R.id.nDrawer);


        nDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        // The same preferences file is read again in SetData for the profile and balance.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Defaults to an empty string, which the checks below treat as a type not beginning
        // with "CT".
        membertype = settings.getString("membertype","").toString();
        dmr = settings.getString("dmr","").toString();
        String memid = settings.getString("memberid","").toString();

        memberid = (TextView) findViewById(R.id.mmbrid);

        memberid.setText("Member Id  : "+memid);

        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        profileName = (TextView) findViewById(R.id.name_profile);
        fundtransfer = (TextView) findViewById(R.id.mnytransfertitle);


        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        notifi = (ImageView)findViewById(R.id.notifi);

        m = new MyFirebaseMessagingService();
        setnotifydata();

        // Must run before profileName and the drawer header are filled below, since it sets myName
        // and myDp.
        SetData();


        laymonytransfer = (LinearLayout) findViewById(R.id.laymanytransfer);

        quick = (LinearLayout) findViewById(R.id.quickReport);

        // True only when the first two characters equal "CT" ignoring case: "ct01" matches, while
        // "C" or an empty type does not, because the region is shorter than two characters.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)){
           fundtransfer.setText("Add Fund");
            quick.setVisibility(View.INVISIBLE);
        }
        else{
            fundtransfer.setText("Money Transfer");
            quick.setVisibility(View.VISIBLE);
        }
            loadmoney = (TextView) findViewById(R.id.loadmoney);
            send = (ImageView) findViewById(R.id.send);
            receive = (ImageView) findViewById(R.id.receive);
        // CT members also lose the send button.
        if (membertype.regionMatches(true, 0, "CT", 0, 2))
        {
         send.setVisibility(View.INVISIBLE);
        }
        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(ctx, Wallet.class));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx,LoginSignup.class));
            }
        });
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Wallet.class));
            }
        });

        laymonytransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses membertype as read in onCreate, so a changed preference takes effect only
                // when the activity is recreated.
                if (membertype.regionMatches(true, 0, "CT", 0, 2)){
                    // Transfer your Money
                    Intent in = new Intent(ctx,Wallet.class);
                    startActivity(in);
                }
                else {
                    if(dmr.compareTo("1")==0) {
                        Intent intent = new Intent(ctx, LoginSignup.class);
                        startActivity(intent);
                    }
                    else{
                        Intent in = new Intent(ctx,LoginSignup.class);
                        startActivity(in);
                    }
                }
            }
        });

        quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, Idmr_transreport.class);
                startActivity(intent);
            }
        });

        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView navHeadernam = (TextView) headerView.findViewById(R.id.name_profiledrower);
        TextView navHeaderemail = (TextView) headerView.findViewById(R.id.email_profiledrower);
        ImageView navHeaderimage = (ImageView) headerView.findViewById(R.id.dpdrower);
        navHeadernam.setText(myName);
        navHeadernam.setTypeface(fontbold);
        // myDp is null if SetData failed to parse and empty for a member without a photo: no load.
        if (!TextUtils.isEmpty(myDp)) {
            Picasso.with(ctx).load(myDp).into(navHeaderimage);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Called from onCreate on the UI thread, where runOnUiThread runs the block at once, so the
     * fields are set before onCreate goes on.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                sp.getString("news", null);
                sp.getString("lastseen", null);
                String myInfo = sp.getString("info", "").toString();
                myBal = sp.getString("bal", "").toString();
                myCon = sp.getString("mob", "").toString();
                try {
                    // Expects {"login":[{...}]} with Email, Memberid, MemberName, MemberImage and
                    // Msrno. A missing key throws and is swallowed, so fields after it stay null
                    // and the balance refresh is skipped.
                    jsonObject = new JSONObject(myInfo);
                    JSONArray j = null;
                    j = jsonObject.getJSONArray("login");
                    jsonObject = j.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    Balance b = new Balance(ctx);
                    b.onRestart();
                } catch (Exception e) {

                }
            }
        });
    }




    /**
     * Calls finish without super, so the default back handling, including closing an open drawer,
     * is skipped.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called from a looper
     * thread such as the UI thread. The TimerTask runs on the Timer's own thread and posts each
     * refresh back through that handler.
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
                            Balance b = new Balance(ctx);
                            b.onRestart();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // A delay of 0 makes the first refresh immediate.
        timer.schedule(doAsynchronousTask, 0, 10000); //execute every 10000 ms
    }

    @Override
    protected void onResume() {
        // Refreshes on every return to the foreground; on first launch this follows the refresh
        // already done in SetData.
        super.onResume();
        Balance b = new Balance(ctx);
        b.onRestart();
    }

    /**
     * Badge text is the count read when this runs, for example 3 shows "3"; it is not updated
     * later while the screen stays open.
     */
    public void setnotifydata() {
        m = new MyFirebaseMessagingService();
        badgeView = new BadgeView(this, notifi);
        badgeView.setText("" + MyFirebaseMessagingService.count);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);

        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badgeView.toggle();
                Intent intent = new Intent(NewDmr.this, DisplayToken.class);
                startActivity(intent);
                // Reset after starting DisplayToken, so the next call to this method shows "0".
                MyFirebaseMessagingService.count = 0;
            }
        });

        badgeView.show();
    }
}
