/*
 * Stores and reads mail folder rows in a Room `Folder` table and turns them into `FolderEntity` or
 * `Folder` objects. Writes go through the adapters and shared statements built once in the
 * constructor, and each write runs in its own transaction. Reads copy every cursor row into a new
 * object by hand. They come back as one-shot blocking lists, suspending results, `Flow`s, or
 * `LiveData`, and the last two re-run their query whenever Room reports a change to `Folder`. Both
 * converters are shared by every write and read, so a type code written by one method is decoded
 * the same way by every other.
 */
package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import app.database.entity.FolderEntity;
import app.database.entity.FolderRefreshDate;

import com.welvelia.android.lordatia.database.converter.ErrorTypeConverter;
import com.welvelia.android.lordatia.database.converter.FolderTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import mail.model.Folder;
import mail.model.FolderType2;
import mail.model.ResultCode;

/**
 * Rows come back in two shapes. `FolderEntity` carries all fourteen columns and keeps
 * `lastErrorType` as a raw int. `Folder` is built from thirteen values: it drops `revisionDate`
 * and turns `lastErrorType` into a `ResultCode`. The methods that build `Folder` read the
 * `lastErrorType` column and look up its index, but never read `revisionDate`.
 */
public final class FolderDaoImpl implements FolderDao {
  /**
   * Every adapter, shared statement and query in this class runs against this one database. Its
   * transaction calls (begin, mark successful, end) wrap each write below.
   */
  private final RoomDatabase database;

  /**
   * Used only by `insertAll`. Because its SQL is `INSERT OR IGNORE`, a row whose key already
   * exists is left untouched instead of raising an error.
   */
  private final EntityInsertionAdapter<FolderEntity> insertAdapter;

  /**
   * Used only by `insertArray`. It binds the same fourteen columns as `insertAdapter`, but its SQL
   * is `INSERT OR REPLACE`, so a clashing row is overwritten with the new values.
   */
  private final EntityInsertionAdapter<FolderEntity> replaceAdapter;

  /**
   * Deletes by `functionalName` alone. Every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<FolderEntity> deleteAdapter;

  /**
   * Rewrites all fourteen columns of the row whose `functionalName` equals the entity's own. It is
   * shared by `update` and `updateAll`.
   */
  private final EntityDeletionOrUpdateAdapter<FolderEntity> updateAdapter;

  /**
   * The three `SharedSQLiteStatement` fields compile their SQL once and hand out the same
   * statement on each `acquire`. Every caller must `release` it afterwards, and each method below
   * does that in a `finally` block.
   */
  private final SharedSQLiteStatement updateRefreshDateStatement;

  private final SharedSQLiteStatement incrementMessagesStatement;

  private final SharedSQLiteStatement decrementMessagesStatement;

  /**
   * Turns `FolderType2` into the integer stored in the `type` column (`toCode`) and back again
   * (`fromCode`). The `type == 1` and `type != 1` filters compare against that stored integer, not
   * the enum.
   */
  private final FolderTypeConverter typeConverter = new FolderTypeConverter();

  /**
   * Only the `Folder`-building reads use this converter, through `fromCode` on `lastErrorType`.
   * The writes bind `getLastErrorType()` directly and never call it.
   */
  private final ErrorTypeConverter errorTypeConverter = new ErrorTypeConverter();

