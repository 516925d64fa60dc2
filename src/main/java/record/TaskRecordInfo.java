/*
 * A holder of label strings in public mutable fields with no defaults; RecordApi.loadRecord fills
 * every field, and TaskDetailStepAdapter reads earnLabel for its payout text.
 */
package record;

/**
 * Localized texts of the record tabs, the task detail and the dialogs, read by RecordApi from
 * the stored translation.
 */
public class TaskRecordInfo {
    public String titlePrefix;
    public String titleSuffix;
    public String lastClickLabel;
    public String earnLabel;
    public String ongoingLabel;
    public String rewardedLabel;
    public String ongoingEmptyText;
    public String rewardedEmptyText;
    public String checkVpnTitle;
    public String checkVpnContent;
    public String checkVpnConfirm;
    public String guideStep1;
    public String guideStep2;
    public String guideStep3;
    public String guideClickTask;
}
