package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.database.entity.MailSignatureEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import mail.model.MailSignature;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MailSignatureDaoImpl implements SignatureDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailSignatureEntity> __insertionAdapterOfMailSignatureEntity_Ignore;
  private final EntityDeletionOrUpdateAdapter<MailSignatureEntity> __updateAdapterOfMailSignatureEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MailSignatureDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailSignatureEntity_Ignore = new EntityInsertionAdapter<MailSignatureEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `MailSignature` (`signId`,`signName`,`signPlainText`,`signHtml`,`signDefault`) VALUES (?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailSignatureEntity value) {
        statement.bindLong(1, value.getSignId());
        if (value.getSignName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSignName());
        }
        if (value.getSignPlainText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSignPlainText());
        }
        if (value.getSignHtml() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSignHtml());
        }
        statement.bindLong(5, (value.getSignDefault() ? 1 : 0));
      }
    };
    this.__updateAdapterOfMailSignatureEntity = new EntityDeletionOrUpdateAdapter<MailSignatureEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MailSignature` SET `signId` = ?,`signName` = ?,`signPlainText` = ?,`signHtml` = ?,`signDefault` = ? WHERE `signId` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailSignatureEntity value) {
        statement.bindLong(1, value.getSignId());
        if (value.getSignName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSignName());
        }
        if (value.getSignPlainText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSignPlainText());
        }
        if (value.getSignHtml() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSignHtml());
        }
        statement.bindLong(5, (value.getSignDefault() ? 1 : 0));
        statement.bindLong(6, value.getSignId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MailSignature";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<MailSignatureEntity> signatures, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfMailSignatureEntity_Ignore.insertAndReturnIdsList(signatures);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAll(final List<MailSignatureEntity> signatures, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMailSignatureEntity.handleMultiple(signatures);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final MailSignatureEntity[] signatures, final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> SignatureDao.DefaultImpls.upsert(this, signatures, __cont), $completion);
  }

  @Override
  public Flow<MailSignature> observeDefault() {
    final String _sql = "SELECT * FROM MailSignature ORDER BY signDefault DESC, signId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"MailSignature"}, new Callable<MailSignature>() {
      @Override
      public MailSignature call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSignId = CursorUtil.getColumnIndex(_cursor, "signId");
          final int _cursorIndexOfSignName = CursorUtil.getColumnIndex(_cursor, "signName");
          final int _cursorIndexOfSignPlainText = CursorUtil.getColumnIndex(_cursor, "signPlainText");
          final int _cursorIndexOfSignHtml = CursorUtil.getColumnIndex(_cursor, "signHtml");
          final int _cursorIndexOfSignDefault = CursorUtil.getColumnIndex(_cursor, "signDefault");
          final MailSignature _result;
          if (_cursor.moveToFirst()) {
            final int _tmpSignId;
            if (_cursorIndexOfSignId == -1) {
              _tmpSignId = 0;
            } else {
              _tmpSignId = _cursor.isNull(_cursorIndexOfSignId) ? 0 : _cursor.getInt(_cursorIndexOfSignId);
            }
            final String _tmpSignName;
            if (_cursorIndexOfSignName == -1) {
              _tmpSignName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSignName)) {
                _tmpSignName = null;
              } else {
                _tmpSignName = _cursor.getString(_cursorIndexOfSignName);
              }
            }
            final String _tmpSignPlainText;
            if (_cursorIndexOfSignPlainText == -1) {
              _tmpSignPlainText = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSignPlainText)) {
                _tmpSignPlainText = null;
              } else {
                _tmpSignPlainText = _cursor.getString(_cursorIndexOfSignPlainText);
              }
            }
            final String _tmpSignHtml;
            if (_cursorIndexOfSignHtml == -1) {
              _tmpSignHtml = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSignHtml)) {
                _tmpSignHtml = null;
              } else {
                _tmpSignHtml = _cursor.getString(_cursorIndexOfSignHtml);
              }
            }
            final boolean _tmpSignDefault;
            if (_cursorIndexOfSignDefault == -1) {
              _tmpSignDefault = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfSignDefault)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfSignDefault);
                }
                _tmpSignDefault = _tmp != null && _tmp != 0;
              }
            }
            _result = new MailSignature(_tmpSignId,_tmpSignName,_tmpSignPlainText,_tmpSignHtml,_tmpSignDefault);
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
        _statement.release();
      }
    });
  }

  @Override
  public MailSignature getDefault() {
    final String _sql = "SELECT * FROM MailSignature WHERE signDefault = 1 ORDER BY signId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSignId = CursorUtil.getColumnIndex(_cursor, "signId");
      final int _cursorIndexOfSignName = CursorUtil.getColumnIndex(_cursor, "signName");
      final int _cursorIndexOfSignPlainText = CursorUtil.getColumnIndex(_cursor, "signPlainText");
      final int _cursorIndexOfSignHtml = CursorUtil.getColumnIndex(_cursor, "signHtml");
      final int _cursorIndexOfSignDefault = CursorUtil.getColumnIndex(_cursor, "signDefault");
      final MailSignature _result;
      if (_cursor.moveToFirst()) {
        final int _tmpSignId;
        if (_cursorIndexOfSignId == -1) {
          _tmpSignId = 0;
        } else {
          _tmpSignId = _cursor.isNull(_cursorIndexOfSignId) ? 0 : _cursor.getInt(_cursorIndexOfSignId);
        }
        final String _tmpSignName;
        if (_cursorIndexOfSignName == -1) {
          _tmpSignName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSignName)) {
            _tmpSignName = null;
          } else {
            _tmpSignName = _cursor.getString(_cursorIndexOfSignName);
          }
        }
        final String _tmpSignPlainText;
        if (_cursorIndexOfSignPlainText == -1) {
          _tmpSignPlainText = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSignPlainText)) {
            _tmpSignPlainText = null;
          } else {
            _tmpSignPlainText = _cursor.getString(_cursorIndexOfSignPlainText);
          }
        }
        final String _tmpSignHtml;
        if (_cursorIndexOfSignHtml == -1) {
          _tmpSignHtml = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSignHtml)) {
            _tmpSignHtml = null;
          } else {
            _tmpSignHtml = _cursor.getString(_cursorIndexOfSignHtml);
          }
        }
        final boolean _tmpSignDefault;
        if (_cursorIndexOfSignDefault == -1) {
          _tmpSignDefault = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSignDefault)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSignDefault);
            }
            _tmpSignDefault = _tmp != null && _tmp != 0;
          }
        }
        _result = new MailSignature(_tmpSignId,_tmpSignName,_tmpSignPlainText,_tmpSignHtml,_tmpSignDefault);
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
  public MailSignature getById(final int signId) {
    final String _sql = "SELECT * FROM MailSignature WHERE signId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, signId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSignId = CursorUtil.getColumnIndex(_cursor, "signId");
      final int _cursorIndexOfSignName = CursorUtil.getColumnIndex(_cursor, "signName");
      final int _cursorIndexOfSignPlainText = CursorUtil.getColumnIndex(_cursor, "signPlainText");
      final int _cursorIndexOfSignHtml = CursorUtil.getColumnIndex(_cursor, "signHtml");
      final int _cursorIndexOfSignDefault = CursorUtil.getColumnIndex(_cursor, "signDefault");
      final MailSignature _result;
      if (_cursor.moveToFirst()) {
        final int _tmpSignId;
        if (_cursorIndexOfSignId == -1) {
          _tmpSignId = 0;
        } else {
          _tmpSignId = _cursor.isNull(_cursorIndexOfSignId) ? 0 : _cursor.getInt(_cursorIndexOfSignId);
        }
        final String _tmpSignName;
        if (_cursorIndexOfSignName == -1) {
          _tmpSignName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSignName)) {
            _tmpSignName = null;
          } else {
            _tmpSignName = _cursor.getString(_cursorIndexOfSignName);
          }
        }
        final String _tmpSignPlainText;
        if (_cursorIndexOfSignPlainText == -1) {
          _tmpSignPlainText = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSignPlainText)) {
            _tmpSignPlainText = null;
          } else {
            _tmpSignPlainText = _cursor.getString(_cursorIndexOfSignPlainText);
          }
        }
        final String _tmpSignHtml;
        if (_cursorIndexOfSignHtml == -1) {
          _tmpSignHtml = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSignHtml)) {
            _tmpSignHtml = null;
          } else {
            _tmpSignHtml = _cursor.getString(_cursorIndexOfSignHtml);
          }
        }
        final boolean _tmpSignDefault;
        if (_cursorIndexOfSignDefault == -1) {
          _tmpSignDefault = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfSignDefault)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfSignDefault);
            }
            _tmpSignDefault = _tmp != null && _tmp != 0;
          }
        }
        _result = new MailSignature(_tmpSignId,_tmpSignName,_tmpSignPlainText,_tmpSignHtml,_tmpSignDefault);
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}

