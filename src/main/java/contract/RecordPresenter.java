package contract;

/**
 * A record list's presenter (TaskRecordPresenter).
 */
public interface RecordPresenter {
}
