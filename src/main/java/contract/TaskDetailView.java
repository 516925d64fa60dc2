/*
 * Callbacks for a task's detail, for starting a step and for the ad-point request, each split into
 * a success, a failure carrying an int code and an error carrying a text.
 */
package contract;

import net.youmi.overseas.android.mvp.model.GetAdSuccessEntity;
import net.youmi.overseas.android.mvp.model.TaskDetailEntity;

import offerwall.NetErrorListener;

/**
 * The task detail as AdPointPresenter calls it.
 */
public interface TaskDetailView extends NetErrorListener {
    void onTaskDetailSuccess(TaskDetailEntity entity);

    void onTaskDetailFail(int errorCode);

    void onTaskDetailError(String message);

    /**
     * The only callback declared to throw, so the caller has to catch a checked exception from it.
     */
    void onStartStepSuccess() throws Exception;

    void onStartStepFail(int statusCode);

    void onStartStepError(String message);

    void getAdPointSuccess(GetAdSuccessEntity getAdSuccessEntity);

    void getAdPointFail(int code);

    void getAdPointException(String errorMsg);
}
