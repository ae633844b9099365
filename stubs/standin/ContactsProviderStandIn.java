// Stand-in for the phone's Contacts Provider (authority com.android.contacts), which Robolectric lacks.
// It holds contacts in SQLite, takes the inserts and answers the queries that this app and its tests make, no more.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.Locale;

public class ContactsProviderStandIn extends ContentProvider {
    private static final int PHONES = 1;
    private static final int PHONE_LOOKUP = 2;
    private static final int CONTACT = 3;
    private static final int RAW_CONTACTS = 4;
    private static final int DATA = 5;
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI("com.android.contacts", "data", DATA);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory, so contacts last only as long as this provider object,
        // whereas the real provider keeps them on disk.
        db = SQLiteDatabase.create(null);
        // One contact per raw contact, under the same id; "lookup" holds the number's digits for phone lookups.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, data1 TEXT, data2 INTEGER, data4 TEXT, lookup TEXT)");
        // Exposes only these columns for Phone.CONTENT_URI queries, far fewer than the real
        // provider offers.
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, raw_contact_id AS contact_id, display_name, data1, data4"
                + " FROM data JOIN contacts ON contacts._id = data.raw_contact_id WHERE mimetype = '" + PHONE + "'");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                // Matches only identical digit strings, whereas the real PhoneLookup also matches
                // numbers that differ in format or prefix; it returns only _id.
                return db.rawQuery("SELECT raw_contact_id AS _id FROM data WHERE lookup = ?",
                        new String[]{PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment())});
            case CONTACT:
                return db.rawQuery("SELECT _id, display_name, EXISTS (SELECT 1 FROM phones WHERE contact_id = contacts._id)"
                        + " AS has_phone_number FROM contacts WHERE _id = ?", new String[]{uri.getLastPathSegment()});
            default:
                return null;
        }
    }

    /**
     * A raw contact (its columns only), or a data row of one: a structured name names the contact, and a
     * phone number gets its E.164 form (data4) for the phone's country, null where it has none.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("contacts", "display_name", values));
            case DATA:
                values = new ContentValues(values);
                String data1 = values.getAsString("data1");
                if (PHONE.equals(values.getAsString("mimetype"))) {
                    values.put("data4", PhoneNumberUtils.formatNumberToE164(data1, Locale.getDefault().getCountry()));
                    values.put("lookup", PhoneNumberUtils.normalizeNumber(data1));
                } else if ("vnd.android.cursor.item/name".equals(values.getAsString("mimetype"))) {
                    ContentValues name = new ContentValues();
                    name.put("display_name", data1);
                    db.update("contacts", name, "_id = ?", new String[]{values.getAsString("raw_contact_id")});
                }
                return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME types, unlike the real provider.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports zero, whereas the real provider removes rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Likewise changes nothing and reports zero.
        return 0;
    }
}
