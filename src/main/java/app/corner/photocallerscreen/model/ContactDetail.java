/*
 * A read-only value built by GetContactsActivity.readContacts from the phone's contacts query.
 * contact_list holds the number, and contact_photo holds the bitmap loaded for the contact's id,
 * which the list replaces with a placeholder when it is missing.
 */
package app.corner.photocallerscreen.model;

import android.graphics.Bitmap;

/**
 * One phone entry of the contacts list: the name, the number as the phone stores it, and the
 * contact's own photo, or null when it has none.
 */
public class ContactDetail {
    private String contact_name, contact_list;
    private Bitmap contact_photo;

    public ContactDetail(String contact_name, String contact_list, Bitmap contact_photo) {
        this.contact_name = contact_name;
        this.contact_list = contact_list;
        this.contact_photo = contact_photo;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_list() {
        return contact_list;
    }

    public Bitmap getContact_photo() {
        return contact_photo;
    }
}
