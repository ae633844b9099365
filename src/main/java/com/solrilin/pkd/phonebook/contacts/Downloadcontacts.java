/*
 * Downloads a contact list stored for this device from a server, shows it, and lets the user save
 * all of it into the device contacts. onCreate builds the request URL and starts DownloadTask.
 * That task fetches the body on a background thread and parses it into the shared items list on
 * the UI thread. The button starts SaveContactsTask, which writes every item with insertContact.
 * Both tasks show the progress bar in onPreExecute and hide it when they finish.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Downloadcontacts extends AppCompatActivity {
    ProgressBar progressBar;
    ListView listView;
    DownloadAdapter adapter;
    List<RemoteContact> items = new ArrayList<>();
    FloatingActionButton fab;

    /**
     * Inserts an empty raw contact to get its id, then adds a name row and a mobile phone row to
     * it. The same ContentValues object is reused, so raw_contact_id carries over to the phone
     * row, while mimetype and data1 are overwritten.
     */
    void insertContact(String name, String number) {
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        Uri rawContact = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
        // parseId reads the numeric id at the end of the URI returned by the raw contact insert.
        contentValues.put("raw_contact_id", ContentUris.parseId(rawContact));
        contentValues.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        contentValues.put("data1", name);
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);
        contentValues.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contentValues.put("data1", number);
        contentValues.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, contentValues);

    }

    private class DownloadAdapter extends BaseAdapter {

        Context context;
        List<RemoteContact> items;
        LayoutInflater inflater;

        public DownloadAdapter(Downloadcontacts activity, List<RemoteContact> list) {
            this.items = list;
            this.context = activity;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call; offered recycled views are ignored.
            View inflate = this.inflater.inflate(R.layout.conts_lts, null);
            TextView textView = inflate.findViewById(R.id.name);
            TextView textView2 = inflate.findViewById(R.id.number);
            TextView textView3 = inflate.findViewById(R.id.words);
            RemoteContact entry = items.get(i);
            textView.setText(entry.getName());
            textView2.setText(entry.getNumber());
            String name = entry.getName();
            // Shows the first character of the trimmed name, or nothing for a blank name.
            String substring = name.trim().isEmpty() ? "" : name.trim().substring(0, 1);
            textView3.setText(substring);
            return inflate;
        }
    }

    public class DownloadTask extends AsyncTask {
        OkHttpClient client;

        public DownloadTask() {
            this.client = new OkHttpClient();
        }

        protected Object doInBackground(Object[] objArr) {
            // The URL is the first argument given to execute.
            Request request = new Request.Builder().url((String) objArr[0]).build();
            try {
                // Returns the response body as a string, or null on any network or I/O failure.
                return this.client.newCall(request).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            try {

                // Expects an object with a "contacts" array of {name, contact_number}. A null
                // result becomes the text "null", which JSONObject rejects, so the error toast
                // appears.
                JSONArray jSONArray = new JSONObject(String.valueOf(obj)).getJSONArray("contacts");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String name = jSONObject.getString("name");
                    String number = jSONObject.getString("contact_number");
                    RemoteContact entry = new RemoteContact(name, number);
                    // Entries parsed before a malformed element stay in items, so a partial list
                    // is still shown.
                    items.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Downloadcontacts.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            });

        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    class SaveContactsTask extends AsyncTask {
        SaveContactsTask() {
        }

        protected Object doInBackground(Object[] objArr) {
            // Reads the same items list that the download filled. An empty list inserts nothing.
            for (RemoteContact entry : items) {
                insertContact(entry.name, entry.number);
            }
            return null;
        }

        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            progressBar.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    public class RemoteContact {
        public String name;
        public String number;

        public RemoteContact(String str, String str2) {
            this.name = str;
            this.number = str2;
        }

        public String getName() {
            return this.name;
        }

        public String getNumber() {
            return this.number;
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_downloadcontacts);
        progressBar = findViewById(R.id.progressBar);
        fab = findViewById(R.id.floatingActionButton2);
        Downloadcontacts.DownloadTask downloadTask = new Downloadcontacts.DownloadTask();
        // ANDROID_ID identifies the device to the server as the device_id query parameter.
        String string = Settings.Secure.getString(getContentResolver(), "android_id");
        StringBuilder sb = new StringBuilder();
        // The "backup_server" preference overrides the default host. The path and device id are
        // appended after it.
        sb.append(getSharedPreferences("prefs", MODE_PRIVATE).getString("backup_server", "https://backup-host.example"));
        sb.append("/appdata/user/paid/downloadcontacts.php?device_id=");
        sb.append(string);
        String sb2 = sb.toString();
        downloadTask.execute(sb2);
        listView = findViewById(R.id.list);
        // The adapter is set after the task starts, but the result is delivered to the main thread
        // only after onCreate returns, so the adapter exists by then.
        adapter = new Downloadcontacts.DownloadAdapter(this, items);
        listView.setAdapter(adapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Downloadcontacts.SaveContactsTask().execute();

            }
        });
    }
}
