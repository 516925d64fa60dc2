package contract;

/**
 * The task list's presenter (AdPresenter).
 */
public interface AdContract {
}
