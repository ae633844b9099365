// Stand-in for the phone's Contacts Provider (authority com.android.contacts), which Robolectric lacks.
// It holds contacts in SQLite and answers the queries this app makes, no more.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class ContactsProviderStandIn extends ContentProvider {
    private static final int PHONES = 1;
    private static final int PHONE_LOOKUP = 2;
    private static final int CONTACT = 3;
    private static final int RAW_CONTACTS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
        MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT, data2 INTEGER, data4 TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, contact_id, display_name, data1, data4"
                + " FROM data JOIN contacts ON contacts._id = data.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                return db.rawQuery("SELECT contact_id AS _id FROM data WHERE data4 = ?",
                        new String[]{PhoneNumberUtils.normalizeNumber(uri.getLastPathSegment())});
            case CONTACT:
                return db.rawQuery("SELECT _id, display_name, EXISTS (SELECT 1 FROM data WHERE contact_id = contacts._id)"
                        + " AS has_phone_number FROM contacts WHERE _id = ?", new String[]{uri.getLastPathSegment()});
            default:
                return null;
        }
    }

    /** A raw contact with its name and one number (data1, of type data2), as the app inserts it. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != RAW_CONTACTS) {
            return null;
        }
        ContentValues contact = new ContentValues();
        contact.put("display_name", values.getAsString("display_name"));
        long id = db.insert("contacts", null, contact);
        ContentValues phone = new ContentValues();
        phone.put("contact_id", id);
        phone.put("data1", values.getAsString("data1"));
        phone.put("data2", values.getAsInteger("data2"));
        phone.put("data4", PhoneNumberUtils.normalizeNumber(values.getAsString("data1")));
        db.insert("data", null, phone);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
