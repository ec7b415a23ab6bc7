/*
 * Wraps a private SharedPreferences file named "USER PREFS" with string getters and setters for
 * the first-load and theme keys. One editor is created in the constructor and reused, and each
 * setter commits synchronously. The getters return an empty string for a key that was never set.
 */
package app.corner.photocallerscreen.Intro;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

	public static final  String USER_PREFS = "USER PREFS";
	public SharedPreferences appSharedPref;
	public SharedPreferences.Editor prefEditor;

	public String isFirstTimeLoading ="isFirstTimeLoading";
	public String isFirstTimePermission ="isFirstTimePermission";

	public String theme="theme";


	public  SharedPrefs(Context application){
		appSharedPref = application.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		prefEditor = appSharedPref.edit();
	}



	public String getIsFirstTimeLoading() {
		return appSharedPref.getString(isFirstTimeLoading, "");
	}

	public void setIsFirstTimeLoading(String isFirstTimeLoading) {
		prefEditor.putString(this.isFirstTimeLoading, isFirstTimeLoading);
		prefEditor.commit();
	}

	public String getTheme() {
		return appSharedPref.getString(theme, "");
	}

	public void setTheme(String theme) {		prefEditor.putString(this.theme,theme).commit();
	}
}
