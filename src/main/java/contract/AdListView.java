/*
 * Callbacks for the task list and its ad-point request: one success method each, with failures
 * split into an int code or an error text. It also inherits NetErrorListener's methods.
 */
package contract;

import java.util.List;

import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskEntity;

import offerwall.NetErrorListener;

/**
 * The task list as AdPresenter calls it.
 */
public interface AdListView extends NetErrorListener {
    void showTaskListSuccess(List<TaskEntity> data);

    void showTaskListError(int code, String message);

    void getAdPointSuccess(GetAdSuccessEntity data);

    void getAdPointFail(int code);

    void getAdPointException(String err);

    void loadAntiCheating(String url);
}
