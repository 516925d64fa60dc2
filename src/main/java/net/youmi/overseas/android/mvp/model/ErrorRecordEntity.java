/*
 * Gson writes the private final fields under their @SerializedName keys. With no getters or
 * setters, the constructor is the only way to fill them.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of an error upload: who (account id, token as app id), where and what failed.
 */
public class ErrorRecordEntity {
    @SerializedName("sdk_uid")
    private final long sdkUid;
    @SerializedName("app_id")
    private final long appId;
    @SerializedName("url")
    private final String url;
    @SerializedName("body")
    private final String body;
    @SerializedName("err_msg")
    private final String errMsg;

    /**
     * Each value is stored as given; a null string stays null.
     */
    public ErrorRecordEntity(long sdkUid, long appId, String url, String body, String errMsg) {
        this.sdkUid = sdkUid;
        this.appId = appId;
        this.url = url;
        this.body = body;
        this.errMsg = errMsg;
    }
}
