/*
 * Collects every phone number from the Contacts Provider, groups the numbers by contact into vCard
 * 3.0 text and writes them as one timestamped .vcf file. onCreate starts BackupTask. Its
 * background step calls writeVcard on a fixed folder. Its UI step then hides the spinner and shows
 * either the file name or a failure message. writeVcard is static, and ShareContactActivity also
 * calls it with a different folder.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Writes all the phone's contacts as one vCard file into the backup folder, then shows the file's name.
 */
public class BackupProgressActivity extends AppCompatActivity {
    /**
     * Both views are set in onCreate before the task starts, and onPostExecute reads them only on
     * the UI thread.
     */
    ProgressBar progressBar;
    TextView name;

    /**
     * Writes all the phone's contacts into folder as one .vcf file named with the date and time: one card
     * per contact, with each of its numbers.
     */
    static File writeVcard(Context context, File folder) throws IOException {
        // Keyed by contact_id, so several phone rows of one contact append to one builder.
        // Insertion order keeps the cursor's display-name order, so cards come out sorted by name.
        Map<String, StringBuilder> cards = new LinkedHashMap<>();
        Cursor query = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"contact_id", "display_name", "data1"}, null, null, "display_name ASC");
        if (query != null) {
            try {
                while (query.moveToNext()) {
                    // A contact with two numbers, such as Ann with 555 0111 and 555 0112, gets one
                    // card with two TEL lines.
                    StringBuilder card = cards.get(query.getString(0));
                    if (card == null) {
                        // N puts the whole display name in the given-name field, and every line
                        // ends in CRLF as vCard requires.
                        card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\nN:;" + query.getString(1) + ";;;\r\nFN:" + query.getString(1) + "\r\n");
                        cards.put(query.getString(0), card);
                    }
                    card.append("TEL:").append(query.getString(2)).append("\r\n");
                }
            } finally {
                // The cursor is closed even if reading throws. A null cursor leaves the map empty,
                // and an empty file is still written.
                query.close();
            }
        }
        // The result is ignored. If the folder cannot be made, the FileOutputStream below throws
        // and the IOException reaches the caller.
        folder.mkdirs();
        // The pattern gives the local date and time to the second. Locale.US keeps the digits
        // ASCII.
        File file = new File(folder, "Contacts_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".vcf");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (StringBuilder card : cards.values()) {
                // END is appended only here, at write time, so each card is closed once, after all
                // its TEL lines.
                out.write(card.append("END:VCARD\r\n").toString());
            }
        }
        return file;
    }

    /**
     * A raw AsyncTask whose result is either the written File or null.
     */
    class BackupTask extends AsyncTask {

        protected Object doInBackground(Object[] objArr) {
            try {
                // On an IOException this returns null, and onPostExecute turns null into the
                // failure text.
                return writeVcard(BackupProgressActivity.this, new File("/storage/emulated/0/Documents/Contactbackup/"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            progressBar.setVisibility(View.GONE);
            // Only the file name is shown. BackupTest rebuilds the full path by joining this name
            // to the same folder.
            name.setText(obj != null ? ((File) obj).getName() : "Backup failed");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_progress);
        setTitle("Back up");
        progressBar = findViewById(R.id.progressBar);
        name = findViewById(R.id.name);
        // Runs on every onCreate, so each creation of this screen writes another file.
        new BackupTask().execute();
    }
}
