/*
 * Caches translations in the youmi_locale SharedPreferences file as Gson JSON, one key per locale
 * string; update overwrites the entry of the same locale, and load returns null for a locale never
 * stored.
 */
package app.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.youmi.overseas.android.YoumiOffersWallSdk;
import net.youmi.overseas.android.mvp.model.TranslateEntity;

/**
 * Keeps the last /v1/lang reply of each locale, for record.RecordApi.
 */
public class LocaleStore {
    public static final LocaleStore instance = new LocaleStore();

    private SharedPreferences prefs() {
        return YoumiOffersWallSdk.getApp().getSharedPreferences("youmi_locale", Context.MODE_PRIVATE);
    }

    public void update(TranslateEntity translate) {
        // apply writes to disk later, but the in-memory preferences change at once, so an
        // immediate load sees the new value.
        prefs().edit().putString(String.valueOf(translate.getLocale()), new Gson().toJson(translate)).apply();
    }

    public TranslateEntity load(String locale) {
        // String.valueOf turns a null locale into the key "null", the same key update uses for a
        // translation whose locale is null.
        String json = prefs().getString(String.valueOf(locale), null);
        return json == null ? null : new Gson().fromJson(json, TranslateEntity.class);
    }
}
