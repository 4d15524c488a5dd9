/*
 * Drives bus search, seat choice, boarding details and booking, then the bookings report with
 * ticket print and cancellation, under Robolectric against the Backend reset before each test. The
 * helpers chain: buses searches Jaipur to Delhi, seats opens the first bus's layout, board clicks
 * seat tags and proceeds, and passengers fills the form. Fares are 650 a seat, so two seats cost
 * 1300 and leave MC1001's seed wallet of 5000.00 at 3700.00. The cancel test posts a booking
 * straight to the backend. It briefly sets the backend's store to null to make one request fail.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bus jobs: search, seats and booking; the bookings report with print and cancel. */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {
    /**
     * Kept per test so balance() can read the store and tests can edit or swap it.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
    }

    /**
     * Waits for more than one item, then selects the first item whose text starts with item and
     * waits until the selection has taken. It throws AssertionError when no item matches.
     */
    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        Flow.waitFor("spinner items", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(item)) {
                Flow.select(spinner, i);
                Flow.waitFor(item, () -> spinner.getSelectedItem().toString().startsWith(item));
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    static String toast() {
        // Returns "" instead of null when no toast has shown, so equality checks inside waitFor
        // never hit a null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().trim();
    }

    static ListView rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // Waits for at least one row, because lists are filled after a network reply.
        Flow.waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String row(ListView list, int position, int id) {
        // Builds the row's view afresh (null convert view) to read a TextView inside it, whether
        // or not the row is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    String balance() {
        // The wallet as the store's string, e.g. "3700.00" after a 1300 booking.
        return backend.store.memberByCode("MC1001").get("Balance").getAsString();
    }

    /** From the Dashboard's bus tile to the list of Jaipur-Delhi buses. */
    static New_Available_Busses buses(Dashboard dashboard) {
        Flow.click(dashboard, R.id.busbooking);
        ActivityBusMain search = Flow.next(dashboard, ActivityBusMain.class);
        // Source first, then destination; the checks test shows that leaving the source out gives
        // "Please Select Valid Source And Destination".
        select(search, R.id.spinner, "Jaipur");
        select(search, R.id.cityto, "Delhi");
        Flow.click(search, R.id.go);
        return Flow.next(search, New_Available_Busses.class);
    }

    /** The seat layout of the first Jaipur-Delhi bus. */
    static Bus_Seat_Layout seats(Dashboard dashboard) {
        New_Available_Busses buses = buses(dashboard);
        ListView list = rows(buses, R.id.listfund);
        assertEquals("Pink City Travels", row(list, 0, R.id.opertaor));
        assertEquals("1 Buses Found", Flow.text(buses, R.id.bus_count));
        // Clicks position 0 with no view and id 0, which is enough for the list's item-click
        // listener.
        list.performItemClick(null, 0, 0);
        Bus_Seat_Layout layout = Flow.next(buses, Bus_Seat_Layout.class);
        // Seats are drawn after a reply; the view tagged "1A" appearing means the layout is ready
        // to click.
        Flow.waitFor("seats", () -> layout.findViewById(R.id.main_ll).findViewWithTag("1A") != null);
        return layout;
    }

    static Bus_BoardingPoint board(Bus_Seat_Layout layout, String... seats) {
        for (String seat : seats) {
            // Clicking a seat again releases it. For example, "1A", "1B", "1B" leaves only 1A
            // chosen, for a fare of 650.
            layout.findViewById(R.id.main_ll).findViewWithTag(seat).performClick();
        }
        Flow.click(layout, R.id.proceed);
        return Flow.next(layout, Bus_BoardingPoint.class);
    }

    static void passengers(Bus_BoardingPoint board, String... names) {
        ViewGroup rows = board.findViewById(R.id.passenger_layout);
        // Fills the i-th passenger row with a name and age 30. A name for a row that doesn't exist
        // fails on getChildAt, and rows left empty make the booking refuse.
        for (int i = 0; i < names.length; i++) {
            ((TextView) rows.getChildAt(i).findViewById(R.id.first_name)).setText(names[i]);
            ((TextView) rows.getChildAt(i).findViewById(R.id.age)).setText("30");
        }
        Flow.type(board, R.id.mob_nmbr, "9876543210");
        Flow.type(board, R.id.email, "asha@example.com");
    }

    @Test
    public void busSearchSeatsAndBookingTakeTheFare() {
        Bus_Seat_Layout layout = seats(Flow.login("9876543210", "secret1"));
        Bus_BoardingPoint board = board(layout, "1A", "1B");
        // Two seats at 650 each: 1300.
        assertEquals("Fare: Rs 1300", Flow.text(board, R.id.fare));
        passengers(board, "Asha", "Ravi");
        Flow.click(board, R.id.book);
        Bus_TransactionReport report = Flow.next(board, Bus_TransactionReport.class);
        ListView list = rows(report, R.id.list_search);
        assertEquals("1A,1B", row(list, 0, R.id.bookseat));
        assertEquals("1300.00", row(list, 0, R.id.amt));
        // 5000.00 − 1300 = 3700.00.
        assertEquals("3700.00", balance());
    }

    @Test
    public void aReleasedSeatIsNeitherBookedNorCharged() {
        Bus_Seat_Layout layout = seats(Flow.login("9876543210", "secret1"));
        Bus_BoardingPoint board = board(layout, "1A", "1B", "1B");
        assertEquals("Fare: Rs 650", Flow.text(board, R.id.fare));
        passengers(board, "Asha");
        Flow.click(board, R.id.book);
        Bus_TransactionReport report = Flow.next(board, Bus_TransactionReport.class);
        assertEquals("1A", row(rows(report, R.id.list_search), 0, R.id.bookseat));
        // Only the kept seat is charged: 5000.00 − 650 = 4350.00.
        assertEquals("4350.00", balance());
    }

    @Test
    public void busChecksAndFailures() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Flow.click(dashboard, R.id.busbooking);
        ActivityBusMain search = Flow.next(dashboard, ActivityBusMain.class);
        select(search, R.id.cityto, "Delhi");
        Flow.click(search, R.id.go);
        Flow.next(search, New_Available_Busses.class);
        Flow.waitFor("toast", () -> toast().equals("Please Select Valid Source And Destination"));

        New_Available_Busses buses = buses(dashboard);
        rows(buses, R.id.listfund);
        shadowOf(buses).clickMenuItem(R.id.filter);
        Bus_Filter filter = Flow.next(buses, Bus_Filter.class);
        select(filter, R.id.travels, "RSRTC Volvo");
        Flow.click(filter, R.id.apply);
        // Robolectric does not deliver a finished activity's result back to its caller, so the
        // filter's code and data are handed to the bus list by hand.
        shadowOf(buses).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ListView filtered = rows(buses, R.id.listfund);
        // Filtering leaves only the chosen operator's bus.
        assertEquals(1, filtered.getAdapter().getCount());
        assertEquals("RSRTC Volvo", row(filtered, 0, R.id.opertaor));

        Bus_Seat_Layout layout = seats(dashboard);
        Flow.click(layout, R.id.proceed);
        // Proceeding with no seat chosen is refused, and the layout stays open for the next step.
        Flow.waitFor("no seat", () -> toast().equals("please select atleast one seat"));
        Bus_BoardingPoint board = board(layout, "2C");
        Flow.click(board, R.id.book);
        // The booking is refused while passenger rows are empty.
        assertEquals("Please Enter Name And Age Of Every Passenger", toast());
        passengers(board, "Asha");
        // Lowers the wallet below the 650 fare straight in the store, so the booking fails for
        // money and the balance stays at 100.00.
        backend.store.memberByCode("MC1001").addProperty("Balance", "100.00");
        Flow.click(board, R.id.book);
        Flow.waitFor("short balance", () -> toast().equals("Insufficient Balance"));
        assertEquals("100.00", balance());
    }

    @Test
    public void busReportPrintsAndCancelsWithCharges() throws Exception {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // doj is today's date as yyyy-MM-dd, so the posted booking falls on the day the report
        // shows.
        String doj = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Books seats 3A and 3B for two passengers straight through the backend, costing 2 × 650
        // and leaving 3700.00.
        post("busbook", "bookreq", "{\"routeScheduleId\":\"9001\",\"doj\":\"" + doj + "\",\"boardingPoint\":{\"id\":\"1\"},"
                + "\"customerName\":\"Asha\",\"blockSeatPaxDetails\":[{\"seatNbr\":\"3A\",\"name\":\"Asha\",\"age\":\"30\"},"
                + "{\"seatNbr\":\"3B\",\"name\":\"Ravi\",\"age\":\"31\"}]}");
        Flow.click(dashboard, R.id.historyreports);
        AllTransactionHistory history = Flow.next(dashboard, AllTransactionHistory.class);
        Flow.click(history, R.id.laybusreport);
        Bus_TransactionReport report = Flow.next(history, Bus_TransactionReport.class);
        ListView list = rows(report, R.id.list_search);
        View row = list.getAdapter().getView(0, null, list);
        // The PNR is taken from the row's date view.
        String pnr = ((TextView) row.findViewById(R.id.date)).getText().toString();

        row.findViewById(R.id.add_bt).performClick();
        TicketPrint_WebView print = Flow.next(report, TicketPrint_WebView.class);
        String url = shadowOf((android.webkit.WebView) print.findViewById(R.id.ticket_webview)).getLastLoadedUrl();
        // The WebView shadow does not render pages, so the loaded URL is fetched directly and its
        // page must name the same PNR.
        assertTrue(get(url).contains("PNR No: " + pnr));

        row.findViewById(R.id.cancelticket).performClick();
        // Declining must close every dialog before the next attempt, which the wait checks.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.waitFor("dialogs closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        row.findViewById(R.id.cancelticket).performClick();
        // Confirming with no seat ticked is refused, and the wallet stays 3700.00.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("no seat", () -> toast().equals("please select atleast one seat"));
        assertEquals("3700.00", balance());
        // The stand-in fails (an error page, no reply) on the final cancellation: the spinner
        // closes and the user is told.
        row.findViewById(R.id.cancelticket).performClick();
        AlertDialog failing = alert();
        ((CheckBox) view(failing.getWindow().getDecorView(), "3A")).setChecked(true);
        // The failed cancellation refunds nothing.
        confirmWhileTheServerFails(backend, failing);
        assertEquals("3700.00", balance());
        row.findViewById(R.id.cancelticket).performClick();
        AlertDialog dialog = alert();
        ((CheckBox) view(dialog.getWindow().getDecorView(), "3A")).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("cancelled", () -> toast().startsWith("Ticket Cancelled"));
        // Worked numbers: seat 3A costs 650, the charge is 65.00 and the refund is 650 − 65 =
        // 585.00, so the wallet goes from 3700.00 to 4285.00.
        assertEquals("Ticket Cancelled, Seats 3A. Charges Rs 65.00, Refund Rs 585.00", toast());
        assertEquals("4285.00", balance());
    }

    /**
     * Confirms the cancel dialog while the stand-in fails (an error page, no reply) on the final
     * cancellation; waits for the spinner to close and the user to be told, then lets it answer again.
     */
    static void confirmWhileTheServerFails(Backend backend, AlertDialog failing) {
        // The store is set to null only around the confirm click and is put back after the failure
        // toast. This makes just the final cancellation request fail.
        backend.Store kept = backend.store;
        backend.store = null;
        failing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("dialogs closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        Flow.waitFor("failure", () -> toast().equals("Invalid response, please check transaction report"));
        backend.store = kept;
    }

    static AlertDialog alert() {
        // Waits for the latest dialog to be a showing androidx AlertDialog, since dialogs appear
        // after clicks.
        Flow.waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The view under root showing the text. */
    static View view(View root, String text) {
        // Depth-first search for the first TextView whose text equals text exactly. A CheckBox is
        // a TextView, so this finds a seat's checkbox by its label. Returns null when nothing
        // matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sends a form operation to the stand-in as the signed-in member (MC1001), as the app does. */
    static String post(String op, String... pairs) throws Exception {
        // Builds the body as OPERATIONNAME and mcode first, then each key=value pair. Only values
        // are URL-encoded, so pairs must come as key, value, key, value; an odd count overruns the
        // array.
        StringBuilder form = new StringBuilder("OPERATIONNAME=" + op + "&mcode=MC1001");
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.domain_name)).openConnection();
        // setDoOutput turns the request into a POST carrying the form body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return get(c);
    }

    /** What the page host (the WebView) would show: the page the stand-in serves. */
    static String get(String url) throws Exception {
        // A plain GET of the page at url.
        return get((java.net.HttpURLConnection) new java.net.URL(url).openConnection());
    }

    private static String get(java.net.HttpURLConnection c) throws Exception {
        // Reads the whole body as UTF-8. HttpURLConnection's getInputStream throws IOException on
        // an error status, so a failing page fails the test.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
