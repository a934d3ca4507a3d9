/*
 * Stores and reads Alias rows in the Room database through one shared RoomDatabase handle. Writes
 * go through statements and adapters built once in the constructor. Inserts and updates run inside
 * a transaction on Room's coroutine executor, while deleteAll runs blocking on the caller's
 * thread. Reads either suspend for one result or return a Flow that re-runs its query whenever the
 * Alias table changes. aliasType is stored as an integer code through AliasTypeConverter and
 * booleans as 0 or 1. Models built from rows leave out the quota flag, which only the single-value
 * quota query reads.
 */
package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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

import app.database.entity.AliasEntity;

import com.welvelia.android.lordatia.database.converter.AliasTypeConverter;
import com.welvelia.android.lordatia.model.AliasModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import mail.model.FolderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AliasDaoImpl implements AliasDao {
  /**
   * Database handle shared by every adapter and query, and the target of each begin/end
   * transaction pair below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AliasEntity> __insertionAdapterOfAliasEntity;

  /**
   * Updater that matches rows by aliasId; an entity whose id has no row changes nothing and raises
   * no error.
   */
  private final EntityDeletionOrUpdateAdapter<AliasEntity> __updateAdapterOfAliasEntity;

  /**
   * Maps the FolderType held in aliasType to and from its integer column code, in both bind
   * methods and both row readers.
   */
  private final AliasTypeConverter __aliasTypeConverter = new AliasTypeConverter();

  /**
   * Compiled once and reused: acquire hands out the statement, and it must go back through release
   * after each use or later calls cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Sets the quota flag on every Alias row at once, as the SQL has no WHERE clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateQuota;

  public AliasDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAliasEntity = new EntityInsertionAdapter<AliasEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose key already exists without raising an error, so an insert
        // never overwrites an existing alias.
        return "INSERT OR IGNORE INTO `Alias` (`aliasDefault`,`aliasEmail`,`aliasId`,`aliasName`,`aliasType`,`dedicatedFolderName`,`isDedicated`,`isAliasQuotaExceeded`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AliasEntity value) {
        // Booleans are bound as 1 or 0, e.g. aliasDefault true binds 1 at index 1; null strings
        // bind SQL NULL instead of throwing.
        final int _tmp;
        _tmp = value.getAliasDefault() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (value.getAliasEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAliasEmail());
        }
        statement.bindLong(3, value.getAliasId());
        if (value.getAliasName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAliasName());
        }
        // The converter turns the FolderType into the integer code kept in the aliasType column.
        statement.bindLong(5, __aliasTypeConverter.toCode(value.getAliasType()));
        if (value.getDedicatedFolderName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDedicatedFolderName());
        }
        final int _tmp_1;
        _tmp_1 = value.isDedicated() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAliasQuotaExceeded() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
      }
    };
    this.__updateAdapterOfAliasEntity = new EntityDeletionOrUpdateAdapter<AliasEntity>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: the eight columns, then aliasId again for the WHERE clause; OR ABORT
        // fails the statement on a constraint violation.
        return "UPDATE OR ABORT `Alias` SET `aliasDefault` = ?,`aliasEmail` = ?,`aliasId` = ?,`aliasName` = ?,`aliasType` = ?,`dedicatedFolderName` = ?,`isDedicated` = ?,`isAliasQuotaExceeded` = ? WHERE `aliasId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AliasEntity value) {
        final int _tmp;
        _tmp = value.getAliasDefault() ? 1 : 0;
        statement.bindLong(1, _tmp);
        if (value.getAliasEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAliasEmail());
        }
        statement.bindLong(3, value.getAliasId());
        if (value.getAliasName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAliasName());
        }
        statement.bindLong(5, __aliasTypeConverter.toCode(value.getAliasType()));
        if (value.getDedicatedFolderName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDedicatedFolderName());
        }
        final int _tmp_1;
        _tmp_1 = value.isDedicated() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAliasQuotaExceeded() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        // Index 9 feeds the WHERE clause, so the entity's own aliasId picks the row. Setting
        // aliasId at index 3 to that same value leaves the key unchanged.
        statement.bindLong(9, value.getAliasId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Alias";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateQuota = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Alias SET isAliasQuotaExceeded = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAliases(final List<AliasEntity> aliases,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // One transaction covers the whole list, so all rows commit together. If any insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls them all back.
        __db.beginTransaction();
        try {
          // Returns one row id per entity, in list order; an empty list yields an empty result.
          final List<Long> _result = __insertionAdapterOfAliasEntity.insertAndReturnIdsList(aliases);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAliases(final List<AliasEntity> aliases,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is bound and run against the same compiled update, all inside the
          // surrounding transaction.
          __updateAdapterOfAliasEntity.handleMultiple(aliases);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<AliasModel> getAliasFlow(final int aliasId) {
    final String _sql = "SELECT * FROM Alias WHERE Alias.aliasId = ?";
    // Takes a pooled query with one argument slot, filled with the id before the flow is built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aliasId);
    // The flow re-runs call() after each change to the Alias table; false means the read is not
    // wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Alias"}, new Callable<AliasModel>() {
      @Override
      public AliasModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAliasDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasDefault");
          final int _cursorIndexOfAliasEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasEmail");
          final int _cursorIndexOfAliasId = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasId");
          final int _cursorIndexOfAliasName = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasName");
          final int _cursorIndexOfAliasType = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasType");
          final int _cursorIndexOfDedicatedFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "dedicatedFolderName");
          final int _cursorIndexOfIsDedicated = CursorUtil.getColumnIndexOrThrow(_cursor, "isDedicated");
          // Null is emitted when no row has the id, e.g. after deleteAll, so collectors must
          // handle a null model.
          final AliasModel _result;
          if(_cursor.moveToFirst()) {
            final boolean _tmpAliasDefault;
            final int _tmp;
            // Any non-zero value reads as true, not only 1.
            _tmp = _cursor.getInt(_cursorIndexOfAliasDefault);
            _tmpAliasDefault = _tmp != 0;
            final String _tmpAliasEmail;
            if (_cursor.isNull(_cursorIndexOfAliasEmail)) {
              _tmpAliasEmail = null;
            } else {
              _tmpAliasEmail = _cursor.getString(_cursorIndexOfAliasEmail);
            }
            final int _tmpAliasId;
            _tmpAliasId = _cursor.getInt(_cursorIndexOfAliasId);
            final String _tmpAliasName;
            if (_cursor.isNull(_cursorIndexOfAliasName)) {
              _tmpAliasName = null;
            } else {
              _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            }
            final FolderType _tmpAliasType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAliasType);
            _tmpAliasType = __aliasTypeConverter.fromCode(_tmp_1);
            final String _tmpDedicatedFolderName;
            if (_cursor.isNull(_cursorIndexOfDedicatedFolderName)) {
              _tmpDedicatedFolderName = null;
            } else {
              _tmpDedicatedFolderName = _cursor.getString(_cursorIndexOfDedicatedFolderName);
            }
            final boolean _tmpIsDedicated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDedicated);
            _tmpIsDedicated = _tmp_2 != 0;
            // The model takes seven fields; the isAliasQuotaExceeded column is not read here.
            _result = new AliasModel(_tmpAliasDefault,_tmpAliasEmail,_tmpAliasId,_tmpAliasName,_tmpAliasType,_tmpDedicatedFolderName,_tmpIsDedicated);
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
        // The query object is reused for every emission. It therefore goes back to the pool only
        // when this Callable is garbage-collected, not after each run.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Throws if a suspending transaction is active, because this blocking call must not run inside
    // one.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released even when the delete throws, so the shared statement is free for the next call.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Object isAliasQuotaExceeded(final Continuation<? super Boolean> $completion) {
    // There is no WHERE or ORDER BY, so the query returns the flag of every row. Only the first
    // row read is used, and SQLite does not fix which row that is.
    final String _sql = "SELECT \"isAliasQuotaExceeded\" FROM Alias";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // The result is null when the table is empty or the first flag is NULL. Otherwise a
          // stored 1 gives true and 0 gives false.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              final int _tmp_1;
              _tmp_1 = _tmp;
              _result = _tmp_1 != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the flows, this query runs only once, so it is released right after use.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AliasModel>> getAllAliasesFlow() {
    final String _sql = "SELECT * FROM Alias";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Alias"}, new Callable<List<AliasModel>>() {
      @Override
      public List<AliasModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAliasDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasDefault");
          final int _cursorIndexOfAliasEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasEmail");
          final int _cursorIndexOfAliasId = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasId");
          final int _cursorIndexOfAliasName = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasName");
          final int _cursorIndexOfAliasType = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasType");
          final int _cursorIndexOfDedicatedFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "dedicatedFolderName");
          final int _cursorIndexOfIsDedicated = CursorUtil.getColumnIndexOrThrow(_cursor, "isDedicated");
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<AliasModel> _result = new ArrayList<AliasModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AliasModel _item;
            final boolean _tmpAliasDefault;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAliasDefault);
            _tmpAliasDefault = _tmp != 0;
            final String _tmpAliasEmail;
            if (_cursor.isNull(_cursorIndexOfAliasEmail)) {
              _tmpAliasEmail = null;
            } else {
              _tmpAliasEmail = _cursor.getString(_cursorIndexOfAliasEmail);
            }
            final int _tmpAliasId;
            _tmpAliasId = _cursor.getInt(_cursorIndexOfAliasId);
            final String _tmpAliasName;
            if (_cursor.isNull(_cursorIndexOfAliasName)) {
              _tmpAliasName = null;
            } else {
              _tmpAliasName = _cursor.getString(_cursorIndexOfAliasName);
            }
            final FolderType _tmpAliasType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAliasType);
            _tmpAliasType = __aliasTypeConverter.fromCode(_tmp_1);
            final String _tmpDedicatedFolderName;
            if (_cursor.isNull(_cursorIndexOfDedicatedFolderName)) {
              _tmpDedicatedFolderName = null;
            } else {
              _tmpDedicatedFolderName = _cursor.getString(_cursorIndexOfDedicatedFolderName);
            }
            final boolean _tmpIsDedicated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDedicated);
            _tmpIsDedicated = _tmp_2 != 0;
            // Same column mapping as the single-alias flow, applied to each row in cursor order.
            _item = new AliasModel(_tmpAliasDefault,_tmpAliasEmail,_tmpAliasId,_tmpAliasName,_tmpAliasType,_tmpDedicatedFolderName,_tmpIsDedicated);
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

  /**
   * Calls the interface's default insertOrUpdateAliases so it can be passed as the body of the
   * transaction below.
   */
  private Object callDefaultInsertOrUpdateAliases(final AliasEntity[] aliases,
      final Continuation $completion) {
    return AliasDao.DefaultImpls.insertOrUpdateAliases(this, aliases, $completion);
  }

  /**
   * Every write made by the default body commits or rolls back together, because withTransaction
   * wraps the whole suspend call. The Integer result comes from that body.
   */
  @Override
  public Object insertOrUpdateAliases(final AliasEntity[] aliases,
      final Continuation<? super Integer> $completion) {
    // Runs the interface's default implementation inside a transaction
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> callDefaultInsertOrUpdateAliases(aliases, __cont), $completion);
  }

  /**
   * Type converters required by this DAO; there are none.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
