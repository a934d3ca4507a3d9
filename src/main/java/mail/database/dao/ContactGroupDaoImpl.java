/*
 * Stores and reads rows of the ContactGroup table through a Room database, binding GroupEntity
 * fields into SQL statements and mapping cursor rows back into GroupEntity or ContactGroup
 * objects. The constructor builds every adapter and the shared delete-by-source statement on the
 * same database and the same converter, which turns a ContactSource into the integer kept in the
 * source column and back. Methods that take a Continuation run their work through CoroutinesRoom,
 * while the blocking delete methods first assert they are not inside a suspending transaction and
 * then open their own transaction. observeBySource returns a Flow that reruns its query whenever
 * the ContactGroup table is invalidated.
 */
package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvelia.android.lordatia.database.converter.ContactSourceConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import app.database.entity.GroupEntity;
import mail.model.ContactGroup;
import mail.model.ContactSource;

public final class ContactGroupDaoImpl implements ContactGroupDao {
  /**
   * Shared by all adapters and queries below; every write method begins and ends its transaction
   * on this instance.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<GroupEntity> insertAdapter;

  private final EntityInsertionAdapter<GroupEntity> replaceAdapter;

  private final EntityDeletionOrUpdateAdapter<GroupEntity> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<GroupEntity> updateAdapter;

  /**
   * Pooled statement: each acquire in deleteBySourceCode is paired with a release in its finally
   * block so the statement can be reused.
   */
  private final SharedSQLiteStatement deleteBySourceStatement;

  /**
   * A single converter serves every bind and every read, so the integer written for a source and
   * the source decoded from it go through the same mapping.
   */
  private final ContactSourceConverter converter = new ContactSourceConverter();

