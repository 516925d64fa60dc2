/*
 * Plain mutable record that EventRecordStore maps to and from youmi_event_record; from is stored
 * in the column fromType.
 */
package app.entity;

/**
 * One local event of the offer wall, queued by EventReporter until it is uploaded to
 * /v1/show_event_record. sdkUid is the key it is stored under, id its row in the store.
 */
public class AdEvent {
    public long id;
    public long aid;
    public String sdkUid;
    public long oid;
    public int from;
    public int event;
    public String pkg;
    public String eventTime;
}
