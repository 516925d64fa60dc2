/*
 * Mutable fields filled by InstallDao.find; userId and packageName form the key that update and
 * delete match on.
 */
package app.entity;

/**
 * A row of youmi_install_task_info: the task step that asked the user to install packageName.
 */
public class InstallRecord {
    public String userId;
    public String packageName;
    public String reportId;
    public long taskId;
    public long adId;
    public long stepId;
    public int step;
}
