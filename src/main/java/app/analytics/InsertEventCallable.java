/*
 * Inserts one event record through the DAO's insert adapter inside a database transaction and
 * returns Kotlin's Unit on success.
 */
package app.analytics;

import com.alvarel.caterpillar.analytics.BatchedEventRecord;
import com.alvarel.caterpillar.analytics.EventDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertEventCallable implements Callable {
    public final EventDaoImpl dao;
    public final BatchedEventRecord event;

    public InsertEventCallable(EventDaoImpl dao, BatchedEventRecord event) {
        this.dao = dao;
        this.event = event;
    }

    @Override
    public final Object call() {
        EventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the write back, so no partial row remains.
            EventDaoImpl.getInsertAdapter(this.dao).insert(this.event);
            EventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            EventDaoImpl.getDatabase(this.dao).endTransaction();
        }
    }
}
