/*
 * Backs a contact list: each row shows a contact's name, number and photo, with a default drawable
 * when there is no photo, plus a checkbox that is ticked when the database holds an entry for the
 * row's normalized number. Ticking the box stores the contact in LittlePrincessHelper's static
 * fields and opens an image picker with request code 1, and unticking it deletes that entry.
 * takePicture starts a camera capture into a timestamped file with request code 2. Both results
 * come back to the hosting Activity, which is why the context is cast to Activity. filter rebuilds
 * the shown list from a full copy taken at construction.
 */
package app.corner.photocallerscreen.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.corner.photocallerscreen.DatabaseHandler;
import app.corner.photocallerscreen.LittlePrincessHelper;
import app.corner.photocallerscreen.R;
import app.corner.photocallerscreen.model.ContactData;
import app.corner.photocallerscreen.model.ContactDetail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "DefaultLocale", "InflateParams" }) @SuppressWarnings("rawtypes")
public class ContactsListAdapter extends BaseAdapter {
	// Static, so each new adapter replaces it for every instance; openGallery and takePicture cast
	// it to Activity, so it must be one.
	private static Context context;
	// The caller's own list object, which filter clears and refills in place.
	private List ContactDetail_list;
	private LayoutInflater mInflater;
	private ContentResolver cr;
	private RelativeLayout rel_camera;
	private RelativeLayout rel_gallery;
	Dialog dialog;
	// Copy of every contact made at construction; filter always searches this copy, not the shown
	// list.
	private ArrayList arraylist;
	private Uri mImageCaptureUri;
	public static final String TAG = "Set_Image_Activity";
	private Uri outputFileUri;
	private ContactData contact;
	private String save_image_path;
	private String save_location;
	// Public and static, so the timestamped name that takePicture assigns is visible to other
	// classes.
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
	private File cropped_file_temp;
	private Typeface type;
	DatabaseHandler databaseHandler;

	// Any exception here is printed and swallowed, which can leave the list, inflater or database
	// handler null.
	public ContactsListAdapter(Context context, ArrayList ContactDetail_list) {
		try {
			ContactsListAdapter.context = context;
			this.ContactDetail_list = ContactDetail_list;
			context.getContentResolver();
			mInflater = LayoutInflater.from(context);
			contact = new ContactData(0, null, null, null);
			databaseHandler = new DatabaseHandler(context);
			arraylist = new ArrayList();
			arraylist.addAll(ContactDetail_list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the contact's URI from its row id and decodes the photo stream; returns null when the
	// provider has no photo stream for that contact.
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
		if (input == null) {
			return null;
		}
		Bitmap photo = BitmapFactory.decodeStream(input);
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return photo;
	}

	class OpenGalleryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openGallery();
			dialog.dismiss();
		}
	}

