package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import com.TelnoNix.BBPSInstaNew.BBPSInstaMainActivity;
import com.TelnoNix.ExpressTransfer.ExpressLoginSignup;
import com.TelnoNix.FingPayATM.FingPayGetLocation;
import com.TelnoNix.FinoMiniStatement.FetchLocation;
import com.TelnoNix.FinoService.FinoMainActivity;
import com.TelnoNix.Idmr.LoginSignup;
import com.TelnoNix.MoveToBank.MovetoBankCheck;
import com.TelnoNix.AadharPay.FetchLocationaadharPay;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Part P1's jobs: the Dashboard, the drawer, the other home screens and the service forms. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
    }

    /** Clicks the view and checks the screen it starts, with the extras given as name, value pairs. */
    static Intent opens(Activity from, int id, Class<?> screen, String... extras) {
        Flow.click(from, id);
        return started(from, from.getResources().getResourceEntryName(id), screen, extras);
    }

    static Intent started(Activity from, String what, Class<?> screen, String... extras) {
        Intent[] intent = new Intent[1];
        Flow.waitFor(what + " -> " + screen.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(what, screen.getName(), intent[0].getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(what + " " + extras[i], extras[i + 1], intent[0].getStringExtra(extras[i]));
        }
        return intent[0];
    }

    static void toasts(Activity from, int id, String text) {
        Flow.click(from, id);
        assertEquals(from.getResources().getResourceEntryName(id), text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retailerDashboardShowsTheMemberAndOpensEveryTile() {
        Dashboard home = Flow.login("9876543210", "secret1");
        Flow.waitFor("balance", () -> Flow.text(home, R.id.mybal).contains("5000"));
        assertEquals("RT1001", Flow.text(home, R.id.memberid));
        assertEquals("Welcome : Recharges and bill payments are open around the clock.", Flow.text(home, R.id.news));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_slider)).getAdapter().getCount());
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Retail\n (RT1001 )", ((TextView) header.findViewById(R.id.name_profiledrower)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutrt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutmddtsh).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ekycLinear).getVisibility());

        Object[][] tiles = {{R.id.fundrequest, Wallet.class}, {R.id.movetobank, MovetoBankCheck.class},
                {R.id.moneytransfer, LoginSignup.class}, {R.id.historyreports, AllTransactionHistory.class},
                {R.id.ministatement, FetchLocation.class}, {R.id.dthrecharge, DTH.class}, {R.id.datacard, DataCard.class},
                {R.id.electricity, Electricity.class}, {R.id.landline, LandLine.class}, {R.id.finomatm, FinoMainActivity.class},
                {R.id.scanqr, DecoderActivity.class}, {R.id.acceptmoney, Activity_QRcode.class}, {R.id.cbsys, ExpressLoginSignup.class},
                {R.id.busbooking, ActivityBusMain.class}, {R.id.icicimatm, FingPayGetLocation.class},
                {R.id.aadharpay, FetchLocationaadharPay.class}, {R.id.earningreport, Transaction.class}, {R.id.check, Transaction.class},
                {R.id.wallethistory, WalletHistory.class}, {R.id.notify, DisplayToken.class},
                {R.id.mobileprepaid, Mobile.class, "value", "prepaid"}, {R.id.mobilepostpaid, Mobile.class, "value", "postpaid"},
                {R.id.devicebooking, MatmBooking.class, "title", "Device Booking", "webservice", "matmd"},
                {R.id.supersavingpack, SuperSavingPack.class, "title", "Super Saving Pack", "servicetype", "Banking"},
                {R.id.gaspostpaid, "Gas"}, {R.id.water, "Water"}, {R.id.broadband, "Broadband Postpaid"}, {R.id.loan, "Loan Repayment"},
                {R.id.fasttag, "Fastag"}, {R.id.pipedgas, "LPG Gas"}, {R.id.insurance, "Insurance"}, {R.id.cabletv, "Cable TV"},
                {R.id.housing, "Housing Society"}, {R.id.municipal, "Municipal"}, {R.id.subscription, "Subscription"},
                {R.id.education, "Education"}, {R.id.electricitybbps, "Electricity"}, {R.id.landlinebbps, "Landline Postpaid"},
                {R.id.savingaccount, "Saving Account", "Banking"}, {R.id.homeloan, "Home Loan", "Banking"},
                {R.id.businessloan, "Business Loan", "Banking"}, {R.id.personalloan, "Personal Loan", "Banking"},
                {R.id.vehicleloan, "Vehicle Loan", "Banking"}, {R.id.educationalloan, "Educational Loan", "Banking"},
                {R.id.goldloan, "Gold Loan", "Banking"}, {R.id.loanrepay, "Loan Repayment", "Banking"}, {R.id.gst, "GST", "Other"},
                {R.id.incometaxreturn, "Income Tax Return", "Other"}, {R.id.licences, "License", "Other"},
                {R.id.planning, "Planning", "Other"}, {R.id.estimations, "Estimations", "Other"},
                {R.id.companyregister, "Company Registration", "Other"}};
        for (Object[] tile : tiles) {
            int id = (Integer) tile[0];
            if (tile.length == 2 && tile[1] instanceof String) {
                opens(home, id, BBPSInstaMainActivity.class, "operatorid", (String) tile[1]);
            } else if (tile[1] instanceof String) {
                opens(home, id, ServiceDetailForm.class, "title", (String) tile[1], "servicetype", (String) tile[2]);
            } else {
                String[] extras = new String[tile.length - 2];
                for (int i = 2; i < tile.length; i++) {
                    extras[i - 2] = (String) tile[i];
                }
                opens(home, id, (Class<?>) tile[1], extras);
            }
        }
        assertEquals("postpaid", home.getSharedPreferences("LoginPrefs", 0).getString("prepost", ""));
        toasts(home, R.id.upitransfer, "Service Coming Soon...!!");
        toasts(home, R.id.taxation, "Service Coming Soon!!!");
        toasts(home, R.id.irct, "Service Coming Soon!!!");
        toasts(home, R.id.nsdlpan, "Service Coming Soon!!!");

        home.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to Quit Your Application", shadowOf(quit).getTitle().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("quit", home::isFinishing);
    }
}
