/*
 * Stores key-value pairs in a named SharedPreferences file, writing String, Boolean, Float, Long
 * and Integer natively and any other value as Gson JSON text. get picks how to read from the
 * runtime type of the caller's default, so a key must be read with a default of the type it was
 * written with.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

public class SharedPrefsStore implements PrefsStore {
    private Gson gson;
    private SharedPreferences prefs;

    private SharedPrefsStore(){
        gson = new Gson();
    }

    private String toJson(SharedPreferences.Editor editor, String key, Object obj){
        return gson.toJson(obj);
    }

    public SharedPrefsStore(Context ctx,String storeName,int mode) {
        this();
        // Using the application context keeps the store from holding an Activity alive.
        prefs = ctx.getApplicationContext().getSharedPreferences(storeName, mode);
    }

    public SharedPrefsStore(Context ctx,String storeName) {
        this(ctx, storeName, Context.MODE_PRIVATE);
    }

    @Nullable
    private <T> T getObject(String key, T defaultVal) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }        // Deserialize JSON into the same runtime type as the default value
        // Gson rebuilds the object as the default's runtime class, so the default must be non-null
        // whenever JSON is stored; generic type arguments are lost, so list elements come back as
        // Gson's own types.
        return (T) gson.fromJson(json, defaultVal.getClass());
    }

    private void putValue(SharedPreferences.Editor editor,String key,Object val){
        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else {
            // Double, null and every other type land here; for example put("k", 1.5) stores the
            // text 1.5, which get("k", 0.0) turns back into 1.5.
            String json = toJson(editor, key, val);
            editor.putString(key, json);
        }
    }
    @Override
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        putValue(editor,key, value);
        editor.apply();
    }

    @NonNull
    @Override
    public <T> T get(String key, T defaultVal) {
        T result;
        // Check for supported primitive types by matching runtime type
        if (defaultVal instanceof String) {
            String raw = prefs.getString(key, (String) defaultVal);
            result = (T) raw;
        } else if (defaultVal instanceof Boolean) {
            Boolean raw = prefs.getBoolean(key, (Boolean) defaultVal);
            result = (T) raw;
        } else if (defaultVal instanceof Float) {
            Float raw = prefs.getFloat(key, (Float) defaultVal);
            result = (T) raw;
        } else if (defaultVal instanceof Long) {
            Long raw = prefs.getLong(key, (Long) defaultVal);
            result = (T) raw;
        } else if (defaultVal instanceof Integer) {
            Integer raw = prefs.getInt(key, (Integer) defaultVal);
            result = (T) raw;
        } else {
            // Fallback: try to deserialize JSON into the same runtime type
            T obj = getObject(key, defaultVal);
            result = obj != null ? obj : defaultVal;
        }
        return result;
    }


}
