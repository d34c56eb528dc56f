/*
 * Wraps one private SharedPreferences file, opened by name, with typed getters and setters. A
 * single editor is created up front and shared. Each write commits synchronously, so the value is
 * on disk when the call returns, but the calling thread waits for it.
 */
package in.garnezo.whitelabel.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit(); }


    public Boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        // A missing int reads as 1, not 0.
        return prefs.getInt(key, 1);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
    public boolean clear() {
        // Returns the result of commit, which is false when the write to disk failed.
        return editor.clear().commit();
    }
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
    public Boolean contains(String key) {
        return prefs.contains(key);
    }
}
