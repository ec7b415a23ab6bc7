/*
 * Application subclass whose static fields carry values between screens within one process.
 */
package app.corner.photocallerscreen;

import android.app.Application;

public class LittlePrincessHelper extends Application {
    public static String video_path = "",Folder_Name = "PhotoCallerID",contact_name,contact_no;
    public static boolean openfromcontact;
}
