/*
 * Builds the user JSON object from a DeviceInfoSource: the user id under "id", a username that is
 * always null, and each entry of extras as an extra top-level key.
 */
package app.report2;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo implements JsonObjectConvertible {
    private final String id;
    private final String username;
    private final HashMap extras = new HashMap();

    /**
     * id takes the user id. DeviceInfoSource holds no user name, so username stays null.
     */
    public UserInfo(DeviceInfoSource deviceInfo) {
        this.id = deviceInfo.getUserId();
        this.username = null;
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject jSONObject = new JSONObject()
                .put("id", this.id)
                .put("username", this.username);
        for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
            // Each extras key is cast to String, so a key of another type would throw
            // ClassCastException.
            jSONObject.put((String) entry.getKey(), entry.getValue());
        }
        return jSONObject;
    }
}
