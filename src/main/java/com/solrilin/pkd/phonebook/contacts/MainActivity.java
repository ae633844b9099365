/*
 * Builds the home screen: each time onCreate runs it shows a backup warning that only OK can
 * close, passes this activity to a helper's loadInterstitial, creates the Contactbackup folder on
 * shared storage, asks for contacts and storage permissions on Android 6.0 and later, and fills a
 * grid with seven tiles. GridAdapter turns each GridItem into a tile and wires its click to
 * another activity, a share intent or a store listing, mostly by matching the tile's title. The
 * options menu opens the file list, the privacy text, the folder path or a share of the app's
 * store link. The items list is filled once in onCreate and read by position in the adapter.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {


    GridView gridView;
    /**
     * Tile models in display order; the adapter holds this same list, so an index here is the grid
     * position, and the fourth entry (index 3) is the one the adapter treats by position.
     */
    List<GridItem> items = new ArrayList<>();



    /**
     * setCancelable(false) blocks back-press and outside taps, so the OK button, whose handler
     * just cancels the dialog, is the only way out.
     */
    void showBackupWarning() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("We recommend to take backup of your contacts and email to your address. App can not take any backup automatically. Take Backup regularly. Don't loose your contacts.");
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Alert");
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Shows the same hard-coded folder path that onCreate creates and MyFilesfolder lists, so the
     * three must be changed together.
     */
    void showFilesLocation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("/storage/emulated/0/Documents/Contactbackup/");
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Files location");
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * All four permissions are requested together whenever any single one is missing, so a partly
     * granted state asks for the full set again; the answer arrives in onRequestPermissionsResult
     * under request code 123.
     */
    public void checkPermissions() {
        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        if (readContacts != PackageManager.PERMISSION_GRANTED || writeContacts != PackageManager.PERMISSION_GRANTED || readStorage != PackageManager.PERMISSION_GRANTED || writeStorage != PackageManager.PERMISSION_GRANTED ) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }

    /**
     * Only request code 123 is handled here, and only grantResults[0] is read, which is
     * READ_CONTACTS given the order checkPermissions uses; an empty result array, as on an
     * interrupted request, shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
            // The break sits after the case block's closing brace but still ends case 123, so a
            // handled request never falls into the super call below.
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the fixed privacy text in a dialog that, like the others here, can only be closed
     * through OK.
     */
    void showPrivacyPolicy() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Last modified: January 22th, 2021\n" +
                " Contact Backup (\"application\") don't collect any personal data or non-personal data. There is a new option to STORE ON CLOUD move your contact data to our server. This  " +
                " feature is optional and is paid.  Even more, Contact Backup can't send any information from your device. \n" +
                "BY INSTALLING, USING APPLICATION, YOU AGREE TO THIS PRIVACY POLICY. IF YOU DO NOT AGREE TO THIS PRIVACY POLICY, PLEASE DO NOT INSTALL, USE APPLICATION. Contact Backup reserves the right to modify this Privacy Policy at any time." +
                " The user is therefore advised to review the Privacy Policy in regular terms. Your continued use of application will signify your acceptance of the changes to this Privacy Policy.\n" +
                "\n" +
                "Contacting Us\n" +
                "If you have any inquiries, questions, comments or complaints about the Privacy Policy, or if you believe that Sample Studio did not comply with the Privacy Policy, please feel free to contact us. Send your email at: mailto:support@sample-studio.example");

        alertDialog.setCancelable(false);
        alertDialog.setTitle("Privacy policy");
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        showBackupWarning();

        new FacebookInterstitialHelper().loadInterstitial(MainActivity.this);

