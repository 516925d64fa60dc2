/*
 * Gson model of a reward response: user id, offer id, points as a whole number and as text, and
 * the step id. Every field is bound to its JSON key by @SerializedName.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

public class GetAdSuccessEntity {

    /**
     * uid is an int here, while other models such as SdkRegisterEntity hold user ids as long.
     */
    @SerializedName("uid")
    private int uid;
    @SerializedName("oid")
    private long oid;
    /**
     * points is a long, while pointsFloatStr carries the same reward as text, so fractional
     * amounts survive without float rounding.
     */
    @SerializedName("points")
    private long points;
    @SerializedName("points_float_str")
    private String pointsFloatStr;
    @SerializedName("step_id")
    private int stepId;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getPointsFloatStr() {
        return pointsFloatStr;
    }

    public void setPointsFloatStr(String pointsFloatStr) {
        this.pointsFloatStr = pointsFloatStr;
    }

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }
}
