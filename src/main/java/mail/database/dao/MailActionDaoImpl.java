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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.database.entity.MailActionEntity;
import com.welvelia.android.lordatia.database.converter.ActionTypeConverter;
import com.welvelia.android.lordatia.database.converter.AuthProtocolConverter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import mail.model.MailAction;
import mail.model.MailOperation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MailActionDaoImpl implements MailActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MailActionEntity> __insertionAdapterOfMailActionEntity_Replace;
  private final EntityDeletionOrUpdateAdapter<MailActionEntity> __deletionAdapterOfMailActionEntity;
  private final SharedSQLiteStatement __preparedStmtOfFlagAllActionAsNonCancellable;
  private final ActionTypeConverter __actionTypeConverter = new ActionTypeConverter();
  private final AuthProtocolConverter __authProtocolConverter = new AuthProtocolConverter();

  public MailActionDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMailActionEntity_Replace = new EntityInsertionAdapter<MailActionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MailAction` (`actionId`,`date`,`type`,`parameter`,`mailPrimaryKey`,`cancellable`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailActionEntity value) {
        statement.bindLong(1, value.getActionId());
        statement.bindLong(2, value.getDate());
        statement.bindLong(3, __actionTypeConverter.toOrdinal(value.getType()));
        {
          final String _tmp = value.getParameter() == null ? null : __authProtocolConverter.toStorage(value.getParameter());
          if (_tmp == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmp);
          }
        }
        statement.bindLong(5, value.getMailPrimaryKey());
        statement.bindLong(6, (value.getCancellable() ? 1 : 0));
      }
    };
    this.__deletionAdapterOfMailActionEntity = new EntityDeletionOrUpdateAdapter<MailActionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MailAction` WHERE `actionId` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailActionEntity value) {
        statement.bindLong(1, value.getActionId());
      }
    };
    this.__preparedStmtOfFlagAllActionAsNonCancellable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE MailAction SET cancellable = 0";
        return _query;
      }
    };
  }

  @Override
  public Object insertActions(final List<MailActionEntity> actions, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfMailActionEntity_Replace.insertAndReturnIdsList(actions);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getActions(final Continuation<? super List<MailActionEntity>> $completion) {
    final String _sql = "SELECT * FROM MailAction ORDER BY actionId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailActionEntity>>() {
      @Override
      public List<MailActionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
          final int _cursorIndexOfMailPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPrimaryKey");
          final int _cursorIndexOfCancellable = CursorUtil.getColumnIndexOrThrow(_cursor, "cancellable");
          final List<MailActionEntity> _result = new ArrayList<MailActionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailActionEntity _item;
            final long _tmpActionId;
            _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final MailOperation _tmpType;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfType);
              }
              _tmpType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
            }
            final MailAction _tmpParameter;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfParameter);
              }
              _tmpParameter = __authProtocolConverter.fromStorage(_tmp);
            }
            final long _tmpMailPrimaryKey;
            _tmpMailPrimaryKey = _cursor.getLong(_cursorIndexOfMailPrimaryKey);
            final boolean _tmpCancellable;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfCancellable)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfCancellable);
              }
              _tmpCancellable = _tmp != null && _tmp != 0;
            }
            _item = new MailActionEntity(_tmpActionId,_tmpDate,_tmpType,_tmpParameter,_tmpMailPrimaryKey,_tmpCancellable);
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

  @Override
  public Object deleteActions(final long[] actionIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM MailAction WHERE actionId IN (");
        final int _inputSize0 = actionIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : actionIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getCancellableActionsByTypeAndMails(final MailOperation type, final List<Long> mailPkIds, final Continuation<? super List<MailActionEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MailAction WHERE cancellable = 1 AND type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND mailPrimaryKey IN (");
    final int _inputSize1 = mailPkIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __actionTypeConverter.toOrdinal(type));
    _argIndex++;
    for (Long _item : mailPkIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailActionEntity>>() {
      @Override
      public List<MailActionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
          final int _cursorIndexOfMailPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPrimaryKey");
          final int _cursorIndexOfCancellable = CursorUtil.getColumnIndexOrThrow(_cursor, "cancellable");
          final List<MailActionEntity> _result = new ArrayList<MailActionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailActionEntity _item;
            final long _tmpActionId;
            _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final MailOperation _tmpType;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfType);
              }
              _tmpType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
            }
            final MailAction _tmpParameter;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfParameter);
              }
              _tmpParameter = __authProtocolConverter.fromStorage(_tmp);
            }
            final long _tmpMailPrimaryKey;
            _tmpMailPrimaryKey = _cursor.getLong(_cursorIndexOfMailPrimaryKey);
            final boolean _tmpCancellable;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfCancellable)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfCancellable);
              }
              _tmpCancellable = _tmp != null && _tmp != 0;
            }
            _item = new MailActionEntity(_tmpActionId,_tmpDate,_tmpType,_tmpParameter,_tmpMailPrimaryKey,_tmpCancellable);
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

  @Override
  public Object deleteMailActions(final List<MailActionEntity> actions, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfMailActionEntity.handleMultiple(actions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object flagAllActionAsNonCancellable(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfFlagAllActionAsNonCancellable.acquire();
        int _argIndex = 1;
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfFlagAllActionAsNonCancellable.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object flagActionsAsNonCancellable(final long[] actionIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE MailAction SET cancellable = 0 WHERE actionId IN (");
        final int _inputSize0 = actionIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : actionIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getTypeSixActionsByDate(final Continuation<? super List<MailActionEntity>> $completion) {
    final String _sql = "SELECT * FROM MailAction WHERE type = 6 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailActionEntity>>() {
      @Override
      public List<MailActionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
          final int _cursorIndexOfMailPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPrimaryKey");
          final int _cursorIndexOfCancellable = CursorUtil.getColumnIndexOrThrow(_cursor, "cancellable");
          final List<MailActionEntity> _result = new ArrayList<MailActionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailActionEntity _item;
            final long _tmpActionId;
            _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final MailOperation _tmpType;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfType);
              }
              _tmpType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
            }
            final MailAction _tmpParameter;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfParameter);
              }
              _tmpParameter = __authProtocolConverter.fromStorage(_tmp);
            }
            final long _tmpMailPrimaryKey;
            _tmpMailPrimaryKey = _cursor.getLong(_cursorIndexOfMailPrimaryKey);
            final boolean _tmpCancellable;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfCancellable)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfCancellable);
              }
              _tmpCancellable = _tmp != null && _tmp != 0;
            }
            _item = new MailActionEntity(_tmpActionId,_tmpDate,_tmpType,_tmpParameter,_tmpMailPrimaryKey,_tmpCancellable);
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

  @Override
  public Object getActionsWithMails(final Continuation<? super List<app.database.entity.MailAction>> $completion) {
    final String _sql = "SELECT MailAction.actionId, MailAction.date, MailAction.type, MailAction.parameter, Mail.id AS mailId, MailAction.mailPrimaryKey, Mail.originalFolder AS mailFolder FROM MailAction INNER JOIN Mail ON Mail.mailPkId = MailAction.mailPrimaryKey ORDER BY MailAction.actionId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<app.database.entity.MailAction>>() {
      @Override
      public List<app.database.entity.MailAction> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndex(_cursor, "actionId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndex(_cursor, "parameter");
          final int _cursorIndexOfMailId = CursorUtil.getColumnIndex(_cursor, "mailId");
          final int _cursorIndexOfMailPrimaryKey = CursorUtil.getColumnIndex(_cursor, "mailPrimaryKey");
          final int _cursorIndexOfMailFolder = CursorUtil.getColumnIndex(_cursor, "mailFolder");
          final List<app.database.entity.MailAction> _result = new ArrayList<app.database.entity.MailAction>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final app.database.entity.MailAction _item;
            final long _tmpActionId;
            if (_cursorIndexOfActionId == -1) {
              _tmpActionId = 0;
            } else {
              _tmpActionId = _cursor.isNull(_cursorIndexOfActionId) ? 0 : _cursor.getLong(_cursorIndexOfActionId);
            }
            final long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = 0;
            } else {
              _tmpDate = _cursor.isNull(_cursorIndexOfDate) ? 0 : _cursor.getLong(_cursorIndexOfDate);
            }
            final MailOperation _tmpType;
            if (_cursorIndexOfType == -1) {
              _tmpType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfType);
                }
                _tmpType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final mail.model.MailAction _tmpParameter;
            if (_cursorIndexOfParameter == -1) {
              _tmpParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfParameter);
                }
                _tmpParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final long _tmpMailId;
            if (_cursorIndexOfMailId == -1) {
              _tmpMailId = 0;
            } else {
              _tmpMailId = _cursor.isNull(_cursorIndexOfMailId) ? 0 : _cursor.getLong(_cursorIndexOfMailId);
            }
            final long _tmpMailPrimaryKey;
            if (_cursorIndexOfMailPrimaryKey == -1) {
              _tmpMailPrimaryKey = 0;
            } else {
              _tmpMailPrimaryKey = _cursor.isNull(_cursorIndexOfMailPrimaryKey) ? 0 : _cursor.getLong(_cursorIndexOfMailPrimaryKey);
            }
            final String _tmpMailFolder;
            if (_cursorIndexOfMailFolder == -1) {
              _tmpMailFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMailFolder)) {
                _tmpMailFolder = null;
              } else {
                _tmpMailFolder = _cursor.getString(_cursorIndexOfMailFolder);
              }
            }
            _item = new app.database.entity.MailAction(_tmpActionId,_tmpDate,_tmpType,_tmpParameter,_tmpMailId,_tmpMailPrimaryKey,_tmpMailFolder);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

