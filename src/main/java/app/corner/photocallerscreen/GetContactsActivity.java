/*
 * readContacts fills contactDetails once in onCreate, and the adapter is then built on that list,
 * while every edit of the search field passes the whole text to adapter.filter. A finished gallery
 * pick comes back through onActivityResult, which decodes the image into the static
 * SetPhotoActivity.bitmapselectedImage before starting CropActivity, which reads it. onResume then
 * rebinds the rows.
 */
package app.corner.photocallerscreen;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.corner.photocallerscreen.Adapter.ContactsListAdapter;
import app.corner.photocallerscreen.model.ContactDetail;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the phone's contacts under a search field. Ticking a row opens the gallery (request code
 * 1, from ContactsListAdapter), and the picked image goes on to CropActivity.
 */
public class GetContactsActivity extends AppCompatActivity {

    EditText search;
    ListView list;
    /**
     * Filled by readContacts; it stays empty when the contacts query returns null.
     */
    ArrayList<ContactDetail> contactDetails = new ArrayList<>();
    ContactsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_contacts);
        search = findViewById(R.id.search);
        list = findViewById(R.id.list);

        readContacts();
        adapter = new ContactsListAdapter(this, contactDetails);
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, including deleting back to empty text.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // One row for each phone number, with the contact's own photo where it has one.
    private void readContacts() {
        ContentResolver cr = getContentResolver();
        // One row per phone entry in display-name order, so a contact with several numbers gives
        // several rows.
        Cursor cursor = cr.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID},
                null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Columns follow the projection: 0 is the name, 1 the number and 2 the contact id,
            // which is used to load that contact's photo.
            contactDetails.add(new ContactDetail(cursor.getString(0), cursor.getString(1),
                    ContactsListAdapter.loadContactPhoto(cr, cursor.getLong(2))));
        }
        cursor.close();
    }

    // Rebinds the rows, so that each box shows whether a photo is stored after a crop or a
    // cancelled pick.
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick with request code 1, RESULT_OK and data counts; a cancelled pick leaves
        // everything as it was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                // Set before startActivity, because CropActivity reads this static in onCreate.
                SetPhotoActivity.bitmapselectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                startActivity(new Intent(this, CropActivity.class));
            } catch (IOException e) {
                // A failed decode starts no crop.
                e.printStackTrace();
            }
        }
    }
}
