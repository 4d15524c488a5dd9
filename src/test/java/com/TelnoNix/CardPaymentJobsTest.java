package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.TelnoNix.mPOSCredo.mPOSCredoMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import in.raltevik.payment.sdk.HomeActivity;
import in.raltevik.payment.sdk.LoginActivity;
import in.raltevik.payment.sdk.PaymentActivity;
import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.RaltevikPaymentConstants;

/** P9: the card-payment SDK's jobs, entered from the app's mPOS screen. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentJobsTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** The app's mPOS screen (as Dashboard's mpos tile opens it) starts the SDK for a sale. */
    static PaymentActivity payment(String type, String amount) {
        Intent intent = new Intent().putExtra("deviceserial", "VM30-0001")
                .putExtra("options", "[{\"name\":\"Sale\",\"type\":0},{\"name\":\"Balance\",\"type\":8}]");
        mPOSCredoMain mpos = Robolectric.buildActivity(mPOSCredoMain.class, intent).setup().get();
        ((Spinner) mpos.findViewById(com.TelnoNix.R.id.txntype)).setSelection("Sale".equals(type) ? 1 : 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Flow.type(mpos, com.TelnoNix.R.id.amount, amount);
        Flow.click(mpos, com.TelnoNix.R.id.proceed);
        return Flow.next(mpos, PaymentActivity.class);
    }

    /** Signs the terminal in on the SDK's login screen; returns the screen after it answered. */
    static LoginActivity signIn(PaymentActivity payment, String user, String password) {
        LoginActivity login = Flow.next(payment, LoginActivity.class);
        Flow.type(login, R.id.inputUsername, user);
        Flow.type(login, R.id.inputPassword, password);
        Flow.click(login, R.id.btn_next);
        return login;
    }

    static HomeActivity home() {
        PaymentActivity payment = payment("Sale", "100");
        LoginActivity login = signIn(payment, "T1001", "Term@1001");
        Flow.waitFor("login", login::isFinishing);
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivityForResult().intent,
                RaltevikPaymentConstants.LOGIN_SUCCESS, null);
        return Flow.next(payment, HomeActivity.class);
    }

    @Test
    public void terminalLoginOpensTheDashboardWithTodaysTotals() {
        HomeActivity home = home();
        Flow.waitFor("today's totals", () -> Flow.text(home, R.id.totalTrxnCount).equals("1"));
        assertEquals("₹1,500.50", Flow.text(home, R.id.transactionStatsTotal));
        assertEquals("0", Flow.text(home, R.id.totalVoidCount));
    }
}
