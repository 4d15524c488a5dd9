/*
 * Calls GetResponce directly against the backend, with no screen involved. Each test resets the
 * backend, builds the form a screen would post, and checks the raw reply text. A good login
 * returns a "login" array whose first row has ResponseCode "1" and the member id. A wrong password
 * gives "0". An unknown operation comes back as the plain string "Connection Error".
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GetResponceTest {
    private Context context;

    @Before
    public void startBackend() {
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds parallel key and value lists whose first entry pairs "url" with the domain_name
     * resource; the arguments then alternate key and value, so ("OPERATIONNAME", "login") adds one
     * pair, and an odd count fails on pairs[i + 1].
     */
    private String post(String... pairs) throws Exception {
        ArrayList<String> key = new ArrayList<>(Arrays.asList("url"));
        ArrayList<String> data = new ArrayList<>(Arrays.asList(context.getString(R.string.domain_name)));
        for (int i = 0; i < pairs.length; i += 2) {
            key.add(pairs[i]);
            data.add(pairs[i + 1]);
        }
        // get() waits for the request to finish, so the test reads the reply text synchronously.
        return new GetResponce(context, key, data).execute().get();
    }

    @Test
    public void postsTheFormAndReturnsTheReply() throws Exception {
        JSONObject row = new JSONObject(post("OPERATIONNAME", "login", "mobile", "9876543210", "password", "secret1"))
                .getJSONArray("login").getJSONObject(0);
        assertEquals("1", row.getString("ResponseCode"));
        assertEquals("RT1001", row.getString("Memberid"));

        row = new JSONObject(post("OPERATIONNAME", "login", "mobile", "9876543210", "password", "wrong"))
                .getJSONArray("login").getJSONObject(0);
        assertEquals("0", row.getString("ResponseCode"));
    }

    @Test
    public void aReplyOtherThan200GivesConnectionError() throws Exception {
        assertEquals("Connection Error", post("OPERATIONNAME", "no_such_operation"));
    }
}
