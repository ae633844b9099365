/*
 * Stores three contacts for TestHost.DEVICE_ID on ServerStandIn and opens Downloadcontacts to
 * check the fetched list and its letter headers. It then taps the save button and checks that the
 * numbers are now in the phone's contacts.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadcontactsTest {

    /**
     * Kept in a field so that tearDown stops it even when an assertion fails.
     */
    private ServerStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsThisDevicesContactsAndSavesThemToThePhone() throws Exception {
        TestHost.registerContactsProvider();
        server = TestHost.startServer();
        // The third entry has an empty name, to check that its header stays empty.
        server.storeContacts(TestHost.DEVICE_ID, "{\"contacts\":[{\"name\":\"Ann\",\"contact_number\":\"555 0111\"},"
                + "{\"name\":\"Ben\",\"contact_number\":\"555 0112\"},{\"name\":\"\",\"contact_number\":\"555 0113\"}]}");

        Downloadcontacts activity = Robolectric.buildActivity(Downloadcontacts.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Fetching is asynchronous, so the test waits until all three rows have arrived.
        TestHost.waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Ben", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("555 0112", ((TextView) row.findViewById(R.id.number)).getText().toString());
        // Ben's row shows the header B, the first letter of the name.
        assertEquals("B", ((TextView) row.findViewById(R.id.words)).getText().toString());
        assertEquals("", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.words)).getText().toString());
        // The spinner is hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        activity.findViewById(R.id.floatingActionButton2).performClick();
        // The spinner is visible straight after the tap, while the save is still running.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        TestHost.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // findContactId finding each number shows that the save wrote them into the Contacts
        // Provider.
        assertNotNull(ContactsActivity.findContactId(activity, "555 0111"));
        assertNotNull(ContactsActivity.findContactId(activity, "555 0112"));
    }
}
