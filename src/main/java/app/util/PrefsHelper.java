/*
 * Wraps one SharedPreferences file with typed getters and setters. Each getter returns the
 * caller's default when the key is absent, and each setter writes the single key through its own
 * editor.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and cache timestamps, kept in the "slideshow_pref" file that
 * app.storage.PrefsStore reads as well. Writes are applied asynchronously; a read right after a
 * write already sees the new value.
 */
public class PrefsHelper {

    /**
     * Reading a key as a different type than it was stored with makes the SharedPreferences getter
     * throw ClassCastException.
     */
    public SharedPreferences prefs;

    public PrefsHelper(Context context) {
        // Using the application context means the wrapper does not keep the passed activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("slideshow_pref", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call rather than sharing one; every wrapper reads the same
     * file, so values agree between them.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public static PrefsHelper get(Context context) {
        return getInstance(context);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * saveString, setString and put all end in putString, so they behave the same way.
     */
    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
