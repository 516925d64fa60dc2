/*
 * Gson model of one row in the offer list: id, name, icon, payout text, conversion flow text,
 * record status and tracking link, each bound to its JSON key with @SerializedName.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class TaskEntity {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    /**
     * Payout stays a string, so any formatting the server applies reaches the UI unchanged.
     */
    @SerializedName("payout")
    private String payout;
    @SerializedName("conversion_flow")
    private String conversionFlow;
    /**
     * Integer status read from "record_status"; TaskDetailEntity.TaskStep uses the same key.
     */
    @SerializedName("record_status")
    private int recordStatus;
    /**
     * Read from "tracking_link" and kept exactly as received.
     */
    @SerializedName("tracking_link")
    private String trackingLink;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getConversionFlow() {
        return conversionFlow;
    }

    public void setConversionFlow(String conversionFlow) {
        this.conversionFlow = conversionFlow;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }
}
