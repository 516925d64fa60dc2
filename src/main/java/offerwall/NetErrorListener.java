/*
 * Callback that a presenter uses to ask its view to show a network error dialog.
 */
package offerwall;

public interface NetErrorListener {
    void showNetErrDialog();
}
