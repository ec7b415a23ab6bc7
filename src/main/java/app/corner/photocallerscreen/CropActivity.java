/*
 * Save crops the static image in SetPhotoActivity.bitmapselectedImage with cropToScreen, then
 * either keeps it in the static SetPhotoActivity.bitmap or writes it as a JPEG and records the
 * path through DatabaseHandler; LittlePrincessHelper.openfromcontact chooses which. The caller
 * must set the static image before starting this activity, because onCreate shows it at once and
 * onClick reads it again.
 */
package app.corner.photocallerscreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.corner.photocallerscreen.model.ContactData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picked image (SetPhotoActivity.bitmapselectedImage). Save cuts it to the screen's
 * shape and makes it the default photo, or, when opened from a contact, stores it for that
 * contact's number. Either way the caller screen is switched on.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView crop_image;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        crop_image = findViewById(R.id.crop_image);
        save = findViewById(R.id.save);
        // Relies on the static having been set first, as GetContactsActivity.onActivityResult and
        // the home screen's pick do.
        crop_image.setImageBitmap(SetPhotoActivity.bitmapselectedImage);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bitmap cropped = cropToScreen(SetPhotoActivity.bitmapselectedImage);
        if (LittlePrincessHelper.openfromcontact) {
            // One file a number, in the app's own folder, so a new photo overwrites the old one.
            File file = new File(getExternalFilesDir(LittlePrincessHelper.Folder_Name), LittlePrincessHelper.contact_no + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // The row is added only after compress has written the file; the id 0 is never
                // stored, because addContact leaves the id column to SQLite.
                new DatabaseHandler(this).addContact(new ContactData(0, LittlePrincessHelper.contact_name,
                        LittlePrincessHelper.contact_no, file.getAbsolutePath()));
            } catch (IOException e) {
                // On a failed write no row is added, yet the caller screen is still switched on
                // and the activity still closes.
                e.printStackTrace();
            }
        } else {
            // Kept only in this static field, which the incoming-call screen shows when no row
            // exists for the caller.
            SetPhotoActivity.bitmap = cropped;
        }
        Preferences_Value.setServiceOnOff(Preferences_Value.CALL_SERVICE_ON, true, this);
        finish();
    }

    // The largest centred part of the image with the screen's aspect ratio, so that the photo
    // fills the incoming-call screen.
    private Bitmap cropToScreen(Bitmap image) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = image.getWidth(), height = image.getHeight();
        // Cross-multiplying in long compares the image's ratio with the screen's without division
        // and without int overflow. For example, an 800×600 image on a 1080×1920 screen gives
        // 1,536,000 > 648,000, so width becomes 600×1080/1920 = 337 and the crop starts at x =
        // (800−337)/2 = 231, y = 0.
        if ((long) width * metrics.heightPixels > (long) height * metrics.widthPixels) {
            width = height * metrics.widthPixels / metrics.heightPixels;
        } else {
            // Otherwise the image is the taller one: 600×1600 on the same screen gives height
            // 600×1920/1080 = 1066 and y = (1600−1066)/2 = 267.
            height = width * metrics.heightPixels / metrics.widthPixels;
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }
}
