/*
 * Sets up what the app expects from the device before a test runs: registerContactsProvider before
 * any contacts access, startServer before network code, then addContact to fill contacts and
 * waitFor to let background work finish.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsProviderStandIn;
import standin.ServerStandIn;

/**
 * What the start and the tests set up as the phone and the network would have it: the Contacts
 * Provider stand-in, and the server stand-in with the app's settings pointing at it.
 */
final class TestHost {

    /** The device id (Settings.Secure.ANDROID_ID) that the phone reports; Robolectric has none. */
    static final String DEVICE_ID = "robolectric-device";

    static void registerContactsProvider() {
        // Attaches ContactsProviderStandIn to ContactsContract.AUTHORITY in Robolectric, so
        // resolver calls on contacts URIs reach it.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    /**
     * The returned server is already listening, and callers must stop it, as the tests do in
     * finally.
     */
    static ServerStandIn startServer() throws IOException {
        ServerStandIn server = new ServerStandIn();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // Both server keys get the same URL, and commit() writes synchronously, so they are set
        // before the caller continues.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("backup_server", server.url())
                .putString("backend_server", server.url())
                .commit();
        return server;
    }

    /** Adds a contact as the phone's contacts app does: a raw contact, then its name and its mobile number. */
    static void addContact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserts an empty raw contact; its id, parsed from the returned URI, ties the two data
        // rows to it.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        // values is reused, so the raw contact id carries over; because DISPLAY_NAME and NUMBER
        // are both data1, the number replaces the name in this row.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Runs the main looper until the background work that the app started is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds with 10 ms sleeps, which is about five seconds plus idling time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }
}
