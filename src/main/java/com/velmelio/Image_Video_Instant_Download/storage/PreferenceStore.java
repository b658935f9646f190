/*
 * Wraps the app's private SharedPreferences file, named after the package, with a put chosen by
 * runtime type and a generic get.
 */
package com.velmelio.Image_Video_Instant_Download.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private Context context;
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public void put(String key, Object obj) {
        SharedPreferences.Editor edit = getEditor();

        // An Enum is saved as its toString text, so get later returns a String, not the enum.
        if (obj instanceof Boolean) {
            edit.putBoolean(key, (boolean) obj);
        } else if (obj instanceof Integer) {
            edit.putInt(key, (int) obj);
        } else if (obj instanceof Float) {
            edit.putFloat(key, (float) obj);
        } else if (obj instanceof Long) {
            edit.putLong(key, (long) obj);
        } else if (obj instanceof String) {
            edit.putString(key, (String) obj);
        } else if (obj instanceof Enum) {
            edit.putString(key, obj.toString());
        } else if (obj == null) {
            // null values are silently ignored
        } else {
            // Double and other unlisted types throw here before anything is committed.
            throw new RuntimeException("Attempting to save non-supported preference");
        }

        // commit writes synchronously; a null value reaches here with nothing changed.
        edit.commit();
    }


    public <T> T get(String key, T defaultValue) {
        Object object = prefs.getAll().get(key);
        if (object == null) {
            return defaultValue;
        }

        // The cast is unchecked, so an Integer stored under a key read with a Long default fails
        // only where the caller assigns the result.
        return (T) object;

    }
}
