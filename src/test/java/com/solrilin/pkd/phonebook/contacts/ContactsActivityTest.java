/*
 * Covers ContactsActivity. It requests permissions with code 123 and shows no list until they are
 * granted, then lists contacts sorted by name with a letter header and merges repeated numbers.
 * Tapping a row opens the contact, the add button's result appends a row, and back shows an
 * interstitial only when unpaid. Every test starts with Zoe, Adam and Adam Work, whose number is
 * treated as the same as Adam's.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /**
     * The four permissions granted together. Their order matches the four result codes passed to
     * onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        TestHost.registerContactsProvider();
        TestHost.addContact("Zoe", "555 0102");
        TestHost.addContact("Adam", "(650) 253-0100");
        // Treated as a duplicate of Adam's number, so this contact never gets its own row.
        TestHost.addContact("Adam Work", "+1 650 253 0100");
    }

    /**
     * Builds a fresh row view at the given position and reads the text of the child with the given
     * id.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void asksWithoutPermissionThenListsSortedDistinctNumbers() {
        TestHost.addContact("Bea", "555 0103");
        // A blank name sorts before letters and gets an empty header, as row 0 shows.
        TestHost.addContact(" ", "650 253 0104");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // No adapter exists before the permission result, because the list is filled only once
        // contacts may be read.
        assertNull(list.getAdapter());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Calling the callback directly plays the part of the user accepting, and the grant above
        // makes the permission checks agree with it.
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Five contacts give four rows, because Adam Work's number merges into Adam's: " ", Adam,
        // Bea and Zoe.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("", row(list, 0, R.id.words));
        assertEquals("Adam", row(list, 1, R.id.name));
        // Adam's row carries the letter A, while the blank name in row 0 has an empty header.
        assertEquals("A", row(list, 1, R.id.words));
        assertEquals("Bea", row(list, 2, R.id.name));
        assertEquals("Zoe", row(list, 3, R.id.name));
    }

    @Test
    public void contactAddedAfterPermissionIsDeniedDoesNotCrash() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Denied codes leave the list without an adapter.
        activity.onRequestPermissionsResult(123, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        activity.findViewById(R.id.floatingActionButton).performClick();
        TestHost.addContact("Carl", "555 0199");
        // Delivers an add result for contact uri 4 while permission is denied, so the handling
        // must cope with a null adapter.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "4")));
        // Still null, because an added contact is not appended without permission.
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void tapViewsTheContactAndTheAddedContactIsAppended() {
        // Granting before setup lets onCreate fill the list at once with Adam and Zoe.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);

        // Row 1 is Zoe, who was added first, so her contact id is 1.
        list.getAdapter().getView(1, null, list).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"), view.getData());

        activity.findViewById(R.id.floatingActionButton).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // Carl becomes contact 4, after Zoe, Adam and Adam Work, which matches the uri returned
        // below.
        TestHost.addContact("Carl", "555 0199");
        shadowOf(activity).receiveResult(insert, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "4")));
        // Carl is appended at the end rather than re-sorted, taking position 2 after Adam and Zoe.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Carl", row(list, 2, R.id.name));
    }

    @Test
    public void backKeyShowsTheAdOnlyWhenUnpaidAndCloses() {
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) {
                // On the second pass only, any value under app_purchase marks the app as paid.
                RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                        .putString("app_purchase", "buy").commit();
            }
            ShadowLog.clear();
            ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // The ad is observed through its log tag: one entry when unpaid, none when paid.
            assertEquals(paid ? 0 : 1, ShadowLog.getLogsForTag("InterstitialAd").size());
            // Back finishes the activity in both cases.
            assertTrue(activity.isFinishing());
        }
    }
}
