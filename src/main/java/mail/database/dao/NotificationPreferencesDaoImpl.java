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
import app.database.entity.NotificationsPreferencesEntity;
import com.welvelia.android.lordatia.database.converter.MailTypeFilterConverter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import mail.model.NewsletterMode;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationPreferencesDaoImpl implements NotificationsPreferencesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationsPreferencesEntity> __insertionAdapterOfNotificationsPreferencesEntity_Replace;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  private final MailTypeFilterConverter __mailTypeFilterConverter = new MailTypeFilterConverter();

  public NotificationPreferencesDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationsPreferencesEntity_Replace = new EntityInsertionAdapter<NotificationsPreferencesEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NotificationsPreferences` (`active`,`allDays`,`allHours`,`mailTypeFilter`) VALUES (?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final NotificationsPreferencesEntity value) {
        if (value.getActive() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, (value.getActive() ? 1 : 0));
        }
        if (value.getAllDays() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, (value.getAllDays() ? 1 : 0));
        }
        if (value.getAllHours() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, (value.getAllHours() ? 1 : 0));
        }
        {
          final Integer _tmp = value.getMailTypeFilter() == null ? null : __mailTypeFilterConverter.toOrdinal(value.getMailTypeFilter());
          if (_tmp == null) {
            statement.bindNull(4);
          } else {
            statement.bindLong(4, _tmp);
          }
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationsPreferences";
        return _query;
      }
    };
  }

  @Override
  public void upsertNotificationsPreferences(final NotificationsPreferencesEntity preferences) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationsPreferencesEntity_Replace.insert(preferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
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

  @Override
  public LiveData<NotificationsPreferencesEntity> observe() {
    final String _sql = "SELECT * FROM NotificationsPreferences LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return __db.getInvalidationTracker().createLiveData(new String[]{"NotificationsPreferences"}, false, new Callable<NotificationsPreferencesEntity>() {
      @Override
      public NotificationsPreferencesEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfAllDays = CursorUtil.getColumnIndexOrThrow(_cursor, "allDays");
          final int _cursorIndexOfAllHours = CursorUtil.getColumnIndexOrThrow(_cursor, "allHours");
          final int _cursorIndexOfMailTypeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "mailTypeFilter");
          final NotificationsPreferencesEntity _result;
          if (_cursor.moveToFirst()) {
            final Boolean _tmpActive;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfActive)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfActive);
              }
              _tmpActive = _tmp == null ? null : _tmp != 0;
            }
            final Boolean _tmpAllDays;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfAllDays)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfAllDays);
              }
              _tmpAllDays = _tmp == null ? null : _tmp != 0;
            }
            final Boolean _tmpAllHours;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfAllHours)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfAllHours);
              }
              _tmpAllHours = _tmp == null ? null : _tmp != 0;
            }
            final NewsletterMode _tmpMailTypeFilter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfMailTypeFilter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfMailTypeFilter);
              }
              _tmpMailTypeFilter = _tmp == null ? null : __mailTypeFilterConverter.fromOrdinal(_tmp);
            }
            _result = new NotificationsPreferencesEntity(_tmpActive,_tmpAllDays,_tmpAllHours,_tmpMailTypeFilter);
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

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}

