/*
 * Stores ad events locally and uploads them in batches. Every database step runs as a task on the
 * inherited single-thread executor, so saves, reads, flushes and deletes happen in the order they
 * were queued. saveEvent counts stored events in pendingCount and queues a flush when the count
 * reaches 10. The flush reads all events for the current token and uploads them, and a reply with
 * code 0 queues a DeleteEventTask for everything up to the last uploaded id. Failed uploads keep
 * the events and send an error record through reportError.
 */
package app.report;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import util.ApiClient;
import app.dao.EventRecordStore;
import app.entity.AdEvent;
import app.model.ApiResponse;
import app.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.youmi.overseas.android.mvp.model.EventRecordEntity;

public class EventReporter extends BaseReporter {
    public static EventReporter instance;
    public final AtomicInteger pendingCount = new AtomicInteger();

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    public EventReporter() {
        pendingCount.set(getAllEvents().size());
    }

    /**
     * Returns the list at once; a task on the executor fills it later, after any tasks queued
     * before it.
     */
    public final List<AdEvent> getAllEvents() {
        final List<AdEvent> events = new ArrayList<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("rewardSdk", "Get all event data.");
                EventRecordStore store = new EventRecordStore();
                events.addAll(store.getAll(AppSettings.getInstance().token));
                Log.i("rewardSdk", "Event data size = " + events.size());
            }
        });
        return events;
    }

    public void saveEvent(final String userId, final AdEvent event) {
        // Events with an empty userId are dropped without being stored.
        if (!TextUtils.isEmpty(userId)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventRecordStore store = new EventRecordStore();
                        // The event is stamped with userId before saving, and uploadEvents later
                        // parses that value as a long.
                        event.sdkUid = userId;
                        store.save(event);

                        pendingCount.set(pendingCount.get() + 1);
                        // Only the exact value 10 queues a flush; the flush runs after this task
                        // and sets the count back to 0.
                        if (pendingCount.get() == 10) {
                            flushEvents();
                        }
                    } catch (Exception e) {
                        Log.e("rewardSdk", "Save app ads list data throw exception: " + userId + ", " + event, e);
                    }
                }
            });
        }
    }

    public void flushEvents() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("rewardSdk", "Report all event data.");
                    // Without an appId nothing is uploaded and the count is left as it is.
                    if (TextUtils.isEmpty(AppSettings.getInstance().appId)) return;

                    EventRecordStore store = new EventRecordStore();
                    ArrayList<AdEvent> events = store.getAll(AppSettings.getInstance().token);
                    if (!events.isEmpty()) {
                        uploadEvents(events);
                    }
                    // The count is reset once the upload has started, before its reply arrives; if
                    // uploadEvents throws, the catch below skips this reset.
                    pendingCount.set(0);
                } catch (Exception e) {
                    Log.e("rewardSdk", "Report all app run time throw exception.", e);
                }
            }
        });
    }

    public final void uploadEvents(final ArrayList<AdEvent> events) {
        final ArrayList<EventRecordEntity> eventList = new ArrayList<>();
        for (AdEvent event : events) {
            EventRecordEntity entity = new EventRecordEntity();
            entity.setAid(event.aid);
            // A sdkUid that isn't a decimal long throws here, before any request, and the
            // exception reaches the catch in flushEvents.
            entity.setSdk_uid(Long.parseLong(event.sdkUid));
            entity.setOid(event.oid);
            entity.setFrom(event.from);
            entity.setEvent(event.event);
            entity.setPkg(event.pkg);
            entity.setEvent_time(event.eventTime);
            eventList.add(entity);
        }

        // The events come in the order they were stored, so the last one bounds what this upload
        // may delete.
        final long lastId = events.get(events.size() - 1).id;
        try {
            final Disposable[] request = new Disposable[1];
            subscription = request[0] = ApiClient.getApi().reportEvents(eventList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResponse -> onEventsReported(request[0], eventList, lastId, apiResponse),
                            throwable -> onEventReportError(eventList, throwable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 0 deletes the uploaded events (up to lastId) for the current token; events stored
     * while the upload was in flight stay for the next flush. Any other code keeps them for the
     * next flush and files an error report.
     */
    private void onEventsReported(Disposable request, ArrayList<EventRecordEntity> eventRecords, long lastId, ApiResponse response) throws Exception {
        if (response.getCode() == 0) {
            String userId = AppSettings.getInstance().token;
            if (!TextUtils.isEmpty(userId)) {
                // The delete runs on the executor after any save already queued. With ids 1 to 10
                // uploaded and id 11 saved meanwhile, the task gets lastId 10 and id 11 stays.
                executor.execute(new DeleteEventTask(this, userId, lastId));
            }
            release(request);
        } else {
            // reportError stores its own request in the shared subscription field, replacing the
            // handle of this upload.
            reportError("/v1/show_event_record", new Gson().toJson(eventRecords), "errCode = " + response.getCode() +
                    "，msg = " + response.getMsg());
            Log.e("rewardSdk", "Report app run time error: " + response.getCode());
        }
    }

    private void onEventReportError(ArrayList<EventRecordEntity> eventRecords, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        // A network failure leaves the events stored and sends the serialized batch with the
        // throwable's message as the error record.
        reportError("/v1/show_event_record", new Gson().toJson(eventRecords), throwable.getMessage());
    }
}
