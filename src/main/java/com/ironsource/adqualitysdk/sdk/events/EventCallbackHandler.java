/*
 * On each generated event, stores it in the manager's event storage and then sends it through the
 * request manager. The URL is built from the manager's config, and responses go to a new
 * ResponseHandler pointing back here. ResponseHandler and its tasks read these fields: params on
 * success, listeners' keys to clear the retry queue, and listener for errors.
 */
package com.ironsource.adqualitysdk.sdk.events;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EventCallbackHandler implements EventGenerator.EventGeneratedListener {

    final EventManager manager;
    final JSONArray params;
    final List listeners;
    final ResponseListener listener;

    EventCallbackHandler(EventManager manager, JSONArray params, List listeners, ResponseListener listener) {
        this.manager = manager;
        this.params = params;
        this.listeners = listeners;
        this.listener = listener;
    }

    @Override
    public void onEventGenerated(JSONObject jsonObject) {
        // The event is stored before the request is made, so storage holds it whatever the send
        // outcome.
        EventManager.getEventStorage(manager).store(jsonObject);
        EventManager.getRequestManager(manager).send(EventManager.getUrlProvider(manager).buildUrl(EventManager.getConfig(manager)), jsonObject, new ResponseHandler(this));
    }
}
