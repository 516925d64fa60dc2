/*
 * Keeps the most recently passed Context in a static field.
 */
package app.offerwall;

import android.content.Context;

public class AppContextHolder {
    public static  Context appContext;

    AppContextHolder(Context context) {
        appContext = context;
    }

}
