/*
 * Two callbacks for a loaded record list: the list on success, or only an int code on failure;
 * NetErrorListener's methods are inherited.
 */
package contract;

import java.util.List;

import net.youmi.overseas.android.mvp.model.TaskRecordEntity;

import offerwall.NetErrorListener;

/**
 * A record list as TaskRecordPresenter calls it.
 */
public interface RecordListView extends NetErrorListener {
    void showTaskRecordListSuccess(List<TaskRecordEntity> recordEntities);

    void showTaskRecordListError(int errCode);
}
