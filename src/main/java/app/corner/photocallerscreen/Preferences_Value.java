/*
 * Static helpers that read and write single values in the app's default SharedPreferences, with
 * key constants for the theme number, theme position, photo path and service switches. Every
 * setter saves with commit. Getters fall back to a default when the key is absent: the empty
 * string for a photo path, 1 for the theme number, 0 for the theme position and false for a
 * service switch.
 */
package app.corner.photocallerscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences_Value {

    public static final String PREF_NAME="photo.callerid";
    public static final int MODE=Context.MODE_PRIVATE;
    public static final String SELECTED_THEME_NO="THEME_NO";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static String THEME_POSITION="THEME_POSITION";
    public static final String CALL_SERVICE_ON = "SERVICE_ONOFF";
    public static final String OUTGOING_SERVICE_ON = "OUT_SERVICE_ONOFF";

    public static void setThemeNo(String key,int no,Context cxt){

        // commit writes synchronously on the calling thread; every setter here follows the same
        // pattern.
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        editor.putInt(key,no);
        editor.commit();

    }
    public static void setSelectedPhotoPath(String key,String path,Context cxt){

        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        editor.putString(key,path);
        editor.commit();

    }

    public static String getSelectedPhotoPath(String key, Context cxt){
        SharedPreferences pre_value=PreferenceManager.getDefaultSharedPreferences(cxt);
        String value=pre_value.getString(key,"");
        return  value;
    }
    /**
     * Absent keys read as 1 here but as 0 in getThemePosition, so a fresh install gives theme 1 at
     * position 0. A key holding a non-int value makes getInt throw ClassCastException.
     */
    public static int getThemeNo(String key, Context cxt){
        SharedPreferences pre_value=PreferenceManager.getDefaultSharedPreferences(cxt);
        int value=pre_value.getInt(key,1);
        return  value;
    }

    public static void setThemePosition(String key,int no,Context cxt){

        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        editor.putInt(key,no);
        editor.commit();

    }

    public static int getThemePosition(String key, Context cxt){
        SharedPreferences pre_value=PreferenceManager.getDefaultSharedPreferences(cxt);
        int value=pre_value.getInt(key,0);
        return  value;
    }

    /**
     * A key stored by setThemeNo or setSelectedPhotoPath holds a non-boolean, so reading it here
     * throws ClassCastException.
     */
    public static boolean getServiceOnOff(String key, Context cxt){
        SharedPreferences pre_value=PreferenceManager.getDefaultSharedPreferences(cxt);
        boolean value=pre_value.getBoolean(key,false);
        return  value;
    }
    public static void setServiceOnOff(String key,Boolean flag,Context cxt){
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        editor.putBoolean(key,flag);
        editor.commit();
    }
}
