/*
 * Runs one full round trip. With no purchase, the cloud screen hides its buttons. After a purchase
 * message reaches MyFirebaseInstanceIdService, upload posts the two contacts to ServerStandIn, and
 * Downloadcontacts lists them back.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class BackuptoCloudActivityTest {

    @Test
    public void unpaidSaysSoAndPaidContactsMakeTheRoundTrip() throws Exception {
        TestHost.registerContactsProvider();
        TestHost.addContact("Ben", "555 0112");
        TestHost.addContact("Ann", "555 0111");
        ServerStandIn server = TestHost.startServer();
        try {
            // No app_purchase preference exists yet, so the unpaid branch of onCreate runs.
            BackuptoCloudActivity unpaid = Robolectric.buildActivity(BackuptoCloudActivity.class).setup().get();
            assertEquals("STORE ON CLOUD is a paid feature", ((TextView) unpaid.findViewById(R.id.message)).getText().toString());
            assertEquals(View.GONE, unpaid.findViewById(R.id.upload).getVisibility());

            Bundle purchase = new Bundle();
            purchase.putString("is_app_puchased", "1");
            // A data message with this key and value is what lets the later screen pass the
            // purchase check.
            Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onMessageReceived(new RemoteMessage(purchase));

            // A new activity is needed, because the purchase check runs only in onCreate.
            BackuptoCloudActivity paid = Robolectric.buildActivity(BackuptoCloudActivity.class).setup().get();
            paid.findViewById(R.id.upload).performClick();
            // The post and its toast complete on OkHttp's thread and then the UI thread, so the
            // test waits instead of asserting at once.
            TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Contacts stored on cloud", ShadowToast.getTextOfLatestToast());

            paid.findViewById(R.id.download).performClick();
            Downloadcontacts download = Robolectric.buildActivity(Downloadcontacts.class,
                    shadowOf(paid).getNextStartedActivity()).setup().get();
            ListView list = download.findViewById(R.id.list);
            // Two rows, one per uploaded phone row, and the download is also asynchronous.
            TestHost.waitFor(() -> list.getAdapter().getCount() == 2);
            // Ann is row 0 although Ben was added first, because the upload read the contacts
            // sorted by display name.
            assertEquals("Ann", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
            assertEquals("555 0112", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.number)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
