package com.TelnoNix;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Before
    public void startBackend() {
        Backend.reset();
    }

    @Test
    public void launcherLeadsThroughPasswordLoginToTheMembersDashboard() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Login login = Flow.next(splash, Login.class);
        Flow.waitFor("login form", () -> login.findViewById(R.id.input_name) != null);
        Flow.type(login, R.id.input_name, "9876543210");
        Flow.type(login, R.id.input_password, "secret1");
        Flow.click(login, R.id.login_bt);

        Dashboard dashboard = Flow.next(login, Dashboard.class);
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("5000"));
        assertTrue(Flow.text(dashboard, R.id.mybal).contains("5000"));
    }
}
