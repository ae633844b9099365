/*
 * Shows the device's phone contacts in a list and lets the user add new ones. onCreate wires the
 * button to the system insert-contact screen and sets up the ad helper. It then either loads
 * contacts straight away or asks for permissions, and onRequestPermissionsResult loads them once
 * they are granted. The items list is shared by loadContacts, onActivityResult and the adapter, so
 * entries added anywhere appear after notifyDataSetChanged. Tapping a row looks up the owning
 * contact by number and opens it. The back key shows an interstitial ad unless the "app_purchase"
 * preference exists, then closes the screen.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactsActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list object rather than a copy, so anything appended here is
     * what the ListView renders.
     */
    List<ContactEntry> items = new ArrayList<>();
    AdMobInterstitialHelper helper;
    ListView list;
    /**
     * Stays null until loadContacts runs, which is why onActivityResult checks it before
     * notifying.
     */
    ContactAdapter adapter;

    // Returns the id of the contact owning the given phone number, or null if none is found.
    public static final String findContactId(Context context, String str) {
        String contactId = null;
        if (str == null) {
            return null;
        }
        try {
            // An empty number returns null without querying the provider.
            if (str.length() <= 0) {
                return null;
            }
            // PhoneLookup matches the URI-encoded number against stored numbers and only the
            // contact _id column is requested.
            Cursor query = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(str)), new String[]{"_id"}, null, null, null);
            if (query == null) {
                return null;
            }
            // Every row is read, so when several contacts share the number the id of the last row
            // is returned.
            while (query.moveToNext()) {
                contactId = query.getString(query.getColumnIndexOrThrow("_id"));
            }
            query.close();
            return contactId;
        } catch (Exception e) {
            return contactId;
        }
    }

    private void loadContacts(Context context) {
        Cursor query;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Reads one row per stored phone number, sorted by display name, so a contact with two
            // numbers yields two rows.
            query = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"_id", "display_name", "data1", "data4"}, null, null, "display_name ASC");
        } catch (SecurityException e) {
            // Without READ_CONTACTS the query throws, so the list stays empty but the adapter is
            // still attached below.
            query = null;
        }
        if (query != null) {
            try {
                // data4 holds the normalized number, null where there is none; it, or else the number, is used to skip duplicate numbers
                HashSet hashSet = new HashSet();
                int columnIndex = query.getColumnIndex("data4");
                int columnIndex2 = query.getColumnIndex("display_name");
                int columnIndex3 = query.getColumnIndex("data1");
                while (query.moveToNext()) {
                    // HashSet.add returns false for a key already seen, so only the first row per
                    // key is kept. For example, two rows whose data4 values are equal produce a
                    // single entry.
                    if (hashSet.add(query.isNull(columnIndex) ? query.getString(columnIndex3) : query.getString(columnIndex))) {
                        ContactEntry item = new ContactEntry(query.getString(columnIndex2), query.getString(columnIndex3), 0);
                        // Items is never cleared here, so each call appends to whatever the list
                        // already holds.
                        this.items.add(item);
                    }
                }
            } finally {
                query.close();
            }
        }
        try {
            // A new adapter is built on every call. It wraps the shared items list, and list must
            // already be found, which onCreate does before calling this method.
            ContactAdapter contactAdapter = new ContactAdapter(this, this.items);
            this.adapter = contactAdapter;
            this.list.setAdapter(contactAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasContactsPermission() {
        // checkCallingOrSelfPermission also accepts a permission held by an IPC caller, not only
        // by this app.
        return checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAppPermissions() {
        int readContactsState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContactsState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int writeStorageState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorageState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // If any one of the four permissions is missing, all four are requested together under
        // code 123, which onRequestPermissionsResult matches.
        if (!(readContactsState == PackageManager.PERMISSION_GRANTED && writeContactsState == PackageManager.PERMISSION_GRANTED && writeStorageState == PackageManager.PERMISSION_GRANTED && readStorageState == PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 123);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 comes from the button's insert intent. super.onActivityResult is reached
        // only for this code.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                ContentResolver contentResolver = getContentResolver();
                // The result data URI points at the contact that was just saved. A missing or
                // empty cursor is treated as a cancelled add.
                Cursor query = contentResolver.query(intent.getData(),null, null, null, null);
                if (query != null && query.moveToFirst()){
                    String name = query.getString(query.getColumnIndex("display_name"));
                    String contactId = query.getString(query.getColumnIndex("_id"));
                    // Phone rows are fetched only when the contact reports at least one number,
                    // filtered by its contact_id.
                    if (query.getInt(query.getColumnIndex("has_phone_number")) > 0) {
                        Cursor query2 = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                        // Every number of the picked contact becomes its own entry. These are not
                        // checked against the keys loadContacts used, so a number can appear
                        // twice.
                        while (query2 != null && query2.moveToNext()) {
                            String phoneNo = query2.getString(query2.getColumnIndex("data1"));
                            Log.v("ContactPick", "NAME : " + name + " phoneNo : " + phoneNo);
                            ContactEntry item = new ContactEntry(name, phoneNo, 0);
                            this.items.add(item);
                            if (this.adapter != null) {
                                this.adapter.notifyDataSetChanged();
                            }
                        }
                        if (query2 != null) {
                            query2.close();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "User canceled adding contacts", Toast.LENGTH_SHORT).show();
                }
                if(query != null){
                    query.close();
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView (R.layout.activity_contacts);
        FloatingActionButton fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, 1);
            }
        });
        this.helper = new AdMobInterstitialHelper();
        this.helper.initialize(this);
        this.list = findViewById(R.id.list);
        // Below Android M, permissions are granted at install, so contacts load directly.
        // Otherwise both storage and contacts permissions must already be held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (hasStoragePermission() && hasContactsPermission())) {
            loadContacts(this);
        } else {
            requestAppPermissions();
        }
        setTitle("Contacts");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Anything other than a back-key press goes to the default handling.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Only the presence of the key matters, not its value.
        if (!getSharedPreferences("prefs", 0).contains("app_purchase")) {
            this.helper.show();
        }
        // Returning true consumes the back press after finish().
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Only grantResults[0] is checked, which is READ_CONTACTS because it comes first
                // in the array passed from requestAppPermissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // From Android Q, getExternalFilesDir creates the app-specific directory.
                    // Older versions create the folder on shared storage with mkdirs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        getExternalFilesDir("/pdf/");
                    } else {
                        new File(Environment.getExternalStorageDirectory().toString() + "/PDF/").mkdirs();
                    }
                    loadContacts(this);
                    return;
                }
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Caches a row's two TextViews on the row itself through setTag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView wordsView;

    }
    public class ContactAdapter extends BaseAdapter {
        List<ContactEntry> items;
        Context context;
        LayoutInflater inflater;

        public ContactAdapter(Activity activity, List<ContactEntry> list) {
            this.items = list;
            this.context = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int i) {
            // Returns the position, not the ContactEntry.
            return i;
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when the ListView offers no recycled view, and its holder is
            // stored as the tag for reuse.
            if (view == null) {
                view = this.inflater.inflate(R.layout.nbyu_cust_row, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.wordsView = (TextView) view.findViewById(R.id.words);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ContactEntry item = this.items.get(i);
            holder.nameView.setText(item.getName());
            String name = item.getName();
            // Takes the first character of the trimmed name, or an empty string for a null or
            // blank name. For example, "  Ann" gives "A".
            String substring = name == null || name.trim().isEmpty() ? "" : name.trim().substring(0, 1);
            holder.wordsView.setText(substring);
            // The listener is replaced on every bind so that it captures the entry now shown at
            // this position.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The lookup runs once as a check and again to build the URI. When no
                        // contact matches the number, the tap does nothing.
                        if (ContactsActivity.findContactId(ContactAdapter.this.context, item.getValue()) != null) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ContactsActivity.findContactId(ContactAdapter.this.context, item.getValue())));
                            ContactsActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any exception, such as a missing activity for the view intent, is shown
                        // as a toast instead of crashing.
                        Toast.makeText(ContactAdapter.this.context, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }

    }
}
