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
import app.database.entity.FromAddressEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FromAddressDaoImpl implements FromAddressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FromAddressEntity> __insertionAdapterOfFromAddressEntity_Ignore;
  private final EntityDeletionOrUpdateAdapter<FromAddressEntity> __updateAdapterOfFromAddressEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FromAddressDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFromAddressEntity_Ignore = new EntityInsertionAdapter<FromAddressEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `FromAddress` (`fromAddressPkId`,`email`,`displayName`,`type`,`fromExtType`,`status`,`defaultAddress`,`userDefault`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final FromAddressEntity value) {
        statement.bindLong(1, value.getFromAddressPkId());
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDisplayName());
        }
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getType());
        }
        if (value.getFromExtType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getFromExtType());
        }
        if (value.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getStatus());
        }
        statement.bindLong(7, (value.getDefaultAddress() ? 1 : 0));
        statement.bindLong(8, (value.getUserDefault() ? 1 : 0));
      }
    };
    this.__updateAdapterOfFromAddressEntity = new EntityDeletionOrUpdateAdapter<FromAddressEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FromAddress` SET `fromAddressPkId` = ?,`email` = ?,`displayName` = ?,`type` = ?,`fromExtType` = ?,`status` = ?,`defaultAddress` = ?,`userDefault` = ? WHERE `fromAddressPkId` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final FromAddressEntity value) {
        statement.bindLong(1, value.getFromAddressPkId());
        if (value.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getEmail());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getDisplayName());
        }
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getType());
        }
        if (value.getFromExtType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, value.getFromExtType());
        }
        if (value.getStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getStatus());
        }
        statement.bindLong(7, (value.getDefaultAddress() ? 1 : 0));
        statement.bindLong(8, (value.getUserDefault() ? 1 : 0));
        statement.bindLong(9, value.getFromAddressPkId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FromAddress";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<FromAddressEntity> addresses, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfFromAddressEntity_Ignore.insertAndReturnIdsList(addresses);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAll(final List<FromAddressEntity> addresses, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFromAddressEntity.handleMultiple(addresses);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final FromAddressEntity[] addresses, final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> FromAddressDao.DefaultImpls.upsert(this, addresses, __cont), $completion);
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

  @Override
  public Flow<List<mail.model.FromAddress>> observeAll() {
    final String _sql = "SELECT * FROM FromAddress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"FromAddress"}, new Callable<List<mail.model.FromAddress>>() {
      @Override
      public List<mail.model.FromAddress> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndex(_cursor, "email");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfFromExtType = CursorUtil.getColumnIndex(_cursor, "fromExtType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
          final int _cursorIndexOfDefaultAddress = CursorUtil.getColumnIndex(_cursor, "defaultAddress");
          final int _cursorIndexOfUserDefault = CursorUtil.getColumnIndex(_cursor, "userDefault");
          final List<mail.model.FromAddress> _result = new ArrayList<mail.model.FromAddress>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final mail.model.FromAddress _item;
            final String _tmpEmail;
            if (_cursorIndexOfEmail == -1) {
              _tmpEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
              }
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
            final Integer _tmpType;
            if (_cursorIndexOfType == -1) {
              _tmpType = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null;
              } else {
                _tmpType = _cursor.getInt(_cursorIndexOfType);
              }
            }
            final Integer _tmpFromExtType;
            if (_cursorIndexOfFromExtType == -1) {
              _tmpFromExtType = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfFromExtType)) {
                _tmpFromExtType = null;
              } else {
                _tmpFromExtType = _cursor.getInt(_cursorIndexOfFromExtType);
              }
            }
            final Integer _tmpStatus;
            if (_cursorIndexOfStatus == -1) {
              _tmpStatus = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              }
            }
            final boolean _tmpDefaultAddress;
            if (_cursorIndexOfDefaultAddress == -1) {
              _tmpDefaultAddress = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfDefaultAddress)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfDefaultAddress);
                }
                _tmpDefaultAddress = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUserDefault;
            if (_cursorIndexOfUserDefault == -1) {
              _tmpUserDefault = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUserDefault)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUserDefault);
                }
                _tmpUserDefault = _tmp != null && _tmp != 0;
              }
            }
            _item = new mail.model.FromAddress(_tmpEmail,_tmpDisplayName,_tmpType,_tmpFromExtType,_tmpStatus,_tmpDefaultAddress,_tmpUserDefault);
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
  public List<mail.model.FromAddress> getAddresses() {
    final String _sql = "SELECT * FROM FromAddress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndex(_cursor, "email");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfFromExtType = CursorUtil.getColumnIndex(_cursor, "fromExtType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
      final int _cursorIndexOfDefaultAddress = CursorUtil.getColumnIndex(_cursor, "defaultAddress");
      final int _cursorIndexOfUserDefault = CursorUtil.getColumnIndex(_cursor, "userDefault");
      final List<mail.model.FromAddress> _result = new ArrayList<mail.model.FromAddress>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final mail.model.FromAddress _item;
        final String _tmpEmail;
        if (_cursorIndexOfEmail == -1) {
          _tmpEmail = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfEmail)) {
            _tmpEmail = null;
          } else {
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
          }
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
        final Integer _tmpType;
        if (_cursorIndexOfType == -1) {
          _tmpType = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
        }
        final Integer _tmpFromExtType;
        if (_cursorIndexOfFromExtType == -1) {
          _tmpFromExtType = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfFromExtType)) {
            _tmpFromExtType = null;
          } else {
            _tmpFromExtType = _cursor.getInt(_cursorIndexOfFromExtType);
          }
        }
        final Integer _tmpStatus;
        if (_cursorIndexOfStatus == -1) {
          _tmpStatus = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          }
        }
        final boolean _tmpDefaultAddress;
        if (_cursorIndexOfDefaultAddress == -1) {
          _tmpDefaultAddress = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDefaultAddress)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDefaultAddress);
            }
            _tmpDefaultAddress = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpUserDefault;
        if (_cursorIndexOfUserDefault == -1) {
          _tmpUserDefault = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUserDefault)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUserDefault);
            }
            _tmpUserDefault = _tmp != null && _tmp != 0;
          }
        }
        _item = new mail.model.FromAddress(_tmpEmail,_tmpDisplayName,_tmpType,_tmpFromExtType,_tmpStatus,_tmpDefaultAddress,_tmpUserDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FromAddressEntity> getAllEntities() {
    final String _sql = "SELECT * FROM FromAddress";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFromAddressPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromAddressPkId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFromExtType = CursorUtil.getColumnIndexOrThrow(_cursor, "fromExtType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDefaultAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAddress");
      final int _cursorIndexOfUserDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "userDefault");
      final List<FromAddressEntity> _result = new ArrayList<FromAddressEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FromAddressEntity _item;
        final long _tmpFromAddressPkId;
        _tmpFromAddressPkId = _cursor.getLong(_cursorIndexOfFromAddressPkId);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        final Integer _tmpFromExtType;
        if (_cursor.isNull(_cursorIndexOfFromExtType)) {
          _tmpFromExtType = null;
        } else {
          _tmpFromExtType = _cursor.getInt(_cursorIndexOfFromExtType);
        }
        final Integer _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        }
        final boolean _tmpDefaultAddress;
        {
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfDefaultAddress)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfDefaultAddress);
          }
          _tmpDefaultAddress = _tmp != null && _tmp != 0;
        }
        final boolean _tmpUserDefault;
        {
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfUserDefault)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfUserDefault);
          }
          _tmpUserDefault = _tmp != null && _tmp != 0;
        }
        _item = new FromAddressEntity(_tmpFromAddressPkId,_tmpEmail,_tmpDisplayName,_tmpType,_tmpFromExtType,_tmpStatus,_tmpDefaultAddress,_tmpUserDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}

