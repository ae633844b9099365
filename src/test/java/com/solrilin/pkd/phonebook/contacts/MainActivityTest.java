/*
 * Checks what MainActivity does at start: an Alert dialog, the backup folder, a permission
 * request, and seven tiles of which only the last two carry the ads badge. Tiles 0 to 3 start
 * their screens, and tiles 4 to 6 start share or store intents. Each menu item opens the files
 * screen, a dialog, or a share of the app's store page.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Builds a new activity for each test, with no permissions granted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still on screen.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private View tile(int position) {
        GridView grid = activity.findViewById(R.id.grid);
        // A null convertView makes the adapter inflate a new tile, so a click reaches that tile's
        // own listener.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void startShowsWarningMakesFolderAsksPermissionsAndShowsTiles() {
        assertEquals("Alert", dialogTitle());
        // The backup folder exists right after start.
        assertTrue(new File("/storage/emulated/0/Documents/Contactbackup").isDirectory());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        String[] titles = {"CONTACTS", "BACK UP", "SHARE CONTACTS", "STORE ON CLOUD", "SHARE APP", "SUPER BACKUP", "TEXT TO PDF"};
        assertEquals(titles.length, ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View tile = tile(i);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.name)).getText().toString());
            // Only tiles 5 and 6 show the ads view. The message names the failing tile.
            assertEquals(titles[i], i == 5 || i == 6 ? View.VISIBLE : View.GONE, tile.findViewById(R.id.ads).getVisibility());
        }
    }

    @Test
    public void asksForContactsWhenOnlyStorageIsGranted() {
        // Storage is granted but contacts are not, so the new activity must still ask for
        // READ_CONTACTS.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(again).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void eachTileStartsWhatItsCodeNames() {
        // Tiles 0 to 3 map to these screens by position. Tiles 4 to 6 are checked by action or
        // data instead.
        Class<?>[] screens = {ContactsActivity.class, Backupactivity.class, ShareContactActivity.class, BackuptoCloudActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tile(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        tile(4).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Tile 4 shares plain text, not a file.
        assertEquals("text/plain", share.getType());

        tile(5).performClick();
        // Tiles 5 and 6 open store pages by market uri rather than starting screens of this app.
        assertEquals("market://details?id=com.contacts.callmanager.app.androdi.free", shadowOf(activity).getNextStartedActivity().getDataString());
        tile(6).performClick();
        assertEquals("market://details?id=com.texttopdf.converter.app.free.dndinfoways", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuOpensFilesShowsDialogsAndSharesStoreLink() {
        // clickMenuItem runs the options-item handling for the given id.
        shadowOf(activity).clickMenuItem(R.id.files);
        assertEquals(MyFilesfolder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.policy);
        assertEquals("Privacy policy", dialogTitle());
        shadowOf(activity).clickMenuItem(R.id.filepath);
        assertEquals("Files location", dialogTitle());
        // The share item sends the app's store page as text.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solrilin.pkd.phonebook.contacts", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
