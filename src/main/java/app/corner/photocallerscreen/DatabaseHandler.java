/*
 * Keeps rows in a SQLite table whose number column is UNIQUE. addContact inserts with
 * CONFLICT_REPLACE, and getContact and deleteContact find rows by exact string equality on number,
 * so every caller must pass the number in the same form.
 */
package app.corner.photocallerscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.corner.photocallerscreen.model.ContactData;

/**
 * The contact photos, one row a number: adding a photo for a number that has one replaces it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contactsManager";
    private static final String TABLE_CONTACTS = "contacts";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_PHOTO = "photo_path";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it; the UNIQUE number column is what
        // triggers the replace.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_NUMBER + " TEXT UNIQUE," + KEY_PHOTO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored row; the JPEG files the rows point to are not
        // touched.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    public void addContact(ContactData contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_NUMBER, contact.getNumber());
        values.put(KEY_PHOTO, contact.getPhotoPath());
        // A clash on number deletes the old row and inserts this one, so the row gets a new id;
        // the id in contact is never put into values.
        getWritableDatabase().insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Returns null when no photo is stored for this number.
    public ContactData getContact(String number) {
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[]{KEY_ID, KEY_NAME, KEY_NUMBER, KEY_PHOTO},
                KEY_NUMBER + "=?", new String[]{number}, null, null, null);
        ContactData contact = null;
        // Indices 0 to 3 follow the projection order above.
        if (cursor.moveToFirst()) {
            contact = new ContactData(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
        return contact;
    }

    public void deleteContact(String number) {
        // A number with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_CONTACTS, KEY_NUMBER + "=?", new String[]{number});
    }
}
