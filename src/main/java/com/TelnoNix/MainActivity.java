package com.TelnoNix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer base class. It sets a DrawerLayout (R.id.drawer_layout) holding only the navigation
 * panel (R.id.nav_view) as the content view; subclasses inflate their own screen, toolbar
 * included, and insert it at index 0 of {@link #drawer} so the panel stays the last child.
 * The drawer menu opens the member's screens from any screen that extends this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Subclasses insert their screen into this layout.
     */
    DrawerLayout drawer;
    SharedPreferences settings;
    String membertype;
    JSONObject jsonObject;
    /**
     * These default to empty so the header can still be filled when no login reply is stored.
     */
    String myEmail = "", myId = "", myName = "", myDp = "", msrNo = "", myBal = "", myCon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subclasses bring their own Toolbar and call setSupportActionBar, which needs a theme
        // without the window action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Logout below clears the file named "LoginPrefs". That file must be the same as this one
        // for the keys read here to be removed.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        membertype = settings.getString("membertype", "").toString();
        myBal = settings.getString("bal", "").toString();
        myCon = settings.getString("mob", "").toString();
        try {
            // "info" holds the raw login reply; its login[0] is the signed-in member.
            jsonObject = new JSONObject(settings.getString("info", "").toString());
            JSONArray jsonArray = jsonObject.getJSONArray("login");
            // An empty "login" array also throws JSONException here.
            jsonObject = jsonArray.getJSONObject(0);
            myEmail = jsonObject.optString("Email");
            myId = jsonObject.optString("Memberid");
            myName = jsonObject.optString("MemberName");
            myDp = jsonObject.optString("MemberImage");
            msrNo = jsonObject.optString("Msrno");
        } catch (JSONException e) {
            // On this path myId and msrNo stay empty.
            myName = settings.getString("membername", "").toString();
            myEmail = settings.getString("emailid", "").toString();
            myDp = settings.getString("memberimage", "").toString();
        }

        View headerView = navigationView.getHeaderView(0);
        TextView nav_name = (TextView) headerView.findViewById(R.id.name_profiledrower);
        TextView nav_email = (TextView) headerView.findViewById(R.id.email_profiledrower);
        ImageView nav_image = (ImageView) headerView.findViewById(R.id.dpdrower);
        // An empty member type shows as " ( )".
        nav_name.setText(myName + "\n (" + membertype + " )");
        nav_email.setText(myEmail.equals("") ? "E-Mail Not Found Please Update.." : myEmail);
        // With no image, the header keeps the one from its layout.
        if (!myDp.equals("")) {
            Picasso.with(this).load(myDp).error(R.drawable.index).into(nav_image);
        }

        // Started on its own (FinalWalletUpdate's OK), the screen has no content of its own, so
        // the menu is shown.
        if (getClass() == MainActivity.class) {
            // The comparison is on the exact class, so subclasses never open the drawer on start.
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays null for logout and for ids not listed, and then nothing is started.
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.nav_home:
                screen = Dashboard.class;
                break;
            // The other home screens that carry this drawer: the services grid (with the Pager
            // "HomeActivity" tabs) and the recharge/wallet home that opens RechargeHome.
            case R.id.nav_services:
                screen = HomeActivity.class;
                break;
            case R.id.nav_newhome:
                screen = NewHomeActivity.class;
                break;
            case R.id.nav_wallet:
                screen = Wallet.class;
                break;
            case R.id.nav_history:
                screen = AllTransactionHistory.class;
                break;
            case R.id.nav_billpayhistory:
                screen = BillPayHistory.class;
                break;
            case R.id.nav_commission:
                screen = MyCommission.class;
                break;
            case R.id.nav_coupon:
                screen = RedeemCoupon.class;
                break;
            case R.id.nav_loan:
                screen = Loan.class;
                break;
            case R.id.nav_idcard:
                screen = IDCard.class;
                break;
            case R.id.nav_certificate:
                screen = AgentBCCertificate.class;
                break;
            case R.id.nav_companybank:
                screen = BankDetails.class;
                break;
            case R.id.nav_support:
                screen = NewSupport.class;
                break;
            case R.id.nav_help:
                screen = Help.class;
                break;
            case R.id.nav_changepassword:
                screen = ChangePassword.class;
                break;
            case R.id.nav_logout:
                // Same keys as the other logouts of the app (Login, LogInTab).
                SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).edit();
                editor.remove("logged");
                editor.remove("userid");
                editor.remove("info");
                editor.remove("devid");
                editor.remove("devip");
                editor.remove("bal");
                editor.remove("mcode");
                editor.remove("mob");
                // commit() writes synchronously, so the keys are gone before Login starts.
                editor.commit();
                // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back
                // cannot return into signed-in screens.
                startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        // Selecting the current screen's own entry only closes the drawer.
        if (screen != null && screen != getClass()) {
            startActivity(new Intent(this, screen));
        }
        // Returning true marks the item as handled.
        return true;
    }
}
