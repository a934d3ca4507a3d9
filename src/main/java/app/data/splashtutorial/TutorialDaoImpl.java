/*
 * Stores tutorial rows in SQLite through Room and reads them back either as full WsTutorialData
 * objects or as observable Tutorial summaries. The constructor prepares one insert adapter and
 * three reusable update or delete statements on the shared database. Each write binds its
 * arguments, runs inside its own transaction and releases its statement afterwards. One-shot reads
 * use a pooled RoomSQLiteQuery that is released once its cursor closes. observeTutorialSummaries
 * instead keeps its query inside a LiveData that reruns it after the tutorial table changes.
 * Booleans are stored as 1 or 0 and read back with any nonzero value meaning true.
 */
package app.data.splashtutorial;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.services.core.sfr.api.data.Tutorial;
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsTutorialData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TutorialDaoImpl implements TutorialDao {
  private final RoomDatabase __db;

  /**
   * Inserts tutorials with INSERT OR REPLACE, so a row that collides on a key is replaced by the
   * incoming one.
   */
  private final EntityInsertionAdapter<WsTutorialData> __insertionAdapterOfWsTutorialData;

  /**
   * Each statement is compiled once and reused. acquire returns a separate statement if the shared
   * one is busy, and each caller releases it in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTutorials;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllTutorialInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTutorialImage;

  public TutorialDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWsTutorialData = new EntityInsertionAdapter<WsTutorialData>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list by position. nullif(?, 0) stores NULL in tutorial_id
        // whenever getId() is 0: id 0 becomes NULL while id 7 stays 7, so an id of 0 never
        // collides with a stored row keyed 0.
        return "INSERT OR REPLACE INTO `dalrera_core_sfr_tutorial` (`tutorial_id`,`display_order`,`image_name`,`image`,`downloaded`,`type`,`language`,`application_version`,`size`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WsTutorialData value) {
        stmt.bindLong(1, value.getId());
        if (value.getOrder() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getOrder());
        }
        if (value.getImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage());
        }
        // bitmap fills the image column, and null stores no image, which countTutorialImages then
        // reports as 0.
        if (value.bitmap == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.bitmap);
        }
        final int _tmp;
        // SQLite has no boolean type, so downloaded is stored as 1 or 0.
        _tmp = value.downloaded ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The tutorial type is a primitive number and is bound without a null check.
        stmt.bindLong(6, value.getTutorialType());
        if (value.getLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanguage());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVersion());
        }
        if (value.getSize() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSize());
        }
      }
    };
    this.__preparedStmtOfDeleteAllTutorials = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dalrera_core_sfr_tutorial";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllTutorialInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so all rows get the same language, application_version and
        // size, whatever they held before.
        final String _query = "UPDATE dalrera_core_sfr_tutorial SET language=?, application_version=?, size=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTutorialImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the row whose tutorial_id matches is changed; an unknown id changes nothing and
        // raises no error.
        final String _query = "UPDATE dalrera_core_sfr_tutorial SET image=?, downloaded=? WHERE tutorial_id=?";
        return _query;
      }
    };
  }

  /**
   * Reports no type converter classes for Room to supply to this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertTutorials(final List<WsTutorialData> tutorials) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert(List) runs every element through the same adapter inside this one transaction, so a
      // failure part-way rolls back the whole batch. An empty list inserts nothing.
      __insertionAdapterOfWsTutorialData.insert(tutorials);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTutorials() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction, so the shared statement
    // stays reserved until the delete has committed or rolled back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTutorials.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTutorials.release(_stmt);
    }
  }

  @Override
  public void updateAllTutorialInfo(final String language, final String version,
      final String size) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllTutorialInfo.acquire();
    // Arguments are bound in SET-clause order before the transaction begins. A null argument
    // stores SQL NULL, and the language=? and application_version=? filters in the reads then
    // never match those rows.
    int _argIndex = 1;
    if (language == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, language);
    }
    _argIndex = 2;
    if (version == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, version);
    }
    _argIndex = 3;
    if (size == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, size);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllTutorialInfo.release(_stmt);
    }
  }

  @Override
  public void updateTutorialImage(final long id, final byte[] bitmap, final boolean downloaded) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTutorialImage.acquire();
    int _argIndex = 1;
    if (bitmap == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindBlob(_argIndex, bitmap);
    }
    _argIndex = 2;
    final int _tmp;
    // downloaded goes in as 1 or 0, the same encoding the insert adapter uses and the reads
    // decode.
    _tmp = downloaded ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    // The id is the third placeholder, after image and downloaded in the SET clause.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTutorialImage.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Tutorial>> observeTutorialSummaries(final String language,
      final String version) {
    // Only three columns are selected, enough to build a Tutorial summary; the image blob is not
    // read here.
    final String _sql = "SELECT tutorial_id, type, downloaded FROM dalrera_core_sfr_tutorial WHERE language=? AND application_version=? ORDER BY display_order ASC";
    // Arguments are bound once here, and every later refresh reruns the query with these same
    // language and version values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    _argIndex = 2;
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    // createLiveData watches the tutorial table. A write to it through this database invalidates
    // the LiveData, which then reruns call on a background executor while it has active observers.
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"dalrera_core_sfr_tutorial"}, false, new Callable<List<Tutorial>>() {
      // The query is reused by every LiveData refresh, so it is only released once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Tutorial> call() throws Exception {
        // Each refresh opens a new cursor and closes it in finally, while the bound statement
        // itself stays in place.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front, and rows are added in the display_order the query
          // returns.
          final List<Tutorial> _result = new ArrayList<Tutorial>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tutorial _item;
            final long _tmpId;
            // Columns are read by position, 0 to 2, matching the SELECT list, so reordering the
            // SELECT means changing these indexes.
            _tmpId = _cursor.getLong(0);
            final int _tmpType;
            _tmpType = _cursor.getInt(1);
            _item = new Tutorial(_tmpId,_tmpType);
            final boolean _tmpDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(2);
            // Any nonzero value counts as downloaded, so a stored 1 gives true and 0 gives false.
            _tmpDownloaded = _tmp != 0;
            _item.setDownloaded(_tmpDownloaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<WsTutorialData> getTutorials(final String language, final String version) {
    // A null language or version binds SQL NULL, and NULL never equals anything in SQL, so the
    // list comes back empty. The method returns an empty list, not null, when nothing matches.
    final String _sql = "SELECT * FROM dalrera_core_sfr_tutorial WHERE language=? AND application_version=? ORDER BY display_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    _argIndex = 2;
    if (version == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, version);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name because SELECT * leaves the column order to the table; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "tutorial_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
      final int _cursorIndexOfBitmap = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfTutorialType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "application_version");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final List<WsTutorialData> _result = new ArrayList<WsTutorialData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WsTutorialData _item;
        _item = new WsTutorialData();
        final long _tmpId;
        // tutorial_id is read with getLong and no null check, since the id is set as a primitive
        // long.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Integer _tmpOrder;
        // display_order is nullable and stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _item.setImage(_tmpImage);
        // The full image blob is read for every row, so this call loads every matching tutorial's
        // image into memory.
        if (_cursor.isNull(_cursorIndexOfBitmap)) {
          _item.bitmap = null;
        } else {
          _item.bitmap = _cursor.getBlob(_cursorIndexOfBitmap);
        }
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        _item.downloaded = _tmpDownloaded;
        final int _tmpTutorialType;
        _tmpTutorialType = _cursor.getInt(_cursorIndexOfTutorialType);
        _item.setTutorialType(_tmpTutorialType);
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        _item.setLanguage(_tmpLanguage);
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        _item.setVersion(_tmpVersion);
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfSize);
        }
        _item.setSize(_tmpSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countTutorialImages(final long id) {
    // The count is 0 when no row has this id or its image is NULL.
    final String _sql = "SELECT count(tutorial_id) FROM dalrera_core_sfr_tutorial WHERE tutorial_id=? AND image NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public byte[] getTutorialImage(final long id) {
    final String _sql = "SELECT image FROM dalrera_core_sfr_tutorial WHERE tutorial_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if (_cursor.moveToFirst()) {
        // A missing row and a row whose image is NULL both return null, so the result alone cannot
        // tell them apart.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getBlob(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
