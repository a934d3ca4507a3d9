/*
 * Stores and reads splash-screen settings rows and splash picture rows in a SQLite database
 * through Room. The constructor builds two insert adapters and three reusable write statements,
 * all on the same database. Every write method runs its statement inside its own transaction,
 * which commits only when execution finishes without an exception. Reads bind their arguments into
 * a pooled query, map the first cursor row and then close the cursor and release the query in
 * finally. Every method blocks the calling thread and refuses to run inside a coroutine-based Room
 * transaction.
 */
package app.data.splashtutorial;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalrera.android.services.core.sfr.internal.data.cdn.WsSplashPicture;
import com.dalrera.android.services.core.sfr.internal.data.cdn.WsSplashSettingsData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SplashDaoImpl implements SplashDao {
  /**
   * Database that every adapter, statement and query here runs against; its begin, set-successful
   * and end calls wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes one settings row with INSERT OR REPLACE, so a row that collides on a primary or unique
   * key is deleted and the incoming row takes its place.
   */
  private final EntityInsertionAdapter<WsSplashSettingsData> __insertionAdapterOfWsSplashSettingsData;

  private final EntityInsertionAdapter<WsSplashPicture> __insertionAdapterOfWsSplashPicture;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and reuses it. acquire hands back a separate
   * statement when the shared one is still in use, and release must follow so the shared one
   * becomes free again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSettings;

  private final SharedSQLiteStatement __preparedStmtOfIncrementRun;

  private final SharedSQLiteStatement __preparedStmtOfDeletePicturesBeforeVersion;

  public SplashDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWsSplashSettingsData = new EntityInsertionAdapter<WsSplashSettingsData>(__db) {
      @Override
      public String createQuery() {
        // Placeholders map by position to the bind indexes below: 1 splash_version, 2 language, 3
        // size, 4 orientation, 5 images, 6 splash_run. Reordering the columns means changing the
        // binds as well.
        return "INSERT OR REPLACE INTO `dalrera_core_sfr_splash_settings` (`splash_version`,`language`,`size`,`orientation`,`images`,`splash_run`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WsSplashSettingsData value) {
        // A null version is stored as SQL NULL instead of being unboxed from the Integer, which
        // would throw NullPointerException.
        if (value.getSplashVersion() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSplashVersion());
        }
        final String _tmp;
        // The four text columns pass through StringConverters.toDatabaseString, and a null result
        // is stored as SQL NULL. getLatestSettings reverses this with fromDatabaseString.
        _tmp = StringConverters.toDatabaseString(value.getLanguage());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = StringConverters.toDatabaseString(value.getSize());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = StringConverters.toDatabaseString(value.getOrientation());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = StringConverters.toDatabaseString(value.getImages());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // splash_run is bound as a plain number with no null branch; incrementRun later adds one
        // to it in place.
        stmt.bindLong(6, value.getSplashRun());
      }
    };
    this.__insertionAdapterOfWsSplashPicture = new EntityInsertionAdapter<WsSplashPicture>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dalrera_core_sfr_splash_pictures` (`version`,`image_index`,`language`,`orientation`,`image`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WsSplashPicture value) {
        // version and index are primitive fields bound directly. language, orientation and image
        // may be null and are stored as SQL NULL, and countPicture never matches such rows.
        stmt.bindLong(1, value.version);
        stmt.bindLong(2, value.index);
        if (value.language == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.language);
        }
        if (value.orientation == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.orientation);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          // The image bytes are stored as a BLOB; countPicture counts a row only when this column
          // is not NULL.
          stmt.bindBlob(5, value.image);
        }
      }
    };
    this.__preparedStmtOfDeleteAllSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dalrera_core_sfr_splash_settings";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementRun = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so splash_run grows by one in every settings row; for example,
        // a row at 2 becomes 3.
        final String _query = "UPDATE dalrera_core_sfr_splash_settings SET splash_run=splash_run+1";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePicturesBeforeVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strictly less-than: with version 3, rows at versions 1 and 2 are
        // deleted and rows at 3 or above are kept.
        final String _query = "DELETE FROM dalrera_core_sfr_splash_pictures WHERE version < ?";
        return _query;
      }
    };
  }

  /**
   * Reports no type converter classes for Room to supply; the StringConverters calls above are
   * static and made directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertSettings(final WsSplashSettingsData data) {
    // Throws if called inside a coroutine-based Room transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
      // the insert back so the table stays unchanged.
      __insertionAdapterOfWsSplashSettingsData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPicture(final WsSplashPicture data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as insertSettings; the picture row replaces any existing
      // row that collides on a key.
      __insertionAdapterOfWsSplashPicture.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSettings() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is never handed to another caller while still running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSettings.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is ignored here; an empty
      // table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSettings.release(_stmt);
    }
  }

  @Override
  public void incrementRun() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementRun.acquire();
    __db.beginTransaction();
    try {
      // If the settings table is empty, no row changes and the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfIncrementRun.release(_stmt);
    }
  }

  @Override
  public void deletePicturesBeforeVersion(final int version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePicturesBeforeVersion.acquire();
    int _argIndex = 1;
    // Binding happens before the transaction starts; the single placeholder in the DELETE is index
    // 1.
    _stmt.bindLong(_argIndex, version);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePicturesBeforeVersion.release(_stmt);
    }
  }

  @Override
  public int countPicture(final int pictureIndex, final int version, final String language,
      final String orientation) {
    // An aggregate count always yields one row, and a picture counts only when all four keys match
    // and its image is stored. Equality with NULL is never true in SQL, so a null language or
    // orientation gives 0.
    final String _sql = "SELECT count(image_index) FROM dalrera_core_sfr_splash_pictures WHERE image_index=? AND version=? AND language=? AND orientation=? AND image NOT NULL LIMIT 1";
    // Pooled query with four argument slots; it is released in finally, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pictureIndex);
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    _argIndex = 3;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    _argIndex = 4;
    if (orientation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orientation);
    }
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst guards the read, and the result falls back to 0 when no row comes back.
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
  public WsSplashSettingsData getLatestSettings() {
    // The highest splash_version wins. SQLite sorts NULL lowest, so a row with a null version is
    // returned only when no row has a non-null version.
    final String _sql = "SELECT * FROM dalrera_core_sfr_splash_settings ORDER BY splash_version DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
      // SELECT * result, so a schema mismatch fails here instead of producing a wrong value.
      final int _cursorIndexOfElements = CursorUtil.getColumnIndexOrThrow(_cursor, "splash_version");
      final int _cursorIndexOfElements_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfElements_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfElements_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfElements_4 = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfElements_5 = CursorUtil.getColumnIndexOrThrow(_cursor, "splash_run");
      final WsSplashSettingsData _result;
      if (_cursor.moveToFirst()) {
        _result = new WsSplashSettingsData();
        final Integer _tmpElements;
        // splash_version is nullable, so it is checked for NULL first, because getInt alone could
        // not yield null.
        if (_cursor.isNull(_cursorIndexOfElements)) {
          _tmpElements = null;
        } else {
          _tmpElements = _cursor.getInt(_cursorIndexOfElements);
        }
        _result.setSplashVersion(_tmpElements);
        final String _tmp;
        _tmp = _cursor.isNull(_cursorIndexOfElements_1) ? null : _cursor.getString(_cursorIndexOfElements_1);
        // Each text column goes back through StringConverters.fromDatabaseString, mirroring
        // toDatabaseString in the insert adapter.
        _result.setLanguage(StringConverters.fromDatabaseString(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.isNull(_cursorIndexOfElements_2) ? null : _cursor.getString(_cursorIndexOfElements_2);
        _result.setSize(StringConverters.fromDatabaseString(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.isNull(_cursorIndexOfElements_3) ? null : _cursor.getString(_cursorIndexOfElements_3);
        _result.setOrientation(StringConverters.fromDatabaseString(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.isNull(_cursorIndexOfElements_4) ? null : _cursor.getString(_cursorIndexOfElements_4);
        _result.setImages(StringConverters.fromDatabaseString(_tmp_3));
        _result.setSplashRun(_cursor.getInt(_cursorIndexOfElements_5));
      } else {
        // An empty table yields null, so callers must handle the case where no settings are
        // stored.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
