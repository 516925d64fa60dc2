package app.report;

import android.util.Log;

import app.dao.EventRecordStore;

/**
 * Deletes the stored events for userId up to lastId, those that one upload sent. The owner
 * argument is not kept.
 */
public class DeleteEventTask implements Runnable {

    public final String userId;
    public final long lastId;

    public DeleteEventTask(EventReporter owner, String userId, long lastId) {
        this.userId = userId;
        this.lastId = lastId;
    }

    @Override
    public void run() {
        try {
            new EventRecordStore().delete(userId, lastId);
        } catch (Exception e) {
            Log.e("rewardSdk", "Delete event data throw exception.", e);
        }
    }
}
