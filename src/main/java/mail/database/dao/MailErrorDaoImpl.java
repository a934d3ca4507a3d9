/*
 * Keeps send errors for mails in the MailError table, one row per mailPkId, with the error stored
 * as text through NetworkErrorConverter. Inserts and updates suspend and run each list in one
 * transaction. The combined insert-or-update runs the interface's default body inside
 * withTransaction. The lookup and delete by id run blocking on the caller's thread.
 * getAllMailErrors returns LiveData that re-queries whenever the table changes.
 */
package mail.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.MailErrorEntity;

import com.welvelia.android.lordatia.database.converter.NetworkErrorConverter;
import com.welvelia.android.lordatia.model.SendMailError;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import mail.model.MailError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MailErrorDaoImpl implements MailErrorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailErrorEntity> __insertionAdapterOfMailErrorEntity;

  private final NetworkErrorConverter __networkErrorConverter = new NetworkErrorConverter();

  private final EntityDeletionOrUpdateAdapter<MailErrorEntity> __updateAdapterOfMailErrorEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMailErrorByMailId;

  public MailErrorDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailErrorEntity = new EntityInsertionAdapter<MailErrorEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that clashes with an existing key silently, rather than replacing
        // it.
        return "INSERT OR IGNORE INTO `MailError` (`mailPkId`,`error`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailErrorEntity value) {
        statement.bindLong(1, value.getMailPkId());
        // The converter turns the error into its stored string; a null result is written as SQL
        // NULL.
        final String _tmp = __networkErrorConverter.toStorage(value.getError());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    this.__updateAdapterOfMailErrorEntity = new EntityDeletionOrUpdateAdapter<MailErrorEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MailError` SET `mailPkId` = ?,`error` = ? WHERE `mailPkId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MailErrorEntity value) {
        statement.bindLong(1, value.getMailPkId());
        final String _tmp = __networkErrorConverter.toStorage(value.getError());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // Index 3 is the WHERE key, so the entity's mailPkId selects the row to rewrite.
        statement.bindLong(3, value.getMailPkId());
      }
    };
    this.__preparedStmtOfDeleteMailErrorByMailId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailError WHERE mailPkId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertMailErrors(final List<MailErrorEntity> mailErrors,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns one id per entity, in list order; all rows are committed or rolled back
          // together.
          final List<Long> _result = __insertionAdapterOfMailErrorEntity.insertAndReturnIdsList(mailErrors);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateMailErrors(final List<MailErrorEntity> mailErrors,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All entities share the surrounding transaction, so a throwing update rolls back the
          // earlier ones.
          __updateAdapterOfMailErrorEntity.handleMultiple(mailErrors);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<MailError>> getAllMailErrors() {
    final String _sql = "SELECT * FROM MailError";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-queries on any change to MailError. The pooled query is released only in
    // finalize because every refresh reuses it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MailError"}, false, new Callable<List<MailError>>() {
      @Override
      public List<MailError> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final List<MailError> _result = new ArrayList<MailError>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailError _item;
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final SendMailError _tmpError;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfError)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfError);
            }
            // A NULL column reaches the converter as null; the converter decides what that
            // becomes.
            _tmpError = __networkErrorConverter.fromStorage(_tmp);
            _item = new MailError(_tmpMailPkId,_tmpError);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public MailError getMailErrorByMailId(final long mailId) {
    // LIMIT 1 stops after the first match; null is returned when the mail has no error row.
    final String _sql = "SELECT * FROM MailError WHERE mailPkId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailId);
    // This lookup blocks, so it must not be called while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final MailError _result;
      if(_cursor.moveToFirst()) {
        final long _tmpMailPkId;
        _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
        final SendMailError _tmpError;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfError)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfError);
        }
        _tmpError = __networkErrorConverter.fromStorage(_tmp);
        _result = new MailError(_tmpMailPkId,_tmpError);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query runs only once, so it goes back to the pool in finally, even on failure.
      _statement.release();
    }
  }

  private Object callDefaultInsertOrUpdateMailErrors(final MailErrorEntity[] mailErrors,
      final Continuation $completion) {
    return MailErrorDao.DefaultImpls.insertOrUpdateMailErrors(this, mailErrors, $completion);
  }

  /**
   * The default body and every write it makes commit or roll back together.
   */
  @Override
  public Object insertOrUpdateMailErrors(final MailErrorEntity[] mailErrors,
      final Continuation<? super Integer> $completion) {
    // Runs the interface's default implementation inside a transaction
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> callDefaultInsertOrUpdateMailErrors(mailErrors, __cont), $completion);
  }

  @Override
  public void deleteMailErrorByMailId(final long mailId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMailErrorByMailId.acquire();
    int _argIndex = 1;
    // Fills the single placeholder; an id with no row deletes nothing and raises no error.
    _stmt.bindLong(_argIndex, mailId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the shared statement can be
      // reused.
      __preparedStmtOfDeleteMailErrorByMailId.release(_stmt);
    }
  }

  /**
   * Type converters required by this DAO; there are none.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
