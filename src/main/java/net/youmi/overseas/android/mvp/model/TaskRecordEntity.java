/*
 * Gson model of one reward record: offer id and name, points as a long and as text, step title and
 * number, a time string, and a numeric status with a display name. Each field is bound to its JSON
 * key by @SerializedName.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class TaskRecordEntity {

    @SerializedName("oid")
    private long oid;
    @SerializedName("name")
    private String name;
    @SerializedName("points")
    private long points;
    /**
     * The JSON key "points_float" is text, kept beside the long points field.
     */
    @SerializedName("points_float")
    private String floatPoints;
    /**
     * The JSON key "title" holds the step's title, so the field is named stepTitle.
     */
    @SerializedName("title")
    private String stepTitle;
    @SerializedName("step")
    private int step;
    /**
     * Stored as the raw string from "time", without date parsing.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("status")
    private int status;
    /**
     * Values for status: 1 means ongoing and 2 means rewarded. statusName carries the server's
     * display text for the same state.
     */
    public static final int STATUS_ONGOING = 1;
    public static final int STATUS_REWARDED = 2;
    @SerializedName("status_name")
    private String statusName;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getFloatPoints() {
        return floatPoints;
    }

    public void setFloatPoints(String floatPoints) {
        this.floatPoints = floatPoints;
    }

    public String getStepTitle() {
        return stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
