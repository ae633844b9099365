/*
 * Drives MyFirebaseInstanceIdService directly with a push message and then a new token, and checks
 * what each leaves behind: the app_purchase value in the "prefs" preferences, and the JSON body
 * that ServerStandIn records under TestHost.DEVICE_ID.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {

    /**
     * JUnit creates a fresh test object for each test method, so each test gets its own newly
     * created service.
     */
    private final MyFirebaseInstanceIdService service = Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get();

    private void push(String isAppPurchased) {
        Bundle data = new Bundle();
        data.putString("is_app_puchased", isAppPurchased);
        // The assertions read the preferences as soon as this returns, so they rely on the handler
        // writing them before it returns.
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void purchaseMessageSetsTheFlagAndAnyOtherValueRemovesIt() {
        SharedPreferences prefs = service.getSharedPreferences("prefs", 0);
        push("1");
        assertEquals("buy", prefs.getString("app_purchase", null));
        push("0");
        assertFalse(prefs.contains("app_purchase"));
    }

    @Test
    public void newTokenIsPostedWithThisDevicesId() throws Exception {
        ServerStandIn server = TestHost.startServer();
        try {
            service.onNewToken("token-1");
            // Idles the main looper until the posted body has reached the server.
            TestHost.waitFor(() -> server.postedToken(TestHost.DEVICE_ID) != null);
            JSONObject posted = new JSONObject(server.postedToken(TestHost.DEVICE_ID));
            assertEquals("token-1", posted.getString("firebase"));
            assertEquals(service.getPackageName(), posted.getString("pkg_name"));
        } finally {
            // Stopped even when an assertion fails, which frees the port.
            server.stop();
        }
    }
}
