/*
 * Process-wide static slots for user and app data, null until assigned.
 */
package app.session;

import com.lorlelix.skweb.Utlis.AppData;
import com.lorlelix.skweb.Utlis.UserData;

public class SessionHolder {
    public static UserData userData;
    public static AppData appData;
}
