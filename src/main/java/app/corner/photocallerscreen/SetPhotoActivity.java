/*
 * Screen where the user either picks a default caller photo from the gallery or moves on to the
 * contacts list. A gallery pick is decoded twice from the same URI, into the static bitmap and
 * bitmapselectedImage fields, and then CropActivity opens. IncomingActivity shows bitmap for
 * callers with no stored photo. onCreate also asks for contacts, phone-state and call-log
 * permissions and starts Prefence_manager.
 */
package app.corner.photocallerscreen;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SetPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView defaultPhoto, setContact;

    private final int PICK_IMAGE_GALLERY = 2;
    AppCompatActivity activity;
    /**
     * Static, so they outlive this activity but not the process; in a new process both start null.
     */
    public static Bitmap bitmap,bitmapselectedImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_photo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;
        findBind();
        clickEvent();
        // The contacts list and the incoming-call screen read with these.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG}, 1);
        // Starting a running service again only delivers another onStartCommand; the service is
        // created once.
        startService(new Intent(this, Prefence_manager.class));
    }

    private void findBind() {
        defaultPhoto = findViewById(R.id.defaultPhoto);
        setContact = findViewById(R.id.setContact);
    }

    private void clickEvent() {
        defaultPhoto.setOnClickListener(this);
        setContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.defaultPhoto:
                LittlePrincessHelper.openfromcontact = false;
                openGallery();
                break;
            case R.id.setContact:
                // finish drops this screen, so Back from the contacts list does not return here.
                startActivity(new Intent(this, GetContactsActivity.class));finish();
                break;
        }
    }

    private void openGallery() {
        // The result comes back to onActivityResult tagged with PICK_IMAGE_GALLERY (2).
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE_GALLERY);
    }

    /**
     * Runs for any resultCode. On a cancelled pick, data is null, the outer catch swallows the
     * exception and CropActivity is not started. A picked image that can't be loaded shows a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_GALLERY) {
            try {
                Uri selectedImageURI = data.getData();
                try {
                    // If decoding fails, bitmap keeps the earlier pick and CropActivity is not
                    // started.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageURI);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image could not be loaded...", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream(); //Get stream of image's.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                Log.e("Activity", "Pick from Gallery::>>> ");
                try {
                    // A second decode gives a separate Bitmap. If it fails, only the trace is
                    // printed, bitmapselectedImage keeps its old value and CropActivity still
                    // opens.
                    bitmapselectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageURI);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // No extras are attached, so the picked image is reachable only through the static
                // fields.
                startActivity(new Intent(this,CropActivity.class));
            } catch (Exception e) {
                // A cancel stays silent; an unexpected failure after RESULT_OK shows the toast.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Image could not be loaded...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
