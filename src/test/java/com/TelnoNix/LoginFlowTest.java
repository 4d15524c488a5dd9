package com.TelnoNix;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Before
    public void startBackend() {
        Backend.reset();
    }

    @Test
    public void launcherLeadsThroughPasswordLoginToTheMembersDashboard() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("5000"));
        assertTrue(Flow.text(dashboard, R.id.mybal).contains("5000"));
    }
}
