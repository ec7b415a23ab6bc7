/*
 * Drives SetPhotoActivity and GetContactsActivity against FakeContactsProvider and the app's
 * DatabaseHandler. Picks are delivered with receiveResult, and saveCrop then builds CropActivity
 * by hand, since Robolectric only records started activities, and presses Save. Rows are made with
 * getView and no recycled view, so each call shows the data as it is at that moment.
 */
package app.corner.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.corner.photocallerscreen.Adapter.ContactsListAdapter;
import app.corner.photocallerscreen.model.ContactData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The default photo, the contacts list and its search, a contact's photo given and taken away. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndContactsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri picked = Uri.parse("content://media/external/images/media/7");

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    // Starts CropActivity as the app does and presses its button.
    private void saveCrop() {
        // This also takes the CropActivity intent off the started list, which is why callers clear
        // that list before delivering a pick.
        assertEquals(new ComponentName(app, CropActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        // The new CropActivity reads the static image that the pick just decoded.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.save).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void defaultPhotoIsCroppedToScreenAndSwitchesCallerScreenOn() {
        // Robolectric decodes the picked URI as an 800×600 bitmap.
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 800, 600);
        SetPhotoActivity home = Robolectric.buildActivity(SetPhotoActivity.class).setup().get();
        home.findViewById(R.id.defaultPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Clears the activities started so far, so that saveCrop sees CropActivity first.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        saveCrop();

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        Bitmap photo = SetPhotoActivity.bitmap;
        assertEquals(600, photo.getHeight());
        // A landscape image on a portrait screen keeps its height and loses width: on 320×470,
        // 800×470 > 600×320, so the width is 600×320/470 = 408.
        assertEquals(600 * screen.widthPixels / screen.heightPixels, photo.getWidth());
        // Saving also switches the caller screen on in the stored preferences.
        assertTrue(Preferences_Value.getServiceOnOff(Preferences_Value.CALL_SERVICE_ON, app));
    }

    @Test
    public void cancelledPickStartsNothing() {
        SetPhotoActivity home = Robolectric.buildActivity(SetPhotoActivity.class).setup().get();
        home.findViewById(R.id.defaultPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        // A cancel with no data must start no crop.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private GetContactsActivity contacts() {
        return Robolectric.buildActivity(GetContactsActivity.class).setup().get();
    }

    private static View row(GetContactsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // A null convertView makes the adapter build a fresh row from its current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Bitmap photo(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
    }

    @Test
    public void contactsAreListedWithPhotoOrPlaceholderAndStoredBox() {
        // Stored under the ten-digit key before the activity opens, so Alice's box starts ticked.
        new DatabaseHandler(app).addContact(new ContactData(0, "Alice Smith", FakeContactsProvider.ALICE_KEY, "/x.jpg"));
        GetContactsActivity activity = contacts();
        // One row per phone entry from the fake provider.
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());

        View alice = row(activity, 0), bob = row(activity, 1);
        assertEquals("Alice Smith", text(alice, R.id.tv_name));
        assertEquals(FakeContactsProvider.ALICE_NUMBER, text(alice, R.id.tv_details));
        // Alice's picture comes from the provider's photo bytes, and Bob's from the user_img
        // placeholder.
        assertNotEquals(R.drawable.user_img, shadowOf(photo(alice)).getCreatedFromResId());
        assertTrue(((CheckBox) alice.findViewById(R.id.checklist)).isChecked());
        assertEquals("Bob Jones", text(bob, R.id.tv_name));
        assertEquals(R.drawable.user_img, shadowOf(photo(bob)).getCreatedFromResId());
        assertFalse(((CheckBox) bob.findViewById(R.id.checklist)).isChecked());
    }

    @Test
    public void searchKeepsCaseInsensitiveMatchesAndEmptyTextShowsAll() {
        GetContactsActivity activity = contacts();
        EditText search = activity.findViewById(R.id.search);
        ListView list = activity.findViewById(R.id.list);

        // "sMI" matches "Smith" in any case, and Bob Jones contains no such text.
        search.setText("sMI");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Alice Smith", ((ContactsListAdapter) list.getAdapter()).getItem(0).getContact_name());
        // Empty text restores the full list.
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void tickingRowStoresCroppedPhotoForItsNumber() {
        GetContactsActivity activity = contacts();
        View alice = row(activity, 0);
        // Ticking a row with no stored photo opens the gallery with request code 1.
        alice.findViewById(R.id.checklist).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        shadowOf(app).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // No size hint is given here; the crop works on whatever bitmap Robolectric decodes.
        saveCrop();

        // Stored under the ten-digit key although the row shows ALICE_NUMBER, and the JPEG file is
        // really written.
        ContactData stored = new DatabaseHandler(app).getContact(FakeContactsProvider.ALICE_KEY);
        assertEquals("Alice Smith", stored.getName());
        assertTrue(new File(stored.getPhotoPath()).isFile());
        // A freshly bound row now shows the box ticked.
        assertTrue(((CheckBox) row(activity, 0).findViewById(R.id.checklist)).isChecked());
    }

    @Test
    public void untickingRowRemovesStoredPhoto() {
        DatabaseHandler db = new DatabaseHandler(app);
        db.addContact(new ContactData(0, "Alice Smith", FakeContactsProvider.ALICE_KEY, "/x.jpg"));
        GetContactsActivity activity = contacts();
        // Ticking a row that has a stored photo deletes it instead of opening the gallery.
        row(activity, 0).findViewById(R.id.checklist).performClick();

        assertNull(db.getContact(FakeContactsProvider.ALICE_KEY));
        // The toast text must match exactly.
        assertEquals("Photo successfully remove from Contact...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
