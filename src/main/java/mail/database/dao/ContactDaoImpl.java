/*
 * Reads and writes rows of the SQLite table Contact through Room, as the implementation of
 * ContactDao. Writes go through adapters and one shared delete statement that the constructor
 * builds once. Each adapter binds an entity's fourteen fields to numbered statement parameters.
 * Reads bind arguments to a pooled query, walk the cursor and build Contact or ContactEntity
 * objects. Suspending methods hand their work to CoroutinesRoom.execute, observable ones return
 * Flows that re-run their query when Contact changes, and a few methods block the calling thread.
 * Rows are matched by the pair of id and source, with source stored as the integer that
 * ContactSourceConverter produces.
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

import app.database.entity.ContactEntity;

import com.welvelia.android.lordatia.database.converter.ContactSourceConverter;

import kotlinx.coroutines.flow.Flow;

import mail.model.Contact;
import mail.model.ContactSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The DAO keeps one database handle, four entity adapters, one shared statement and one converter.
 * The constructor sets all of them and they never change afterwards, so every call on this
 * instance reuses the same compiled-statement holders. Methods that take an int source expect the
 * stored integer. Methods that take a ContactSource delegate to ContactDao.DefaultImpls.
 */
public final class ContactDaoImpl implements ContactDao {
  /**
   * Every transaction, adapter, shared statement and query in this class runs against this
   * database. The adapters are also built with it, so they can only be used while this database is
   * open.
   */
  private final RoomDatabase database;

  /**
   * Its conflict clause skips any row that would break a uniqueness constraint instead of failing
   * the batch. Only insertAll uses it.
   */
  private final EntityInsertionAdapter<ContactEntity> insertIgnoreAdapter;

  /**
   * Its conflict clause replaces a row that conflicts on a uniqueness constraint instead of
   * failing. Only insert uses it.
   */
  private final EntityInsertionAdapter<ContactEntity> insertReplaceAdapter;

  /**
   * It matches a row by id and source alone, so the other twelve fields of the entity passed in
   * play no part in which row is deleted. It serves both deleteContacts and deleteContact.
   */
  private final EntityDeletionOrUpdateAdapter<ContactEntity> deleteAdapter;

  /**
   * It rewrites all fourteen columns of the row matched by the entity's id and source. Only
   * updateAll uses it.
   */
  private final EntityDeletionOrUpdateAdapter<ContactEntity> updateAdapter;

  /**
   * This is one reusable compiled DELETE keyed on source alone. deleteBySource acquires it and
   * must release it after each use so later calls can take it again.
   */
  private final SharedSQLiteStatement deleteBySourceStatement;

  /**
   * It turns a ContactSource into the integer kept in the source column and turns that integer
   * back on reads. All binders and cursor readers here share this one instance, so the mapping
   * stays the same in both directions.
   */
  private final ContactSourceConverter converter = new ContactSourceConverter();