// /storage/emulated/0/Documents/Contactbackup/
        File file = new File("/storage/emulated/0/Documents/Contactbackup");
        if (!file.exists())
            file.mkdirs();

        // The returned path is not kept; Android creates the app-specific external files directory
        // if it does not exist, which is the only effect this line has.
        getExternalFilesDir("/data/");


        // requestPermissions exists only from API 23, and earlier versions grant these permissions
        // at install time, hence the version check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            checkPermissions();
        }

        // Titles double as click keys in GridAdapter, so renaming one here means changing the
        // matching equalsIgnoreCase branch too; the fourth tile is matched by index 3 instead.
        items.add(new GridItem("CONTACTS", R.drawable.ic_outline_verified_user_24));
        items.add(new GridItem("BACK UP", R.drawable.ic_outline_verified_user_24));
        items.add(new GridItem("SHARE CONTACTS", R.drawable.ic_outline_verified_user_24));
        items.add(new GridItem("STORE ON CLOUD", R.drawable.ic_baseline_cloud_upload_24));
        items.add(new GridItem("SHARE APP", R.drawable.ic_outline_verified_user_24));
        items.add(new GridItem("SUPER BACKUP", R.drawable.ic_outline_verified_user_24));
        items.add(new GridItem("TEXT TO PDF", R.drawable.ic_outline_verified_user_24));

        gridView = (GridView) findViewById(R.id.grid);
        GridAdapter adapter = new GridAdapter(MainActivity.this, items);
        gridView.setAdapter(adapter);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches the ids files, policy, filepath and share from this menu
        // resource.
        getMenuInflater().inflate(R.menu.menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each known id starts its action and then still reaches the super call, whose result is
     * returned for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent i;

        if (id == R.id.files) {
            i = new Intent(MainActivity.this, MyFilesfolder.class);
            startActivity(i);
        } else if (id == R.id.policy) {
            showPrivacyPolicy();
        } else if (id == R.id.filepath) {
            showFilesLocation();
        } else if (id == R.id.share) {
            // Sends the store link as plain text through ACTION_SEND without a chooser, the same
            // intent the SHARE APP tile builds.
            Intent sen2 = new Intent();
            sen2.setAction(Intent.ACTION_SEND);
            sen2.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solrilin.pkd.phonebook.contacts");
            sen2.setType("text/plain");
            startActivity(sen2);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds every tile view from the shared items list and attaches its click behavior in
     * getView, where the listener closes over that position's GridItem.
     */
    private class GridAdapter extends BaseAdapter {
        List<GridItem> items;
        Context context;
        LayoutInflater inflater;

        public GridAdapter(MainActivity mainActivity, List<GridItem> items) {
            this.items = items;
            context = mainActivity;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the GridItem; code that needs the tile reads items
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View conver, ViewGroup parent) {

            // A new view is inflated on every call; the passed-in view is overwritten rather than
            // reused.
            conver = inflater.inflate(R.layout.grid_llts_file, null);
            ImageView imgs = (ImageView) conver.findViewById(R.id.imgs);
            TextView name = (TextView) conver.findViewById(R.id.name);
            ImageView ads = (ImageView) conver.findViewById(R.id.ads);
            final GridItem item = items.get(pos);


            // The badge is shown only on the two tiles that open store listings; titles are
            // compared ignoring case, as in the click handler.
            if (item.getTitle().equalsIgnoreCase("SUPER BACKUP")
                    || item.getTitle().equalsIgnoreCase("TEXT TO PDF")) {
                ads.setVisibility(View.VISIBLE);
            } else {
                ads.setVisibility(View.GONE);
            }

            // The cloud tile never shows the ad badge
            if (pos == 3) {
                // This relies on STORE ON CLOUD staying fourth in onCreate's list; reordering the
                // tiles moves this override to whichever tile lands at index 3.
                ads.setVisibility(View.GONE);
            }

            imgs.setImageResource(item.getIconRes());
            name.setText(item.getTitle());

            // Branches are tested top to bottom and the first match wins, so the index-3 check
            // only runs after the CONTACTS, BACK UP and SHARE CONTACTS title checks fail.
            conver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i;

                    if (item.getTitle().equalsIgnoreCase("CONTACTS")) {
                        i = new Intent(context, ContactsActivity.class);
                        // startActivity here is MainActivity's own method, reached from the inner
                        // class; context refers to the same activity.
                        startActivity(i);
                    } else if (item.getTitle().equalsIgnoreCase("BACK UP")) {
                        i = new Intent(context, Backupactivity.class);
                        startActivity(i);
                    } else if (item.getTitle().equalsIgnoreCase("RESTORE")) {
                        i = new Intent(context, Backupactivity.class);
                        startActivity(i);
                    } else if (item.getTitle().equalsIgnoreCase("SHARE CONTACTS")) {
                        i = new Intent(context, ShareContactActivity.class);
                        startActivity(i);
                    } else if (pos == 3) {
                        i = new Intent(context, BackuptoCloudActivity.class);
                        startActivity(i);
                    } else if (item.getTitle().equalsIgnoreCase("SHARE APP")) {
                        Intent sen2 = new Intent();
                        sen2.setAction(Intent.ACTION_SEND);
                        sen2.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.solrilin.pkd.phonebook.contacts");
                        sen2.setType("text/plain");
                        startActivity(sen2);
                    } else if (item.getTitle().equalsIgnoreCase("SUPER BACKUP")) {

                        // Tries the market: scheme first so an installed store app handles it; if
                        // no activity accepts that Uri, ActivityNotFoundException leads to the
                        // same listing over https instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.contacts.callmanager.app.androdi.free")));

                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.contacts.callmanager.app.androdi.free")));
                        }
                    } else if (item.getTitle().equalsIgnoreCase("TEXT TO PDF")) {
                        // Same store-first, web-second fallback as SUPER BACKUP, for a different
                        // package id.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.texttopdf.converter.app.free.dndinfoways")));

                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.texttopdf.converter.app.free.dndinfoways")));
                        }
                    }
                }
            });

            return conver;
        }

    }
}
