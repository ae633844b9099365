/*
 * Drives the backup flow through the real screens. Backupactivity's button starts
 * BackupProgressActivity, and MyFilesfolder then lists, shares, locates and deletes the written
 * file. It also checks the one-shot share in ShareContactActivity. Every test starts from an empty
 * backup folder and two contacts added out of alphabetical order, so any sorting shows in the
 * output.
 */
package com.solrilin.pkd.phonebook.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The same path BackupTask writes to, and the place the tests read files back from.
     */
    private static final File FOLDER = new File("/storage/emulated/0/Documents/Contactbackup");

    /** The phone's backup folder starts and ends empty. */
    @Before
    @After
    public void emptyBackupFolder() {
        // listFiles returns null when the folder does not exist yet, and the loop condition allows
        // for that.
        File[] files = FOLDER.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Before
    public void setUp() {
        TestHost.registerContactsProvider();
        // Ben is added before Ann, so a correct order in the output can only come from sorting,
        // not from insertion.
        TestHost.addContact("Ben", "555 0112");
        TestHost.addContact("Ann", "555 0111");
    }

    private static void assertVcardOfAllContacts(String vcard) {
        // A limit of -1 keeps trailing empty parts, so the piece count minus one equals the number
        // of BEGIN markers: 2 here, one per contact.
        assertEquals(2, vcard.split("BEGIN:VCARD", -1).length - 1);
        // Ann's card must come before Ben's. Each fragment also checks that TEL directly follows
        // FN and that END closes the card.
        assertTrue(vcard, vcard.indexOf("FN:Ann\r\nTEL:555 0111\r\nEND:VCARD") < vcard.indexOf("FN:Ben\r\nTEL:555 0112\r\nEND:VCARD"));
    }

    private File backUp() throws Exception {
        Backupactivity backup = Robolectric.buildActivity(Backupactivity.class).setup().get();
        backup.findViewById(R.id.backup).performClick();
        // Takes the intent the button actually started, so the progress screen is built the way
        // Backupactivity launches it.
        Intent started = shadowOf(backup).getNextStartedActivity();
        BackupProgressActivity progress = Robolectric.buildActivity(BackupProgressActivity.class, started).setup().get();
        // The write runs on an AsyncTask, and the spinner turning GONE in onPostExecute is the
        // sign that it has finished.
        TestHost.waitFor(() -> progress.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The screen shows only the file name, so joining it to FOLDER gives the path. On failure
        // the text would be "Backup failed" and the file would not exist.
        return new File(FOLDER, ((TextView) progress.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void backupWritesOneVcfOfAllContactsIntoTheBackupFolder() throws Exception {
        File vcf = backUp();
        assertTrue(vcf.getName().endsWith(".vcf"));
        assertVcardOfAllContacts(new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void filesScreenListsSharesAndDeletesTheBackup() throws Exception {
        File vcf = backUp();
        MyFilesfolder files = Robolectric.buildActivity(MyFilesfolder.class).setup().get();
        ListView list = files.findViewById(R.id.list);
        // Exactly one entry, because the folder was emptied before the test.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The files screen shows the name upper-cased and ends the path line with the file type in
        // brackets.
        assertEquals(vcf.getName().toUpperCase(), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.path)).getText().toString().endsWith("(VCF)"));

        row.findViewById(R.id.pop).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        // Menu item 0 shares, item 1 deletes, and item 2 shows the folder path as a toast.
        menu.onMenuItemClick(popup.getMenu().getItem(0));
        Intent chooser = shadowOf(files).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The files screen shares with ACTION_SEND_MULTIPLE, so the uri comes from a list extra.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        Uri uri = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("com.solrilin.pkd.phonebook.contacts", uri.getAuthority());

        // Delete is run last, since it removes the row these menu items belong to.
        menu.onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("/storage/emulated/0/Documents/Contactbackup", ShadowToast.getTextOfLatestToast());

        menu.onMenuItemClick(popup.getMenu().getItem(1));
        assertFalse(vcf.exists());
        // After the delete the list refreshes to empty and the no_data view appears.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, files.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void shareContactsSendsAVcardOfAllContacts() throws Exception {
        ShareContactActivity activity = Robolectric.buildActivity(ShareContactActivity.class).setup().get();
        // onCreate has already started the chooser, and its EXTRA_INTENT holds the inner
        // ACTION_SEND intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads through the FileProvider uri, which shows the cache file can be reached by that
        // authority.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertVcardOfAllContacts(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The activity finishes itself right after starting the chooser.
        assertTrue(activity.isFinishing());
    }
}