  /**
   * The adapters and statements below are anonymous subclasses that capture this DAO's converter
   * field. Their bind methods therefore use the same mapping for source as the read paths further
   * down.
   */
  public ContactDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertIgnoreAdapter = new EntityInsertionAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        // The column list and the placeholders must stay in step with bind below: fourteen columns
        // and fourteen markers, with the n-th column filled by parameter n. Adding a column means
        // changing this string, both insert binders and the update binder together.
        return "INSERT OR IGNORE INTO `Contact` (`id`,`firstname`,`lastname`,`email1`,`email2`,`workEmail1`,`workEmail2`,`emailPref`,`company`,`function`,`photo`,`groups`,`isGroup`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
        // Parameter 1 (id) and parameter 14 (source) are bound with no null branch. Parameters 2
        // to 13 each bind SQL NULL when their getter returns null, so a contact with no company,
        // for example, is stored with a NULL company rather than an empty string.
        statement.bindLong(1, entity.getId());
        if (entity.getFirstname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFirstname());
        }
        if (entity.getLastname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastname());
        }
        if (entity.getEmail1() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmail1());
        }
        if (entity.getEmail2() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmail2());
        }
        if (entity.getWorkEmail1() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getWorkEmail1());
        }
        if (entity.getWorkEmail2() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getWorkEmail2());
        }
        if (entity.getEmailPref() == null) {
          statement.bindNull(8);
        } else {
          // emailPref is the only nullable number among the columns. Its value is widened to a
          // long for bindLong, so a preference of 2 is stored as the integer 2.
          statement.bindLong(8, entity.getEmailPref());
        }
        if (entity.getCompany() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCompany());
        }
        if (entity.getFunction() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFunction());
        }
        if (entity.getPhoto() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPhoto());
        }
        if (entity.getGroups() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getGroups());
        }
        if (entity.isGroup() == null) {
          statement.bindNull(13);
        } else {
          // isGroup comes from the entity as a string and is bound as text, the same way the read
          // paths below get it back with getString.
          statement.bindString(13, entity.isGroup());
        }
        // The source goes through the converter on every bind, so the stored integer is whatever
        // converter.toOrdinal returns for that ContactSource.
        statement.bindLong(14, converter.toOrdinal(entity.getSource()));
      }
    };
    // Its binding is the same as the IGNORE adapter's, parameter for parameter. The only
    // difference is the conflict clause: inserting a second entity with a conflicting key
    // overwrites the stored row instead of leaving it.
    this.insertReplaceAdapter = new EntityInsertionAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Contact` (`id`,`firstname`,`lastname`,`email1`,`email2`,`workEmail1`,`workEmail2`,`emailPref`,`company`,`function`,`photo`,`groups`,`isGroup`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The numbering here must match the column list in createQuery exactly. A shifted index
      // would silently write, for example, a last name into the email1 column, because every one
      // of these columns takes text.
      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getFirstname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFirstname());
        }
        if (entity.getLastname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastname());
        }
        if (entity.getEmail1() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmail1());
        }
        if (entity.getEmail2() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmail2());
        }
        if (entity.getWorkEmail1() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getWorkEmail1());
        }
        if (entity.getWorkEmail2() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getWorkEmail2());
        }
        if (entity.getEmailPref() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getEmailPref());
        }
        if (entity.getCompany() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCompany());
        }
        if (entity.getFunction() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFunction());
        }
        if (entity.getPhoto() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPhoto());
        }
        if (entity.getGroups() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getGroups());
        }
        if (entity.isGroup() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.isGroup());
        }
        statement.bindLong(14, converter.toOrdinal(entity.getSource()));
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        // Both the id and the source must match for a row to be deleted. A contact with id 7 under
        // one source and another with id 7 under a different source are separate rows here.
        return "DELETE FROM `Contact` WHERE `id` = ? AND `source` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
        // Only the key is bound. With id 42 and a source whose integer is 1, the statement deletes
        // just the row (42, 1), and the row (42, 0) stays.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, converter.toOrdinal(entity.getSource()));
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict raised by the new values stops the statement with
        // an exception. Callers that run it inside a transaction then lose the whole batch.
        return "UPDATE OR ABORT `Contact` SET `id` = ?,`firstname` = ?,`lastname` = ?,`email1` = ?,`email2` = ?,`workEmail1` = ?,`workEmail2` = ?,`emailPref` = ?,`company` = ?,`function` = ?,`photo` = ?,`groups` = ?,`isGroup` = ?,`source` = ? WHERE `id` = ? AND `source` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactEntity entity) {
        // Parameters 1 to 14 are the new column values, in the same order as the insert binders.
        // Parameters 15 and 16 are the key used by the WHERE clause.
        statement.bindLong(1, entity.getId());
        if (entity.getFirstname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFirstname());
        }
        if (entity.getLastname() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastname());
        }
        if (entity.getEmail1() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmail1());
        }
        if (entity.getEmail2() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmail2());
        }
        if (entity.getWorkEmail1() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getWorkEmail1());
        }
        if (entity.getWorkEmail2() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getWorkEmail2());
        }
        if (entity.getEmailPref() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getEmailPref());
        }
        if (entity.getCompany() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCompany());
        }
        if (entity.getFunction() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFunction());
        }
        if (entity.getPhoto() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPhoto());
        }
        if (entity.getGroups() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getGroups());
        }
        if (entity.isGroup() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.isGroup());
        }
        statement.bindLong(14, converter.toOrdinal(entity.getSource()));
        // The key in the WHERE clause is taken from the same entity as the new values. An update
        // therefore never changes a row's id or source. An entity whose id and source match no
        // stored row changes nothing, and this raises no error.
        statement.bindLong(15, entity.getId());
        statement.bindLong(16, converter.toOrdinal(entity.getSource()));
      }
    };
    this.deleteBySourceStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The one parameter is the stored source integer. Every contact with that integer is
        // deleted, whatever its id.
        final String _query = "DELETE FROM Contact WHERE source = ?";
        return _query;
      }
    };
  }

  /**
   * Runs inside a transaction through Room's coroutine path and suspends until it finishes. The
   * resulting list holds one row id per input contact, in input order. Under the IGNORE clause, a
   * contact skipped for conflicting gets -1 instead of an id. An empty input list yields an empty
   * result.
   */
  @Override
  public Object insertAll(final List<ContactEntity> contacts,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // The begin, mark-successful and end sequence is what commits the batch. If
        // insertAndReturnIdsList throws, setTransactionSuccessful never runs and endTransaction in
        // the finally block rolls back every row of this call, so the insert is all-or-nothing.
        database.beginTransaction();
        try {
          final List<Long> _result = insertIgnoreAdapter.insertAndReturnIdsList(contacts);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates each contact by its own id and source inside one transaction and discards the
   * affected-row count. A contact with no matching row is skipped quietly. An OR ABORT conflict
   * throws, and the finally block then rolls back the updates already applied in this call.
   */
  @Override
  public Object updateAll(final List<ContactEntity> contacts,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handleMultiple binds and runs the update statement once for each list element, reusing
          // one compiled statement for the whole loop.
          updateAdapter.handleMultiple(contacts);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking delete: it runs on the calling thread rather than through the coroutine path. It uses
   * the same transaction pattern as the suspending writers, so either every listed contact
   * matching by id and source is removed, or none are if any step throws.
   */
  @Override
  public void deleteContacts(final List<ContactEntity> contacts) {
    // Room throws here if the caller is inside a suspending Room transaction. That stops this
    // blocking call from running on a thread the suspending transaction does not own.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handleMultiple(contacts);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * It takes the raw stored source integer rather than a ContactSource. The caller must pass the
   * value converter.toOrdinal would give, or the delete matches a different source or none.
   */
  @Override
  public void deleteBySource(final int source) {
    database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, creating it on first use. The release in
    // the finally block returns it even when the delete throws, so the next caller is not forced
    // to compile a fresh one.
    final SupportSQLiteStatement _stmt = deleteBySourceStatement.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction opens. The statement only executes inside the
    // transaction, so this ordering is harmless.
    _stmt.bindLong(_argIndex, source);
    database.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows were removed. That count is dropped here, so
      // deleting from a source with no rows looks the same to the caller as a real delete.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteBySourceStatement.release(_stmt);
    }
  }

  @Override
  public Flow<Contact> observeContact(final long id, final ContactSource source) {
    // This is a ContactSource-typed entry point with no SQL of its own. It forwards this DAO, the
    // id and the source to the default body in ContactDao.DefaultImpls.
    return ContactDao.DefaultImpls.observeContact(ContactDaoImpl.this, id, source);
  }

  @Override
  public void deleteAllFromSource(final ContactSource source) {
    // The work happens in the default body in ContactDao.DefaultImpls, which receives this DAO so
    // it can reach the other methods here. Unlike the suspending wrappers, this call returns
    // nothing and blocks its caller.
    ContactDao.DefaultImpls.deleteAllFromSource(ContactDaoImpl.this, source);
  }

  @Override
  public Object searchFromMailaddressBook(final List<String> keywords,
      final Continuation<? super List<Contact>> $completion) {
    // This forwards the keyword list and the continuation unchanged. How the keywords become
    // queries is decided entirely in ContactDao.DefaultImpls.
    return ContactDao.DefaultImpls.searchFromMailaddressBook(ContactDaoImpl.this, keywords, $completion);
  }

  @Override
  public Object getContactEntitiesBySkipList(final ContactSource source,
      final Continuation<? super List<ContactEntity>> $completion) {
    // This passes this DAO, the source and the continuation on to ContactDao.DefaultImpls, whose
    // default body produces the entity list.
    return ContactDao.DefaultImpls.getContactEntitiesBySkipList(ContactDaoImpl.this, source, $completion);
  }

  @Override
  public Object getById(final long id, final ContactSource source,
      final Continuation<? super Contact> $completion) {
    // This forwards to ContactDao.DefaultImpls with this DAO as the receiver. The suspension and
    // the result come from that default body.
    return ContactDao.DefaultImpls.getById(ContactDaoImpl.this, id, source, $completion);
  }

  @Override
  public void deleteContact(final ContactEntity contact) {
    // Guards against running inside a suspending Room transaction before opening its own blocking
    // one. This matches deleteContacts.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle deletes the single row whose id and source match the entity. A contact that is
      // already absent removes nothing and raises no error.
      deleteAdapter.handle(contact);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Object getContactByEmail(final String email, final ContactSource source,
      final Continuation<? super Contact> $completion) {
    // Email and source are passed as they are to the default body in ContactDao.DefaultImpls,
    // together with this DAO and the continuation.
    return ContactDao.DefaultImpls.getContactByEmail(ContactDaoImpl.this, email, source,
        $completion);
  }

  @Override
  public Object getAllBySource(final ContactSource source,
      final Continuation<? super List<Contact>> $completion) {
    // This DAO and the ContactSource go to ContactDao.DefaultImpls, and that default body produces
    // the list.
    return ContactDao.DefaultImpls.getAllBySource(ContactDaoImpl.this, source, $completion);
  }

  /**
   * The Flow emits the contact whose id and source match, or null when none does. Any write that
   * invalidates the Contact table makes it re-run the query and emit again, even a write that
   * touched a different row.
   */
  @Override
  public Flow<Contact> observeContactById(final long id, final int source) {
    final String _sql = "SELECT * FROM Contact WHERE id = ? AND source = ?";
    // The pooled query is acquired and bound once, outside the Callable, because every emission of
    // the Flow runs call again on this same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, source);
    // The false flag asks for a plain read outside a transaction. The table array names Contact as
    // the only table whose invalidation triggers a new emission.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<Contact>() {
      @Override
      public Contact call() throws Exception {
        // Each emission opens a fresh cursor over the same statement. The null argument means no
        // cancellation signal is attached to this read.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The column lookups throw IllegalArgumentException if the result lacks any of the
          // fourteen columns. These typed reads therefore rely on SELECT * returning the full
          // Contact schema.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final Contact _result;
          // Only the first row is turned into a Contact. With no row, the Flow emits null rather
          // than skipping the emission, so collectors must handle a null value.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            // Only id and source are read without a null check. Every other column goes through
            // isNull first, so SQL NULL reaches Contact as Java null.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              // The isNull branch keeps a NULL emailPref as null in the boxed Integer, separate
              // from a stored preference of 0.
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            // The stored source integer is turned back into a ContactSource with the same
            // converter that wrote it, which keeps reads and writes in step.
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            // The constructor arguments follow the table's column order. Reordering fields in
            // Contact means reordering every one of these calls.
            _result = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each emission. The statement stays bound for the next
          // re-run.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this Callable is finalized. Returning
      // it earlier would leave later emissions of the Flow without their bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the full list of contacts stored under the given source integer, and emits again
   * whenever the Contact table is invalidated. A source with no rows emits an empty list, not
   * null.
   */
  @Override
  public Flow<List<Contact>> observeContactsBySource(final int source) {
    final String _sql = "SELECT * FROM Contact WHERE source = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, source);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // The list is sized from the cursor's row count up front. Filling it therefore never
          // needs to grow the backing array.
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          // A fresh cursor starts before the first row, so moveToNext visits each row once and an
          // empty result skips the loop entirely.
          while(_cursor.moveToNext()) {
            final Contact _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            // Each row becomes a separate Contact built from that row's columns, in the same order
            // and with the same null handling as the single-row readers.
            _item = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in observeContactById, the bound query must survive for the life of the Flow, so its
        // release waits for finalization.
        _statement.release();
      }
    });
  }

  @Override
  public Object getByEmailAndSource(final String email, final int source,
      final Continuation<? super Contact> $completion) {
    // The parentheses group the four OR tests so that AND source applies to all of them. Without
    // the parentheses, the source filter would bind only to workEmail2.
    final String _sql = "\n"
            + "            SELECT * \n"
            + "            FROM Contact \n"
            + "            WHERE (email1 = ? OR  email2 = ? \n"
            + "            OR  workEmail1 = ? OR workEmail2 = ?)\n"
            + "            AND source = ?\n"
            + "            LIMIT 1\n"
            + "            ";
    // The query holds five parameters: the same email fills slots 1 to 4, and slot 5 holds the
    // source.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 3;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 4;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 5;
    // The source here is the stored integer, passed directly with no converter.
    _statement.bindLong(_argIndex, source);
    // The signal is handed to CoroutinesRoom.execute together with the Callable. The query itself
    // is opened with no signal argument.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Contact>() {
      @Override
      public Contact call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final Contact _result;
          // LIMIT 1 in the SQL and moveToFirst here agree: when several rows share the address,
          // only the first one SQLite returns is used.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            _result = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // This is a one-shot query. It is released right after its cursor closes and is never
          // touched again, unlike the Flow readers that keep theirs until finalization.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Emits every contact in the table, whatever its source, and emits again on each invalidation of
   * Contact. Its query takes no arguments, so nothing is bound before the Flow starts.
   */
  @Override
  public Flow<List<Contact>> getAllFlow() {
    final String _sql = "SELECT * FROM Contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // On an empty table this is an empty list, and the loop below never runs.
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            _item = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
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
  public Flow<List<Contact>> getContactsFlowBySource(final ContactSource source) {
    // This forwards the ContactSource to the default body in ContactDao.DefaultImpls, which
    // returns the Flow.
    return ContactDao.DefaultImpls.getContactsFlowBySource(ContactDaoImpl.this, source);
  }

  /**
   * Suspending, one-shot read of every contact under the given stored source integer. It returns
   * an empty list when there is none, and it does not watch for later changes.
   */
  @Override
  public Object getBySource(final int source,
      final Continuation<? super List<Contact>> $completion) {
    final String _sql = "SELECT * FROM Contact WHERE source = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, source);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        // The read runs outside a transaction, as signalled by the false flag passed to execute.
        // The cursor sees the table as it is at that moment.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            _item = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Both the cursor and the pooled query are released in the finally block, so a column
          // lookup that throws still returns the query to the pool.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Suspending lookup of one contact by the pair of id and source. It returns null when the pair
   * is not stored. It uses the same key the delete and update adapters match on.
   */
  @Override
  public Object getByIdAndSource(final long id, final int source,
      final Continuation<? super Contact> $completion) {
    final String _sql = "SELECT * FROM Contact WHERE id = ? AND source = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    // Slot 2 takes the stored source integer. Passing 42 and 1, for example, finds only the row
    // (42, 1).
    _statement.bindLong(_argIndex, source);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Contact>() {
      @Override
      public Contact call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final Contact _result;
          // If the pair appears more than once, only the first row the cursor returns is read. If
          // it does not appear, the result is null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            _result = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Inserts or replaces one contact inside a transaction and returns the row id SQLite reports. A
   * conflicting stored row is overwritten rather than causing a failure.
   */
  @Override
  public Object insert(final ContactEntity contact,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // insertAndReturnId binds this one entity to the REPLACE statement and executes it. The
          // result is boxed to Long for the continuation.
          final Long _result = insertReplaceAdapter.insertAndReturnId(contact);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Selects every row stored under the given source integer, with no other condition in the SQL.
   * It returns ContactEntity objects rather than Contact, for callers that need the stored form.
   */
  @Override
  public Object getEntitiesBySkipList(final int source,
      final Continuation<? super List<ContactEntity>> $completion) {
    final String _sql = "SELECT * FROM Contact WHERE source = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, source);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // The list is sized from the row count, the same as in the Contact readers. An empty
          // source yields an empty list.
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            // The fields follow the same column order as the Contact readers. Only the constructed
            // type differs, so the two mappings must change together.
            _item = new ContactEntity(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Searches the six name and address columns of every contact, across all sources, with SQL LIKE.
   * The caller must supply any wildcards: "%ann%" matches a first name "Joanna", while "ann" alone
   * matches only a whole value equal to it. SQLite's default LIKE ignores case for ASCII letters.
   * A null keyword matches nothing.
   */
  @Override
  public Object searchByKeyword(final String keyword,
      final Continuation<? super List<Contact>> $completion) {
    final String _sql = "\n"
            + "            SELECT * \n"
            + "            FROM Contact \n"
            + "            WHERE firstname like ? \n"
            + "            OR lastname like ?\n"
            + "            OR email1 like ? \n"
            + "            OR email2 like ? \n"
            + "            OR workEmail1 like ?\n"
            + "            OR workEmail2 like ?\n"
            + "            ";
    // The query has six parameters, one for each LIKE test, and each one receives the same
    // keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Each slot gets the same null check. With a null keyword every slot is NULL, every LIKE test
    // yields NULL, and the result list is empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 5;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 6;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // This is an ordinary suspending read outside a transaction. The list it returns is not
    // updated if contacts change later.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndexOrThrow(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndexOrThrow(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndexOrThrow(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          // A keyword matching in several columns of one row still adds that row only once,
          // because the OR tests sit in one WHERE clause.
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            final int _tmpSource;
            _tmpSource = _cursor.getInt(_cursorIndexOfSource);
            final ContactSource _tmpSource_1;
            _tmpSource_1 = converter.fromOrdinal(_tmpSource);
            _item = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released once the cursor is closed. The released query must not be
          // touched again after this point.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Runs a query the caller built and maps whatever columns it returns onto Contact. Columns may
   * be missing: a query selecting only id and firstname gives contacts with those two fields
   * filled, a null source and null for the rest. The caller owns the query object, and it is not
   * released here.
   */
  @Override
  public Object rawQuery(final SupportSQLiteQuery query,
      final Continuation<? super List<Contact>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Contact>>() {
      @Override
      public List<Contact> call() throws Exception {
        // The caller's query object goes straight to DBUtil.query with no binding here. Its
        // arguments must already be inside it.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
          // getColumnIndex returns -1 when the result has no such column instead of throwing,
          // which is what lets a partial projection work.
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndex(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndex(_cursor, "lastname");
          final int _cursorIndexOfEmail1 = CursorUtil.getColumnIndex(_cursor, "email1");
          final int _cursorIndexOfEmail2 = CursorUtil.getColumnIndex(_cursor, "email2");
          final int _cursorIndexOfWorkEmail1 = CursorUtil.getColumnIndex(_cursor, "workEmail1");
          final int _cursorIndexOfWorkEmail2 = CursorUtil.getColumnIndex(_cursor, "workEmail2");
          final int _cursorIndexOfEmailPref = CursorUtil.getColumnIndex(_cursor, "emailPref");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndex(_cursor, "company");
          final int _cursorIndexOfFunction = CursorUtil.getColumnIndex(_cursor, "function");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndex(_cursor, "photo");
          final int _cursorIndexOfGroups = CursorUtil.getColumnIndex(_cursor, "groups");
          final int _cursorIndexOfIsGroup = CursorUtil.getColumnIndex(_cursor, "isGroup");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndex(_cursor, "source");
          final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Contact _item;
            final long _tmpId;
            // A result without an id column gives each contact id 0. Callers cannot tell that
            // apart from a stored id of 0.
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpFirstName;
            // The -1 test comes first, so isNull is never called with a missing column index. The
            // same order is needed in each check below.
            if (_cursorIndexOfFirstname == -1 || _cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursorIndexOfLastname == -1 || _cursor.isNull(_cursorIndexOfLastname)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastname);
            }
            final String _tmpEmail1;
            if (_cursorIndexOfEmail1 == -1 || _cursor.isNull(_cursorIndexOfEmail1)) {
              _tmpEmail1 = null;
            } else {
              _tmpEmail1 = _cursor.getString(_cursorIndexOfEmail1);
            }
            final String _tmpEmail2;
            if (_cursorIndexOfEmail2 == -1 || _cursor.isNull(_cursorIndexOfEmail2)) {
              _tmpEmail2 = null;
            } else {
              _tmpEmail2 = _cursor.getString(_cursorIndexOfEmail2);
            }
            final String _tmpWorkEmail1;
            if (_cursorIndexOfWorkEmail1 == -1 || _cursor.isNull(_cursorIndexOfWorkEmail1)) {
              _tmpWorkEmail1 = null;
            } else {
              _tmpWorkEmail1 = _cursor.getString(_cursorIndexOfWorkEmail1);
            }
            final String _tmpWorkEmail2;
            if (_cursorIndexOfWorkEmail2 == -1 || _cursor.isNull(_cursorIndexOfWorkEmail2)) {
              _tmpWorkEmail2 = null;
            } else {
              _tmpWorkEmail2 = _cursor.getString(_cursorIndexOfWorkEmail2);
            }
            final Integer _tmpEmailPref;
            if (_cursorIndexOfEmailPref == -1 || _cursor.isNull(_cursorIndexOfEmailPref)) {
              _tmpEmailPref = null;
            } else {
              _tmpEmailPref = _cursor.getInt(_cursorIndexOfEmailPref);
            }
            final String _tmpCompany;
            if (_cursorIndexOfCompany == -1 || _cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpFunction;
            if (_cursorIndexOfFunction == -1 || _cursor.isNull(_cursorIndexOfFunction)) {
              _tmpFunction = null;
            } else {
              _tmpFunction = _cursor.getString(_cursorIndexOfFunction);
            }
            final String _tmpPhoto;
            if (_cursorIndexOfPhoto == -1 || _cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpGroups;
            if (_cursorIndexOfGroups == -1 || _cursor.isNull(_cursorIndexOfGroups)) {
              _tmpGroups = null;
            } else {
              _tmpGroups = _cursor.getString(_cursorIndexOfGroups);
            }
            final String _tmpIsGroup;
            if (_cursorIndexOfIsGroup == -1 || _cursor.isNull(_cursorIndexOfIsGroup)) {
              _tmpIsGroup = null;
            } else {
              _tmpIsGroup = _cursor.getString(_cursorIndexOfIsGroup);
            }
            // Unlike the typed readers, a missing source column leaves the source null here
            // instead of converting a value. A stored source still goes through
            // converter.fromOrdinal.
            final ContactSource _tmpSource;
            if (_cursorIndexOfSource == -1) {
              _tmpSource = null;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfSource);
              _tmpSource = converter.fromOrdinal(_tmp);
            }
            _item = new Contact(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail1,_tmpEmail2,_tmpWorkEmail1,_tmpWorkEmail2,_tmpEmailPref,_tmpCompany,_tmpFunction,_tmpPhoto,_tmpGroups,_tmpIsGroup,_tmpSource);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  /**
   * The result is the immutable shared empty list from Collections, so an attempt to add to it
   * throws UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

}
