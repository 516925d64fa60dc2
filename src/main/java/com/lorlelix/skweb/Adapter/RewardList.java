/*
 * Holds ten string fields describing one reward or payment entry, each with a getter and a setter,
 * and is Serializable so instances can be written to a stream or a Bundle. The adapters here read
 * its fields by use rather than by name. For example, PayListAdpeter treats video_id as an
 * available coin count and a date of "0" as out of stock.
 */
package com.lorlelix.skweb.Adapter;

import java.io.Serializable;

public class RewardList implements Serializable {
    /**
     * In PayListAdpeter this is parsed as the available balance and also sent as the "id" extra.
     */
    private String video_id;
    private String video_title;
    private String video_thumbnail;
    private String user_id;
    private String activity_type;
    private String points;
    /**
     * PayListAdpeter reads "0" here as out of stock, while PaymentAdpeter shows the value as a
     * date.
     */
    private String date;
    /**
     * Sent as the "sub" extra to both Redeem and Reward_list.
     */
    private String time;
    private String pnumber;
    private String upiid;

    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile and put
     * values in the wrong fields. The order must match the declared one.
     */
    public RewardList(String video_id, String video_title, String video_thumbnail, String user_id, String activity_type, String points, String date, String time, String pnumber, String upiid) {
        this.video_id = video_id;
        this.video_title = video_title;
        this.video_thumbnail = video_thumbnail;
        this.user_id = user_id;
        this.activity_type = activity_type;
        this.points = points;
        this.date = date;
        this.time = time;
        this.pnumber = pnumber;
        this.upiid = upiid;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getDate() {
        return date;
    }

    public String getPnumber() {
        return pnumber;
    }

    public String getPoints() {
        return points;
    }

    public String getTime() {
        return time;
    }

    public String getUpiid() {
        return upiid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public String getVideo_title() {
        return video_title;
    }

    /**
     * The fields stay mutable after construction. The adapters read them again when a row is
     * tapped, so a change made after binding reaches the click extras before the row is redrawn.
     */
    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPnumber(String pnumber) {
        this.pnumber = pnumber;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpiid(String upiid) {
        this.upiid = upiid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }
}
