/*
 * Drives the flight screens from end to end under Robolectric against the in-process backend,
 * checking fares, passenger checks, wallet debits and the bookings report. Each test starts from a
 * reset backend and signs in through Flow. It moves between screens by clicking a view and then
 * building, with Flow.next, the activity that the click started. Server replies arrive off the
 * main thread, so every check that depends on one waits with Flow.waitFor before it asserts. The
 * static helpers lead from sign-in to the travel hub, then a fare, then a passenger screen with
 * one adult and contact details, and other tests reuse them in that order.
 */
package com.TelnoNix;

import static com.TelnoNix.BusJobsTest.alert;
import static com.TelnoNix.BusJobsTest.confirmWhileTheServerFails;
import static com.TelnoNix.BusJobsTest.post;
import static com.TelnoNix.BusJobsTest.rows;
import static com.TelnoNix.BusJobsTest.select;
import static com.TelnoNix.BusJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.TelnoNix.Flight.AvailableFlight;
import com.TelnoNix.Flight.Flight_AddNewAdult;
import com.TelnoNix.Flight.Flight_DetailsActivity;
import com.TelnoNix.Flight.Flight_FareRuleActivity;
import com.TelnoNix.Flight.Flight_FlinalBookResponse;
import com.TelnoNix.Flight.Flight_MainActivity;
import com.TelnoNix.Flight.Flight_PassangerDetailsActivity;
import com.TelnoNix.Flight.Flight_TicketPrint_WebView;
import com.TelnoNix.Flight.Flight_returnActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The travel hub and flight jobs: search to booking, and the bookings report with print and cancel. */
@RunWith(RobolectricTestRunner.class)
public class FlightJobsTest {
    /**
     * Replaced before every test by startBackend. Tests edit its store directly to change a
     * member's balance or make the server fail, and read it back through balance().
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // A fresh backend for each test keeps one test's bookings, debits and refunds from
        // shifting the next test's starting balance.
        backend = Backend.reset();
    }

    /**
     * Reads member MC1001's wallet balance from the server's store rather than from a screen, so
     * it shows debits and refunds once the server has applied them.
     */
    String balance() {
        return backend.store.memberByCode("MC1001").get("Balance").getAsString();
    }

    /** The travel hub after sign-in (NewHomeActivity's travel tile opens it). */
    static ShoppingSites hub() {
        // Sign-in comes first. The hub is then built directly, not through a tile, and it shows
        // the signed-in member, as travelHubShowsTheMemberAndOpensItsTiles checks.
        Flow.login("9876543210", "secret1");
        return Robolectric.buildActivity(ShoppingSites.class).setup().get();
    }

