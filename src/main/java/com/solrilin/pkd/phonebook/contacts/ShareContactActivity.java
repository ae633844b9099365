/*
 * On creation, writes all contacts into the app cache folder with
 * BackupProgressActivity.writeVcard. It then offers the file through a chooser and finishes at
 * once, whatever the outcome.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Shares all the phone's contacts as one vCard file, written as the backup writes it.
 */
public class ShareContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs on the main thread, unlike the AsyncTask used by the backup screen.
            File file = BackupProgressActivity.writeVcard(this, getCacheDir());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/x-vcard");
            // The authority must match a FileProvider declared for this package, and the cache
            // folder must be one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.solrilin.pkd.phonebook.contacts", file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share contacts"));
        } catch (IOException e) {
            Toast.makeText(this, "Contacts could not be shared", Toast.LENGTH_SHORT).show();
        }
        // Reached on both the success and the failure path, so this screen never stays open.
        finish();
    }
}
