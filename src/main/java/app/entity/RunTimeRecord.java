/*
 * Mutable row image used by RunTimeDao; count and limit are stored as runCount and runLimit.
 */
package app.entity;

/**
 * A row of youmi_run_time: how long packageName has run in the foreground against its target.
 */
public class RunTimeRecord {
    public String userId;
    public String packageName;
    public long runTime;
    public long targetTime;
    public int count;
    public int limit;
}
