/*
 * Builds the logged-in member's home screen: it inflates the home layout into the drawer from
 * MainActivity, reads the login preferences, and links the tiles and icons to other screens. A
 * membertype starting with "CT", in any case, hides the send icon and news ticker, relabels the
 * transfer text, blocks bank details and sends the shopping tile to Wallet instead of NewDmr.
 * SetData parses the stored login and news JSON into fields that onCreate then shows, so it must
 * run before the profile name and drawer header are filled. A banner request fills the image
 * slider, and a Timer advances it every five seconds until onDestroy cancels it.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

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
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeActivity extends MainActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    LinearLayout layrecharge, layshopping, laytravel, layhotel, layft, laywallet, laysupport, laybank;
    Typeface fontbold, fontregular;
    TextView profileName, mnytranstext, tv_news;
    ImageView receive, send, notifi;
    /**
     * Spinner dialog built in onCreate with back and outside touches disabled; the banner reply
     * dismisses it once for each banner it adds.
     */
    private Dialog dialog;
    BadgeView badgeView;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    TextView lastLogin, memberid;
    TextView lastamt, lastdt, lasttm;
    ImageView dp, nDrawer;
    SharedPreferences settings;
    TextView loadmoney;
    TextView fundtransfer;
    private ViewPager vp_slider;
    private LinearLayout ll_dots;
    private SamplePagerAdapter mAdapter;
    private TextView[] dots;
    ArrayList<String> serviceNames = new ArrayList<>();
    Context ctx = this;
    JSONObject jsonObject = null;
    String membertype, myId, myName, myDp, myEmail, myLastLogin, msrNo, newsName, newsDesc, dmr, mcode, myBal, myCon;

    LinearLayout layland, laymovie, layinsu, layfood, layoutgas, laydth, layele, laythistory, laydata, laymonytransfer, laypostpaid, laypripaid, newssecion, quick;
    ViewFlipper vf;
    JSONArray jsonarray;
    MyFirebaseMessagingService m;
    SliderPagerAdapter sliderPagerAdapter;
    TextView mybal;
    Timer swipetimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_new_home, null, false);
        // DrawerLayout treats its first child as the main content, which is why the home layout
        // goes in at index 0; drawer is then looked up again by id.
        this.drawer.addView(contentView, 0);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        nDrawer = (ImageView) findViewById(R.id.nDrawer);
        nDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The default is an empty string; a membertype shorter than two characters is no "CT".
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();
        // An absent memberid leaves the label as "Member Id  : " with nothing after it.
        String memberId = settings.getString("memberid", "").toString();

        memberid = (TextView) findViewById(R.id.mmbrid);
        memberid.setText("Member Id  : " + memberId);

        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        profileName = (TextView) contentView.findViewById(R.id.name_profile);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        loadmoney = (TextView) findViewById(R.id.loadmoney);
        send = (ImageView) findViewById(R.id.send);
        receive = (ImageView) findViewById(R.id.receive);
        mnytranstext = (TextView) findViewById(R.id.mnytranstext);
        // The same new-Balance-then-onRestart pair also runs in SetData, onResume and
        // callAsynchronousTask.
        final Balance balance = new Balance(ctx);
        balance.onRestart();

        vp_slider = (ViewPager) findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // The list is created before the request and the adapter so that both hold the same
        // object, and notifyDataSetChanged in the reply makes the pager see the added entries.
        slider_image_list = new ArrayList<>();
        // The banner reply fills slider_image_list later, on the UI thread; addBottomDots and the
        // slide runnable both size themselves from it.
        getImagesliderAPI();
        sliderPagerAdapter = new SliderPagerAdapter(ctx, slider_image_list);
        vp_slider.setAdapter(sliderPagerAdapter);
        // A Handler made here is bound to the UI thread's Looper, so runnables posted to it from
        // the Timer thread run where views may be changed.
        final Handler handlerimage = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With three banners the pager is sent to 1, 2, 3, 0, 1 and so on; with none, size
                // is 0 and page_position stays 0.
                if (page_position == slider_image_list.size()) {
                    page_position = 0;
                } else {
                    page_position = page_position + 1;
                }
                vp_slider.setCurrentItem(page_position, true);
            }
        };
        swipetimer = new Timer();
        // The first run comes after 100 ms, then one every 5000 ms; the TimerTask runs on the
        // Timer's own thread and only posts Update.
        swipetimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handlerimage.post(Update);
            }
        }, 100, 5000);

        // The length check keeps substring from throwing on a shorter value; "ct" and "Ct" match
        // as well.
        if (membertype.length() >= 2 && membertype.substring(0, 2).compareToIgnoreCase("CT") == 0) {
            send.setVisibility(View.INVISIBLE);
            mnytranstext.setText("Add Fund");

        }

        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ctx, Wallet.class));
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
        notifi = (ImageView) findViewById(R.id.notifi);
        m = new MyFirebaseMessagingService();

        // notifi must already be found, because the badge is built around that view.
        setnotifydata();

        tv_news = (TextView) findViewById(R.id.news);
        if (membertype.length() >= 2 && membertype.substring(0, 2).compareToIgnoreCase("CT") == 0) {
            tv_news.setVisibility(View.INVISIBLE);
        } else {

            // A marquee only scrolls while its TextView is selected.
            tv_news.setSelected(true);
            tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        SetData();

        layrecharge = (LinearLayout) findViewById(R.id.layrecharge);
        layshopping = (LinearLayout) findViewById(R.id.layshopping);
        laytravel = (LinearLayout) findViewById(R.id.laytravel);
        layhotel = (LinearLayout) findViewById(R.id.layhotel);

        layft = (LinearLayout) findViewById(R.id.fund_transfer);
        laywallet = (LinearLayout) findViewById(R.id.wallet_history);
        laysupport = (LinearLayout) findViewById(R.id.support);
        laybank = (LinearLayout) findViewById(R.id.bank);

        layft.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 startActivity(new Intent(ctx, Wallet.class));
             }
         });

        laywallet.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent(ctx, WalletHistory.class);
                 startActivity(intent);
             }
        });
        laysupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Help.class);
                startActivity(intent);
            }
        });
        laybank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(membertype.length() >= 2 && membertype.substring(0, 2).compareToIgnoreCase("CT") == 0) {
                    Toast.makeText(ctx, "Bank Details Not Active for Customers", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(ctx, BankDetails.class);
                    startActivity(intent);
                }
            }
        });

        // These four tiles share the activity's onClick, which picks the action by view id.
        layrecharge.setOnClickListener(this);
        laytravel.setOnClickListener(this);
        layshopping.setOnClickListener(this);
        layhotel.setOnClickListener(this);

        // If the info JSON failed to parse, myName is still null and the name shows empty.
        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        TextView navUsername = (TextView) headerView.findViewById(R.id.name_profiledrower);
        TextView navUsermail = (TextView) headerView.findViewById(R.id.email_profiledrower);
        ImageView navUserImg = (ImageView) headerView.findViewById(R.id.dpdrower);
        navUsername.setText(myName);
        navUsername.setTypeface(fontbold);


        // A null or empty myDp skips the Picasso load and leaves the header image as the layout
        // has it.
        if (!TextUtils.isEmpty(myDp)) {
            Picasso.with(ctx).load(myDp).into(navUserImg);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further slide runnables from being posted once the activity
        // is gone.
        if (swipetimer != null) {
            swipetimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {

            case R.id.layrecharge:

                startActivity(new Intent(this, RechargeHome.class));
                break;

            case R.id.layhotel:
                Toast.makeText(ctx, "Comming Soon...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.laytravel:
                startActivity(new Intent(this, ShoppingSites.class));
                break;
            case R.id.layshopping:
                if (membertype.length() >= 2 && membertype.substring(0, 2).compareToIgnoreCase("CT") == 0) {

                    startActivity(new Intent(this, Wallet.class));
                } else {
                    startActivity(new Intent(this, NewDmr.class));
                }

                break;

        }
    }

    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String update = preferences.getString("news", "");
                String breakinglastupdate = preferences.getString("lastseen", "");
                String infoa = preferences.getString("info", "").toString();
                myBal = preferences.getString("bal", "").toString();
                myCon = preferences.getString("mob", "").toString();

                try {
                    // info must hold an object whose "login" array's first entry has all five
                    // member keys; a missing key, empty array or empty string throws and skips the
                    // rest of the block.
                    jsonObject = new JSONObject(infoa);
                    JSONArray jsonarraylogin = jsonObject.getJSONArray("login");
                    jsonObject = jsonarraylogin.getJSONObject(0);

                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    // A missing or malformed "news" or "lastseen" ends the block in the empty catch,
                    // so the preference write-back, the ticker text and the balance refresh below
                    // are all skipped.
                    JSONArray jsonArrnews = new JSONArray(update);
                    JSONObject joson1 = jsonArrnews.getJSONObject(0);
                    newsName = joson1.getString("NewsName");
                    newsDesc = joson1.getString("NewsDesc");

                    Log.d("lastUpdate=", breakinglastupdate);
                    JSONArray jsondArrbreacking = new JSONArray(breakinglastupdate);
                    JSONObject jsonObjbreaking = jsondArrbreacking.getJSONObject(0);

                    // commit writes synchronously and returns only after the values are stored.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Memberid", myId);
                    editor.putString("membername", myName);
                    editor.commit();

                    tv_news.setText(newsName + " : " + newsDesc);

                    Balance balance = new Balance(ctx);
                    balance.onRestart();


                } catch (JSONException ex) {

                }

            }
        });

    }




    @Override
    public void onBackPressed() {

        // Back never leaves the screen directly; only the positive button closes anything.
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // From API 16, finishAffinity closes this activity and the ones below it
                        // in the task that share its affinity; older versions only finish this
                        // one.
                        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
                            finishAffinity();
                        } else {
                            finish();
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // No action: the dialog closes and the activity stays.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Refreshes Balance on the UI thread right away and then every 10 seconds, through a Timer
     * that posts to a Handler made on the calling thread.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // An exception here would otherwise leave the posted runnable on the UI
                        // thread uncaught; it is printed and the next tick still runs.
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
        timer.schedule(doAsynchronousTask, 0, 10000); //execute in every 10 seconds
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this follows the calls in onCreate and SetData, so the refresh can run
        // up to three times.
        Balance balance = new Balance(ctx);
        balance.onRestart();
    }

    /**
     * Puts a counter badge on the notification icon and opens DisplayToken on tap.
     */
    public void setnotifydata() {

        m = new MyFirebaseMessagingService();
        badgeView = new BadgeView(this, notifi);
        // The text is the static count at this moment; later changes to the count do not reach the
        // badge.
        badgeView.setText("" + MyFirebaseMessagingService.count);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        notifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badgeView.toggle();
                Intent intent2 = new Intent(NewHomeActivity.this, DisplayToken.class);
                startActivity(intent2);
                // The count is cleared after the screen starts, and toggle has already hidden or
                // reshown the badge.
                MyFirebaseMessagingService.count = 0;
            }
        });
        badgeView.show();
    }

    /**
     * Banner image values shared by the adapter, the slide runnable and addBottomDots;
     * page_position is the slide the runnable last moved to.
     */
    ArrayList<String> slider_image_list;
    int page_position = 0;

    /**
     * Requests the "banner" operation and, from the reply, appends each SliderImageNew value to
     * slider_image_list, then refreshes the pager and dots.
     */
    private void getImagesliderAPI() {


        String shared = getString(R.string.sharedlogin);
        // The local mcode hides the field of the same name, so the field is not changed here.
        settings = getSharedPreferences(shared, Context.MODE_PRIVATE);
        String deviceIp = settings.getString("devip", "").toString();
        String deviceId = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> sealBalKeys = new ArrayList<>();
        ArrayList<String> sealBalValues = new ArrayList<>();

        // Keys and values are parallel lists: the entry at each position in one pairs with the
        // same position in the other, so both must be added in the same order.
        sealBalValues.add(getString(R.string.domain_name));
        sealBalValues.add("banner");
        sealBalValues.add(mcode);
        sealBalValues.add(deviceId);
        sealBalValues.add(deviceIp);

        sealBalKeys.add("url");
        sealBalKeys.add("OPERATIONNAME");
        sealBalKeys.add("mcode");
        sealBalKeys.add("deviceid");
        sealBalKeys.add("loginip");
        System.out.println("Key=" + sealBalKeys + "Data=" + sealBalValues);
        final GetResponce myPaym = new GetResponce(this, sealBalKeys, sealBalValues) {
            @Override
            protected void onPostExecute(String resWelJson) {
        try {
            System.out.println("res=" + resWelJson);

            // The reply is expected as an object with a "banner" array of objects that each hold
            // "SliderImageNew".
            JSONObject responseObject = new JSONObject(resWelJson);
            JSONArray jsonArray = responseObject.getJSONArray("banner");
            // An empty array throws here, so the catch runs with the list unchanged and the dialog
            // not dismissed.
            jsonArray.getJSONObject(0);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject bannerObject = jsonArray.getJSONObject(i);
                slider_image_list.add(bannerObject.getString("SliderImageNew"));

                dialog.dismiss();

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the catch as well, so the pager and dots refresh even when parsing
        // failed.
        sliderPagerAdapter.notifyDataSetChanged();
        addBottomDots(0);
            }
        };
        myPaym.execute();

    }

    private void addBottomDots(int currentPage) {

        int colorsActive = Color.parseColor("#FF484444");
        int colorsInactive = Color.parseColor("#717171");
        dots = new TextView[slider_image_list.size()];
        // Clearing first keeps repeated calls from stacking dots.
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            ll_dots.addView(dots[i]);
        }

        // The guard covers an empty list; currentPage must be below the banner count or the index
        // throws.
        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive);
        }
    }


}
