/*
 * Robolectric tests that drive the recharge and bill-payment screens from a signed-in Dashboard
 * through OrderPage to RechargeStatus. They check the result screen, member MC1001's balance and
 * the transactions in backend.store. The helpers build the shared path: tile signs in and opens a
 * screen, select and prepaid fill the form, pay waits for the order total and confirms, and
 * pickFirstPlan takes a plan from a plan screen. post writes a recharge over HTTP before any
 * screen opens, so the history screens already have rows. Every wait polls a condition through
 * Flow.waitFor instead of assuming the screen has already updated.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recharge jobs: recharges and bill payments, from the Dashboard through OrderPage. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    /**
     * Rebuilt for each test by startBackend; read through its store for balances, transactions and
     * records.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // Resetting before every test gives each balance assertion the same start: MC1001 holds
        // 5000.00, as the refused-recharge test confirms.
        backend = Backend.reset();
    }

    /**
     * Returns the balance as the store's text, so assertions compare two-decimal strings such as
     * "4805.98", not numbers.
     */
    private String balance() {
        return backend.store.memberByCode("MC1001").get("Balance").getAsString();
    }

    /** The account the last recorded payment's request carried. */
    private String lastAccount() {
        // Reads the newest transaction, so it must follow a payment; with no transactions the
        // index is -1 and get throws.
        return backend.store.transactions.get(backend.store.transactions.size() - 1).getAsJsonObject().get("Account").getAsString();
    }

    /**
     * Signs in as 9876543210, taps the Dashboard tile with the given id and returns the activity
     * that tap started, typed as the caller's screen class.
     */
    static <T extends android.app.Activity> T tile(int id, Class<T> screen) {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Flow.click(dashboard, id);
        return Flow.next(dashboard, screen);
    }

    /**
     * The second wait makes the helper return only once the spinner reports the new position, so a
     * later click sees the chosen entry.
     */
    static void select(android.app.Activity screen, int spinner, int position) {
        Flow.select((Spinner) screen.findViewById(spinner), position);
        Flow.waitFor("selection", () -> ((Spinner) screen.findViewById(spinner)).getSelectedItemPosition() == position);
    }

    /** Confirms the order once its surcharge total shows, and returns the result screen. */
    private static RechargeStatus pay(android.app.Activity from, String total) {
        // The order screen is whatever activity the form's recharge button started.
        OrderPage order = Flow.next(from, OrderPage.class);
        // The total is compared as text formed from a double, for example "199.0" or "300.0". A
        // wrong surcharge therefore makes the wait time out instead of paying the wrong amount.
        Flow.waitFor("order total", () -> Flow.text(order, R.id.ordertotal_text).equals(total));
        Flow.click(order, R.id.makepaymant_btn);
        return Flow.next(order, RechargeStatus.class);
    }

    /** Signs in, opens prepaid recharge and types a number whose operator and circle the lookup selects. */
    private static Mobile prepaid(String number) {
        Mobile mobile = tile(R.id.mobileprepaid, Mobile.class);
        Flow.type(mobile, R.id.number, number);
        // The wait passes only when the number lookup has moved both operator (spinner2) and
        // circle (spinner1) to position 1. Position 0 is the unselected state that validation
        // rejects.
        Flow.waitFor("operator and circle", () -> ((Spinner) mobile.findViewById(R.id.spinner2)).getSelectedItemPosition() == 1
                && ((Spinner) mobile.findViewById(R.id.spinner1)).getSelectedItemPosition() == 1);
        return mobile;
    }

    /** Waits for the first row of the screen's (first) plan list and taps it. */
    private static void pickFirstPlan(android.app.Activity plans) {
        // The list belongs to a pager page that appears after the activity starts, so the null
        // check comes before the child count.
        Flow.waitFor("plans", () -> plans.findViewById(R.id.browse_list) != null
                && ((ListView) plans.findViewById(R.id.browse_list)).getChildCount() > 0);
        ((ListView) plans.findViewById(R.id.browse_list)).getChildAt(0).performClick();
        // Tapping a plan finishes the plan screen, which hands the plan's amount back to the
        // screen that opened it.
        assertTrue(plans.isFinishing());
    }

    @Test
    public void prepaidRechargeLooksUpTheOperatorDebitsTheBalanceAndShowsTheResult() {
        // The number 9811100001 resolves to Airtel in circle 1, which the Airtel result below
        // confirms.
        Mobile mobile = prepaid("9811100001");
        Flow.click(mobile, R.id.viewDetails);
        ListView offers = mobile.findViewById(R.id.listviewdetails);
        // The offers list must render exactly two rows; the first shows the 199 offer.
        Flow.waitFor("offers", () -> offers.getChildCount() == 2);
        assertEquals("199", ((TextView) offers.getChildAt(0).findViewById(R.id.row_view)).getText().toString());
        Flow.type(mobile, R.id.amount, "199");
        Flow.click(mobile, R.id.recharge);
        // A prepaid total of 199.0 means no surcharge is added to the 199 typed.
        RechargeStatus status = pay(mobile, "199.0");
        assertEquals("Success", Flow.text(status, R.id.status));
        assertEquals("Airtel", Flow.text(status, R.id.opretor));
        // Worked: 5000.00 - 199 + 199 x 0.025 (4.975) = 4805.975, stored rounded as 4805.98.
        assertEquals("4805.98", balance()); // less the seed's 2.50 % Airtel commission
        Flow.click(status, R.id.ok_btn);
        // The OK button starts the Dashboard again instead of only closing the status screen.
        assertEquals(Dashboard.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postpaidRecentRechargeRowRefillsTheFormAndIsPaidAgain() throws Exception {
        // This seeds one earlier postpaid recharge so the recent list has a row. It also debits
        // 450, which is why the balance ends at 5000 - 450 - 450 = 4100.00.
        post("OPERATIONNAME=recharge", "mcode=MC1001", "operatorcode=ATP", "number=9811100002", "amount=450", "circlecode=1");
        Mobile mobile = tile(R.id.mobilepostpaid, Mobile.class);
        ListView recent = mobile.findViewById(R.id.recentrecharge);
        Flow.waitFor("recent postpaid recharges", () -> recent.getAdapter() != null && recent.getAdapter().getCount() == 1);
        // Typing a prefix filters the recent list; the row is laid out only once it matches the
        // typed digits.
        Flow.type(mobile, R.id.number, "98111");
        Flow.waitFor("recent postpaid row", () -> recent.getChildCount() == 1);
        // Tapping the row writes its number back into the form and runs the same operator and
        // circle lookup as typing it.
        recent.getChildAt(0).findViewById(R.id.layoutsearchlistitem).performClick();
        assertEquals("9811100002", Flow.text(mobile, R.id.number));
        Flow.waitFor("operator and circle", () -> ((Spinner) mobile.findViewById(R.id.spinner2)).getSelectedItemPosition() == 1
                && ((Spinner) mobile.findViewById(R.id.spinner1)).getSelectedItemPosition() == 1);
        Flow.type(mobile, R.id.amount, "450");
        Flow.click(mobile, R.id.recharge);
        // The postpaid tile marks the payment "Postpaid-Mobile"; a total of 450.0 means no
        // surcharge.
        assertEquals("Postpaid-Mobile", Flow.text(pay(mobile, "450.0"), R.id.type));
        assertEquals("4100.00", balance());
    }

    @Test
    public void aBrowsedMobilePlanFillsTheAmount() {
        Mobile mobile = prepaid("9811100001");
        Flow.click(mobile, R.id.browse);
        // The browse button opens TabPagerActivity.
        pickFirstPlan(Flow.next(mobile, TabPagerActivity.class));
        // The first plan row carries 100, which the plan screen returns into the amount field
        // before finishing.
        assertEquals("100", Flow.text(mobile, R.id.amount));
    }

    @Test
    public void mobilePlansAdapterListsEachTabsPlansOfTheOperator() {
        // Signing in first sets up the session that the directly built MobilePlansAdapter reads,
        // alongside the operator and circle extras it is given.
        Flow.login("9876543210", "secret1");
        MobilePlansAdapter plans = org.robolectric.Robolectric.buildActivity(MobilePlansAdapter.class, new android.content.Intent()
                .putExtra("operator", "AT").putExtra("circlepic", "1").putExtra("op_name", "Airtel").putExtra("circle_name", "Delhi")).setup().get();
        StringBuilder rows = new StringBuilder();
        // Each poll clears the builder and collects the first row of every tab list that has an
        // adapter. A tab without one adds "" and no newline, and split drops trailing empty
        // strings, so the count reaches 5 only when five tabs have rows.
        Flow.waitFor("five plan tabs", () -> {
            rows.setLength(0);
            for (androidx.fragment.app.Fragment tab : plans.getSupportFragmentManager().getFragments()) {
                ListView list = tab.getView() == null ? null : tab.getView().findViewById(R.id.browse_list);
                // getView(0, null, list) renders the first row straight from the adapter, so it
                // works even when the list has not laid out any children.
                rows.append(list == null || list.getAdapter() == null ? "" : WalletScreens.texts(list.getAdapter().getView(0, null, list)) + "\n");
            }
            return rows.toString().split("\n").length == 5;
        });
        // Passing rows as the message shows every collected plan text when an expected plan is
        // missing.
        assertTrue(rows.toString(), rows.toString().contains("Full talktime 500") && rows.toString().contains("1.5GB/day unlimited calls")
                && rows.toString().contains("International roaming pack"));
    }

    @Test
    public void dthShowsTheSubscriberAndPlansAndPaysThePickedPlanWithItsSurcharge() {
        DTH dth = tile(R.id.dthrecharge, DTH.class);
        select(dth, R.id.spinner2, 1);
        Flow.type(dth, R.id.dthnumber, "1122334455");
        Flow.click(dth, R.id.viewDetails);
        // The subscriber details appear only after View Details returns, as "CustomerName:<name>"
        // inside tableView.
        Flow.waitFor("subscriber", () -> Flow.text(dth, R.id.tableView).contains("CustomerName:Meena Rao"));
        Flow.click(dth, R.id.browse);
        TabPagerDthActivity plans = Flow.next(dth, TabPagerDthActivity.class);
        // This waits until a Threemonthdth page has an add-on list whose first item is a map with
        // Validity "Sports", which proves the add-on packs have loaded.
        Flow.waitFor("3-month add-on packs", () -> plans.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Threemonthdth && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.browse_listaddon)).getCount() > 0 && "Sports".equals(((java.util.Map<?, ?>)
                        ((ListView) f.getView().findViewById(R.id.browse_listaddon)).getAdapter().getItem(0)).get("Validity"))));
        // pickFirstPlan taps the first browse_list found in the activity's view tree.
        pickFirstPlan(plans);
        assertEquals("299", Flow.text(dth, R.id.amount));
        Flow.click(dth, R.id.datarecharge);
        // The 299 plan totals 300.0, so the order adds a 1.00 surcharge for DTH.
        assertEquals("Success", Flow.text(pay(dth, "300.0"), R.id.status));
        // Worked: 5000.00 - 300 + 300 x 0.03 (9.00) = 4709.00, so the commission here applies to
        // the 300 charged.
        assertEquals("4709.00", balance()); // less the seed's 3.00 % Tata Play commission
    }

    /** Rows of the plan list on the tab's page, or -1 while that page has no view. */
    private static int planRows(TabPagerDthActivity plans, Class<?> tab) {
        // Only fragments whose view exists are counted, because pager pages outside the kept range
        // lose their views.
        for (androidx.fragment.app.Fragment f : plans.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return ((ListView) f.getView().findViewById(R.id.browse_list)).getAdapter().getCount();
            }
        }
        // -1 lets callers tell a page with no view apart from a loaded page with no rows.
        return -1;
    }

    @Test
    public void dthPlanTabsListEachPlanOnceAfterSwipingAwayAndBack() {
        DTH dth = tile(R.id.dthrecharge, DTH.class);
        select(dth, R.id.spinner2, 1);
        Flow.click(dth, R.id.browse);
        TabPagerDthActivity plans = Flow.next(dth, TabPagerDthActivity.class);
        androidx.viewpager.widget.ViewPager pager = plans.findViewById(R.id.pager);
        Flow.waitFor("1-month plans", () -> planRows(plans, Onemonthdth.class) > 0);
        // Passing false jumps straight to page 3 without a smooth scroll, so the page changes
        // before the next line runs.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        assertEquals(1, planRows(plans, Onemonthdth.class));
        assertEquals(1, planRows(plans, Threemonthdth.class));
        pager.setCurrentItem(3, false);
        assertEquals(1, planRows(plans, Twelvemonthdth.class));
    }

    @Test
    public void dataCardRechargeIsPaid() {
        // No lookup fills the operator here, so it is chosen by hand.
        DataCard card = tile(R.id.datacard, DataCard.class);
        select(card, R.id.spinner2, 1);
        Flow.type(card, R.id.datacard_number, "5566778899");
        Flow.type(card, R.id.amount, "349");
        Flow.click(card, R.id.datarecharge);
        RechargeStatus status = pay(card, "349.0");
        assertEquals("DataCard Number", Flow.text(status, R.id.namecat));
        assertEquals("Success", Flow.text(status, R.id.status));
        // Worked: 5000.00 - 349 = 4651.00, with no commission or surcharge for this operator.
        assertEquals("4651.00", balance());
    }

    @Test
    public void landlineBillCarriesTheStdNumberAndAccount() {
        LandLine land = tile(R.id.landline, LandLine.class);
        select(land, R.id.spinner2, 1);
        Flow.type(land, R.id.std_code, "011");
        Flow.type(land, R.id.landlinenumber, "23456789");
        Flow.type(land, R.id.acnumber, "AC1001");
        Flow.type(land, R.id.amount, "560");
        Flow.click(land, R.id.datarecharge);
        RechargeStatus status = pay(land, "560.0");
        assertEquals("011-23456789", Flow.text(status, R.id.mobile));
        assertEquals("AC1001", lastAccount());
        // Worked: 5000.00 - 560 = 4440.00.
        assertEquals("4440.00", balance());
    }

    @Test
    public void electricityBillIsFetchedAndPaidWithTheCustomerNumber() {
        Electricity bill = tile(R.id.electricity, Electricity.class);
        select(bill, R.id.elec_provider, 1);
        Flow.type(bill, R.id.ca_no, "1234567890");
        Flow.click(bill, R.id.tv_viewdetails);
        // The wait confirms the fetched bill shows "BillAmount: 850.00" before the same amount is
        // typed to pay it.
        Flow.waitFor("bill", () -> Flow.text(bill, R.id.tv_details).contains("BillAmount: 850.00"));
        Flow.type(bill, R.id.amount_edit, "850");
        Flow.type(bill, R.id.custnumabre_edit, "CN5501");
        Flow.click(bill, R.id.recharge);
        assertEquals("Success", Flow.text(pay(bill, "850.0"), R.id.status));
        // The customer number typed into custnumabre_edit is what the request carries as Account.
        assertEquals("CN5501", lastAccount());
        assertEquals("4150.00", balance());
    }

    /** Sends one form operation to the stand-in, as the app's GetResponce does. */
    static void post(String... form) throws java.io.IOException {
        // The request goes to the app's domain_name string resource, the same address the app
        // itself posts to.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.domain_name)).openConnection();
        c.setDoOutput(true);
        // Writing to the output stream makes this a POST. The pairs are joined as one form body,
        // for example "OPERATIONNAME=recharge&mcode=MC1001&...".
        c.getOutputStream().write(String.join("&", form).getBytes());
        // Reading the whole response makes the recharge complete before the test goes on to open
        // screens that list it.
        c.getInputStream().readAllBytes();
    }

    @Test
    public void reportsHubListsTheRechargeAndTakesADispute() throws Exception {
        // Posting first gives the reports list its single recharge row.
        post("OPERATIONNAME=recharge", "mcode=MC1001", "operatorcode=AT", "number=9811100001", "amount=199", "circlecode=1");
        AllTransactionHistory reports = tile(R.id.historyreports, AllTransactionHistory.class);
        Flow.click(reports, R.id.layhistory);
        Transaction list = Flow.next(reports, Transaction.class);
        ListView rows = list.findViewById(R.id.list_search);
        Flow.waitFor("recharge row", () -> rows.getChildCount() == 1);
        assertEquals("9811100001", ((TextView) rows.getChildAt(0).findViewById(R.id.mob)).getText().toString());
        // The row's add button opens the dispute dialog, which is then taken as the latest dialog.
        rows.getChildAt(0).findViewById(R.id.add_bt).performClick();
        android.app.Dialog dispute = ShadowDialog.getLatestDialog();
        // Pressing OK with an empty query must be refused by a toast and store nothing.
        dispute.findViewById(R.id.bt_ok).performClick();
        assertEquals("Please Enter Your Query", ShadowToast.getTextOfLatestToast());
        ((TextView) dispute.findViewById(R.id.query)).setText("Amount debited, no talktime");
        dispute.findViewById(R.id.bt_ok).performClick();
        Flow.waitFor("dispute reply", () -> ShadowToast.getTextOfLatestToast().contains("registered"));
        // Only the second, filled query creates a dispute record.
        assertEquals(1, backend.store.records("disputes").size());
    }

    @Test
    public void billPayHistoryFromTheDrawerListsTodaysBillAndOpensItsReceipt() throws Exception {
        // This posts a landline bill with an account, which gives today's bill history one row.
        post("OPERATIONNAME=recharge", "mcode=MC1001", "operatorcode=BSL", "number=011-23456789", "amount=560", "account=AC1001");
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // The drawer's handler is called directly with the bill-pay history menu item instead of
        // tapping the drawer.
        dashboard.onNavigationItemSelected(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_billpayhistory));
        BillPayHistory history = Flow.next(dashboard, BillPayHistory.class);
        ListView rows = history.findViewById(R.id.list_search);
        Flow.waitFor("bill row", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        BillPayTxnReport receipt = Flow.next(history, BillPayTxnReport.class);
        assertEquals("011-23456789", Flow.text(receipt, R.id.kno));
        // The receipt names the biller for operator code BSL and shows the billed number as kno.
        assertEquals("BSNL Landline", Flow.text(receipt, R.id.billername));
    }

    @Test
    public void mobileRechargeChecksItsFieldsAndARechargeBeyondTheBalanceIsRefused() {
        Mobile mobile = tile(R.id.mobileprepaid, Mobile.class);
        Flow.click(mobile, R.id.recharge);
        assertEquals("Enter valid Mobile number", ShadowToast.getTextOfLatestToast());
        Flow.type(mobile, R.id.number, "9000000001");
        // For this number the lookup leaves both spinners unselected; the wait ensures it has
        // finished before the operator check is tested.
        Flow.waitFor("empty selections", () -> mobile.operatorcode != null);
        Flow.click(mobile, R.id.recharge);
        assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());
        select(mobile, R.id.spinner2, 1);
        Flow.click(mobile, R.id.recharge);
        assertEquals("Please Select Circle", ShadowToast.getTextOfLatestToast());
        select(mobile, R.id.spinner1, 2);
        Flow.click(mobile, R.id.recharge);
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        // An amount of 3 itself is refused, matching the "More Then Rs 3" message.
        Flow.type(mobile, R.id.amount, "3");
        Flow.click(mobile, R.id.recharge);
        assertEquals("Please Enter Amount More Then Rs 3", ShadowToast.getTextOfLatestToast());
        // 6000 passes every form check and reaches the order page, but it is more than the 5000.00
        // balance.
        Flow.type(mobile, R.id.amount, "6000");
        Flow.click(mobile, R.id.recharge);
        OrderPage order = Flow.next(mobile, OrderPage.class);
        Flow.waitFor("order total", () -> Flow.text(order, R.id.ordertotal_text).equals("6000.0"));
        Flow.click(order, R.id.makepaymant_btn);
        // The refusal arrives as a toast after the payment request, and its text begins with a
        // space.
        Flow.waitFor("refusal", () -> " Insufficient Balance".equals(ShadowToast.getTextOfLatestToast()));
        // The refused payment leaves the balance unchanged.
        assertEquals("5000.00", balance());
    }

    @Test
    public void billPayHistoryListsOnlyTheAskedDates() throws Exception {
        // This posts one bill, which dates it today and shows it in the unfiltered history.
        post("OPERATIONNAME=recharge", "mcode=MC1001", "operatorcode=BSE", "number=1234567890", "amount=850", "account=CN5501");
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        dashboard.onNavigationItemSelected(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_billpayhistory));
        BillPayHistory history = Flow.next(dashboard, BillPayHistory.class);
        Flow.waitFor("today's bill", () -> ((ListView) history.findViewById(R.id.list_search)).getChildCount() == 1);
        // Setting both ends of the range to yesterday must exclude today's bill.
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
        for (int button : new int[]{R.id.date_from, R.id.date_to}) {
            Flow.click(history, button);
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DAY_OF_MONTH));
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Each date button shows day/month/year with no leading zeros and a trailing space.
            // Calendar.MONTH counts from 0, so 1 is added to match the text.
            Flow.waitFor("picked date", () -> Flow.text(history, button).equals(yesterday.get(java.util.Calendar.DAY_OF_MONTH) + "/"
                    + (yesterday.get(java.util.Calendar.MONTH) + 1) + "/" + yesterday.get(java.util.Calendar.YEAR) + " "));
        }
        Flow.click(history, R.id.search);
        // With no bill in the range, the list is replaced by the visible norecord view.
        Flow.waitFor("no record", () -> history.findViewById(R.id.norecord).getVisibility() == android.view.View.VISIBLE);
    }
}
