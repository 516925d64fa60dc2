/*
 * Gson model of the SDK registration response. It carries the numeric user id, a string token, a
 * new-user flag sent as an integer, the app id and a sign key, each bound to its JSON key by
 * @SerializedName.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class SdkRegisterEntity {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("token")
    private String token;
    /**
     * This is an integer from the JSON, not a boolean, so callers compare it with a number.
     */
    @SerializedName("is_new_user")
    private int isNewUser;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("sign_key")
    private String signKey;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
