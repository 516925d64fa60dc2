/*
 * Builds a TaskRecordInfo by copying each label of a stored TranslateEntity's Lang into one field.
 * TaskDetailStepAdapter reads earnLabel from it and shows "+" instead when it gets no info at all.
 */
package record;

import app.report.LocaleStore;

import net.youmi.overseas.android.mvp.model.TranslateEntity;


/**
 * Blocking reader of the translation that LocaleStore keeps for a locale; call it off the main
 * thread. Null when nothing is stored for the locale.
 */
public class RecordApi {

    public TaskRecordInfo loadRecord(String locale) {
        TranslateEntity translate = LocaleStore.instance.load(locale);
        // A missing translation and one with no Lang section both give null rather than an info
        // with empty fields.
        if (translate == null || translate.getLang() == null) return null;
        TranslateEntity.Lang lang = translate.getLang();
        TaskRecordInfo info = new TaskRecordInfo();
        // Each field takes its getter's value as it is, so a label missing from the translation
        // stays null in the info.
        info.titlePrefix = lang.getTask();
        info.titleSuffix = lang.getDetail();
        info.lastClickLabel = lang.getLastClick();
        info.earnLabel = lang.getEarn();
        info.ongoingLabel = lang.getOngoing();
        info.rewardedLabel = lang.getRewarded();
        info.ongoingEmptyText = lang.getOnlyTaskOpenedWithin7DaysWillBeDisplayed();
        info.rewardedEmptyText = lang.getShowRewardsWithin3Months();
        info.checkVpnTitle = lang.getAccessDenied();
        info.checkVpnContent = lang.getTurnOffVpnProxy();
        info.checkVpnConfirm = lang.getOk();
        info.guideStep1 = lang.getClickHereToQuicklyOpenATask();
        info.guideStep2 = lang.getCompleteTheTaskAccordingToTheInstructions();
        info.guideStep3 = lang.getObtainTheRewards();
        info.guideClickTask = lang.getClickAnyTask();
        return info;
    }
}
