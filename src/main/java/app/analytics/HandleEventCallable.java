/*
 * Applies one event record to the database through the DAO's update adapter inside a transaction,
 * and returns Kotlin's Unit on success.
 */
package app.analytics;

import com.alvarel.caterpillar.analytics.BatchedEventRecord;
import com.alvarel.caterpillar.analytics.EventDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class HandleEventCallable implements Callable {
    public final EventDaoImpl dao;
    public final BatchedEventRecord event;

    public HandleEventCallable(EventDaoImpl dao, BatchedEventRecord event) {
        this.dao = dao;
        this.event = event;
    }

    @Override
    public final Object call() {
        EventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // update back.
            EventDaoImpl.getUpdateAdapter(this.dao).handle(this.event);
            EventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            EventDaoImpl.getDatabase(this.dao).endTransaction();
        }
    }
}