    /** Jaipur to Delhi, one adult and that many children, one way: the fare details of the first flight. */
    static Flight_DetailsActivity details(ShoppingSites hub, int children) {
        Flow.click(hub, R.id.layamazon);
        Flight_MainActivity search = Flow.next(hub, Flight_MainActivity.class);
        // The adult field opens a counts dialog. It is the latest dialog at this point, so the
        // children button is pressed on it once per requested child before it is submitted; zero
        // children leaves one adult alone.
        Flow.click(search, R.id.adult);
        android.app.Dialog counts = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < children; i++) {
            counts.findViewById(R.id.children_incre).performClick();
        }
        counts.findViewById(R.id.submit).performClick();
        // The city names must match items the spinners hold. select is the shared spinner helper
        // from the bus tests.
        select(search, R.id.spinner, "Jaipur");
        select(search, R.id.cityto, "Delhi");
        Flow.click(search, R.id.submit);
        AvailableFlight list = Flow.next(search, AvailableFlight.class);
        // Row 0 is the first flight in the results. performItemClick with a null view fires the
        // list's item listener as a tap would.
        rows(list, R.id.flight_list).performItemClick(null, 0, 0);
        Flight_DetailsActivity details = Flow.next(list, Flight_DetailsActivity.class);
        // The fare arrives from the server after the screen starts, so the text holds the
        // traveller count only once that reply is shown. Returning earlier would let callers read
        // the amount before it is filled.
        Flow.waitFor("fare", () -> Flow.text(details, R.id.amount_to_pay).contains("Travellers"));
        return details;
    }

    static Flight_AddNewAdult openAdult(Flight_PassangerDetailsActivity pax) {
        Flow.click(pax, R.id.add_adult);
        return Flow.next(pax, Flight_AddNewAdult.class);
    }

    /** Fills the add screen and hands its answer back to the passenger screen, as the system does. */
    static void addAdult(Flight_PassangerDetailsActivity pax, Flight_AddNewAdult adult) {
        Flow.type(adult, R.id.first_name, "Asha");
        Flow.type(adult, R.id.lastname, "Rao");
        Flow.type(adult, R.id.age, "34");
        Flow.click(adult, R.id.done);
        // Screens that Robolectric builds separately do not pass results back on their own, so the
        // add screen's result code and intent are delivered to the passenger screen by hand.
        // Without this, the adult never reaches the passenger list.
        shadowOf(pax).receiveResult(adult.getIntent(), shadowOf(adult).getResultCode(), shadowOf(adult).getResultIntent());
    }

    static void contact(Flight_PassangerDetailsActivity pax) {
        Flow.type(pax, R.id.email, "asha@example.com");
        Flow.type(pax, R.id.mob_nmbr, "9876543210");
        Flow.type(pax, R.id.address, "MI Road, Jaipur");
        // Wallet is the payment mode under which the bookings below debit the balance that
        // balance() reads.
        select(pax, R.id.paymentMode, "Wallet");
    }

    @Test
    public void travelHubShowsTheMemberAndOpensItsTiles() {
        ShoppingSites hub = hub();
        assertEquals("Member Id  : RT1001", Flow.text(hub, R.id.mmbrid));
        assertEquals("Asha Retail", Flow.text(hub, R.id.name_profile));
        // The two arrays are parallel: the tile at index i must start the screen at index i, so
        // their orders have to change together.
        int[] tiles = {R.id.layamazon, R.id.layflipcart, R.id.laymyntra, R.id.laysnapdeal};
        Class<?>[] screens = {Flight_MainActivity.class, ActivityBusMain.class, Flight_TransactionReport.class, Bus_TransactionReport.class};
        for (int i = 0; i < tiles.length; i++) {
            Flow.click(hub, tiles[i]);
            // getNextStartedActivity removes the intent it returns, so each round checks only the
            // screen started by its own click.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void oneWayFlightSearchFareRulesAndBookingTakeTheFare() {
        Flight_DetailsActivity details = details(hub(), 0);
        assertEquals("Rs 3790.0\nFor 1 Travellers", Flow.text(details, R.id.amount_to_pay));
        Flow.click(details, R.id.fare_ruls);
        Flight_FareRuleActivity rules = Flow.next(details, Flight_FareRuleActivity.class);
        assertTrue(Flow.text(rules, R.id.msg).contains("Cancellation charge Rs 1500 per passenger"));
        Flow.click(details, R.id.comtinue);
        Flight_PassangerDetailsActivity pax = Flow.next(details, Flight_PassangerDetailsActivity.class);
        addAdult(pax, openAdult(pax));
        contact(pax);
        Flow.click(pax, R.id.submit);
        Flight_FlinalBookResponse done = Flow.next(pax, Flight_FlinalBookResponse.class);
        // The PNR digits vary from booking to booking, so the pattern fixes only the prefix. The
        // amount is the same 3790 shown on the fare screen.
        assertTrue(Flow.text(done, R.id.msg).matches("Ticket Booked Successfully. PNR No GT\\d+, Amount Rs 3790.00"));
        // The 5000.00 starting balance less the 3790.00 fare leaves 1210.00.
        assertEquals("1210.00", balance());
    }

    @Test
    public void eachPassengerGroupsFareIsTimesItsOwnCount() {
        Flight_DetailsActivity details = details(hub(), 2);
        // With two children the total covers three travellers: 3790 for the adult plus 2 × 2990
        // for the children gives 9770. Each group's fare is multiplied by that group's own count,
        // not by the total count.
        assertEquals("Rs 9770.0\nFor 3 Travellers", Flow.text(details, R.id.amount_to_pay));
        Flow.click(details, R.id.comtinue);
        // The passenger screen receives the total as a string extra, in the same form the fare
        // screen shows.
        assertEquals("9770.0", Flow.next(details, Flight_PassangerDetailsActivity.class).getIntent().getStringExtra("totalamount"));
    }

    @Test
    public void returnTripNeedsBothLegsAndAddsThem() {
        ShoppingSites hub = hub();
        Flow.click(hub, R.id.layamazon);
        Flight_MainActivity search = Flow.next(hub, Flight_MainActivity.class);
        // The destination spinner holds more than one item only after the city list has loaded.
        // Waiting for it makes the refusal below come from the empty departure city itself.
        Flow.waitFor("cities", () -> ((android.widget.Spinner) search.findViewById(R.id.cityto)).getCount() > 1);
        Flow.click(search, R.id.submit);
        assertEquals("select departure city", toast());
        select(search, R.id.spinner, "Jaipur");
        select(search, R.id.cityto, "Delhi");
        // Picking a return date turns the search into a round trip. The calendar cell is found by
        // its day number in the month on show.
        Flow.click(search, R.id.return_date);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        day(search.findViewById(R.id.calander), String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH))).performClick();
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(tomorrow.getTime()), Flow.text(search, R.id.returntomorow));
        Flow.click(search, R.id.submit);
        Flight_returnActivity both = Flow.next(search, Flight_returnActivity.class);
        ListView out = rows(both, R.id.departue_time), back = rows(both, R.id.return_time);
        // Booking is refused first for the missing departure leg and then for the missing return
        // leg, so the legs are chosen in that order to see both messages.
        Flow.click(both, R.id.book);
        assertEquals("please select departure flight", toast());
        out.performItemClick(null, 0, 0);
        Flow.click(both, R.id.book);
        assertEquals("please select return flight", toast());
        back.performItemClick(null, 0, 0);
        assertEquals("Rs 6200", Flow.text(both, R.id.total_amt));
        Flow.click(both, R.id.book);
        Flight_DetailsActivity details = Flow.next(both, Flight_DetailsActivity.class);
        // The fare screen fills its amount only after a server reply, so the wait covers the fares
        // of both legs before the amount is checked.
        Flow.waitFor("both legs", () -> Flow.text(details, R.id.amount_to_pay).contains("Travellers"));
        assertEquals("Rs 7360.0\nFor 1 Travellers", Flow.text(details, R.id.amount_to_pay));
    }

    @Test
    public void anAdultScreenLeftEmptyGivesItsSlotBack() {
        Flight_DetailsActivity details = details(hub(), 0);
        Flow.click(details, R.id.comtinue);
        Flight_PassangerDetailsActivity pax = Flow.next(details, Flight_PassangerDetailsActivity.class);
        Flight_AddNewAdult left = openAdult(pax);
        // Backing out without filling the form still returns a result. Delivering it lets the
        // passenger screen take back that adult's slot, so a second add screen can be opened for
        // the same single adult.
        left.onBackPressed();
        shadowOf(pax).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        // The booking is charged only once: 5000.00 − 3790.00 = 1210.00.
        addAdult(pax, openAdult(pax));
        contact(pax);
        Flow.click(pax, R.id.submit);
        Flow.next(pax, Flight_FlinalBookResponse.class);
        assertEquals("1210.00", balance());
    }

    @Test
    public void passengerChecksAndShortBalance() {
        Flight_DetailsActivity details = details(hub(), 0);
        Flow.click(details, R.id.comtinue);
        Flight_PassangerDetailsActivity pax = Flow.next(details, Flight_PassangerDetailsActivity.class);
        // The checks run in this order: an adult is needed first, then a first name on the add
        // screen, then an email on the passenger screen.
        Flow.click(pax, R.id.submit);
        assertEquals("please add  Adult", toast());
        Flight_AddNewAdult adult = openAdult(pax);
        Flow.click(adult, R.id.done);
        assertEquals("please enter your first name", toast());
        addAdult(pax, adult);
        Flow.click(pax, R.id.submit);
        assertEquals("please enter email", toast());
        contact(pax);
        // Lowering the stored balance below the 3790.00 fare makes the server refuse the booking.
        // The toast arrives after the server's reply, hence the wait.
        backend.store.memberByCode("MC1001").addProperty("Balance", "100.00");
        Flow.click(pax, R.id.submit);
        Flow.waitFor("short balance", () -> toast().equals("Insufficient Balance"));
        assertEquals("100.00", balance());
    }

    @Test
    public void flightReportPrintsAndCancelsWithPenalty() throws Exception {
        // The booking here is made by posting straight to the server, so the test drives only the
        // report, print and cancel screens.
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // The travel date is today, in the month/day/year form that the request body carries.
        String date = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        String reply = post("flightavilablelist", "body", "{\"AvailabilityInput\":{\"BookingType\":\"O\",\"JourneyDetails\":[{\"Origin\":"
                + "\"JAI\",\"Destination\":\"DEL\",\"TravelDate\":\"" + date + "\"}],\"ClassType\":\"Economy\",\"AdultCount\":\"1\","
                + "\"ChildCount\":\"0\",\"InfantCount\":\"0\"}}");
        // ResponseStatus holds JSON as a string, so it is parsed a second time to reach the track
        // id that the final booking needs.
        String track = new JSONObject(new JSONObject(reply).getJSONArray("flightavilablelist").getJSONObject(0)
                .getString("ResponseStatus")).getString("UserTrackId");
        // The final booking must carry the same UserTrackId as the search that produced the
        // flight.
        post("flightfinalbook", "body", "{\"UserTrackId\":\"" + track + "\",\"BookInput\":{\"CustomerDetails\":{\"ContactNumber\":"
                + "\"9876543210\",\"EmailId\":\"asha@example.com\"},\"FlightBookingDetails\":[{\"PassengerDetails\":[{\"PassengerType\":"
                + "\"ADULT\",\"FirstName\":\"Asha\",\"LastName\":\"Rao\",\"BookingSegments\":[{\"FlightId\":\"6E2141\"}]}]}]}}");
        Flow.click(dashboard, R.id.historyreports);
        AllTransactionHistory history = Flow.next(dashboard, AllTransactionHistory.class);
        Flow.click(history, R.id.layflightreport);
        Flight_TransactionReport report = Flow.next(history, Flight_TransactionReport.class);
        ListView list = rows(report, R.id.list_search);
        // The adapter builds row 0 directly, which gives access to its buttons without laying the
        // list out. The PNR sits in the view whose id is date.
        View row = list.getAdapter().getView(0, null, list);
        String pnr = ((TextView) row.findViewById(R.id.date)).getText().toString();

        row.findViewById(R.id.add_bt).performClick();
        Flight_TicketPrint_WebView print = Flow.next(report, Flight_TicketPrint_WebView.class);
        // The print screen loads a URL into its web view. Fetching that URL shows that the ticket
        // page carries the same PNR as the report row.
        String url = shadowOf((WebView) print.findViewById(R.id.ticket_webview)).getLastLoadedUrl();
        assertTrue(BusJobsTest.get(url).contains("PNR No: " + pnr));

        // The stand-in fails (an error page, no reply) on the final cancellation: the spinner
        // closes and the user is told.
        row.findViewById(R.id.cancelticket).performClick();
        androidx.appcompat.app.AlertDialog failing = alert();
        confirmWhileTheServerFails(backend, failing);
        // After the failed attempt, the same row's cancel button is pressed again for a normal
        // run.
        row.findViewById(R.id.cancelticket).performClick();
        androidx.appcompat.app.AlertDialog dialog = alert();
        // The confirmation message ends with the 1500.00 penalty for one passenger, the charge
        // shown in the fare rules.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(":- 1500.00"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.next(report, Flight_TransactionReport.class);
        // The refund is the 3790.00 fare less the 1500.00 penalty, which is 2290.00. Adding it to
        // 1210.00 gives the new balance of 3500.00.
        assertEquals("Ticket Cancelled, Refund Rs 2290.00", toast());
        assertEquals("3500.00", balance());
    }

    /** The calendar's cell of that day in the month shown. */
    static View day(View root, String day) {
        // A cell matches only when its text equals the day and its text colour is black. A cell
        // with the same number in any other colour is passed over.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(day)
                && ((TextView) root).getCurrentTextColor() == Color.BLACK) {
            return root;
        }
        // Searches the child views depth-first, in order. The first match wins, and null means no
        // cell in this subtree matched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = day(((ViewGroup) root).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
