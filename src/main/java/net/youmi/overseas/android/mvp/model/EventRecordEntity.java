/*
 * Write-only: every field has a setter and none has a getter, so an item is filled field by field
 * and then serialised. A field never set stays 0 or null.
 */
package net.youmi.overseas.android.mvp.model;

/**
 * One item of the /v1/show_event_record upload; the field names are the JSON keys.
 */
public class EventRecordEntity {
    private long aid;
    private long sdk_uid;
    private long oid;
    private int from;
    private int event;
    private String pkg;
    /**
     * A String, so its format is whatever the caller puts in.
     */
    private String event_time;

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setSdk_uid(long sdk_uid) {
        this.sdk_uid = sdk_uid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }
}
