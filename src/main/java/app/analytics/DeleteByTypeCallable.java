/*
 * Deletes stored event rows through the DAO's prepared delete-by-type statement, binding an ack
 * state, a timestamp and a limit, inside one transaction.
 */
package app.analytics;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvarel.caterpillar.analytics.EventDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteByTypeCallable implements Callable {
    public final EventDaoImpl dao;
    public final int ackState;
    public final long timestamp;
    public final int limit;

    public DeleteByTypeCallable(EventDaoImpl dao, long timestamp, int limit) {
        this.dao = dao;
        // The ack state is fixed at 2; callers supply only the timestamp and limit.
        this.ackState = 2;
        this.timestamp = timestamp;
        this.limit = limit;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement _stmt = EventDaoImpl.getDeleteByTypeStatement(this.dao).acquire();
        // Indexes 1 to 3 must follow the statement's placeholder order: ack state, timestamp,
        // limit.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, this.ackState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, this.timestamp);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, this.limit);
        EventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            EventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Ending the transaction rolls back a failed delete, and the statement goes back to
            // its holder either way.
            EventDaoImpl.getDatabase(this.dao).endTransaction();
            EventDaoImpl.getDeleteByTypeStatement(this.dao).release(_stmt);
        }
    }
}
