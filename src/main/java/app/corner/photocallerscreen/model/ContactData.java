/*
 * A plain value with no setters. DatabaseHandler.getContact builds it from a row, and callers
 * build one before addContact; id is kept but has no getter, and addContact never stores it.
 */
package app.corner.photocallerscreen.model;

/**
 * A stored caller photo: the contact's name, the number it is kept under (digits and '+', the
 * last ten) and the path of the cropped JPEG.
 */
public class ContactData {
    private int id;
    private String name, number, photoPath;

    public ContactData(int id, String name, String number, String photoPath) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.photoPath = photoPath;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
