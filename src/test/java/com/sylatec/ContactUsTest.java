/*
 * Checks the Contact Us form against a local MiddlewareServer: setUp fills the name, phone and
 * message fields and each test supplies only the e-mail, a valid one that must reach the server or
 * an invalid one that must be refused in the app. What was sent is read back from the server's
 * recorded messages.
 */
package com.sylatec;

import android.widget.EditText;

import com.sylatec.activity.ContactUsActivity;
import com.sylatec.stubs.middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Contact us: a message reaches the server; an invalid e-mail is refused before sending. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private MiddlewareServer server;
    private ContactUsActivity contactUs;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        contactUs = AppHarness.launch(ContactUsActivity.class);
        ((EditText) contactUs.findViewById(R.id.as_content2)).setText("Ann Lee");
        ((EditText) contactUs.findViewById(R.id.as_content3)).setText("555 0100");
        ((EditText) contactUs.findViewById(R.id.as_content4)).setText("Please call me");
    }

    @After
    public void tearDown() {
        AppHarness.closeAll();
        server.stop();
    }

    @Test
    public void aMessageIsSent() throws Exception {
        ((EditText) contactUs.findViewById(R.id.as_content1)).setText("ann@mail.example");
        AppHarness.click(contactUs, R.id.save_action);

        // Waiting for the success dialog first means the request has been handled before its
        // recorded copy is read.
        AppHarness.waitForDialog("Success");
        assertEquals(1, server.contactUsMessages().size());
        // The request body carries the e-mail under emailid and the text under message.
        assertEquals("ann@mail.example", server.contactUsMessages().get(0).get("emailid").getAsString());
        assertEquals("Please call me", server.contactUsMessages().get(0).get("message").getAsString());
    }

    @Test
    public void anInvalidEmailIsRefused() throws Exception {
        ((EditText) contactUs.findViewById(R.id.as_content1)).setText("ann at mail");
        AppHarness.click(contactUs, R.id.save_action);

        // The refusal comes from the app's own dialog, before any request is made.
        assertEquals("Please provide a valid Email.", AppHarness.message(AppHarness.waitForDialog("DynAX")));
        // Gives any request that might have gone out time to reach the server, so an empty list
        // means nothing was sent, not just not yet received.
        Thread.sleep(200);
        assertTrue(server.contactUsMessages().isEmpty());
    }
}
