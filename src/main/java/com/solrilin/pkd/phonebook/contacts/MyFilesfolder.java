/*
 * Lists the files in the fixed Contactbackup folder and lets the user share or delete each one
 * from a popup menu on its row. onCreate binds the list and empty views and calls loadfiles, which
 * refills pdfName from the folder and installs a fresh FileListAdapter. pdfName is shared state:
 * the adapter reads names from it by position, and the popup passes the chosen name to shareFile
 * or deleteBackupFile. Deleting reloads the whole list so the rows follow the folder's contents.
 */
package com.solrilin.pkd.phonebook.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFilesfolder extends AppCompatActivity {

    ListView listView;
    TextView emptyView;
    File folder, sharedFile;
    List<String> pdfName = new ArrayList<>();
    /**
     * Reused for each share; shareFile clears it first, so every send carries exactly one Uri.
     */
    ArrayList<Uri> uri = new ArrayList<>();


    /**
     * The result of delete is not checked; because loadfiles runs afterward, the row disappears
     * only if the file is actually gone.
     */
    void deleteBackupFile(String name) {
        File file = new File("/storage/emulated/0/Documents/Contactbackup/" + name);
        file.delete();
        loadfiles();
    }

    void loadfiles() {
        // Clearing first keeps names from an earlier load from piling up across reloads.
        pdfName.clear();

        try {
            folder = new File("/storage/emulated/0/Documents/Contactbackup/");
            // listFiles returns null when the folder is missing or unreadable; the loop then
            // throws, the catch below swallows it and pdfName stays empty, so the empty view is
            // shown.
            File[] listOfFiles = folder.listFiles();

            for (int ii = 0; ii < listOfFiles.length; ii++) {
                pdfName.add(listOfFiles[ii].getName());
            }
        } catch (Exception e) {

        }


        // A new adapter is set on each load instead of notifying the existing one.
        FileListAdapter adapter = new FileListAdapter(MyFilesfolder.this, pdfName);
        listView.setAdapter(adapter);
        if (pdfName.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    void shareFile(String s) {
        uri.clear();
        sharedFile = new File("/storage/emulated/0/Documents/Contactbackup/" + s);
        // FileProvider turns the file into a content Uri; the authority string has to match a
        // provider declared for the app, or getUriForFile throws.
        Uri uri1 = FileProvider.getUriForFile(MyFilesfolder.this, "com.solrilin.pkd.phonebook.contacts", sharedFile);
        uri.add(uri1);

        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
        // The type follows the name: a.pdf is sent as PDF, while any other name, such as a.vcf, is
        // sent as vCard.
        intentShareFile.setType(s.contains(".pdf") ? "application/pdf" : "text/x-vcard");
        // Lets the receiving app read the content Uri without holding storage permission itself.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intentShareFile, "Sample Studio"));


    }

    void showPopupMenu(Button buttons, String s) {
        PopupMenu popup = new PopupMenu(this, buttons);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.list_item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {


                // Items are matched by their visible title text, so changing a title in
                // list_item_menu means changing it here too; s is the file name passed in for that
                // row.
                if (item.getTitle().equals("Share")) {
                    shareFile(s);
                } else if (item.getTitle().equals("Delete")) {
                    deleteBackupFile(s);
                } else if (item.getTitle().equals("File path")) {
                    Toast.makeText(MyFilesfolder.this, "/storage/emulated/0/Documents/Contactbackup", Toast.LENGTH_SHORT).show();
                }


                return true;
            }
        });

        popup.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_my_filesfolder);

        emptyView = (TextView) findViewById(R.id.no_data);

        listView = (ListView) findViewById(R.id.list);

        setTitle("Files");


        try {
            loadfiles();
        } catch (Exception e) {

        }

    }


    /**
     * Its names field is the same list object as pdfName, which getView reads directly, so both
     * see what loadfiles last stored.
     */
    private class FileListAdapter extends BaseAdapter {
        List<String> names;
        Context context;
        LayoutInflater inflater;

        public FileListAdapter(MyFilesfolder myFilesfolder, List<String> names) {
            this.names = names;
            context = myFilesfolder;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.pdf_cust_llts, null);

            TextView names = (TextView) view.findViewById(R.id.name);
            TextView paths = (TextView) view.findViewById(R.id.path);
            final Button pop = (Button) view.findViewById(R.id.pop);

            File file = new File("/storage/emulated/0/Documents/Contactbackup/" + pdfName.get(position));
            names.setText(pdfName.get(position).toUpperCase());

            // lastModified returns 0 for a file that no longer exists, which then shows as the
            // epoch time.
            Date lastModDate = new Date(file.lastModified());

            // hh with a gives a 12-hour clock with an AM or PM marker in the default locale,
            // upper-cased below.
            String dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(lastModDate);

            String s = "";
            // Any name without .pdf is labelled (VCF), whatever else the file may be.
            if (file.getName().contains(".pdf")) {
                s = "(PDF)";
                paths.setText(dateFormat.toUpperCase() + " " + s);
            } else {
                s = "(VCF)";
                paths.setText(dateFormat.toUpperCase() + " " + s);
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the name at click time from pdfName by this row's position.
                    showPopupMenu(pop, pdfName.get(position));
                }
            });


            return view;
        }
    }
}
