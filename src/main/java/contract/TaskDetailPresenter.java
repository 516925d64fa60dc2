package contract;

/**
 * The task detail's presenter (AdPointPresenter).
 */
public interface TaskDetailPresenter {
}
