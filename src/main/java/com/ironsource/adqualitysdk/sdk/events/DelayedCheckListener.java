/*
 * Responds to each connectivity change by cancelling everything pending on the EventManager's
 * handler and posting a fresh DelayedCheckTask. The task runs at once when the connection counts
 * as connected or the check is forced, and otherwise after the manager's delay.
 */
package com.ironsource.adqualitysdk.sdk.events;

final class DelayedCheckListener implements ConnectivityMonitor.ConnectionListener {

    final EventManager manager;
    private boolean forced;

    DelayedCheckListener(EventManager eventManager, boolean forced) {
        manager = eventManager;
        this.forced = forced;
    }

    @Override
    public final void onConnectionChanged(int connection) {
        // A null token removes every callback and message on that handler, so only the newest
        // check stays scheduled.
        EventManager.getHandler(manager).removeCallbacksAndMessages(null);
        EventManager.getHandler(manager).postDelayed(new DelayedCheckTask(this), (!EventManager.isConnected(manager, connection) && !forced) ? EventManager.getDelayMillis(manager) : 0L);
    }
}
