/*
 * Deletes stored event rows through the DAO's prepared delete-by-id statement, binding a batch id
 * and a limit, all inside one database transaction.
 */
package app.analytics;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.alvarel.caterpillar.analytics.EventDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class DeleteByIdCallable implements Callable {
    public final EventDaoImpl dao;
    public final long batchId;
    public final int limit;

    public DeleteByIdCallable(EventDaoImpl dao, long batchId, int limit) {
        this.dao = dao;
        this.batchId = batchId;
        this.limit = limit;
    }

    @Override
    public final Object call() {
        // The statement is acquired from the DAO's shared holder and must be released in finally,
        // even if the delete throws.
        final SupportSQLiteStatement _stmt = EventDaoImpl.getDeleteByIdStatement(this.dao).acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, this.batchId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, this.limit);
        EventDaoImpl.getDatabase(this.dao).beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            EventDaoImpl.getDatabase(this.dao).setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // endTransaction commits only when setTransactionSuccessful has run, so a failed
            // delete rolls back.
            EventDaoImpl.getDatabase(this.dao).endTransaction();
            EventDaoImpl.getDeleteByIdStatement(this.dao).release(_stmt);
        }
    }
}
