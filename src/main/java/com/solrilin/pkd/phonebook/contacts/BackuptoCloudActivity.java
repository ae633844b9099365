/*
 * Lets a paying user post all phone numbers to a server as JSON, or open Downloadcontacts to fetch
 * them back. onCreate checks the app_purchase preference, and without it hides both buttons.
 * uploadContacts reads the Contacts Provider on the UI thread and then posts asynchronously with
 * OkHttp. showResult moves the outcome back to the UI thread as a toast.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STORE ON CLOUD, a paid feature: uploads the phone's contacts to the backup server and opens
 * Downloadcontacts. Unpaid, it says so and goes no further.
 */
public class BackuptoCloudActivity extends AppCompatActivity {

    void uploadContacts() {
        JSONObject upload = new JSONObject();
        // Holds one object per phone row, not per contact, so a contact with two numbers appears
        // twice under the same name.
        JSONArray contacts = new JSONArray();
        Cursor query = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, null, null, "display_name ASC");
        try {
            // A null cursor skips the loop, and an empty contacts array is still posted.
            while (query != null && query.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", query.getString(0));
                contact.put("contact_number", query.getString(1));
                contacts.put(contact);
            }
            // If a JSONException is thrown, the loop stops and the request below is still sent,
            // possibly without the contacts key.
            upload.put("contacts", contacts);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (query != null) {
                query.close();
            }
        }

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the backup_server preference is set, it replaces the default base. The ANDROID_ID
        // is sent as the device_id query parameter.
        String posturl = getSharedPreferences("prefs", MODE_PRIVATE).getString("backup_server", "https://backup-host.example")
                + "/appdata/user/paid/uploadcontacts.php?device_id=" + android_id;
        // String.valueOf yields the JSON text, for example
        // {"contacts":[{"name":"Ann","contact_number":"555 0111"}]}.
        Request request = new Request.Builder().url(posturl).post(RequestBody.create(MyFirebaseInstanceIdService.JSON_MEDIA_TYPE, String.valueOf(upload))).build();
        // enqueue runs the call off the main thread, and OkHttp invokes the callbacks on its own
        // thread, which is why both go through showResult.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showResult("Upload failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                showResult(response.isSuccessful() ? "Contacts stored on cloud" : "Upload failed");
                // Closing the response releases the connection. The body is never read.
                response.close();
            }
        });
    }

    void showResult(final String message) {
        // Toasts must be shown from the UI thread, but the OkHttp callbacks that call this run on
        // another thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BackuptoCloudActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backupto_cloud);
        setTitle("Store on cloud");
        View upload = findViewById(R.id.upload);
        View download = findViewById(R.id.download);
        // Only the presence of the key matters, not its value. The test gets it set by sending a
        // purchase message to MyFirebaseInstanceIdService.
        if (!getSharedPreferences("prefs", MODE_PRIVATE).contains("app_purchase")) {
            ((TextView) findViewById(R.id.message)).setText("STORE ON CLOUD is a paid feature");
            upload.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            // Returning early leaves both buttons hidden and also without listeners.
            return;
        }
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadContacts();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BackuptoCloudActivity.this, Downloadcontacts.class));
            }
        });
    }
}
