/*
 * Shows the backup screen. A tap on its button starts BackupProgressActivity, which begins writing
 * as soon as it is created.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The backup screen: its button starts the backup.
 */
public class Backupactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        setTitle("Back up");
        findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, because the progress screen reads none.
                startActivity(new Intent(Backupactivity.this, BackupProgressActivity.class));
            }
        });
    }
}
