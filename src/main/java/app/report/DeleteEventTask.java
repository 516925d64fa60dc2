package app.report;

import android.util.Log;

import app.dao.EventRecordStore;

/**
 * Deletes all stored events for userId. The owner argument is not kept.
 */
public class DeleteEventTask implements Runnable {

    public final String userId;

    public DeleteEventTask(EventReporter owner, String userId) {
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            new EventRecordStore().delete(userId);
        } catch (Exception e) {
            Log.e("rewardSdk", "Delete event data throw exception.", e);
        }
    }
}
