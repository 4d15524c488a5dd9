/*
 * Drives the Dashboard and the other home screens under Robolectric against the in-process
 * backend. It checks that each tile, drawer item and grid position starts the expected screen with
 * the expected extras, or shows the expected refusal. Tests sign in, drain the intents queued
 * before the Dashboard, then click views and read the started intents through started, which waits
 * on the activity's queue and compares class names and string extras. Between clicks, member
 * flags, balances and records are changed in the backend store to steer the server's replies.
 * toast clears the toast shadow after each match, so two waits for the same text each need a new
 * toast.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.Backend;
import backend.Store;

import com.google.gson.JsonObject;

import com.TelnoNix.AadharPay.AadharPayMain;
import com.TelnoNix.BBPSInstaNew.BBPSInstaMainActivity;
import com.TelnoNix.FingPayATM.FingpayMainActivity;
import com.TelnoNix.Flight.Flight_MainActivity;
import com.TelnoNix.FingPayCMS.FingPayCMSGetLocation;
import com.TelnoNix.FinoAePS.AepsMainFino;
import com.TelnoNix.FinoAePS.LocalMembers;
import com.TelnoNix.MemberRegistration.PreValidation;
import com.TelnoNix.PayoutAPI.AddBankAccount;
import com.TelnoNix.mPOSCredo.mPOSCredoMain;
import com.studio.IRCTCSDK.CredoMerchant.CredoFetchLocation;
import com.studio.eKYC.AePSLibrary.FetchLocation_AePSLibrary;
import com.studio.eKYC.FinoAEPS.FetchLocation_FinoAePS;
import com.TelnoNix.ExpressTransfer.ExpressLoginSignup;
import com.TelnoNix.FingPayATM.FingPayGetLocation;
import com.TelnoNix.FinoMiniStatement.FetchLocation;
import com.TelnoNix.FinoService.FinoMainActivity;
import com.TelnoNix.Idmr.LoginSignup;
import com.TelnoNix.MoveToBank.MovetoBankCheck;
import com.TelnoNix.AadharPay.FetchLocationaadharPay;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home jobs: the Dashboard, the drawer, the other home screens and the service forms. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Rebuilt for every test. Tests edit its store to switch member flags, change a member's code
     * or add records that the server then reads.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // A fresh backend for each test means the retailer's balance starts at 5000.00 and no
        // records are left over from earlier tests.
        backend = Backend.reset();
        // The intro was seen on an earlier launch (Login starts it from a thread of its own, at any time).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstStart", false).commit();
    }

    /** Clicks the view and checks the screen it starts, with the extras given as name, value pairs. */
    static Intent opens(Activity from, int id, Class<?> screen, String... extras) {
        // The view's resource entry name labels the wait and assertion messages, so a failure
        // names the tile.
        Flow.click(from, id);
        return started(from, from.getResources().getResourceEntryName(id), screen, extras);
    }

    /** The next intent the activity starts (null screen: one without a component, as a browser's). */
    static Intent started(Activity from, String what, Class<?> screen, String... extras) {
        // The one-slot array carries the intent out of the lambda, which can only assign into an
        // effectively final holder.
        Intent[] intent = new Intent[1];
        // Waits until the activity has started anything. The first intent taken must be the
        // expected one; any later ones stay queued for the next call.
        Flow.waitFor(what, () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A null screen is compared against a null component, which fits implicit intents such as
        // a browser view.
        assertEquals(what, screen == null ? null : screen.getName(),
                intent[0].getComponent() == null ? null : intent[0].getComponent().getClassName());
        // Extras come as name, value pairs, so their count must be even; an odd count runs past
        // the end of the array. Each value is compared with the string extra of that name.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(what + " " + extras[i], extras[i + 1], intent[0].getStringExtra(extras[i]));
        }
        return intent[0];
    }

    /** Rows of {view id, screen, extra name, value, ...}: each view opens its screen. */
    static void tiles(Activity from, Object[][] rows) {
        for (Object[] row : rows) {
            // The entries after the view id and the screen class are the extras. For a two-entry
            // row the copy is empty and only the screen is checked.
            String[] extras = new String[row.length - 2];
            System.arraycopy(row, 2, extras, 0, extras.length);
            opens(from, (Integer) row[0], (Class<?>) row[1], extras);
        }
    }

    static void toasts(Activity from, int id, String text) {
        Flow.click(from, id);
        toast(text);
    }

    /** Waits for the toast, then forgets it so that the next wait needs a new one. */
    static void toast(String text) {
        // Polls until the latest toast carries exactly this text, running the main looper between
        // polls.
        Flow.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the shadow stops an older toast with the same text from satisfying the next
        // wait.
        ShadowToast.reset();
    }

    /** Clicks the tile that opens a bottom sheet, then the sheet's button. */
    static void sheet(Activity from, int tile, int button) {
        Flow.click(from, tile);
        // The latest dialog is the sheet the tile has just opened, so the button is looked up in
        // it.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Runs the menu item's action as a tap in the navigation drawer would, without opening the
     * drawer.
     */
    static void drawer(MainActivity from, int item) {
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Signs in a retailer whose recharge, mATM, eKYC and travel flags are off; skips the eKYC prompt. */
    private Dashboard loginWithServicesOff() {
        // The flags are switched to "0" before sign-in so that the session starts with them off.
        JsonObject member = backend.store.memberBy("Mobile", "9876543210");
        for (String flag : new String[]{"rc", "ap", "ipe", "tr"}) {
            member.addProperty(flag, "0");
        }
        Login login = Flow.next(Robolectric.buildActivity(Splash.class).setup().get(), Login.class);
        Flow.waitFor("login form", () -> login.findViewById(R.id.input_name) != null);
        Flow.type(login, R.id.input_name, "9876543210");
        Flow.type(login, R.id.input_password, "secret1");
        Flow.click(login, R.id.login_bt);
        // With eKYC off, sign-in asks about eKYC first. The negative button dismisses the prompt
        // and lets the Dashboard open.
        Flow.waitFor("eKYC prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return drained(Flow.next(login, Dashboard.class));
    }

    /**
     * The shared sign-in for these tests. It discards the intents started before the Dashboard so
     * that started() sees only what the tests trigger.
     */
    private static Dashboard login(String mobile, String password) {
        return drained(Flow.login(mobile, password));
    }

    /** Forgets what the sign-in started before the Dashboard (the permission request): the queue gives the newest first. */
    private static Dashboard drained(Dashboard home) {
        // Empties the whole queue. Any entry left behind would be read by the next started() call
        // in place of the tile's intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return home;
    }

    @Test
    public void retailerDashboardShowsTheMemberAndOpensEveryTile() {
        Dashboard home = login("9876543210", "secret1");
        // The balance comes from the server after the screen starts, so it is waited for before
        // the other checks.
        Flow.waitFor("balance", () -> Flow.text(home, R.id.mybal).contains("5000"));
        assertEquals("RT1001", Flow.text(home, R.id.memberid));
        assertEquals("Welcome : Recharges and bill payments are open around the clock.", Flow.text(home, R.id.news));
        // The banners load from a separate reply, and this member has two of them.
        Flow.waitFor("banners", () -> ((ViewPager) home.findViewById(R.id.vp_slider)).getAdapter().getCount() == 2);
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Retail\n (RT1001 )", ((TextView) header.findViewById(R.id.name_profiledrower)).getText().toString());
        // A retailer sees the retailer tile block and not the distributor one. The eKYC strip
        // stays hidden while the member's eKYC is on.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutrt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutmddtsh).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ekycLinear).getVisibility());

        // The rows have three shapes: {id, class, extra pairs...} for screens, {id, operator} for
        // bill payments, and {id, title, servicetype} for service forms. The loop tells them apart
        // by length and by whether entry 1 is a string.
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
            // The two-entry string check must come first, because a three-entry form row also has
            // a string at entry 1. For example, {R.id.gst, "GST", "Other"} falls to the form
            // branch and opens ServiceDetailForm with title GST and servicetype Other.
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
        // The two mobile tiles store the chosen type. The postpaid tile was clicked after the
        // prepaid one, so the stored value is postpaid.
        assertEquals("postpaid", home.getSharedPreferences("LoginPrefs", 0).getString("prepost", ""));
        toasts(home, R.id.upitransfer, "Service Coming Soon...!!");
        toasts(home, R.id.taxation, "Service Coming Soon!!!");
        toasts(home, R.id.irct, "Service Coming Soon!!!");
        toasts(home, R.id.nsdlpan, "Service Coming Soon!!!");

        // Back on the Dashboard asks before quitting, and the positive button finishes the
        // activity.
        home.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to Quit Your Application", shadowOf(quit).getTitle().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("quit", home::isFinishing);
    }

    @Test
    public void dashboardShowsTheMemberWhileItsBannersAreOnTheirWay() {
        login("9876543210", "secret1");
        // The slow server holds the backend's lock, so every reply waits until reply runs. Screens
        // built meanwhile show only what needs no reply.
        Runnable reply = Flow.slowServer();
        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The member id shows without waiting for the server. The banner pager stays empty until
        // the held reply is released, and then it fills with two banners.
        assertEquals("RT1001", Flow.text(home, R.id.memberid));
        ViewPager banners = home.findViewById(R.id.vp_slider);
        assertEquals(0, banners.getAdapter().getCount());
        reply.run();
        Flow.waitFor("banners", () -> banners.getAdapter().getCount() == 2);
    }

    @Test
    public void aMemberWithoutAPhotoGetsTheHomeScreens() {
        // An empty image must not stop the Dashboard, or the screens opened from its drawer, from
        // opening.
        backend.store.memberBy("Mobile", "9876543210").addProperty("MemberImage", "");
        Dashboard home = login("9876543210", "secret1");
        assertEquals("RT1001", Flow.text(home, R.id.memberid));
        drawer(home, R.id.nav_services);
        Flow.next(home, HomeActivity.class);
        drawer(home, R.id.nav_newhome);
        NewHomeActivity newHome = Flow.next(home, NewHomeActivity.class);
        Flow.click(newHome, R.id.layrecharge);
        Flow.next(newHome, RechargeHome.class);
    }

    @Test
    public void distributorHomesShowTheDistributorTiles() {
        // This account is a distributor, so its tile block shows while the retailer block and
        // formtdtshow stay hidden.
        Dashboard home = login("9876500000", "secret2");
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutmddtsh).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layoutrt).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.formtdtshow).getVisibility());
        tiles(home, new Object[][]{{R.id.memberregdtmd, PreValidation.class}, {R.id.acceptmoneydtmd, Activity_QRcode.class},
                {R.id.scanqrdtmd, DecoderActivity.class}, {R.id.historyreportsdtmd, AllTransactionHistory.class}});

        drawer(home, R.id.nav_services);
        HomeActivity grid = Flow.next(home, HomeActivity.class);
        GridView items = grid.findViewById(R.id.simpleGridView);
        // The distributor's services grid holds only two items, at positions 0 and 1.
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        started(grid, "Accept Money", Activity_QRcode.class);
        items.performItemClick(null, 1, 0);
        started(grid, "Scan QR", DecoderActivity.class);
        // The distributor dashboard's tiles sit on a page that appears later, so they are waited
        // for before any click.
        Flow.waitFor("DTMDDashboard", () -> grid.findViewById(R.id.laywallet) != null);
        tiles(grid, new Object[][]{{R.id.laywallet, Wallet.class}, {R.id.layacceptpay, Activity_QRcode.class},
                {R.id.layqrcode, DecoderActivity.class}, {R.id.laywallethistory, WalletHistory.class}, {R.id.layhistory, Transaction.class}});
    }

    @Test
    public void servicesOffByTheMembersFlagsAreRefused() {
        Dashboard home = loginWithServicesOff();
        // With eKYC off, the eKYC strip is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ekycLinear).getVisibility());
        for (int tile : new int[]{R.id.mobileprepaid, R.id.mobilepostpaid, R.id.dthrecharge, R.id.datacard, R.id.electricity,
                R.id.landline, R.id.finomatm}) {
            toasts(home, tile, "Service Not Active !! Please Contact to Admin.");
        }
        // The wording of the eKYC refusal differs between these two tiles, so each one is matched
        // exactly.
        toasts(home, R.id.iciciaeps, "Please Complete eKYC First");
        toasts(home, R.id.icicimatm, "Complete your eKYC First!!");

        drawer(home, R.id.nav_services);
        HomeActivity grid = Flow.next(home, HomeActivity.class);
        // The recharge page's views exist only after it appears, hence the wait.
        Flow.waitFor("RechargeFragment", () -> grid.findViewById(R.id.laypripaid) != null);
        for (int tile : new int[]{R.id.laypripaid, R.id.laypostpaid, R.id.laydthrecharge, R.id.laydatacard, R.id.layele,
                R.id.laylandlinerecharge, R.id.laybusbook, R.id.laybusreport, R.id.layflightbook, R.id.layflightreport}) {
            toasts(grid, tile, "Service Not Active !! Please Contact to Admin.");
        }
        GridView items = grid.findViewById(R.id.simpleGridView);
        // Here position 0 is refused because the service flag is off and position 2 because eKYC
        // is off. In the open grid the same positions start screens.
        items.performItemClick(null, 0, 0);
        toast("Service Not Active !! Please Contact to Admin.");
        items.performItemClick(null, 2, 0);
        toast("Please Complete eKYC First");
        // No refusal started any screen, so both queues are empty.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void serviceTilesAskTheServerThenOpenTheirScreens() {
        Dashboard home = login("9876543210", "secret1");
        // The tile asks the server first. The token it passes starts with LT followed by the
        // member code MC1001.
        assertTrue(opens(home, R.id.iciciaeps, FetchLocation_AePSLibrary.class).getStringExtra("token").startsWith("LTMC1001"));
        // The commission text and the banner URL come from the server, and the banner is served on
        // the local backend port.
        opens(home, R.id.cashcollection, FingPayCMSGetLocation.class, "cms_comm", "0.25% per collection",
                "cms_banner", "http://127.0.0.1:" + Backend.PORT + "/images/cms.png");
        // With no reader set up for the member, mpos opens the location screen and passes the
        // member's details as extras.
        opens(home, R.id.mpos, CredoFetchLocation.class, "mid", "MID1001", "loginID", "RT1001", "FirstName", "Asha",
                "averagevolume", "500", "email", "asha@example.com", "mobile", "9876543210");
        // The Fino sheet's two buttons open different screens. The new path also passes a token
        // and a logo as a byte array.
        sheet(home, R.id.finoaeps, R.id.proceedwithnew);
        Intent fino = started(home, "Fino AePS new", FetchLocation_FinoAePS.class, "MT", "1", "ministateSelect", "balanceenq");
        assertTrue(fino.getStringExtra("token").startsWith("LTMC1001"));
        assertNotNull(fino.getByteArrayExtra("logo"));
        sheet(home, R.id.finoaeps, R.id.proceedwithold);
        started(home, "Fino AePS old", LocalMembers.class);

        // Once the member's reader is set up, the mPOS tile opens the card payment screen.
        backend.store.records("mpos_devices").add(Backend.obj("MyCode", "MC1001", "deviceserial", "CRD0002",
                "options", Backend.array(Backend.obj("name", "Sale", "type", 0))));
        // With the device record present, the same tile opens the payment screen. The options list
        // reaches it as JSON text, with the numeric type written as the string "0".
        Intent mpos = opens(home, R.id.mpos, mPOSCredoMain.class, "deviceserial", "CRD0002");
        assertEquals("[{\"name\":\"Sale\",\"type\":\"0\"}]", mpos.getStringExtra("options"));

        // A location saved today (as the location screens keep it) is used at once; one of another day is not.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Both keys are set: lastlocation marks a saved location, and currentdatandlatlon holds a
        // date, a latitude and a longitude. When the date is today, the tiles skip their location
        // screens and pass lat and lon on.
        home.getSharedPreferences("LoginPrefs", 0).edit().putString("lastlocation", "1")
                .putString("currentdatandlatlon", "date=" + today + ",lat=28.61,lon=77.20").commit();
        opens(home, R.id.icicimatm, FingpayMainActivity.class, "lat", "28.61", "lon", "77.20");
        opens(home, R.id.aadharpay, AadharPayMain.class, "lat", "28.61", "lon", "77.20");
        sheet(home, R.id.finoaeps, R.id.proceedwithold);
        started(home, "Fino AePS old, located", AepsMainFino.class, "lat", "28.61", "lon", "77.20");
        // A past date makes the saved location stale, so the same tiles go back to their location
        // screens.
        home.getSharedPreferences("LoginPrefs", 0).edit().putString("currentdatandlatlon", "date=01/01/2020,lat=1,lon=2").commit();
        opens(home, R.id.icicimatm, FingPayGetLocation.class);
        opens(home, R.id.aadharpay, FetchLocationaadharPay.class);
    }

    @Test
    public void serviceTilesShowTheServersRefusal() {
        Dashboard home = login("9876543210", "secret1");
        JsonObject member = backend.store.memberBy("Mobile", "9876543210");
        member.addProperty("ipe", "0"); // eKYC withdrawn on the server since sign-in
        // The server's refusal arrives after the click. Its text has a leading space and is
        // matched exactly.
        Flow.click(home, R.id.iciciaeps);
        toast(" Please Complete eKYC First");
        sheet(home, R.id.finoaeps, R.id.proceedwithnew);
        toast(" Please Complete eKYC First");
        member.addProperty("MyCode", "MC9999"); // signed in on another device: this session's code is gone
        for (int tile : new int[]{R.id.cashcollection, R.id.mpos}) {
            // Each of these tiles, holding a member code the server no longer knows, sends the
            // user to Login and shows the toast.
            opens(home, tile, Login.class);
            toast(" Other Device Is Logged Please Login Again !!");
        }
        // The account sheet also lands on Login under the changed code.
        sheet(home, R.id.accountopen, R.id.savingaccount);
        started(home, "account open", Login.class);
    }

    @Test
    public void accountOpenSheetOpensTheBankPageOnceTheServiceIsActive() {
        Dashboard home = login("9876543210", "secret1");
        sheet(home, R.id.accountopen, R.id.savingaccount);
        // Without an accountopen record for the member, the saving button opens the account screen
        // with amount 100.00.
        started(home, "saving account, not active", AxisaccountOpen.class, "amount", "100.00");
        backend.store.records("accountopen").add(Backend.obj("MyCode", "MC1001")); // as accountsubmit activates it
        sheet(home, R.id.accountopen, R.id.currentaccount);
        // With the record present, both buttons open the bank page in a browser: no component,
        // ACTION_VIEW, and a URL that carries the account type and the member code.
        Intent page = started(home, "current account", null);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1:" + Backend.PORT + "/axisbank/accountopen?type=current&mcode=MC1001", page.getData().toString());
        sheet(home, R.id.accountopen, R.id.savingaccount);
        assertTrue(started(home, "saving account", null).getData().toString().contains("type=saving"));
    }

    @Test
    public void serviceFormsSendTheirRequests() {
        Dashboard home = login("9876543210", "secret1");
        Flow.click(home, R.id.homeloan);
        ServiceDetailForm form = Flow.next(home, ServiceDetailForm.class);
        Flow.type(form, R.id.name, "Meena Shah");
        Flow.type(form, R.id.mobile, "9812345678");
        Flow.type(form, R.id.address, "5 Lake View, Pune");
        Flow.click(form, R.id.submit);
        // The form finishes and shows a toast with a request number that changes from run to run,
        // so only the pattern is fixed.
        Flow.waitFor("form sent", () -> form.isFinishing() && String.valueOf(ShadowToast.getTextOfLatestToast())
                .matches(" Request SRV\\d+ for Home Loan submitted, our team will contact Meena Shah shortly"));
        // The servicetype Banking from the home loan tile reaches the stored request.
        assertEquals("Banking", Store.text(backend.store.records("serviceform").get(0).getAsJsonObject(), "servicetype"));

        Flow.click(home, R.id.supersavingpack);
        SuperSavingPack pack = Flow.next(home, SuperSavingPack.class);
        Flow.type(pack, R.id.name, "Meena Shah");
        Flow.type(pack, R.id.mobile, "9812345678");
        Flow.type(pack, R.id.amount, "1000");
        Flow.click(pack, R.id.submit);
        Flow.waitFor("pack sent", () -> pack.isFinishing()
                && String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("first instalment of 1000 paid"));

        Flow.click(home, R.id.devicebooking);
        MatmBooking booking = Flow.next(home, MatmBooking.class);
        // The booking screen fills in the member's mobile number itself.
        assertEquals("9876543210", Flow.text(booking, R.id.mobile));
        Flow.type(booking, R.id.address, "12 Market Road, Delhi");
        Flow.type(booking, R.id.zip, "110001");
        Flow.type(booking, R.id.quantity, "1");
        Flow.click(booking, R.id.book);
        toast(" Booking Successful, 1 device(s) for 2500.00 will be delivered");
        Flow.waitFor("booked", booking::isFinishing);
        // 5000.00 less the 1000 pack instalment and the 2500.00 device booking leaves 1500.00.
        assertEquals("1500.00", Store.text(backend.store.memberBy("Mobile", "9876543210"), "Balance"));
        assertEquals("2500.00", Store.text(backend.store.records("matmd").get(0).getAsJsonObject(), "Amount"));
    }

    @Test
    public void serviceFormsRefuseBadInputAndAShortBalance() {
        Dashboard home = login("9876543210", "secret1");
        Flow.click(home, R.id.gst);
        ServiceDetailForm form = Flow.next(home, ServiceDetailForm.class);
        // The checks run field by field: the first empty or bad field gets an error, and the
        // fields after it are not checked.
        Flow.click(form, R.id.submit);
        assertEquals("Enter Name", ((EditText) form.findViewById(R.id.name)).getError().toString());
        Flow.type(form, R.id.name, "Meena Shah");
        // Five digits fail the ten-digit rule.
        Flow.type(form, R.id.mobile, "98123");
        Flow.click(form, R.id.submit);
        assertEquals("Enter 10 Digit Mobile Number", ((EditText) form.findViewById(R.id.mobile)).getError().toString());
        Flow.type(form, R.id.mobile, "9812345678");
        Flow.click(form, R.id.submit);
        assertEquals("Enter Address", ((EditText) form.findViewById(R.id.address)).getError().toString());

        Flow.click(home, R.id.supersavingpack);
        SuperSavingPack pack = Flow.next(home, SuperSavingPack.class);
        Flow.type(pack, R.id.name, "Meena Shah");
        Flow.type(pack, R.id.mobile, "9812345678");
        Flow.click(pack, R.id.submit);
        assertEquals("Enter Monthly Amount", ((EditText) pack.findViewById(R.id.amount)).getError().toString());
        // An eleven-digit amount is refused with the same message as an empty one.
        Flow.type(pack, R.id.amount, "99999999999");
        Flow.click(pack, R.id.submit);
        assertEquals("Enter Monthly Amount", ((EditText) pack.findViewById(R.id.amount)).getError().toString());
        // 6000 is above the 5000.00 balance, so the server refuses it.
        Flow.type(pack, R.id.amount, "6000");
        Flow.click(pack, R.id.submit);
        toast(" Insufficient Balance");

        Flow.click(home, R.id.devicebooking);
        MatmBooking booking = Flow.next(home, MatmBooking.class);
        Flow.type(booking, R.id.address, "12 Market Road, Delhi");
        // Four digits fail the six-digit pincode rule.
        Flow.type(booking, R.id.zip, "1100");
        Flow.click(booking, R.id.book);
        assertEquals("Enter 6 Digit Pincode", ((EditText) booking.findViewById(R.id.zip)).getError().toString());
        Flow.type(booking, R.id.zip, "110001");
        // Three devices at 2500.00 each cost 7500.00, which is above the 5000.00 balance.
        Flow.type(booking, R.id.quantity, "3");
        Flow.click(booking, R.id.book);
        toast(" Insufficient Balance");
        // The refused requests charged nothing, and both screens stay open.
        assertEquals("5000.00", Store.text(backend.store.memberBy("Mobile", "9876543210"), "Balance"));
        assertFalse(pack.isFinishing() || booking.isFinishing());
    }

    @Test
    public void drawerOpensTheMembersScreensAndLogsOut() {
        Dashboard home = login("9876543210", "secret1");
        Object[][] items = {{R.id.nav_services, HomeActivity.class}, {R.id.nav_newhome, NewHomeActivity.class},
                {R.id.nav_wallet, Wallet.class}, {R.id.nav_history, AllTransactionHistory.class},
                {R.id.nav_billpayhistory, BillPayHistory.class}, {R.id.nav_commission, MyCommission.class},
                {R.id.nav_coupon, RedeemCoupon.class}, {R.id.nav_loan, Loan.class}, {R.id.nav_idcard, IDCard.class},
                {R.id.nav_certificate, AgentBCCertificate.class}, {R.id.nav_companybank, BankDetails.class},
                {R.id.nav_support, NewSupport.class}, {R.id.nav_help, Help.class}, {R.id.nav_changepassword, ChangePassword.class}};
        // Each intent is checked right after its own tap, so every item is matched against the
        // screen it started.
        for (Object[] item : items) {
            drawer(home, (Integer) item[0]);
            started(home, home.getResources().getResourceEntryName((Integer) item[0]), (Class<?>) item[1]);
        }
        // The home item, chosen on the Dashboard itself, starts nothing.
        drawer(home, R.id.nav_home);
        assertNull(shadowOf(home).getNextStartedActivity());

        Flow.click(home, R.id.notify);
        ListView news = Flow.next(home, DisplayToken.class).findViewById(R.id.notificationlist);
        // The first item in the notification list is the same news line the Dashboard shows.
        assertEquals("Welcome : Recharges and bill payments are open around the clock.", news.getAdapter().getItem(0));

        drawer(home, R.id.nav_logout);
        // Logout starts Login, removes the logged key from LoginPrefs and finishes the Dashboard.
        started(home, "logout", Login.class);
        assertFalse(home.getSharedPreferences("LoginPrefs", 0).contains("logged"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void servicesHomeGridAndItsTabsOpenTheirScreens() {
        Dashboard home = login("9876543210", "secret1");
        drawer(home, R.id.nav_services);
        HomeActivity grid = Flow.next(home, HomeActivity.class);
        GridView items = grid.findViewById(R.id.simpleGridView);
        // The retailer's grid has 17 items, at positions 0 to 16, and each one is checked below.
        assertEquals(17, items.getAdapter().getCount());
        Object[][] positions = {{0, FinoMainActivity.class}, {1, LocalMembers.class}, {2, FetchLocation_AePSLibrary.class},
                {3, FingPayGetLocation.class}, {4, AxisaccountOpen.class, "amount", "100.00"}, {5, AddBankAccount.class},
                {6, MovetoBankCheck.class}, {7, FetchLocation.class}, {8, ExpressLoginSignup.class},
                {9, Mobile.class, "value", "prepaid"}, {10, Mobile.class, "value", "postpaid"}, {11, DTH.class},
                {12, DataCard.class}, {13, Electricity.class}, {14, LandLine.class}, {15, Activity_QRcode.class},
                {16, DecoderActivity.class}};
        for (Object[] position : positions) {
            items.performItemClick(null, (Integer) position[0], 0);
            String[] extras = new String[position.length - 2];
            System.arraycopy(position, 2, extras, 0, extras.length);
            started(grid, "grid item " + position[0], (Class<?>) position[1], extras);
        }
        tiles(grid, new Object[][]{{R.id.allhistory, AllTransactionHistory.class}, {R.id.wallet, Wallet.class},
                {R.id.mntrans, LoginSignup.class}, {R.id.notify, DisplayToken.class}});

        Flow.waitFor("RechargeFragment", () -> grid.findViewById(R.id.laypripaid) != null);
        tiles(grid, new Object[][]{{R.id.laypripaid, Mobile.class}, {R.id.laypostpaid, Mobile.class},
                {R.id.laydthrecharge, DTH.class}, {R.id.laydatacard, DataCard.class}, {R.id.layele, Electricity.class},
                {R.id.laylandlinerecharge, LandLine.class}, {R.id.laywallethistory, WalletHistory.class},
                {R.id.layhistory, Transaction.class}, {R.id.laybusbook, ActivityBusMain.class},
                {R.id.laybusreport, Bus_TransactionReport.class}, {R.id.layflightbook, Flight_MainActivity.class},
                {R.id.layflightreport, Flight_TransactionReport.class}});
        // As on the Dashboard, postpaid is stored because its tile is clicked after the prepaid
        // one.
        assertEquals("postpaid", grid.getSharedPreferences("LoginPrefs", 0).getString("prepost", ""));
        toasts(grid, R.id.layinsurence, "Comming Soon...");
        toasts(grid, R.id.laygas, "Comming Soon...");
        toasts(grid, R.id.layhotelbook, "Comming Soon...");
        drawer(grid, R.id.nav_home);
        // From the grid, the drawer's home item starts the Dashboard, whereas on the Dashboard it
        // starts nothing.
        started(grid, "drawer home", Dashboard.class);
    }

    @Test
    public void rechargeAndWalletHomeLeadsToTheRechargeHome() {
        Dashboard home = login("9876543210", "secret1");
        drawer(home, R.id.nav_newhome);
        NewHomeActivity newHome = Flow.next(home, NewHomeActivity.class);
        assertEquals("Member Id  : RT1001", Flow.text(newHome, R.id.mmbrid));
        assertEquals("Asha Retail", Flow.text(newHome, R.id.name_profile));
        // The banners arrive from their own reply, two of them, before the tiles are checked.
        Flow.waitFor("banners", () -> ((ViewPager) newHome.findViewById(R.id.vp_slider)).getAdapter().getCount() == 2);
        // Three wallet tiles all open the same Wallet screen.
        tiles(newHome, new Object[][]{{R.id.loadmoney, Wallet.class}, {R.id.receive, Wallet.class}, {R.id.fund_transfer, Wallet.class},
                {R.id.send, LoginSignup.class}, {R.id.wallet_history, WalletHistory.class}, {R.id.support, Help.class},
                {R.id.bank, BankDetails.class}, {R.id.laytravel, ShoppingSites.class}, {R.id.layshopping, NewDmr.class},
                {R.id.notifi, DisplayToken.class}});
        toasts(newHome, R.id.layhotel, "Comming Soon...");

        Flow.click(newHome, R.id.layrecharge);
        RechargeHome recharge = Flow.next(newHome, RechargeHome.class);
        // The recharge home passes the same prepaid and postpaid values to Mobile as the
        // Dashboard's tiles do.
        tiles(recharge, new Object[][]{{R.id.laypripaid, Mobile.class, "value", "prepaid"},
                {R.id.laypostpaid, Mobile.class, "value", "postpaid"}, {R.id.laydthrecharge, DTH.class},
                {R.id.laydatacard, DataCard.class}, {R.id.layele, Electricity.class}, {R.id.laylandlinerecharge, LandLine.class},
                {R.id.layhistory, Transaction.class}, {R.id.loadmoney, Wallet.class}, {R.id.receive, Wallet.class},
                {R.id.send, LoginSignup.class}, {R.id.notifi, DisplayToken.class}});
        toasts(recharge, R.id.layinsurence, "Comming Soon..");
    }
}
