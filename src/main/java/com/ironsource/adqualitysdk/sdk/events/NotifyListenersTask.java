/*
 * When run, delivers one JSON event to each listener in the list, in list order.
 */
package com.ironsource.adqualitysdk.sdk.events;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class NotifyListenersTask extends Task {

    private JSONObject event;
    private List listeners;

    NotifyListenersTask(List listeners, JSONObject event) {
        this.listeners = listeners;
        this.event = event;
    }

    @Override
    public final void run() {
        // Each element is cast to EventListener, so a non-listener element throws
        // ClassCastException at that point, after the earlier listeners have already been
        // notified.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((EventListener) it.next()).onEventReceived(event);
        }
    }
}
