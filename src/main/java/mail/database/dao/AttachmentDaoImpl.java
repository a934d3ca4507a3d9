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
import app.database.entity.AttachmentEntity;
import com.welvelia.android.lordatia.database.converter.AttachmentActionConverter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import mail.model.Attachment;
import mail.model.PendingAction;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentDaoImpl implements AttachmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity_Replace;
  private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __updateAdapterOfAttachmentEntity;
  private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __deletionAdapterOfAttachmentEntity;
  private final AttachmentActionConverter __attachmentActionConverter = new AttachmentActionConverter();

  public AttachmentDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentEntity_Replace = new EntityInsertionAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Attachment` (`id`,`attachmentLink`,`attachmentName`,`attachmentSize`,`mimeType`,`rank`,`refMailId`,`localPath`,`retrievalDate`,`consultationDate`,`pendingAction`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final AttachmentEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getAttachmentLink() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAttachmentLink());
        }
        if (value.getAttachmentName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAttachmentName());
        }
        statement.bindLong(4, value.getAttachmentSize());
        if (value.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getMimeType());
        }
        if (value.getRank() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getRank());
        }
        statement.bindLong(7, value.getRefMailId());
        if (value.getLocalPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLocalPath());
        }
        if (value.getRetrievalDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getRetrievalDate());
        }
        if (value.getConsultationDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getConsultationDate());
        }
        statement.bindLong(11, __attachmentActionConverter.toOrdinal(value.getPendingAction()));
      }
    };
    this.__updateAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Attachment` SET `id` = ?,`attachmentLink` = ?,`attachmentName` = ?,`attachmentSize` = ?,`mimeType` = ?,`rank` = ?,`refMailId` = ?,`localPath` = ?,`retrievalDate` = ?,`consultationDate` = ?,`pendingAction` = ? WHERE `id` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final AttachmentEntity value) {
        statement.bindLong(1, value.getId());
        if (value.getAttachmentLink() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getAttachmentLink());
        }
        if (value.getAttachmentName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getAttachmentName());
        }
        statement.bindLong(4, value.getAttachmentSize());
        if (value.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getMimeType());
        }
        if (value.getRank() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getRank());
        }
        statement.bindLong(7, value.getRefMailId());
        if (value.getLocalPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLocalPath());
        }
        if (value.getRetrievalDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getRetrievalDate());
        }
        if (value.getConsultationDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, value.getConsultationDate());
        }
        statement.bindLong(11, __attachmentActionConverter.toOrdinal(value.getPendingAction()));
        statement.bindLong(12, value.getId());
      }
    };
    this.__deletionAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Attachment` WHERE `id` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final AttachmentEntity value) {
        statement.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Object insertAttachment(final AttachmentEntity attachment, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final long _result = __insertionAdapterOfAttachmentEntity_Replace.insertAndReturnId(attachment);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertAttachments(final AttachmentEntity[] attachments, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAttachmentEntity_Replace.insert(attachments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAttachment(final AttachmentEntity attachment, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfAttachmentEntity.handle(attachment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAttachments(final List<AttachmentEntity> attachments, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfAttachmentEntity.handleMultiple(attachments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAttachment(final AttachmentEntity attachment, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAttachmentEntity.handle(attachment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAttachments(final List<AttachmentEntity> attachments, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAttachmentEntity.handleMultiple(attachments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByMailIds(final List<Long> mailPkIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Attachment WHERE refMailId IN (");
        final int _inputSize0 = mailPkIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : mailPkIds) {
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
  public Object getAttachmentById(final long id, final Continuation<? super AttachmentEntity> $completion) {
    final String _sql = "SELECT * FROM Attachment WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AttachmentEntity>() {
      @Override
      public AttachmentEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfRefMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "refMailId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalDate");
          final int _cursorIndexOfConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consultationDate");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingAction");
          final AttachmentEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAttachmentLink;
            if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
              _tmpAttachmentLink = null;
            } else {
              _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
            }
            final String _tmpAttachmentName;
            if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
              _tmpAttachmentName = null;
            } else {
              _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            }
            final long _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getLong(_cursorIndexOfAttachmentSize);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final Integer _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            }
            final long _tmpRefMailId;
            _tmpRefMailId = _cursor.getLong(_cursorIndexOfRefMailId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfRetrievalDate)) {
              _tmpRetrievalDate = null;
            } else {
              _tmpRetrievalDate = _cursor.getLong(_cursorIndexOfRetrievalDate);
            }
            final Long _tmpConsultationDate;
            if (_cursor.isNull(_cursorIndexOfConsultationDate)) {
              _tmpConsultationDate = null;
            } else {
              _tmpConsultationDate = _cursor.getLong(_cursorIndexOfConsultationDate);
            }
            final PendingAction _tmpPendingAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
              }
              _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
            }
            _result = new AttachmentEntity(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpRefMailId,_tmpLocalPath,_tmpRetrievalDate,_tmpConsultationDate,_tmpPendingAction);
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

  @Override
  public Object getAttachmentsByIds(final long[] ids, final Continuation<? super List<AttachmentEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Attachment WHERE id IN (");
    final int _inputSize0 = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfRefMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "refMailId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalDate");
          final int _cursorIndexOfConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consultationDate");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingAction");
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttachmentEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAttachmentLink;
            if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
              _tmpAttachmentLink = null;
            } else {
              _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
            }
            final String _tmpAttachmentName;
            if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
              _tmpAttachmentName = null;
            } else {
              _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            }
            final long _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getLong(_cursorIndexOfAttachmentSize);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final Integer _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            }
            final long _tmpRefMailId;
            _tmpRefMailId = _cursor.getLong(_cursorIndexOfRefMailId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfRetrievalDate)) {
              _tmpRetrievalDate = null;
            } else {
              _tmpRetrievalDate = _cursor.getLong(_cursorIndexOfRetrievalDate);
            }
            final Long _tmpConsultationDate;
            if (_cursor.isNull(_cursorIndexOfConsultationDate)) {
              _tmpConsultationDate = null;
            } else {
              _tmpConsultationDate = _cursor.getLong(_cursorIndexOfConsultationDate);
            }
            final PendingAction _tmpPendingAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
              }
              _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
            }
            _item = new AttachmentEntity(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpRefMailId,_tmpLocalPath,_tmpRetrievalDate,_tmpConsultationDate,_tmpPendingAction);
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
  public Object getAttachmentsByMailId(final long mailId, final Continuation<? super List<AttachmentEntity>> $completion) {
    final String _sql = "SELECT * FROM Attachment WHERE refMailId = ? ORDER BY rank";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfRefMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "refMailId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalDate");
          final int _cursorIndexOfConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consultationDate");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingAction");
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttachmentEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAttachmentLink;
            if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
              _tmpAttachmentLink = null;
            } else {
              _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
            }
            final String _tmpAttachmentName;
            if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
              _tmpAttachmentName = null;
            } else {
              _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            }
            final long _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getLong(_cursorIndexOfAttachmentSize);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final Integer _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            }
            final long _tmpRefMailId;
            _tmpRefMailId = _cursor.getLong(_cursorIndexOfRefMailId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfRetrievalDate)) {
              _tmpRetrievalDate = null;
            } else {
              _tmpRetrievalDate = _cursor.getLong(_cursorIndexOfRetrievalDate);
            }
            final Long _tmpConsultationDate;
            if (_cursor.isNull(_cursorIndexOfConsultationDate)) {
              _tmpConsultationDate = null;
            } else {
              _tmpConsultationDate = _cursor.getLong(_cursorIndexOfConsultationDate);
            }
            final PendingAction _tmpPendingAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
              }
              _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
            }
            _item = new AttachmentEntity(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpRefMailId,_tmpLocalPath,_tmpRetrievalDate,_tmpConsultationDate,_tmpPendingAction);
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
  public Object getAttachmentsByMailIds(final long[] mailIds, final Continuation<? super List<AttachmentEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Attachment WHERE refMailId IN (");
    final int _inputSize0 = mailIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(") ORDER BY rank");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : mailIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfRefMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "refMailId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalDate");
          final int _cursorIndexOfConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consultationDate");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingAction");
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttachmentEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAttachmentLink;
            if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
              _tmpAttachmentLink = null;
            } else {
              _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
            }
            final String _tmpAttachmentName;
            if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
              _tmpAttachmentName = null;
            } else {
              _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            }
            final long _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getLong(_cursorIndexOfAttachmentSize);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final Integer _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            }
            final long _tmpRefMailId;
            _tmpRefMailId = _cursor.getLong(_cursorIndexOfRefMailId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfRetrievalDate)) {
              _tmpRetrievalDate = null;
            } else {
              _tmpRetrievalDate = _cursor.getLong(_cursorIndexOfRetrievalDate);
            }
            final Long _tmpConsultationDate;
            if (_cursor.isNull(_cursorIndexOfConsultationDate)) {
              _tmpConsultationDate = null;
            } else {
              _tmpConsultationDate = _cursor.getLong(_cursorIndexOfConsultationDate);
            }
            final PendingAction _tmpPendingAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
              }
              _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
            }
            _item = new AttachmentEntity(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpRefMailId,_tmpLocalPath,_tmpRetrievalDate,_tmpConsultationDate,_tmpPendingAction);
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
  public Object getStaleAttachments(final long windowStart, final long windowEnd, final Continuation<? super List<AttachmentEntity>> $completion) {
    final String _sql = "SELECT * FROM Attachment WHERE retrievalDate BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, windowStart);
    _argIndex++;
    _statement.bindLong(_argIndex, windowEnd);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfRefMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "refMailId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalDate");
          final int _cursorIndexOfConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consultationDate");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingAction");
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AttachmentEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAttachmentLink;
            if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
              _tmpAttachmentLink = null;
            } else {
              _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
            }
            final String _tmpAttachmentName;
            if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
              _tmpAttachmentName = null;
            } else {
              _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            }
            final long _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getLong(_cursorIndexOfAttachmentSize);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final Integer _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            }
            final long _tmpRefMailId;
            _tmpRefMailId = _cursor.getLong(_cursorIndexOfRefMailId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfRetrievalDate)) {
              _tmpRetrievalDate = null;
            } else {
              _tmpRetrievalDate = _cursor.getLong(_cursorIndexOfRetrievalDate);
            }
            final Long _tmpConsultationDate;
            if (_cursor.isNull(_cursorIndexOfConsultationDate)) {
              _tmpConsultationDate = null;
            } else {
              _tmpConsultationDate = _cursor.getLong(_cursorIndexOfConsultationDate);
            }
            final PendingAction _tmpPendingAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
              }
              _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
            }
            _item = new AttachmentEntity(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpRefMailId,_tmpLocalPath,_tmpRetrievalDate,_tmpConsultationDate,_tmpPendingAction);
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
  public Object getAttachmentByMailIdAndUri(final long mailId, final String localPath, final Continuation<? super AttachmentEntity> $completion) {
    final String _sql = "SELECT * FROM Attachment WHERE refMailId = ? AND localPath = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailId);
    _argIndex++;
    if (localPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localPath);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AttachmentEntity>() {
      @Override
      public AttachmentEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfRefMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "refMailId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "retrievalDate");
          final int _cursorIndexOfConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consultationDate");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingAction");
          final AttachmentEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpAttachmentLink;
            if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
              _tmpAttachmentLink = null;
            } else {
              _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
            }
            final String _tmpAttachmentName;
            if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
              _tmpAttachmentName = null;
            } else {
              _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
            }
            final long _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getLong(_cursorIndexOfAttachmentSize);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final Integer _tmpRank;
            if (_cursor.isNull(_cursorIndexOfRank)) {
              _tmpRank = null;
            } else {
              _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            }
            final long _tmpRefMailId;
            _tmpRefMailId = _cursor.getLong(_cursorIndexOfRefMailId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final Long _tmpRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfRetrievalDate)) {
              _tmpRetrievalDate = null;
            } else {
              _tmpRetrievalDate = _cursor.getLong(_cursorIndexOfRetrievalDate);
            }
            final Long _tmpConsultationDate;
            if (_cursor.isNull(_cursorIndexOfConsultationDate)) {
              _tmpConsultationDate = null;
            } else {
              _tmpConsultationDate = _cursor.getLong(_cursorIndexOfConsultationDate);
            }
            final PendingAction _tmpPendingAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
              }
              _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
            }
            _result = new AttachmentEntity(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpRefMailId,_tmpLocalPath,_tmpRetrievalDate,_tmpConsultationDate,_tmpPendingAction);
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

  @Override
  public Flow<List<Attachment>> getAttachmentFlowByMailId(final long mailPkId) {
    final String _sql = "SELECT * FROM Attachment WHERE refMailId = ? ORDER BY rank";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailPkId);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Attachment"}, new Callable<List<Attachment>>() {
      @Override
      public List<Attachment> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfAttachmentLink = CursorUtil.getColumnIndex(_cursor, "attachmentLink");
          final int _cursorIndexOfAttachmentName = CursorUtil.getColumnIndex(_cursor, "attachmentName");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndex(_cursor, "attachmentSize");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndex(_cursor, "mimeType");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndex(_cursor, "rank");
          final int _cursorIndexOfPendingAction = CursorUtil.getColumnIndex(_cursor, "pendingAction");
          final List<Attachment> _result = new ArrayList<Attachment>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Attachment _item;
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpAttachmentLink;
            if (_cursorIndexOfAttachmentLink == -1) {
              _tmpAttachmentLink = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfAttachmentLink)) {
                _tmpAttachmentLink = null;
              } else {
                _tmpAttachmentLink = _cursor.getString(_cursorIndexOfAttachmentLink);
              }
            }
            final String _tmpAttachmentName;
            if (_cursorIndexOfAttachmentName == -1) {
              _tmpAttachmentName = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfAttachmentName)) {
                _tmpAttachmentName = null;
              } else {
                _tmpAttachmentName = _cursor.getString(_cursorIndexOfAttachmentName);
              }
            }
            final long _tmpAttachmentSize;
            if (_cursorIndexOfAttachmentSize == -1) {
              _tmpAttachmentSize = 0;
            } else {
              _tmpAttachmentSize = _cursor.isNull(_cursorIndexOfAttachmentSize) ? 0 : _cursor.getLong(_cursorIndexOfAttachmentSize);
            }
            final String _tmpMimeType;
            if (_cursorIndexOfMimeType == -1) {
              _tmpMimeType = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMimeType = null;
              } else {
                _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
            }
            final Integer _tmpRank;
            if (_cursorIndexOfRank == -1) {
              _tmpRank = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfRank)) {
                _tmpRank = null;
              } else {
                _tmpRank = _cursor.getInt(_cursorIndexOfRank);
              }
            }
            final PendingAction _tmpPendingAction;
            if (_cursorIndexOfPendingAction == -1) {
              _tmpPendingAction = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingAction);
                }
                _tmpPendingAction = _tmp == null ? null : __attachmentActionConverter.fromOrdinal(_tmp);
              }
            }
            _item = new Attachment(_tmpId,_tmpAttachmentLink,_tmpAttachmentName,_tmpAttachmentSize,_tmpMimeType,_tmpRank,_tmpPendingAction);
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

