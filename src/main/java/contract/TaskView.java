/*
 * Callbacks for the offer-wall screen, one for each piece it loads: config, translations, service
 * and agreement links, task records and the task list. Alongside these come error, empty, retry,
 * completion and red-point signals, which carry only an int code.
 */
package contract;

import java.util.List;

import net.youmi.overseas.android.mvp.model.ConfigEntity;
import net.youmi.overseas.android.mvp.model.TaskListEntity;
import net.youmi.overseas.android.mvp.model.TaskRecordEntity;
import net.youmi.overseas.android.mvp.model.TranslateEntity;

import offerwall.NetErrorListener;

/**
 * The offer-wall screen as MainPresenter calls it.
 */
public interface TaskView extends NetErrorListener {
    void onErrorWithMessage(int code, String msg);

    void onErrorCode(int code);

    void onEmptyData(int code);

    void onConfigLoaded(ConfigEntity configEntity);

    void onNotice(String message);

    void onRetry(int code);

    void onLoadComplete(int code);

    void onTranslateLoaded(TranslateEntity translateEntity);

    void onServiceUrlLoaded(String customUrl);

    void onAgreementUrlLoaded(String agreementUrl);

    void onTaskRecordsLoaded(List<TaskRecordEntity> taskRecords);

    void hideRedPoints(int code);

    void onTaskListLoaded(TaskListEntity taskListEntity);
}
