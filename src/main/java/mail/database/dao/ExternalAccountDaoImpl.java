package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.lifecycle.LiveData;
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
import app.database.entity.ExternalAccountEntity;
import com.welvelia.android.lordatia.database.converter.ErrorTypeConverter;
import com.welvelia.android.lordatia.model.ExternalAccountModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import mail.model.ResultCode;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExternalAccountDaoImpl implements ExternalAccountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExternalAccountEntity> __insertionAdapterOfExternalAccountEntity_Ignore;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  private final SharedSQLiteStatement __preparedStmtOfDeleteExternalAccountById;
  private final ErrorTypeConverter __errorTypeConverter = new ErrorTypeConverter();

  public ExternalAccountDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExternalAccountEntity_Ignore = new EntityInsertionAdapter<ExternalAccountEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `ExternalAccount` (`externalId`,`protocol`,`externalFolder`,`localFolder`,`address`,`displayName`,`fromDisplayName`,`serverAddress`,`login`,`port`,`pollingType`,`leave`,`lastErrorType`,`isDedicated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final ExternalAccountEntity value) {
        if (value.getExternalId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getExternalId());
        }
        if (value.getProtocol() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getProtocol());
        }
        if (value.getExternalFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getExternalFolder());
        }
        if (value.getLocalFolder() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getLocalFolder());
        }
        if (value.getAddress() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAddress());
        }
        if (value.getDisplayName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDisplayName());
        }
        if (value.getFromDisplayName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getFromDisplayName());
        }
        if (value.getServerAddress() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getServerAddress());
        }
        if (value.getLogin() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getLogin());
        }
        if (value.getPort() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getPort());
        }
        if (value.getPollingType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, value.getPollingType());
        }
        if (value.getLeave() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, (value.getLeave() ? 1 : 0));
        }
        statement.bindLong(13, __errorTypeConverter.toCode(value.getLastErrorType()));
        if (value.isDedicated() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, (value.isDedicated() ? 1 : 0));
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ExternalAccount";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExternalAccountById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ExternalAccount WHERE ExternalAccount.externalId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<ExternalAccountEntity> telreDor, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfExternalAccountEntity_Ignore.insertAndReturnIdsList(telreDor);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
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
  public LiveData<List<ExternalAccountModel>> observeAllTelreDor() {
    final String _sql = "SELECT \n                externalId,\n                protocol,\n                externalFolder,\n                localFolder,\n                address,\n                displayName,\n                fromDisplayName,\n                serverAddress,\n                login,\n                port,\n                pollingType,\n                leave,\n                lastErrorType\n             FROM ExternalAccount";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return __db.getInvalidationTracker().createLiveData(new String[]{"ExternalAccount"}, false, new Callable<List<ExternalAccountModel>>() {
      @Override
      public List<ExternalAccountModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndex(_cursor, "externalId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
          final int _cursorIndexOfFromDisplayName = CursorUtil.getColumnIndex(_cursor, "fromDisplayName");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndex(_cursor, "lastErrorType");
          final List<ExternalAccountModel> _result = new ArrayList<ExternalAccountModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExternalAccountModel _item;
            final long _tmpExternalId;
            if (_cursorIndexOfExternalId == -1) {
              _tmpExternalId = 0;
            } else {
              _tmpExternalId = _cursor.isNull(_cursorIndexOfExternalId) ? 0 : _cursor.getLong(_cursorIndexOfExternalId);
            }
            final String _tmpAddress;
            if (_cursorIndexOfAddress == -1) {
              _tmpAddress = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfAddress)) {
                _tmpAddress = null;
              } else {
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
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
            final String _tmpFromDisplayName;
            if (_cursorIndexOfFromDisplayName == -1) {
              _tmpFromDisplayName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfFromDisplayName)) {
                _tmpFromDisplayName = null;
              } else {
                _tmpFromDisplayName = _cursor.getString(_cursorIndexOfFromDisplayName);
              }
            }
            final ResultCode _tmpLastErrorType;
            if (_cursorIndexOfLastErrorType == -1) {
              _tmpLastErrorType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfLastErrorType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfLastErrorType);
                }
                _tmpLastErrorType = _tmp == null ? null : __errorTypeConverter.fromCode(_tmp);
              }
            }
            _item = new ExternalAccountModel(_tmpExternalId,_tmpAddress,_tmpDisplayName,_tmpFromDisplayName,_tmpLastErrorType);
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
  public ExternalAccountModel getExternalAccountById(final long externalId) {
    final String _sql = "SELECT \n                externalId,\n                protocol,\n                externalFolder,\n                localFolder,\n                address,\n                displayName,\n                fromDisplayName,\n                serverAddress,\n                login,\n                port,\n                pollingType,\n                leave,\n                lastErrorType\n             FROM ExternalAccount WHERE ExternalAccount.externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, externalId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndex(_cursor, "externalId");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
      final int _cursorIndexOfFromDisplayName = CursorUtil.getColumnIndex(_cursor, "fromDisplayName");
      final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndex(_cursor, "lastErrorType");
      final ExternalAccountModel _result;
      if (_cursor.moveToFirst()) {
        final long _tmpExternalId;
        if (_cursorIndexOfExternalId == -1) {
          _tmpExternalId = 0;
        } else {
          _tmpExternalId = _cursor.isNull(_cursorIndexOfExternalId) ? 0 : _cursor.getLong(_cursorIndexOfExternalId);
        }
        final String _tmpAddress;
        if (_cursorIndexOfAddress == -1) {
          _tmpAddress = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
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
        final String _tmpFromDisplayName;
        if (_cursorIndexOfFromDisplayName == -1) {
          _tmpFromDisplayName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfFromDisplayName)) {
            _tmpFromDisplayName = null;
          } else {
            _tmpFromDisplayName = _cursor.getString(_cursorIndexOfFromDisplayName);
          }
        }
        final ResultCode _tmpLastErrorType;
        if (_cursorIndexOfLastErrorType == -1) {
          _tmpLastErrorType = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfLastErrorType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLastErrorType);
            }
            _tmpLastErrorType = _tmp == null ? null : __errorTypeConverter.fromCode(_tmp);
          }
        }
        _result = new ExternalAccountModel(_tmpExternalId,_tmpAddress,_tmpDisplayName,_tmpFromDisplayName,_tmpLastErrorType);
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
  public void deleteExternalAccountById(final long externalId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExternalAccountById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, externalId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExternalAccountById.release(_stmt);
    }
  }

  @Override
  public Flow<List<ExternalAccountModel>> getAllTelreDorFlow() {
    final String _sql = "SELECT \n                externalId,\n                protocol,\n                externalFolder,\n                localFolder,\n                address,\n                displayName,\n                fromDisplayName,\n                serverAddress,\n                login,\n                port,\n                pollingType,\n                leave,\n                lastErrorType\n             FROM ExternalAccount";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ExternalAccount"}, new Callable<List<ExternalAccountModel>>() {
      @Override
      public List<ExternalAccountModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndex(_cursor, "externalId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
          final int _cursorIndexOfFromDisplayName = CursorUtil.getColumnIndex(_cursor, "fromDisplayName");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndex(_cursor, "lastErrorType");
          final List<ExternalAccountModel> _result = new ArrayList<ExternalAccountModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ExternalAccountModel _item;
            final long _tmpExternalId;
            if (_cursorIndexOfExternalId == -1) {
              _tmpExternalId = 0;
            } else {
              _tmpExternalId = _cursor.isNull(_cursorIndexOfExternalId) ? 0 : _cursor.getLong(_cursorIndexOfExternalId);
            }
            final String _tmpAddress;
            if (_cursorIndexOfAddress == -1) {
              _tmpAddress = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfAddress)) {
                _tmpAddress = null;
              } else {
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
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
            final String _tmpFromDisplayName;
            if (_cursorIndexOfFromDisplayName == -1) {
              _tmpFromDisplayName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfFromDisplayName)) {
                _tmpFromDisplayName = null;
              } else {
                _tmpFromDisplayName = _cursor.getString(_cursorIndexOfFromDisplayName);
              }
            }
            final ResultCode _tmpLastErrorType;
            if (_cursorIndexOfLastErrorType == -1) {
              _tmpLastErrorType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfLastErrorType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfLastErrorType);
                }
                _tmpLastErrorType = _tmp == null ? null : __errorTypeConverter.fromCode(_tmp);
              }
            }
            _item = new ExternalAccountModel(_tmpExternalId,_tmpAddress,_tmpDisplayName,_tmpFromDisplayName,_tmpLastErrorType);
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
  public List<ExternalAccountModel> getAllTelreDor() {
    final String _sql = "SELECT \n                externalId,\n                protocol,\n                externalFolder,\n                localFolder,\n                address,\n                displayName,\n                fromDisplayName,\n                serverAddress,\n                login,\n                port,\n                pollingType,\n                leave,\n                lastErrorType\n             FROM ExternalAccount";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExternalId = CursorUtil.getColumnIndex(_cursor, "externalId");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
      final int _cursorIndexOfFromDisplayName = CursorUtil.getColumnIndex(_cursor, "fromDisplayName");
      final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndex(_cursor, "lastErrorType");
      final List<ExternalAccountModel> _result = new ArrayList<ExternalAccountModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExternalAccountModel _item;
        final long _tmpExternalId;
        if (_cursorIndexOfExternalId == -1) {
          _tmpExternalId = 0;
        } else {
          _tmpExternalId = _cursor.isNull(_cursorIndexOfExternalId) ? 0 : _cursor.getLong(_cursorIndexOfExternalId);
        }
        final String _tmpAddress;
        if (_cursorIndexOfAddress == -1) {
          _tmpAddress = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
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
        final String _tmpFromDisplayName;
        if (_cursorIndexOfFromDisplayName == -1) {
          _tmpFromDisplayName = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfFromDisplayName)) {
            _tmpFromDisplayName = null;
          } else {
            _tmpFromDisplayName = _cursor.getString(_cursorIndexOfFromDisplayName);
          }
        }
        final ResultCode _tmpLastErrorType;
        if (_cursorIndexOfLastErrorType == -1) {
          _tmpLastErrorType = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfLastErrorType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLastErrorType);
            }
            _tmpLastErrorType = _tmp == null ? null : __errorTypeConverter.fromCode(_tmp);
          }
        }
        _item = new ExternalAccountModel(_tmpExternalId,_tmpAddress,_tmpDisplayName,_tmpFromDisplayName,_tmpLastErrorType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<ExternalAccountModel> getExternalAccountFlowById(final long externalAccountId) {
    final String _sql = "SELECT \n                externalId,\n                protocol,\n                externalFolder,\n                localFolder,\n                address,\n                displayName,\n                fromDisplayName,\n                serverAddress,\n                login,\n                port,\n                pollingType,\n                leave,\n                lastErrorType\n             FROM ExternalAccount WHERE ExternalAccount.externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, externalAccountId);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ExternalAccount"}, new Callable<ExternalAccountModel>() {
      @Override
      public ExternalAccountModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndex(_cursor, "externalId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndex(_cursor, "displayName");
          final int _cursorIndexOfFromDisplayName = CursorUtil.getColumnIndex(_cursor, "fromDisplayName");
          final int _cursorIndexOfLastErrorType = CursorUtil.getColumnIndex(_cursor, "lastErrorType");
          final ExternalAccountModel _result;
          if (_cursor.moveToFirst()) {
            final long _tmpExternalId;
            if (_cursorIndexOfExternalId == -1) {
              _tmpExternalId = 0;
            } else {
              _tmpExternalId = _cursor.isNull(_cursorIndexOfExternalId) ? 0 : _cursor.getLong(_cursorIndexOfExternalId);
            }
            final String _tmpAddress;
            if (_cursorIndexOfAddress == -1) {
              _tmpAddress = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfAddress)) {
                _tmpAddress = null;
              } else {
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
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
            final String _tmpFromDisplayName;
            if (_cursorIndexOfFromDisplayName == -1) {
              _tmpFromDisplayName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfFromDisplayName)) {
                _tmpFromDisplayName = null;
              } else {
                _tmpFromDisplayName = _cursor.getString(_cursorIndexOfFromDisplayName);
              }
            }
            final ResultCode _tmpLastErrorType;
            if (_cursorIndexOfLastErrorType == -1) {
              _tmpLastErrorType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfLastErrorType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfLastErrorType);
                }
                _tmpLastErrorType = _tmp == null ? null : __errorTypeConverter.fromCode(_tmp);
              }
            }
            _result = new ExternalAccountModel(_tmpExternalId,_tmpAddress,_tmpDisplayName,_tmpFromDisplayName,_tmpLastErrorType);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

