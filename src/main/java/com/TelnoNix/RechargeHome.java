/*
 * Builds the recharge home screen inside the drawer layout supplied by MainActivity, fills it from
 * the login preferences, and wires each service tile to its own screen. onCreate has SetData read
 * the stored member data before it sets the profile name and the drawer header, because those
 * views depend on that parse having run. Tile taps all arrive at the shared onClick, which picks
 * the target activity by view id. The notification badge shows a static counter kept by
 * MyFirebaseMessagingService and clears it when opened. A Balance refresh is started from SetData,
 * from onResume and, when callAsynchronousTask is called, every ten seconds.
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;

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

public class RechargeHome extends MainActivity implements GoogleApiClient.OnConnectionFailedListener,View.OnClickListener {
    LinearLayout laypripaid,laypostpaid,layele,laydata,laydth,layinsu,layland,laythistory,quick,layoutgas,ndrawer;
    ImageView nDrawer;
    TextView loadmoney,fundtransfer;
    ArrayList<String> serviceNames = new ArrayList<String>();
    Context ctx = this;

    SharedPreferences settings;
    String membertype,mcode,dmr;
    ViewFlipper vf;
    BadgeView badgeView;
    MyFirebaseMessagingService messagingService;
    ImageView send,receive,notifi,dp;
    TextView profileName;
    Typeface fontbold,fontregular;

    TextView mybal,tv_news,memberid;
    String myBal,myCon,myId,myLastLogin,msrNo,myName,myEmail,newsDesc,myDp,newsName;
    JSONObject jsonObject = null;
    JSONArray jsonarray;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    TextView lastLogin,lastamt,lastdt,lasttm;
    private SamplePagerAdapter mAdapter;
    LinearLayout fund_request;
    LinearLayout add_fund,laymonytransfer;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's own layout is inflated without a parent and inserted at index 0 of the
        // inherited drawer, making it the first child, which is the position DrawerLayout uses for
        // main content.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_recharge_home, null, false);
        drawer.addView(contentView, 0);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        nDrawer = (ImageView) findViewById(R.id.nDrawer);

        // The menu icon opens the drawer from the start edge, which is the left side in
        // left-to-right layouts.
        nDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        // Each of these reads defaults to an empty string when the key is absent, so the length
        // and substring checks further down never receive null.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();
        String memberId = settings.getString("memberid", "").toString();

        memberid = (TextView) findViewById(R.id.mmbrid);
        memberid.setText("Member Id  : "+memberId);

        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        profileName = findViewById(R.id.name_profile);

        // The spinner dialog is built once and marked non-cancellable, so the back button cannot
        // dismiss it while it is shown.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        notifi = (ImageView) findViewById(R.id.notifi);


        messagingService = new MyFirebaseMessagingService();
        // The badge can only be set up after notifi has been looked up, because setnotifydata
        // anchors the BadgeView to that view.
        setnotifydata();

        // SetData must run before the profile name and drawer header are filled, because it is
        // what assigns myName and myDp. onCreate already runs on the UI thread, so its
        // runOnUiThread body executes immediately instead of being queued.
        SetData();
        laypripaid = (LinearLayout) findViewById(R.id.laypripaid);
        laypostpaid = (LinearLayout) findViewById(R.id.laypostpaid);
        layele = (LinearLayout) findViewById(R.id.layele);
        laythistory = (LinearLayout) findViewById(R.id.layhistory);
        laydata = (LinearLayout) findViewById(R.id.laydatacard);
        laydth = (LinearLayout) findViewById(R.id.laydthrecharge);

        layland = (LinearLayout) findViewById(R.id.laylandlinerecharge);
        layinsu = (LinearLayout) findViewById(R.id.layinsurence);
        loadmoney = (TextView) findViewById(R.id.loadmoney);

        send = (ImageView) findViewById(R.id.send);
        receive= (ImageView) findViewById(R.id.receive);

        // Member types that start with CT in any case, for example "ct01", hide the send icon.
        // INVISIBLE keeps the icon's space, so the row does not shift. The length guard stops a
        // type such as "C" or "" from making substring throw.
        if(membertype.length()>=2 && membertype.substring(0,2).compareToIgnoreCase("CT")==0){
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

        // The service tiles share this activity's onClick, which routes on the tapped view's id.
        layele.setOnClickListener(this);
        laydata.setOnClickListener(this);
        laydth.setOnClickListener(this);
        layland.setOnClickListener(this);
        laypostpaid.setOnClickListener(this);
        laypripaid.setOnClickListener(this);
        laythistory.setOnClickListener(this);
        layinsu.setOnClickListener(this);

        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        // The navigation header has its own name and picture views; the local profileName here
        // shadows the field of the same name.
        NavigationView nv =(NavigationView)findViewById(R.id.nav_view);
        View header=nv.getHeaderView(0);
        TextView profileName=(TextView) header.findViewById(R.id.name_profiledrower);
        TextView profileEmail=(TextView) header.findViewById(R.id.email_profiledrower);
        ImageView profileDp=(ImageView) header.findViewById(R.id.dpdrower);

        profileName.setText(myName);
        profileName.setTypeface(fontbold);
        // The drawer picture is loaded only when the parsed image URL is non-empty;
        // TextUtils.isEmpty also covers the null left behind when the parse fails.
        if (!TextUtils.isEmpty(myDp)) {
            Picasso.with(ctx)
                    .load(myDp)
                    .into(profileDp);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each tile id maps to exactly one destination, and an id without a case does nothing.
        switch (view.getId()) {

            case R.id.laydatacard:
                intent = new Intent(ctx, DataCard.class);
                startActivity(intent);
                break;

            case R.id.laydthrecharge:
                intent = new Intent(ctx, DTH.class);
                startActivity(intent);
                break;

                case R.id.layhistory:
                intent = new Intent(ctx, Transaction.class);
                startActivity(intent);
                break;

            case R.id.layele:
                intent = new Intent(ctx, Electricity.class);
                startActivity(intent);
                break;

            case R.id.laylandlinerecharge:
                intent = new Intent(ctx, LandLine.class);
                startActivity(intent);
                break;
            // Postpaid and prepaid both open Mobile. The choice is written to LoginPrefs with
            // commit, which writes synchronously, so it is stored before Mobile starts; it is also
            // passed as the "value" extra.
            case R.id.laypostpaid:
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost","postpaid");
                editor.commit();

                intent = new Intent(ctx, Mobile.class);
                intent .putExtra("value","postpaid");
                startActivity(intent);
                break;
            case R.id.laypripaid:
                SharedPreferences languageSettings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor languageEditor = languageSettings.edit();
                languageEditor.putString("prepost","prepaid");
                languageEditor.commit();

                intent = new Intent(ctx, Mobile.class);
                intent.putExtra("value","prepaid");
                startActivity(intent);
                break;

            // The insurance tile only shows a short toast and opens no screen.
            case R.id.layinsurence:
                Toast.makeText(ctx, "Comming Soon..", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Reads the balance and mobile number from the login preferences, then parses the stored
     * "info" JSON. That JSON must be an object whose "login" array holds the member record at
     * index 0, which supplies the email, member id, name, image URL and Msrno.
     */
    public void  SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                String myLastLogin = settings.getString("news", null);
                String myLastSeen = settings.getString("lastseen", null);
                String jsonresponce = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon  = settings.getString("mob", "").toString();
                // Any failure, such as an empty "info" string or a missing key, is swallowed.
                // Fields not yet assigned keep their previous values (null on first load), and the
                // Balance refresh is skipped.
                try {
                    jsonObject = new JSONObject(jsonresponce);
                    JSONArray loginArray = jsonObject.getJSONArray("login");
                    jsonObject = loginArray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    Balance balance = new Balance(ctx);
                    balance.onRestart();
                } catch (Exception er) {

                }
            }
        });
    }

    /**
     * Back finishes the activity directly, without calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Schedules a Balance refresh at once and then every 10000 ms. The TimerTask runs on the
     * timer's own thread, so it posts to a Handler created on the calling thread. That thread must
     * therefore have a Looper, and the refresh runs on it.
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
                            Balance balance = new Balance(ctx);
                            balance.onRestart();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 10000);
    }

    /**
     * Every return to this screen refreshes the balance. On first launch this follows the refresh
     * already done in SetData, so a successful parse in onCreate leads to two refreshes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Balance balance = new Balance(ctx);
        balance.onRestart();
    }

    /**
     * Anchors a centred badge on the notification icon that shows the static count from
     * MyFirebaseMessagingService as text. Tapping the icon toggles the badge's visibility, opens
     * DisplayToken and resets the shared count to 0. The badge text itself is not updated until
     * setnotifydata runs again.
     */
    public void setnotifydata() {
        messagingService = new MyFirebaseMessagingService();
        badgeView = new BadgeView(this, notifi);
        badgeView.setText(MyFirebaseMessagingService.count + "");
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        notifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                badgeView.toggle();
                Intent i = new Intent(RechargeHome.this, DisplayToken.class);
                startActivity(i);
                messagingService.count = 0;
            }
        });

        badgeView.show();
    }
}
