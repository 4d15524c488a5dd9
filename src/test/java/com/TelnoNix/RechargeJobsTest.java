package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Part P2's jobs: recharges and bill payments, from the Dashboard through OrderPage. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
    }

    private String balance() {
        return backend.store.memberByCode("MC1001").get("Balance").getAsString();
    }

    private static void select(android.app.Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        Flow.waitFor("selection", () -> ((Spinner) screen.findViewById(spinner)).getSelectedItemPosition() == position);
    }

    /** Confirms the order once its surcharge total shows, and returns the result screen. */
    private static RechargeStatus pay(android.app.Activity from, String total) {
        OrderPage order = Flow.next(from, OrderPage.class);
        Flow.waitFor("order total", () -> Flow.text(order, R.id.ordertotal_text).equals(total));
        Flow.click(order, R.id.makepaymant_btn);
        return Flow.next(order, RechargeStatus.class);
    }

    /** Signs in, opens prepaid recharge and types a number whose operator and circle the lookup selects. */
    private static Mobile prepaid(String number) {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Flow.click(dashboard, R.id.mobileprepaid);
        Mobile mobile = Flow.next(dashboard, Mobile.class);
        Flow.type(mobile, R.id.number, number);
        Flow.waitFor("operator and circle", () -> ((Spinner) mobile.findViewById(R.id.spinner2)).getSelectedItemPosition() == 1
                && ((Spinner) mobile.findViewById(R.id.spinner1)).getSelectedItemPosition() == 1);
        return mobile;
    }

    /** Waits for the first row of the screen's (first) plan list and taps it. */
    private static void pickFirstPlan(android.app.Activity plans) {
        Flow.waitFor("plans", () -> plans.findViewById(R.id.browse_list) != null
                && ((ListView) plans.findViewById(R.id.browse_list)).getChildCount() > 0);
        ((ListView) plans.findViewById(R.id.browse_list)).getChildAt(0).performClick();
        assertTrue(plans.isFinishing());
    }

    @Test
    public void prepaidRechargeLooksUpTheOperatorDebitsTheBalanceAndShowsTheResult() {
        Mobile mobile = prepaid("9811100001");
        Flow.type(mobile, R.id.amount, "199");
        Flow.click(mobile, R.id.recharge);
        RechargeStatus status = pay(mobile, "199.0");
        assertEquals("Success", Flow.text(status, R.id.status));
        assertEquals("Airtel", Flow.text(status, R.id.opretor));
        assertEquals("4801.00", balance());
    }

    @Test
    public void aBrowsedMobilePlanFillsTheAmount() {
        Mobile mobile = prepaid("9811100001");
        Flow.click(mobile, R.id.browse);
        pickFirstPlan(Flow.next(mobile, TabPagerActivity.class));
        assertEquals("100", Flow.text(mobile, R.id.amount));
    }

    @Test
    public void dthShowsTheSubscriberAndPlansAndPaysThePickedPlanWithItsSurcharge() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Flow.click(dashboard, R.id.dthrecharge);
        DTH dth = Flow.next(dashboard, DTH.class);
        select(dth, R.id.spinner2, 1);
        Flow.type(dth, R.id.dthnumber, "1122334455");
        Flow.click(dth, R.id.viewDetails);
        Flow.waitFor("subscriber", () -> Flow.text(dth, R.id.tableView).contains("CustomerName:Meena Rao"));
        Flow.click(dth, R.id.browse);
        TabPagerDthActivity plans = Flow.next(dth, TabPagerDthActivity.class);
        Flow.waitFor("3-month add-on packs", () -> plans.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Threemonthdth && f.getView() != null && "Sports".equals(((java.util.Map<?, ?>)
                        ((ListView) f.getView().findViewById(R.id.browse_listaddon)).getAdapter().getItem(0)).get("Validity"))));
        pickFirstPlan(plans);
        assertEquals("299", Flow.text(dth, R.id.amount));
        Flow.click(dth, R.id.datarecharge);
        assertEquals("Success", Flow.text(pay(dth, "300.0"), R.id.status));
        assertEquals("4700.00", balance());
    }
}
