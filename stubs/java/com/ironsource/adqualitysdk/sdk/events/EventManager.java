/*
 * Stand-in for the ad-quality SDK's event manager (the SDK is not served): the part of it that the
 * bundled pieces of com.ironsource.adqualitysdk.sdk.events call. start() registers the
 * ActivityListener on the application and installs the CrashHandler in front of the previous
 * default handler. Events are kept in memory; the SDK's server can't be had, so nothing is uploaded.
 * The manager also plays the roles its accessors hand out: event storage, request manager, URL
 * provider and event notifier.
 */
package com.ironsource.adqualitysdk.sdk.events;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EventManager {
    private final Application application;
    private final ActivityListener activityListener;
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ListenerRegistry.ListenerItem> listeners = new ArrayList<>();
    private final Map<Object, JSONObject> retryQueue = new HashMap<>();
    final List<JSONObject> stored = new ArrayList<>();
    final List<JSONObject> queued = new ArrayList<>();
    final List<String> notified = new ArrayList<>();

    private EventManager(Application application) {
        this.application = application;
        this.activityListener = new ActivityListener(this);
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    static EventManager start(Application application) {
        EventManager manager = new EventManager(application);
        application.registerActivityLifecycleCallbacks(manager.activityListener);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(manager));
        return manager;
    }

    /** Stops listening to activities; called when the process is going down. */
    synchronized void release() {
        application.unregisterActivityLifecycleCallbacks(activityListener);
    }

    synchronized void sendActivityEvent(String name, JSONObject activity) {
        try {
            queued.add(new JSONObject().put("name", name).put("activity", activity));
        } catch (JSONException e) {
            Logger.logError("EventManager", "activity event", e);
        }
    }

    synchronized void store(JSONObject event) {
        stored.add(event);
    }

    synchronized void send(String url, JSONObject body, ResponseListener listener) {
        queued.add(body);
    }

    String buildUrl(Object config) {
        return String.valueOf(config);
    }

    synchronized void onEvent(String name) {
        notified.add(name);
    }

    static Thread.UncaughtExceptionHandler getPreviousHandler(EventManager manager) {
        return manager.previousHandler;
    }

    static Handler getHandler(EventManager manager) {
        return manager.handler;
    }

    static boolean isConnected(EventManager manager, int connection) {
        return connection > 0;
    }

    static long getDelayMillis(EventManager manager) {
        return 30_000L;
    }

    static void runDelayedCheck(EventManager manager) {
        sendQueuedEvents(manager);
    }

    static void onCheckFailed(EventManager manager) {
        Logger.logDebug("EventManager", "delayed check failed");
    }

    static EventManager getEventStorage(EventManager manager) {
        return manager;
    }

    static EventManager getRequestManager(EventManager manager) {
        return manager;
    }

    static EventManager getUrlProvider(EventManager manager) {
        return manager;
    }

    static EventManager getEventNotifier(EventManager manager) {
        return manager;
    }

    static Object getConfig(EventManager manager) {
        return null;
    }

    static void processEvent(EventManager manager, JSONObject event, Runnable next) {
        manager.handler.post(next);
    }

    /** With no server to take them, queued events stay queued. */
    static void sendQueuedEvents(EventManager manager) {
        Logger.logDebug("EventManager", manager.queued.size() + " events queued");
    }

    static List<ListenerRegistry.ListenerItem> getListeners(EventManager manager) {
        return manager.listeners;
    }

    static Map<Object, JSONObject> getRetryQueue(EventManager manager) {
        return manager.retryQueue;
    }
}