	// The picker lets the user choose any image type, and request code 1 lets the host activity
	// tell this result apart from the camera's code 2.
	private void openGallery() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		((Activity) context).startActivityForResult(i, 1);
	}

	private void takePicture() {
		try {
			save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ LittlePrincessHelper.Folder_Name;
			// The name is the current time in milliseconds plus ".jpg", so each capture gets its
			// own file; the check below removes any file that already has that name.
			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File file_to_delete = new File(save_location + "/"+ TEMP_CROPPED_PHOTO_FILE_NAME);
			if (file_to_delete.exists()) {
				file_to_delete.delete();
			}
			// The folder is created before the camera starts so that the output path exists.
			File folder = new File(save_location);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(save_location + "/"+ TEMP_CROPPED_PHOTO_FILE_NAME);
			Intent the_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cropped_file_temp = file;
			// The file URI goes in EXTRA_OUTPUT, so the camera writes the full image to that file
			// instead of returning it in the result intent.
			outputFileUri = Uri.fromFile(cropped_file_temp);
			the_intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			((Activity) context).startActivityForResult(the_intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The picker intent carries no contact data, so the flag, name and number stored in
	// LittlePrincessHelper are what tie the chosen image to this contact.
	protected final void openGalleryFromContact(String contact_name,
			String contact_no) {
		LittlePrincessHelper.openfromcontact = true;
		LittlePrincessHelper.contact_name = contact_name;
		LittlePrincessHelper.contact_no = contact_no;
		openGallery();
	}

	// Matching ignores case and looks for the text anywhere in the name, so "an" keeps "Ann" and
	// "Daniel"; empty text restores every contact. A null argument throws before the list is
	// cleared, so the list is left unchanged.
	public void filter(String charText) {
		try {
			charText = charText.toLowerCase(Locale.getDefault());
			ContactDetail_list.clear();
			if (charText.length() == 0) {
				ContactDetail_list.addAll(arraylist);
			} else {
				for (Object objectItem : arraylist) {
					ContactDetail dataItem = (ContactDetail) objectItem;
					if (dataItem.getContact_name().toLowerCase(Locale.getDefault()).contains(charText)) {
						ContactDetail_list.add(dataItem);
					}
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class AppViewHolder {
		private ImageView iv_photo;
		private TextView tv_name;
		private TextView tv_details;
		private CheckBox checklist;

		public void setImgLogo(Bitmap b) {
			iv_photo.setImageBitmap(b);
		}

		public void setTxtContact(String txtLabel) {
			tv_details.setText(txtLabel);
		}

		public void setTxtName(String txtDesc) {
			tv_name.setText(txtDesc);
		}
	}

	@Override
	public int getCount() {
		return ContactDetail_list.size();
	}

	@Override
	public ContactDetail getItem(int position) {
		return (ContactDetail) ContactDetail_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated only when there is no recycled row, and the holder stored in the tag
		// saves repeated findViewById lookups.
		if (convertView == null) {
			try {
				convertView = mInflater.inflate(R.layout.contacts_row, null);
				AppViewHolder appViewHolder = new AppViewHolder();
				appViewHolder.tv_name = convertView.findViewById(R.id.tv_name);
				appViewHolder.tv_details = convertView.findViewById(R.id.tv_details);
				appViewHolder.iv_photo = convertView.findViewById(R.id.iv_photo);
				appViewHolder.checklist = convertView.findViewById(R.id.checklist);
				convertView.setTag(appViewHolder);
			} catch (Exception e) {
				e.printStackTrace();
				return parent;
			}
		}
		// A recycled row keeps its old click listener until setOnClickListener below replaces it,
		// so the checkbox always acts on the current position.
		final AppViewHolder appViewHolder = (AppViewHolder) convertView.getTag();
		appViewHolder.tv_name.setTypeface(type);
		appViewHolder.tv_details.setTypeface(type);

		final String contact_name = getItem(position).getContact_name();
		appViewHolder.setTxtName(contact_name);

		String contact_list = getItem(position).getContact_list();
		appViewHolder.setTxtContact(contact_list);

		Bitmap contact_img = getItem(position).getContact_photo();
		if (contact_img == null) {
			Bitmap ic = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.user_img);
			appViewHolder.setImgLogo(ic);
		} else {
			appViewHolder.setImgLogo(contact_img);
		}
		// Normalize the number to digits and '+', keeping at most the last 10 characters
		contact_list = contact_list.replaceAll(" ", "");
		// Example: "+91 98765 43210" becomes "+919876543210", which has 13 characters, and is then
		// cut to the last 10, "9876543210". This is the key used for both the lookup and the
		// delete.
		contact_list = contact_list.replaceAll("[^0-9\\+]", "");
		if (contact_list.length() > 10) {
			contact_list = contact_list.substring(contact_list.length() - 10);
		}
		final String finalReplaceAll = contact_list;
		// A non-null result means the database has an entry for this number.
		contact = databaseHandler.getContact(finalReplaceAll);
		if (contact != null) {
			appViewHolder.checklist.setChecked(true);
		} else {
			appViewHolder.checklist.setChecked(false);
		}
		appViewHolder.checklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is handled after the checkbox has toggled, so isChecked already gives
				// the new state.
				if (appViewHolder.checklist.isChecked()){
					openGalleryFromContact(contact_name, finalReplaceAll);
				}else {
					databaseHandler.deleteContact(finalReplaceAll);
					Toast.makeText(context,
							"Photo successfully remove from Contact...",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return convertView;
	}

	// Starts the camera capture and then dismisses the adapter's dialog.
	class TakePictureClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			takePicture();
			dialog.dismiss();

		}
	}
}