  public ContactGroupDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<GroupEntity>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that breaks a uniqueness constraint of the table is skipped
        // instead of overwriting the stored row or failing the batch.
        return "INSERT OR IGNORE INTO `ContactGroup` (`id`,`displayName`,`nbContact`,`description`,`isGroup`,`source`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final GroupEntity entity) {
        // The id is bound unconditionally as a long; the nullable columns after it get an explicit
        // bindNull because bindString does not accept a null value.
        statement.bindLong(1, entity.getId());
        if (entity.getDisplayName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDisplayName());
        }
        if (entity.getNbContact() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getNbContact());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        // The nullable Boolean is stored as an integer with three states: true binds 1, false
        // binds 0 and null binds SQL NULL, so null survives a round trip.
        final Integer _tmp;
        if (entity.isGroup() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isGroup() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // Source has no null branch, so the entity must carry a source the converter can turn into
        // a number.
        statement.bindLong(6, converter.toOrdinal(entity.getSource()));
      }
    };
    this.replaceAdapter = new EntityInsertionAdapter<GroupEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any conflicting row and inserts this one in its place.
        return "INSERT OR REPLACE INTO `ContactGroup` (`id`,`displayName`,`nbContact`,`description`,`isGroup`,`source`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final GroupEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getDisplayName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDisplayName());
        }
        if (entity.getNbContact() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getNbContact());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        final Integer _tmp;
        if (entity.isGroup() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isGroup() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        statement.bindLong(6, converter.toOrdinal(entity.getSource()));
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<GroupEntity>(database) {
      @Override
      public String createQuery() {
        // Both id and source must match, so deleting an entity with id 5 and source X leaves a row
        // with id 5 under any other source untouched.
        return "DELETE FROM `ContactGroup` WHERE `id` = ? AND `source` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final GroupEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, converter.toOrdinal(entity.getSource()));
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<GroupEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint violation; the WHERE keys come from the
        // same entity as the SET values, so id and source are rewritten to the values they already
        // hold.
        return "UPDATE OR ABORT `ContactGroup` SET `id` = ?,`displayName` = ?,`nbContact` = ?,`description` = ?,`isGroup` = ?,`source` = ? WHERE `id` = ? AND `source` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final GroupEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getDisplayName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDisplayName());
        }
        if (entity.getNbContact() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getNbContact());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        final Integer _tmp;
        if (entity.isGroup() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isGroup() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        statement.bindLong(6, converter.toOrdinal(entity.getSource()));
        // Parameters 7 and 8 pick the row to update by the entity's own id and source, matching
        // the key the delete adapter uses.
        statement.bindLong(7, entity.getId());
        statement.bindLong(8, converter.toOrdinal(entity.getSource()));
      }
    };
    this.deleteBySourceStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row whose source column equals the bound integer, whatever its id.
        final String _query = "DELETE FROM ContactGroup WHERE source = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list, so no converter classes are reported for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final List<GroupEntity> list, final Continuation<? super List<Long>> p1) {
    // The true flag runs the callable as a transaction; the caller suspends until the list of row
    // ids is returned.
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The whole list is inserted in one transaction: an exception before
        // setTransactionSuccessful makes endTransaction roll back every row of the batch.
        database.beginTransaction();
        try {
          // Yields one id per input entity, in the order of the list.
          final List<Long> _result = insertAdapter.insertAndReturnIdsList(list);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object updateAll(final List<GroupEntity> list, final Continuation<? super Unit> p1) {
    // Runs in a transaction like insertAll, so a failure part way through leaves no entity of the
    // list updated.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Issues one UPDATE per entity; an entity with no matching id and source changes nothing
          // and raises no error.
          updateAdapter.handleMultiple(list);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public void deleteGroups(final List<GroupEntity> groups) {
    // Blocking call: the assert throws when used inside a suspending transaction, where a blocking
    // transaction on this thread could deadlock.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All deletions share one transaction, so they take effect together or not at all.
      deleteAdapter.handleMultiple(groups);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteBySourceCode(final int code) {
    database.assertNotSuspendingTransaction();
    // The code is bound before the transaction opens; the statement is released only after
    // endTransaction, in the finally block, even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteBySourceStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, code);
    database.beginTransaction();
    try {
      // The count of deleted rows is returned by executeUpdateDelete but not used.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteBySourceStatement.release(_stmt);
    }
  }

  @Override
  public Flow<List<ContactGroup>> observeBySource(final ContactSource source) {
    final String _sql = "SELECT * FROM ContactGroup WHERE source = ?";
    // Acquires a pooled query with one argument slot for the source.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The source is converted with the same converter used on writes, so it matches the stored
    // integer.
    _statement.bindLong(_argIndex, converter.toOrdinal(source));
    // False means no transaction; naming the ContactGroup table makes any write to it rerun this
    // callable and emit a fresh list.
    return CoroutinesRoom.createFlow(database, false, new String[] {"ContactGroup"}, new Callable<List<ContactGroup>>() {
      @Override
      public List<ContactGroup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The OrThrow lookups require every column in the SELECT * result and throw if the table
          // lacks one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfNbContact = CursorUtil.getColumnIndexOrThrow(_cursor, "nbContact");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // Presizes the list to the row count, so an empty result yields an empty list, never
          // null.
          final List<ContactGroup> _result = new ArrayList<ContactGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactGroup _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final Integer _tmpNbContact;
            if (_cursor.isNull(_cursorIndexOfNbContact)) {
              _tmpNbContact = null;
            } else {
              _tmpNbContact = _cursor.getInt(_cursorIndexOfNbContact);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Boolean _tmpIsGroup;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            }
            // Any nonzero stored value reads as true: 1 gives true, 0 gives false and NULL gives
            // null.
            _tmpIsGroup = _tmp == null ? null : _tmp != 0;
            final ContactSource _tmpSource;
            final int _tmpOrdinal;
            _tmpOrdinal = _cursor.getInt(_cursorIndexOfSource);
            // Decodes the stored integer back into a ContactSource through the same converter used
            // on writes.
            _tmpSource = converter.fromOrdinal(_tmpOrdinal);
            _item = new ContactGroup(_tmpId,_tmpDisplayName,_tmpNbContact,_tmpDescription,_tmpIsGroup,_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow may run the query many times, so the pooled query is only released once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object queryRaw(final SupportSQLiteQuery query,
      final Continuation<? super List<ContactGroup>> p1) {
    // The cancellation signal lets the running query stop when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ContactGroup>>() {
      @Override
      public List<ContactGroup> call() throws Exception {
        // The caller's query is run as given, so its columns may be any subset of the table or
        // come from elsewhere.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
          // Plain getColumnIndex returns -1 for a column the raw query did not select, and each
          // field below checks for that instead of throwing.
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
          final int _cursorIndexOfNbContact = CursorUtil.getColumnIndex(_cursor, "nbContact");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndex(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
          final List<ContactGroup> _result = new ArrayList<ContactGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactGroup _item;
            final long _tmpId;
            // A missing id becomes 0 while missing nullable fields become null; for example,
            // selecting only displayName yields items with id 0 and a null source.
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpDisplayName;
            if (_cursorIndexOfDisplayName == -1) {
              _tmpDisplayName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                _tmpDisplayName = null;
              } else {
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
              }
            }
            final Integer _tmpNbContact;
            if (_cursorIndexOfNbContact == -1) {
              _tmpNbContact = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfNbContact)) {
                _tmpNbContact = null;
              } else {
                _tmpNbContact = _cursor.getInt(_cursorIndexOfNbContact);
              }
            }
            final String _tmpDescription;
            if (_cursorIndexOfDescription == -1) {
              _tmpDescription = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              }
            }
            final Boolean _tmpIsGroup;
            if (_cursorIndexOfIsGroup == -1) {
              _tmpIsGroup = null;
            } else {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsGroup)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
              }
              _tmpIsGroup = _tmp == null ? null : _tmp != 0;
            }
            final ContactSource _tmpSource;
            // Unlike observeBySource and getAll, a missing source column leaves the source null
            // rather than decoding a number.
            if (_cursorIndexOfSource == -1) {
              _tmpSource = null;
            } else {
              final int _tmpOrdinal;
              _tmpOrdinal = _cursor.getInt(_cursorIndexOfSource);
              _tmpSource = converter.fromOrdinal(_tmpOrdinal);
            }
            _item = new ContactGroup(_tmpId,_tmpDisplayName,_tmpNbContact,_tmpDescription,_tmpIsGroup,_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, p1);
  }

  @Override
  public void deleteBySource(final ContactSource source) {
    // Delegates to the interface's default implementation, which holds the logic for this method.
    ContactGroupDao.DefaultImpls.deleteBySource(this, source);
  }

  @Override
  public Object getAll(final Continuation<? super List<GroupEntity>> p1) {
    final String _sql = "SELECT * FROM ContactGroup";
    // Acquires a pooled query with no argument slots, since the SELECT has no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False runs the read without a transaction; the signal lets the query stop when the coroutine
    // is cancelled.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<GroupEntity>>() {
      @Override
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // As in observeBySource, every column must exist or the lookup throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfNbContact = CursorUtil.getColumnIndexOrThrow(_cursor, "nbContact");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final Integer _tmpNbContact;
            if (_cursor.isNull(_cursorIndexOfNbContact)) {
              _tmpNbContact = null;
            } else {
              _tmpNbContact = _cursor.getInt(_cursorIndexOfNbContact);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Boolean _tmpIsGroup;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsGroup);
            }
            _tmpIsGroup = _tmp == null ? null : _tmp != 0;
            final ContactSource _tmpSource;
            final int _tmpOrdinal;
            _tmpOrdinal = _cursor.getInt(_cursorIndexOfSource);
            _tmpSource = converter.fromOrdinal(_tmpOrdinal);
            // Builds GroupEntity rows rather than ContactGroup, so callers get the same type the
            // write adapters accept.
            _item = new GroupEntity(_tmpId,_tmpDisplayName,_tmpNbContact,_tmpDescription,_tmpIsGroup,_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so the pooled statement is released right after the cursor
          // is closed.
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object searchByKeywords(final List<String> list, final boolean enableClause,
      final Continuation<? super List<ContactGroup>> p2) {
    // Delegates to the interface's default implementation, passing this DAO so that code can call
    // back into it.
    return ContactGroupDao.DefaultImpls.searchByKeywords(this, list, enableClause, p2);
  }
}
