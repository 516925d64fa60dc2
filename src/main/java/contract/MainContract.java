package contract;

/**
 * The offer-wall screen's presenter (MainPresenter).
 */
public interface MainContract {
}
