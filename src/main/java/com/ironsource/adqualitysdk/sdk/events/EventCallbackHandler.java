package com.ironsource.adqualitysdk.sdk.events;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EventCallbackHandler implements EventGenerator.EventGeneratedListener {

    final EventManager manager;
    final JSONArray params;
    final List listeners;
    final ResponseListener listener;

    EventCallbackHandler(EventManager eventManager, JSONArray jSONArray, List list, ResponseListener responseListener) {
        manager = eventManager;
        params = jSONArray;
        listeners = list;
        listener = responseListener;
    }

    @Override
    public void onEventGenerated(JSONObject jsonObject) {
        EventManager.getEventStorage(manager).store(jsonObject);
        EventManager.getRequestManager(manager).send(EventManager.getUrlProvider(manager).buildUrl(EventManager.getConfig(manager)), jsonObject, new ResponseHandler(this));
    }
}