  /**
   * Builds all seven SQL helpers up front against `__db`. None of them touches the database until
   * a DAO method runs, so building this object opens no connection.
   */
  public FolderDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<FolderEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        // Nullable reference fields are checked first because `bindString` and `bindLong` take
        // non-null values, so a missing value is bound as SQL NULL instead. This check-then-bind
        // pattern repeats for every nullable column in all three binders.
        if (entity.getFunctionalName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFunctionalName());
        }
        if (entity.getExtfId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getExtfId());
        }
        if (entity.getFatherFunctionalName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFatherFunctionalName());
        }
        // `parenthoodDepth`, `messagesCount`, `size`, `unreadMessagesCount`, `revisionDate` and
        // `lastErrorType` are bound with no null check, so these getters are expected to return
        // primitives.
        statement.bindLong(4, entity.getParenthoodDepth());
        if (entity.getFathersNames() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFathersNames());
        }
        statement.bindLong(6, entity.getMessagesCount());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindLong(8, entity.getSize());
        // The enum is stored as the integer from `toCode`. For example, if `toCode` returned 1 for
        // a type, that row would later appear in `observeUserFolders` and not in
        // `observeNonUserFolders`.
        statement.bindLong(9, typeConverter.toCode(entity.getType()));
        statement.bindLong(10, entity.getUnreadMessagesCount());
        if (entity.getPolledEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPolledEmail());
        }
        statement.bindLong(12, entity.getRevisionDate());
        // The integer is stored as is. Reads that build `FolderEntity` give the same int back,
        // while `Folder` reads pass it through `errorTypeConverter.fromCode`.
        statement.bindLong(13, entity.getLastErrorType());
        if (entity.getLastRefreshDate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getLastRefreshDate());
        }
      }

      @Override
      public String createQuery() {
        // Placeholder positions follow this column list: 1 is `functionalName` and 14 is
        // `lastRefreshDate`. Reordering either the list or the `bind` calls without the other
        // would write values into the wrong columns.
        return "INSERT OR IGNORE INTO `Folder` (`functionalName`,`extfId`,`fatherFunctionalName`,`parenthoodDepth`,`fathersNames`,`messagesCount`,`name`,`size`,`type`,`unreadMessagesCount`,`polledEmail`,`revisionDate`,`lastErrorType`,`lastRefreshDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.replaceAdapter = new EntityInsertionAdapter<FolderEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        if (entity.getFunctionalName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFunctionalName());
        }
        if (entity.getExtfId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getExtfId());
        }
        if (entity.getFatherFunctionalName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFatherFunctionalName());
        }
        statement.bindLong(4, entity.getParenthoodDepth());
        if (entity.getFathersNames() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFathersNames());
        }
        statement.bindLong(6, entity.getMessagesCount());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindLong(8, entity.getSize());
        statement.bindLong(9, typeConverter.toCode(entity.getType()));
        statement.bindLong(10, entity.getUnreadMessagesCount());
        if (entity.getPolledEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPolledEmail());
        }
        statement.bindLong(12, entity.getRevisionDate());
        statement.bindLong(13, entity.getLastErrorType());
        if (entity.getLastRefreshDate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getLastRefreshDate());
        }
      }

      @Override
      public String createQuery() {
        // Same column order as the insert-or-ignore query above, so both binders use identical
        // indexes. Only the conflict clause differs.
        return "INSERT OR REPLACE INTO `Folder` (`functionalName`,`extfId`,`fatherFunctionalName`,`parenthoodDepth`,`fathersNames`,`messagesCount`,`name`,`size`,`type`,`unreadMessagesCount`,`polledEmail`,`revisionDate`,`lastErrorType`,`lastRefreshDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FolderEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        if (entity.getFunctionalName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFunctionalName());
        }
      }

      @Override
      public String createQuery() {
        // The single placeholder is bound from `getFunctionalName()`. If that is null, `= NULL` is
        // never true in SQL and nothing is deleted.
        return "DELETE FROM `Folder` WHERE `functionalName` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FolderEntity>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, FolderEntity entity) {
        if (entity.getFunctionalName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFunctionalName());
        }
        if (entity.getExtfId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getExtfId());
        }
        if (entity.getFatherFunctionalName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFatherFunctionalName());
        }
        statement.bindLong(4, entity.getParenthoodDepth());
        if (entity.getFathersNames() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFathersNames());
        }
        statement.bindLong(6, entity.getMessagesCount());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        statement.bindLong(8, entity.getSize());
        statement.bindLong(9, typeConverter.toCode(entity.getType()));
        statement.bindLong(10, entity.getUnreadMessagesCount());
        if (entity.getPolledEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPolledEmail());
        }
        statement.bindLong(12, entity.getRevisionDate());
        statement.bindLong(13, entity.getLastErrorType());
        if (entity.getLastRefreshDate() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getLastRefreshDate());
        }
        // Placeholder 15 is the `WHERE` key, bound from the same getter as placeholder 1. The
        // update therefore always targets the row that already has this entity's `functionalName`,
        // and it cannot change a row's `functionalName` to a new value.
        if (entity.getFunctionalName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFunctionalName());
        }
      }

      @Override
      public String createQuery() {
        // `OR ABORT` makes a constraint violation throw from the statement. The calling method
        // then never reaches `setTransactionSuccessful`, and its transaction rolls back.
        return "UPDATE OR ABORT `Folder` SET `functionalName` = ?,`extfId` = ?,`fatherFunctionalName` = ?,`parenthoodDepth` = ?,`fathersNames` = ?,`messagesCount` = ?,`name` = ?,`size` = ?,`type` = ?,`unreadMessagesCount` = ?,`polledEmail` = ?,`revisionDate` = ?,`lastErrorType` = ?,`lastRefreshDate` = ? WHERE `functionalName` = ?";
      }
    };
    this.updateRefreshDateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new date and placeholder 2 is the folder key.
        // `updateLastRefreshDate` binds them in that order.
        final String _query = "\n"
                + "        UPDATE Folder\n"
                + "        SET lastRefreshDate = ?\n"
                + "        WHERE functionalName = ?\n"
                + "        ";
        return _query;
      }
    };
    this.incrementMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The increment happens inside SQLite, so no read-modify-write round trip is needed. A key
        // that matches no row changes nothing.
        final String _query = "\n"
                + "        UPDATE Folder\n"
                + "        SET messagesCount = messagesCount + 1\n"
                + "        WHERE functionalName = ?\n"
                + "        ";
        return _query;
      }
    };
    this.decrementMessagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The amount to subtract is a parameter here, unlike the fixed `+ 1` of the increment
        // statement. Placeholder 1 is the amount and placeholder 2 is the key.
        final String _query = "\n"
                + "        UPDATE Folder\n"
                + "        SET messagesCount = messagesCount - ?\n"
                + "        WHERE functionalName = ?\n"
                + "        ";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<FolderEntity> entities,
      Continuation<? super List<Long>> $completion) {
    // Runs as a suspending call on Room's write path. The explicit transaction makes the whole
    // list insert or fail together: if any element throws, the rows already inserted in this call
    // are rolled back.
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        database.beginTransaction();
        try {
          // Returns one row id for each element, in list order. With `INSERT OR IGNORE`, an
          // element that is skipped because of a conflict gets -1 instead of an id. An empty list
          // gives an empty result.
          List<Long> _result = insertAdapter.insertAndReturnIdsList(entities);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAll(final List<FolderEntity> entities,
      Continuation<? super Unit> $completion) {
    // Suspending batch update. Either every entity is written or, if one throws, none are.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The number of rows changed is thrown away. An entity whose `functionalName` matches no
          // row is silently skipped, not reported.
          updateAdapter.handleMultiple(entities);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteAll(final List<FolderEntity> folders) {
    // This blocking method first asks Room to check the calling context. The check throws
    // `IllegalStateException` when Room sees a suspending transaction that this blocking call
    // would not join.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Deletes each folder by key inside one transaction. Keys that do not exist are ignored, and
      // a failure partway through undoes the earlier deletes.
      deleteAdapter.handleMultiple(folders);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Flow<Folder> observeByFunctionalName(final String functionalName) {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM Folder\n"
            + "        WHERE functionalName = ?\n"
            + "        ";
    // This query object is bound once and reused by every re-run of the flow. It is not released
    // after each run. Only `finalize` on the callable below gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (functionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, functionalName);
    }
    // The flow re-runs `call` whenever Room marks the `Folder` table as changed, and emits the new
    // result, including null once the row is gone. The `false` argument means the reads are not
    // wrapped in a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<Folder>() {
      @Override
      @Nullable
      public Folder call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are resolved by name on each run. A column missing from the result
          // makes `getColumnIndexOrThrow` throw instead of reading the wrong position.
          final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
          final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
          final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
          final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
          final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
          final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
          final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
          final Folder _result;
          // Only the first row is read. If the cursor is empty, the flow emits null instead of a
          // `Folder`.
          if (_cursor.moveToFirst()) {
            final String _tmpFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
            }
            final Long _tmpExtfId;
            if (_cursor.isNull(_cursorIndexOfExtfId)) {
              _tmpExtfId = null;
            } else {
              _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
            }
            final String _tmpFatherFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
              _tmpFatherFunctionalName = null;
            } else {
              _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
            }
            final int _tmpParenthoodDepth;
            _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
            final String _tmpFathersNames;
            if (_cursor.isNull(_cursorIndexOfFathersNames)) {
              _tmpFathersNames = null;
            } else {
              _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
            }
            final int _tmpMessagesCount;
            _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            // The stored integer goes back through the same converter that `toCode` used on write.
            // How an unknown code is handled depends on `FolderTypeConverter`.
            final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastErrorType);
            // The raw `lastErrorType` integer becomes a `ResultCode` here, which is one of the two
            // ways `Folder` differs from `FolderEntity`.
            final ResultCode _tmpLastErrorType = errorTypeConverter.fromCode(_tmp_1);
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            }
            // Thirteen constructor arguments and no `revisionDate`: that column is left out of the
            // index lookups above and never read.
            _result = new Folder(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpLastErrorType,_tmpLastRefreshDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query is released only when the garbage collector finalizes this callable, so
        // it stays held for as long as the flow can still re-run.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<FolderRefreshDate>> getRefreshDates() {
    final String _sql = "\n"
            + "        SELECT functionalName, lastRefreshDate\n"
            + "        FROM Folder\n"
            + "    ";
    // Selects just two columns. The callable below reads them by fixed positions 0 and 1, not by
    // name, so the order in the `SELECT` must stay as it is.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `LiveData` re-runs the query after each change to `Folder` while it has active observers. An
    // empty table gives an empty list, never null.
    return database.getInvalidationTracker().createLiveData(new String[] {"Folder"}, false, new Callable<List<FolderRefreshDate>>() {
      @Override
      @Nullable
      public List<FolderRefreshDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<FolderRefreshDate> _result = new ArrayList<FolderRefreshDate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FolderRefreshDate _item;
            final String _tmpFunctionalName;
            // Both columns can be null and are copied as null, so a folder with no refresh date
            // still appears in the list with a null date.
            if (_cursor.isNull(0)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(0);
            }
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(1)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(1);
            }
            _item = new FolderRefreshDate(_tmpFunctionalName,_tmpLastRefreshDate);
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
  public Object update(final FolderEntity entity, Continuation<? super Unit> $completion) {
    // Single-entity version of `updateAll`, using the same adapter. If no row has the entity's
    // `functionalName`, the call finishes normally and changes nothing.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handle(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void updateLastRefreshDate(final String functionalName, final Long date) {
    database.assertNotSuspendingTransaction();
    // Blocking write. It takes the shared statement, binds both placeholders, runs it in a
    // transaction, and hands the statement back in `finally` so a later caller can reuse it.
    final SupportSQLiteStatement _stmt = updateRefreshDateStatement.acquire();
    int _argIndex = 1;
    // A null `date` writes SQL NULL, which clears the stored refresh date. `getLastRefreshDate`
    // then returns null for this folder.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, date);
    }
    _argIndex = 2;
    if (functionalName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, functionalName);
    }
    database.beginTransaction();
    try {
      // The count of changed rows is ignored, so an unknown `functionalName` is a silent no-op.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The release sits after `endTransaction` inside `finally`, so the statement is returned
      // even when the update or the commit throws.
      updateRefreshDateStatement.release(_stmt);
    }
  }

  @Override
  public Object getByFunctionalName(final String functionalName,
      Continuation<? super FolderEntity> $completion) {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM Folder\n"
            + "        WHERE functionalName = ?\n"
            + "        ";
    // A one-shot query: unlike the flow readers, this method releases its statement in the
    // callable's `finally`, right after the single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (functionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, functionalName);
    }
    // The cancellation signal lets Room stop the running SQLite query when the calling coroutine
    // is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<FolderEntity>() {
      @Override
      @Nullable
      public FolderEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
          final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
          final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
          final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
          final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
          final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionDate");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
          final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
          final FolderEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
            }
            final Long _tmpExtfId;
            if (_cursor.isNull(_cursorIndexOfExtfId)) {
              _tmpExtfId = null;
            } else {
              _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
            }
            final String _tmpFatherFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
              _tmpFatherFunctionalName = null;
            } else {
              _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
            }
            final int _tmpParenthoodDepth;
            _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
            final String _tmpFathersNames;
            if (_cursor.isNull(_cursorIndexOfFathersNames)) {
              _tmpFathersNames = null;
            } else {
              _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
            }
            final int _tmpMessagesCount;
            _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final long _tmpRevisionDate;
            // Only the `FolderEntity` readers look up and read `revisionDate`, so this one is a
            // full fourteen-column copy of the row.
            _tmpRevisionDate = _cursor.getLong(_cursorIndexOfRevisionDate);
            final int _tmpLastErrorType;
            // The value stays a plain int here. Compare the `Folder` readers, which decode it into
            // `ResultCode`.
            _tmpLastErrorType = _cursor.getInt(_cursorIndexOfLastErrorType);
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            }
            _result = new FolderEntity(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpRevisionDate,_tmpLastErrorType,_tmpLastRefreshDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Closing the cursor comes before releasing the statement, and both run whether the copy
          // loop succeeded or threw.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public List<Folder> getAll() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM Folder\n"
            + "        ";
    // Blocking read of every row as `Folder` objects. The statement is acquired before the assert,
    // but the `finally` that releases it only starts after the query, so an assert failure leaves
    // it unreleased.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
      final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
      final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
      final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
      final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
      final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
      final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
      final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
      final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
      // `getCount` sizes the list up front. The loop then adds one `Folder` per row in cursor
      // order, and since the query has no `ORDER BY`, the row order is whatever SQLite returns.
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Folder _item;
        final String _tmpFunctionalName;
        if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
          _tmpFunctionalName = null;
        } else {
          _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
        }
        final Long _tmpExtfId;
        if (_cursor.isNull(_cursorIndexOfExtfId)) {
          _tmpExtfId = null;
        } else {
          _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
        }
        final String _tmpFatherFunctionalName;
        if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
          _tmpFatherFunctionalName = null;
        } else {
          _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
        }
        final int _tmpParenthoodDepth;
        _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
        final String _tmpFathersNames;
        if (_cursor.isNull(_cursorIndexOfFathersNames)) {
          _tmpFathersNames = null;
        } else {
          _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
        }
        final int _tmpMessagesCount;
        _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
        final int _tmpUnreadMessagesCount;
        _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
        final String _tmpPolledEmail;
        if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
          _tmpPolledEmail = null;
        } else {
          _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLastErrorType);
        final ResultCode _tmpLastErrorType = errorTypeConverter.fromCode(_tmp_1);
        final Long _tmpLastRefreshDate;
        if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
          _tmpLastRefreshDate = null;
        } else {
          _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        }
        _item = new Folder(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpLastErrorType,_tmpLastRefreshDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Folder>> observeAll() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM Folder\n"
            + "        ";
    // Same query and mapping as `getAll`, but as a `Flow` that emits a fresh list after each
    // change to `Folder`. Like the other flows, it keeps its statement until the callable is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<List<Folder>>() {
      @Override
      @Nullable
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
          final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
          final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
          final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
          final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
          final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
          final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Folder _item;
            final String _tmpFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
            }
            final Long _tmpExtfId;
            if (_cursor.isNull(_cursorIndexOfExtfId)) {
              _tmpExtfId = null;
            } else {
              _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
            }
            final String _tmpFatherFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
              _tmpFatherFunctionalName = null;
            } else {
              _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
            }
            final int _tmpParenthoodDepth;
            _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
            final String _tmpFathersNames;
            if (_cursor.isNull(_cursorIndexOfFathersNames)) {
              _tmpFathersNames = null;
            } else {
              _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
            }
            final int _tmpMessagesCount;
            _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastErrorType);
            final ResultCode _tmpLastErrorType = errorTypeConverter.fromCode(_tmp_1);
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            }
            _item = new Folder(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpLastErrorType,_tmpLastRefreshDate);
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
  public Long getLastRefreshDate(final String functionalName) {
    final String _sql = "\n"
            + "        SELECT lastRefreshDate\n"
            + "        FROM Folder\n"
            + "        WHERE functionalName = ?\n"
            + "    ";
    // Blocking read of a single nullable column, bound to the given key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (functionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, functionalName);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Long _result;
      // A null result means either that no row has this key or that the row's `lastRefreshDate` is
      // NULL. Callers cannot tell the two apart from the return value.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object insertArray(final FolderEntity[] entities, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Despite the method name, this uses the replace adapter: for each element, a row with a
          // clashing key is overwritten with the new values instead of being skipped. The whole
          // array commits as one transaction, and no row ids are returned.
          replaceAdapter.insert(entities);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Folder>> observeNonUserFolders() {
    // Complements observeUserFolders on the type column. A row with NULL type fails both `!= 1`
    // and `== 1`, so it appears in neither. This adapter never writes a NULL type.
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM Folder\n"
            + "            WHERE type != 1\n"
            + "        ";
    // No parameters are bound. The same compiled query serves every emission until `finalize`
    // releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<List<Folder>>() {
      @Override
      @Nullable
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
          final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
          final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
          final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
          final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
          final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
          final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Folder _item;
            final String _tmpFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
            }
            final Long _tmpExtfId;
            if (_cursor.isNull(_cursorIndexOfExtfId)) {
              _tmpExtfId = null;
            } else {
              _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
            }
            final String _tmpFatherFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
              _tmpFatherFunctionalName = null;
            } else {
              _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
            }
            final int _tmpParenthoodDepth;
            _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
            final String _tmpFathersNames;
            if (_cursor.isNull(_cursorIndexOfFathersNames)) {
              _tmpFathersNames = null;
            } else {
              _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
            }
            final int _tmpMessagesCount;
            _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastErrorType);
            final ResultCode _tmpLastErrorType = errorTypeConverter.fromCode(_tmp_1);
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            }
            _item = new Folder(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpLastErrorType,_tmpLastRefreshDate);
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
  public Object getInboxMessages(final String accountFolderName, final String inboxFunctionalName,
      final boolean displayPertinentFolder, Continuation<? super List<FolderEntity>> $completion) {
    // Six placeholders in order: 1 is the key compared with `functionalName`; 2 is compared with
    // the literal "SF_INBOX"; 3 and 5 are flags that must be 0; 4 is compared with `polledEmail`;
    // 6 is a flag that must be 1. The extra folders are added only when placeholder 2 equals
    // "SF_INBOX".
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM Folder\n"
            + "        WHERE functionalName = ?\n"
            + "            OR (? = \"SF_INBOX\" \n"
            + "                AND ((Folder.functionalName = \"VF_pertinent\" AND ? = 0)\n"
            + "                    OR (Folder.polledEmail IS NOT NULL AND Folder.polledEmail = ? AND ? = 0)\n"
            + "                    OR (Folder.functionalName = \"VF_newsletter\" AND ? = 1)))\n"
            + "        ";
    // Worked case: with `accountFolderName` "SF_INBOX" and the flag false, the result is that row
    // plus the "VF_pertinent" row plus rows whose `polledEmail` equals `inboxFunctionalName`. With
    // the flag true, it is that row plus "VF_newsletter". With any other name, only the matching
    // row is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (accountFolderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountFolderName);
    }
    _argIndex = 2;
    // Placeholder 2 takes `accountFolderName` again, so the "SF_INBOX" branch turns on only when
    // the requested key itself is that literal. A null name matches nothing, and the result is
    // empty.
    if (accountFolderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountFolderName);
    }
    _argIndex = 3;
    // The boolean is bound as 1 or 0 to placeholders 3, 5 and 6. True turns off the two branches
    // that compare with 0 and turns on the one that compares with 1.
    _statement.bindLong(_argIndex, displayPertinentFolder ? 1L : 0L);
    _argIndex = 4;
    // `inboxFunctionalName` is compared with `polledEmail`, not with any folder key. When it is
    // null, `= NULL` is never true and that branch adds no rows.
    if (inboxFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inboxFunctionalName);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, displayPertinentFolder ? 1L : 0L);
    _argIndex = 6;
    _statement.bindLong(_argIndex, displayPertinentFolder ? 1L : 0L);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<FolderEntity>>() {
      @Override
      @NonNull
      public List<FolderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
          final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
          final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
          final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
          final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
          final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionDate");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
          final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
          // Results are full `FolderEntity` rows, including `revisionDate` and the raw
          // `lastErrorType`. With no matches, the method returns an empty list, not null.
          final List<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FolderEntity _item;
            final String _tmpFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
            }
            final Long _tmpExtfId;
            if (_cursor.isNull(_cursorIndexOfExtfId)) {
              _tmpExtfId = null;
            } else {
              _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
            }
            final String _tmpFatherFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
              _tmpFatherFunctionalName = null;
            } else {
              _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
            }
            final int _tmpParenthoodDepth;
            _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
            final String _tmpFathersNames;
            if (_cursor.isNull(_cursorIndexOfFathersNames)) {
              _tmpFathersNames = null;
            } else {
              _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
            }
            final int _tmpMessagesCount;
            _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final long _tmpRevisionDate;
            _tmpRevisionDate = _cursor.getLong(_cursorIndexOfRevisionDate);
            final int _tmpLastErrorType;
            _tmpLastErrorType = _cursor.getInt(_cursorIndexOfLastErrorType);
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            }
            _item = new FolderEntity(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpRevisionDate,_tmpLastErrorType,_tmpLastRefreshDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after this single run, like `getByFunctionalName`. Calling
          // the method again binds a newly acquired query.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void incrementMessagesCount(final String functionalName) {
    database.assertNotSuspendingTransaction();
    // Blocking write that adds exactly one to `messagesCount`. It has no upper bound and uses the
    // same acquire, transaction and release pattern as `updateLastRefreshDate`.
    final SupportSQLiteStatement _stmt = incrementMessagesStatement.acquire();
    int _argIndex = 1;
    if (functionalName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, functionalName);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      incrementMessagesStatement.release(_stmt);
    }
  }

  /**
   * `withTransaction` runs the lambda in one suspending transaction. DAO calls made inside it on
   * this database join that transaction and commit or roll back together, and the Integer they
   * produce becomes this method's result.
   */
  @Override
  public Object upsert(final FolderEntity[] folders, Continuation<? super Integer> $completion) {
    // Runs the interface's default implementation inside a transaction
    return RoomDatabaseKt.withTransaction(database, (__cont) -> replaceFoldersDefault(folders, __cont), $completion);
  }

  @Override
  public Flow<List<Folder>> observeUserFolders() {
    // Only rows whose stored type integer equals 1 appear here. Everything else with a non-null
    // type goes to observeNonUserFolders.
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM Folder\n"
            + "            WHERE type == 1\n"
            + "        ";
    // As with the other flows, the query is compiled once and released only when the callable is
    // finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<List<Folder>>() {
      @Override
      @Nullable
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
          final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
          final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
          final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
          final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
          final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
          final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Folder _item;
            final String _tmpFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
              _tmpFunctionalName = null;
            } else {
              _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
            }
            final Long _tmpExtfId;
            if (_cursor.isNull(_cursorIndexOfExtfId)) {
              _tmpExtfId = null;
            } else {
              _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
            }
            final String _tmpFatherFunctionalName;
            if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
              _tmpFatherFunctionalName = null;
            } else {
              _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
            }
            final int _tmpParenthoodDepth;
            _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
            final String _tmpFathersNames;
            if (_cursor.isNull(_cursorIndexOfFathersNames)) {
              _tmpFathersNames = null;
            } else {
              _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
            }
            final int _tmpMessagesCount;
            _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastErrorType);
            final ResultCode _tmpLastErrorType = errorTypeConverter.fromCode(_tmp_1);
            final Long _tmpLastRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
              _tmpLastRefreshDate = null;
            } else {
              _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
            }
            _item = new Folder(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpLastErrorType,_tmpLastRefreshDate);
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
  public void decrementMessageCount(final String functionalName, final int messageQuantity) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = decrementMessagesStatement.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the amount subtracted. Nothing stops the count going below zero: a stored 3
    // minus 5 becomes -2. A negative `messageQuantity` adds to the count instead.
    _stmt.bindLong(_argIndex, messageQuantity);
    _argIndex = 2;
    if (functionalName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, functionalName);
    }
    database.beginTransaction();
    try {
      // A key that matches no row leaves the table unchanged, and this method reports nothing
      // back.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      decrementMessagesStatement.release(_stmt);
    }
  }

  @Override
  public List<FolderEntity> getAllFolders() {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "        FROM Folder\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The `FolderEntity` version of `getAll`: it runs the same query, blocking, but copies all
    // fourteen columns without decoding `lastErrorType`.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalName");
      final int _cursorIndexOfExtfId = CursorUtil.getColumnIndexOrThrow(_cursor, "extfId");
      final int _cursorIndexOfFatherFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherFunctionalName");
      final int _cursorIndexOfParenthoodDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "parenthoodDepth");
      final int _cursorIndexOfFathersNames = CursorUtil.getColumnIndexOrThrow(_cursor, "fathersNames");
      final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUnreadMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMessagesCount");
      final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
      final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionDate");
      final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastErrorType");
      final int _cursorIndexOfLastRefreshDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshDate");
      // The list is sized to the cursor's row count, so an empty table returns an empty list. This
      // one is blocking and not observed, so the result is not refreshed after later writes.
      final List<FolderEntity> _result = new ArrayList<FolderEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FolderEntity _item;
        final String _tmpFunctionalName;
        if (_cursor.isNull(_cursorIndexOfFunctionalName)) {
          _tmpFunctionalName = null;
        } else {
          _tmpFunctionalName = _cursor.getString(_cursorIndexOfFunctionalName);
        }
        final Long _tmpExtfId;
        if (_cursor.isNull(_cursorIndexOfExtfId)) {
          _tmpExtfId = null;
        } else {
          _tmpExtfId = _cursor.getLong(_cursorIndexOfExtfId);
        }
        final String _tmpFatherFunctionalName;
        if (_cursor.isNull(_cursorIndexOfFatherFunctionalName)) {
          _tmpFatherFunctionalName = null;
        } else {
          _tmpFatherFunctionalName = _cursor.getString(_cursorIndexOfFatherFunctionalName);
        }
        final int _tmpParenthoodDepth;
        _tmpParenthoodDepth = _cursor.getInt(_cursorIndexOfParenthoodDepth);
        final String _tmpFathersNames;
        if (_cursor.isNull(_cursorIndexOfFathersNames)) {
          _tmpFathersNames = null;
        } else {
          _tmpFathersNames = _cursor.getString(_cursorIndexOfFathersNames);
        }
        final int _tmpMessagesCount;
        _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        final FolderType2 _tmpType = typeConverter.fromCode(_tmp);
        final int _tmpUnreadMessagesCount;
        _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
        final String _tmpPolledEmail;
        if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
          _tmpPolledEmail = null;
        } else {
          _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
        }
        final long _tmpRevisionDate;
        _tmpRevisionDate = _cursor.getLong(_cursorIndexOfRevisionDate);
        final int _tmpLastErrorType;
        _tmpLastErrorType = _cursor.getInt(_cursorIndexOfLastErrorType);
        final Long _tmpLastRefreshDate;
        if (_cursor.isNull(_cursorIndexOfLastRefreshDate)) {
          _tmpLastRefreshDate = null;
        } else {
          _tmpLastRefreshDate = _cursor.getLong(_cursorIndexOfLastRefreshDate);
        }
        _item = new FolderEntity(_tmpFunctionalName,_tmpExtfId,_tmpFatherFunctionalName,_tmpParenthoodDepth,_tmpFathersNames,_tmpMessagesCount,_tmpName,_tmpSize,_tmpType,_tmpUnreadMessagesCount,_tmpPolledEmail,_tmpRevisionDate,_tmpLastErrorType,_tmpLastRefreshDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private Object replaceFoldersDefault(final FolderEntity[] folders,
      Continuation<? super Integer> $completion) {
    // Calls the interface's default `upsert` body with this DAO as the receiver. Any DAO calls
    // inside that body reach this class's methods while the transaction opened by `upsert` is
    // still active.
    return FolderDao.DefaultImpls.upsert(FolderDaoImpl.this, folders, $completion);
  }

  @NonNull
  public static List<Class<?>> emptyClassList() {
    // Returns the shared immutable empty list from `Collections`. Trying to add to it throws
    // `UnsupportedOperationException`.
    return Collections.emptyList();
  }
}
