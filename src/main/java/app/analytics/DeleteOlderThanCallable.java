/*
 * Deletes stored event rows through the DAO's prepared delete-older-than statement, binding a
 * timestamp and a limit, inside one database transaction.
 */
package app.analytics;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvarel.caterpillar.analytics.EventDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteOlderThanCallable implements Callable {
    public final EventDaoImpl dao;
    public final long timestamp;
    public final int limit;

    public DeleteOlderThanCallable(EventDaoImpl dao, long timestamp) {
        this.dao = dao;
        this.timestamp = timestamp;
        // The limit is fixed at 10, so callers choose only the timestamp cutoff.
        this.limit = 10;
    }

    @Override
    public final Object call() {
        final SupportSQLiteStatement _stmt = EventDaoImpl.getDeleteOlderThanStatement(this.dao).acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, this.timestamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, this.limit);
        EventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            EventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // The transaction commits only if setTransactionSuccessful ran, and the statement is
            // released back to the DAO on success or failure.
            EventDaoImpl.getDatabase(this.dao).endTransaction();
            EventDaoImpl.getDeleteOlderThanStatement(this.dao).release(_stmt);
        }
    }
}
