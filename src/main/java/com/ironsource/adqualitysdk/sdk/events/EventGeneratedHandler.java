/*
 * Stores each generated event, then passes it to EventManager.processEvent together with a
 * SendEventTask. When run, that task calls EventManager.sendQueuedEvents.
 */
package com.ironsource.adqualitysdk.sdk.events;

import org.json.JSONObject;

class EventGeneratedHandler implements EventGenerator.EventGeneratedListener {

    final EventManager manager;

    EventGeneratedHandler(EventManager eventManager) {
        manager = eventManager;
    }

    @Override
    public void onEventGenerated(JSONObject jsonObject) {
        EventManager.getEventStorage(manager).store(jsonObject);
        EventManager.processEvent(manager, jsonObject, new SendEventTask(this));
    }
}
