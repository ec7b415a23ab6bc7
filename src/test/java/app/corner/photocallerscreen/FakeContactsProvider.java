/*
 * Answers query by URI path with MatrixCursor rows built on the caller's own projection, so each
 * row must have as many values as the projection has columns. The write methods change nothing.
 */
package app.corner.photocallerscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Plays the phone's contacts provider in tests: Alice (id 1, with a photo) and Bob (id 2, none).
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * ALICE_KEY is the last ten digits of ALICE_NUMBER: 15550102030 becomes 5550102030, the form
     * that stored rows use.
     */
    static final String ALICE_NUMBER = "+1 555 010 2030", ALICE_KEY = "5550102030";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String path = uri.getPath();
        if (path.startsWith("/data/phones")) {
            cursor.addRow(new Object[]{"Alice Smith", ALICE_NUMBER, 1L});
            cursor.addRow(new Object[]{"Bob Jones", "555-0199", 2L});
        } else if (path.startsWith("/phone_lookup/") && uri.getLastPathSegment().equals(ALICE_NUMBER)) {
            cursor.addRow(new Object[]{"Alice Smith"});
        } else if (path.equals("/contacts/1/" + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
            cursor.addRow(new Object[]{new byte[]{1, 2, 3}});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
