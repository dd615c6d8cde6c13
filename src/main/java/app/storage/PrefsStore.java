/*
 * Wraps SharedPreferences for reading string values. open returns a private store named
 * "slideshow_pref", or null if creating it throws, so callers must check for null before calling
 * getString.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public SharedPreferences prefs;

     public PrefsStore(Context context, String prefs_name, int mode) {
        prefs = context.getSharedPreferences(prefs_name,mode);
    }

    public static PrefsStore open(Context context) {
         try {
             return new PrefsStore(context, "slideshow_pref", Context.MODE_PRIVATE);
         } catch (Exception e) {
             return null;
         }
    }

    public String getString(String key, String defaultValue) {
         return prefs.getString(key,defaultValue);
    }

}
