package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.database.entity.MailEntity;
import app.database.entity.PendingForward;
import app.database.entity.ReplyEntity;
import app.database.entity.SessionRevisionEntity;
import com.welvelia.android.lordatia.database.converter.ActionTypeConverter;
import com.welvelia.android.lordatia.database.converter.AuthProtocolConverter;
import com.welvelia.android.lordatia.database.converter.ContactListConverter;
import com.welvelia.android.lordatia.database.converter.ContactTypeConverter;
import com.welvelia.android.lordatia.database.converter.MailRefreshStateConverter;
import com.welvelia.android.lordatia.database.converter.MailStateConverter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ranges.LongRange;
import kotlinx.coroutines.flow.Flow;
import mail.model.DraftState;
import mail.model.ListState;
import mail.model.Mail;
import mail.model.MailAction;
import mail.model.MailFilter;
import mail.model.MailOperation;
import mail.model.SimpleContact;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MailDaoImpl implements MailDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<MailEntity> __updateAdapterOfMailEntity;
  private final EntityInsertionAdapter<MailEntity> __insertionAdapterOfMailEntity_Replace;
  private final EntityInsertionAdapter<MailEntity> __insertionAdapterOfMailEntity_Ignore;
  private final EntityDeletionOrUpdateAdapter<SessionRevisionEntity> __deletionAdapterOfSessionRevisionEntity;
  private final EntityInsertionAdapter<SessionRevisionEntity> __insertionAdapterOfSessionRevisionEntity_Replace;
  private final EntityInsertionAdapter<ReplyEntity> __insertionAdapterOfReplyEntity_Replace;
  private final EntityDeletionOrUpdateAdapter<MailEntity> __deletionAdapterOfMailEntity;
  private final EntityInsertionAdapter<PendingForward> __insertionAdapterOfPendingForward_Replace;
  private final SharedSQLiteStatement __preparedStmtOfUpdateRefreshState;
  private final SharedSQLiteStatement __preparedStmtOfClearOldBodies;
  private final SharedSQLiteStatement __preparedStmtOfUpdateRevisionDates;
  private final SharedSQLiteStatement __preparedStmtOfUpdateShowImages;
  private final SharedSQLiteStatement __preparedStmtOfDeletePendingForwarding;
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdatedMails;
  private final SharedSQLiteStatement __preparedStmtOfDeleteFolderMails;
  private final SharedSQLiteStatement __preparedStmtOfUpdateConsultationDates;
  private final ContactListConverter __contactListConverter = new ContactListConverter();
  private final MailRefreshStateConverter __mailRefreshStateConverter = new MailRefreshStateConverter();
  private final MailStateConverter __mailStateConverter = new MailStateConverter();
  private final ActionTypeConverter __actionTypeConverter = new ActionTypeConverter();
  private final AuthProtocolConverter __authProtocolConverter = new AuthProtocolConverter();
  private final ContactTypeConverter __contactTypeConverter = new ContactTypeConverter();

  public MailDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfMailEntity = new EntityDeletionOrUpdateAdapter<MailEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Mail` SET `mailPkId` = ?,`id` = ?,`originalFolder` = ?,`subject` = ?,`from` = ?,`tos` = ?,`ccs` = ?,`bccs` = ?,`date` = ?,`flagged` = ?,`replied` = ?,`forwarded` = ?,`messageHeader` = ?,`searchHighlight` = ?,`message` = ?,`unread` = ?,`size` = ?,`hasAttachment` = ?,`polledEmail` = ?,`isNewsletter` = ?,`unsubscribeNewsletterOk` = ?,`hideUnsubscribeAction` = ?,`bodyRetrievalDate` = ?,`bodyConsultationDate` = ?,`state` = ?,`refreshState` = ?,`showImages` = ? WHERE `mailPkId` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailEntity value) {
        statement.bindLong(1, value.getMailPkId());
        statement.bindLong(2, value.getId());
        if (value.getOriginalFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getOriginalFolder());
        }
        if (value.getSubject() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSubject());
        }
        {
          final String _tmp = value.getFrom() == null ? null : __contactListConverter.toStorage(value.getFrom());
          if (_tmp == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmp);
          }
        }
        {
          final String _tmp = value.getTos() == null ? null : __contactListConverter.toStorage(value.getTos());
          if (_tmp == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmp);
          }
        }
        {
          final String _tmp = value.getCcs() == null ? null : __contactListConverter.toStorage(value.getCcs());
          if (_tmp == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp);
          }
        }
        {
          final String _tmp = value.getBccs() == null ? null : __contactListConverter.toStorage(value.getBccs());
          if (_tmp == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp);
          }
        }
        if (value.getDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getDate());
        }
        statement.bindLong(10, (value.getFlagged() ? 1 : 0));
        statement.bindLong(11, (value.getReplied() ? 1 : 0));
        statement.bindLong(12, (value.getForwarded() ? 1 : 0));
        if (value.getMessageHeader() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getMessageHeader());
        }
        if (value.getSearchHighlight() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getSearchHighlight());
        }
        if (value.getMessage() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getMessage());
        }
        statement.bindLong(16, (value.getUnread() ? 1 : 0));
        statement.bindLong(17, value.getSize());
        statement.bindLong(18, (value.getHasAttachment() ? 1 : 0));
        if (value.getPolledEmail() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getPolledEmail());
        }
        statement.bindLong(20, (value.isNewsletter() ? 1 : 0));
        statement.bindLong(21, (value.getUnsubscribeNewsletterOk() ? 1 : 0));
        statement.bindLong(22, (value.getHideUnsubscribeAction() ? 1 : 0));
        if (value.getBodyRetrievalDate() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, value.getBodyRetrievalDate());
        }
        if (value.getBodyConsultationDate() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, value.getBodyConsultationDate());
        }
        statement.bindLong(25, __mailStateConverter.toOrdinal(value.getState()));
        statement.bindLong(26, __mailRefreshStateConverter.toOrdinal(value.getRefreshState()));
        statement.bindLong(27, (value.getShowImages() ? 1 : 0));
        statement.bindLong(28, value.getMailPkId());
      }
    };
    this.__insertionAdapterOfMailEntity_Replace = new EntityInsertionAdapter<MailEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Mail` (`mailPkId`,`id`,`originalFolder`,`subject`,`from`,`tos`,`ccs`,`bccs`,`date`,`flagged`,`replied`,`forwarded`,`messageHeader`,`searchHighlight`,`message`,`unread`,`size`,`hasAttachment`,`polledEmail`,`isNewsletter`,`unsubscribeNewsletterOk`,`hideUnsubscribeAction`,`bodyRetrievalDate`,`bodyConsultationDate`,`state`,`refreshState`,`showImages`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailEntity value) {
        statement.bindLong(1, value.getMailPkId());
        statement.bindLong(2, value.getId());
        if (value.getOriginalFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getOriginalFolder());
        }
        if (value.getSubject() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSubject());
        }
        {
          final String _tmp = value.getFrom() == null ? null : __contactListConverter.toStorage(value.getFrom());
          if (_tmp == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmp);
          }
        }
        {
          final String _tmp = value.getTos() == null ? null : __contactListConverter.toStorage(value.getTos());
          if (_tmp == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmp);
          }
        }
        {
          final String _tmp = value.getCcs() == null ? null : __contactListConverter.toStorage(value.getCcs());
          if (_tmp == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp);
          }
        }
        {
          final String _tmp = value.getBccs() == null ? null : __contactListConverter.toStorage(value.getBccs());
          if (_tmp == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp);
          }
        }
        if (value.getDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getDate());
        }
        statement.bindLong(10, (value.getFlagged() ? 1 : 0));
        statement.bindLong(11, (value.getReplied() ? 1 : 0));
        statement.bindLong(12, (value.getForwarded() ? 1 : 0));
        if (value.getMessageHeader() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getMessageHeader());
        }
        if (value.getSearchHighlight() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getSearchHighlight());
        }
        if (value.getMessage() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getMessage());
        }
        statement.bindLong(16, (value.getUnread() ? 1 : 0));
        statement.bindLong(17, value.getSize());
        statement.bindLong(18, (value.getHasAttachment() ? 1 : 0));
        if (value.getPolledEmail() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getPolledEmail());
        }
        statement.bindLong(20, (value.isNewsletter() ? 1 : 0));
        statement.bindLong(21, (value.getUnsubscribeNewsletterOk() ? 1 : 0));
        statement.bindLong(22, (value.getHideUnsubscribeAction() ? 1 : 0));
        if (value.getBodyRetrievalDate() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, value.getBodyRetrievalDate());
        }
        if (value.getBodyConsultationDate() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, value.getBodyConsultationDate());
        }
        statement.bindLong(25, __mailStateConverter.toOrdinal(value.getState()));
        statement.bindLong(26, __mailRefreshStateConverter.toOrdinal(value.getRefreshState()));
        statement.bindLong(27, (value.getShowImages() ? 1 : 0));
      }
    };
    this.__insertionAdapterOfMailEntity_Ignore = new EntityInsertionAdapter<MailEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Mail` (`mailPkId`,`id`,`originalFolder`,`subject`,`from`,`tos`,`ccs`,`bccs`,`date`,`flagged`,`replied`,`forwarded`,`messageHeader`,`searchHighlight`,`message`,`unread`,`size`,`hasAttachment`,`polledEmail`,`isNewsletter`,`unsubscribeNewsletterOk`,`hideUnsubscribeAction`,`bodyRetrievalDate`,`bodyConsultationDate`,`state`,`refreshState`,`showImages`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailEntity value) {
        statement.bindLong(1, value.getMailPkId());
        statement.bindLong(2, value.getId());
        if (value.getOriginalFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getOriginalFolder());
        }
        if (value.getSubject() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSubject());
        }
        {
          final String _tmp = value.getFrom() == null ? null : __contactListConverter.toStorage(value.getFrom());
          if (_tmp == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, _tmp);
          }
        }
        {
          final String _tmp = value.getTos() == null ? null : __contactListConverter.toStorage(value.getTos());
          if (_tmp == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, _tmp);
          }
        }
        {
          final String _tmp = value.getCcs() == null ? null : __contactListConverter.toStorage(value.getCcs());
          if (_tmp == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp);
          }
        }
        {
          final String _tmp = value.getBccs() == null ? null : __contactListConverter.toStorage(value.getBccs());
          if (_tmp == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp);
          }
        }
        if (value.getDate() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, value.getDate());
        }
        statement.bindLong(10, (value.getFlagged() ? 1 : 0));
        statement.bindLong(11, (value.getReplied() ? 1 : 0));
        statement.bindLong(12, (value.getForwarded() ? 1 : 0));
        if (value.getMessageHeader() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getMessageHeader());
        }
        if (value.getSearchHighlight() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getSearchHighlight());
        }
        if (value.getMessage() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getMessage());
        }
        statement.bindLong(16, (value.getUnread() ? 1 : 0));
        statement.bindLong(17, value.getSize());
        statement.bindLong(18, (value.getHasAttachment() ? 1 : 0));
        if (value.getPolledEmail() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getPolledEmail());
        }
        statement.bindLong(20, (value.isNewsletter() ? 1 : 0));
        statement.bindLong(21, (value.getUnsubscribeNewsletterOk() ? 1 : 0));
        statement.bindLong(22, (value.getHideUnsubscribeAction() ? 1 : 0));
        if (value.getBodyRetrievalDate() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, value.getBodyRetrievalDate());
        }
        if (value.getBodyConsultationDate() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, value.getBodyConsultationDate());
        }
        statement.bindLong(25, __mailStateConverter.toOrdinal(value.getState()));
        statement.bindLong(26, __mailRefreshStateConverter.toOrdinal(value.getRefreshState()));
        statement.bindLong(27, (value.getShowImages() ? 1 : 0));
      }
    };
    this.__deletionAdapterOfSessionRevisionEntity = new EntityDeletionOrUpdateAdapter<SessionRevisionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SessionRevision` WHERE `mailPkId` = ? AND `folderFunctionalName` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final SessionRevisionEntity value) {
        statement.bindLong(1, value.getMailPkId());
        if (value.getFolderFunctionalName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolderFunctionalName());
        }
      }
    };
    this.__insertionAdapterOfSessionRevisionEntity_Replace = new EntityInsertionAdapter<SessionRevisionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SessionRevision` (`mailPkId`,`folderFunctionalName`,`revisionDate`) VALUES (?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final SessionRevisionEntity value) {
        statement.bindLong(1, value.getMailPkId());
        if (value.getFolderFunctionalName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFolderFunctionalName());
        }
        statement.bindLong(3, value.getRevisionDate());
      }
    };
    this.__insertionAdapterOfReplyEntity_Replace = new EntityInsertionAdapter<ReplyEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PendingReplying` (`draftId`,`repliedMailId`,`repliedMailFolder`) VALUES (?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final ReplyEntity value) {
        statement.bindLong(1, value.getDraftId());
        statement.bindLong(2, value.getRepliedMailId());
        if (value.getRepliedMailFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getRepliedMailFolder());
        }
      }
    };
    this.__deletionAdapterOfMailEntity = new EntityDeletionOrUpdateAdapter<MailEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Mail` WHERE `mailPkId` = ?";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final MailEntity value) {
        statement.bindLong(1, value.getMailPkId());
      }
    };
    this.__insertionAdapterOfPendingForward_Replace = new EntityInsertionAdapter<PendingForward>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PendingForwarding` (`draftId`,`forwardedMailId`,`forwardedMailFolder`) VALUES (?,?,?)";
      }
    
      @Override
      public void bind(final SupportSQLiteStatement statement, final PendingForward value) {
        statement.bindLong(1, value.getDraftId());
        statement.bindLong(2, value.getForwardedMailId());
        if (value.getForwardedMailFolder() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getForwardedMailFolder());
        }
      }
    };
    this.__preparedStmtOfUpdateRefreshState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Mail SET refreshState = ? WHERE mailPkId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearOldBodies = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Mail SET message = NULL, bodyRetrievalDate = NULL,bodyConsultationDate = NULL,refreshState = 0 WHERE message IS NOT NULL AND bodyRetrievalDate < ? AND bodyConsultationDate < ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRevisionDates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n            UPDATE SessionRevision\n                SET revisionDate = ?\n                WHERE revisionDate < ?\n                    AND folderFunctionalName = ?\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShowImages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Mail SET showImages = ? WHERE mailPkId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePendingForwarding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PendingForwarding WHERE draftId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOutdatedMails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        DELETE\n        FROM Mail\n        WHERE\n            \n    Mail.Date IS NULL OR 459350000000 >= Mail.date\n\n    ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFolderMails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        DELETE  \n        FROM Mail\n        WHERE \n            originalFolder = ?\n        ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateConsultationDates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n        UPDATE Mail\n        SET bodyConsultationDate = ?\n        WHERE mailPkId = ? AND bodyConsultationDate + 86400000 < ?\n            ";
        return _query;
      }
    };
  }

  @Override
  public List<Mail> findUnreadPromoMails(final long lastKnownPromoMailDate) {
    final String _sql = "SELECT * FROM Mail WHERE (Mail.originalFolder = \"SF_INBOX\" AND Mail.isNewsletter = 1 AND Mail.date > ? AND Mail.unread = 1 )ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastKnownPromoMailDate);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
      final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
      final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
      final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
      final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
      final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
      final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
      final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
      final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
      final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
      final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
      final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
      final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
      final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
      final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
      final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
      final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
      final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
      final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
      final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
      final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
      final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Mail _item;
        final long _tmpMailPkId;
        if (_cursorIndexOfMailPkId == -1) {
          _tmpMailPkId = 0;
        } else {
          _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
        }
        final long _tmpId;
        if (_cursorIndexOfId == -1) {
          _tmpId = 0;
        } else {
          _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpOriginalFolder;
        if (_cursorIndexOfOriginalFolder == -1) {
          _tmpOriginalFolder = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
            _tmpOriginalFolder = null;
          } else {
            _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
          }
        }
        final String _tmpSubject;
        if (_cursorIndexOfSubject == -1) {
          _tmpSubject = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
          }
        }
        final List<SimpleContact> _tmpFrom;
        if (_cursorIndexOfFrom == -1) {
          _tmpFrom = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFrom);
            }
            _tmpFrom = __contactListConverter.fromStorage(_tmp);
          }
        }
        final List<SimpleContact> _tmpTos;
        if (_cursorIndexOfTos == -1) {
          _tmpTos = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTos)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTos);
            }
            _tmpTos = __contactListConverter.fromStorage(_tmp);
          }
        }
        final List<SimpleContact> _tmpCcs;
        if (_cursorIndexOfCcs == -1) {
          _tmpCcs = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCcs)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCcs);
            }
            _tmpCcs = __contactListConverter.fromStorage(_tmp);
          }
        }
        final List<SimpleContact> _tmpBccs;
        if (_cursorIndexOfBccs == -1) {
          _tmpBccs = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBccs)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBccs);
            }
            _tmpBccs = __contactListConverter.fromStorage(_tmp);
          }
        }
        final Long _tmpDate;
        if (_cursorIndexOfDate == -1) {
          _tmpDate = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
        }
        final String _tmpMessageHeader;
        if (_cursorIndexOfMessageHeader == -1) {
          _tmpMessageHeader = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
            _tmpMessageHeader = null;
          } else {
            _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
          }
        }
        final String _tmpMessage;
        if (_cursorIndexOfMessage == -1) {
          _tmpMessage = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
          }
        }
        final boolean _tmpUnread;
        if (_cursorIndexOfUnread == -1) {
          _tmpUnread = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUnread)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUnread);
            }
            _tmpUnread = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpFlagged;
        if (_cursorIndexOfFlagged == -1) {
          _tmpFlagged = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagged)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagged);
            }
            _tmpFlagged = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpReplied;
        if (_cursorIndexOfReplied == -1) {
          _tmpReplied = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfReplied)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfReplied);
            }
            _tmpReplied = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpForwarded;
        if (_cursorIndexOfForwarded == -1) {
          _tmpForwarded = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfForwarded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfForwarded);
            }
            _tmpForwarded = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpHasAttachment;
        if (_cursorIndexOfHasAttachment == -1) {
          _tmpHasAttachment = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
            }
            _tmpHasAttachment = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpIsNewsletter;
        if (_cursorIndexOfIsNewsletter == -1) {
          _tmpIsNewsletter = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
            }
            _tmpIsNewsletter = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpUnsubscribeNewsletterOk;
        if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
          _tmpUnsubscribeNewsletterOk = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
            }
            _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpHideUnsubscribeAction;
        if (_cursorIndexOfHideUnsubscribeAction == -1) {
          _tmpHideUnsubscribeAction = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
            }
            _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
          }
        }
        final String _tmpPolledEmail;
        if (_cursorIndexOfPolledEmail == -1) {
          _tmpPolledEmail = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
            _tmpPolledEmail = null;
          } else {
            _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
          }
        }
        final Long _tmpBodyConsultationDate;
        if (_cursorIndexOfBodyConsultationDate == -1) {
          _tmpBodyConsultationDate = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
            _tmpBodyConsultationDate = null;
          } else {
            _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
          }
        }
        final ListState _tmpRefreshState;
        if (_cursorIndexOfRefreshState == -1) {
          _tmpRefreshState = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRefreshState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
            }
            _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
          }
        }
        final DraftState _tmpState;
        if (_cursorIndexOfState == -1) {
          _tmpState = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfState);
            }
            _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
          }
        }
        final boolean _tmpShowImages;
        if (_cursorIndexOfShowImages == -1) {
          _tmpShowImages = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfShowImages)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfShowImages);
            }
            _tmpShowImages = _tmp != null && _tmp != 0;
          }
        }
        final MailOperation _tmpPendingMoveType;
        if (_cursorIndexOfPendingMoveType == -1) {
          _tmpPendingMoveType = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
            }
            _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
          }
        }
        final MailAction _tmpPendingMoveParameter;
        if (_cursorIndexOfPendingMoveParameter == -1) {
          _tmpPendingMoveParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
            }
            _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        final MailAction _tmpPendingReadParameter;
        if (_cursorIndexOfPendingReadParameter == -1) {
          _tmpPendingReadParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
            }
            _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        final MailAction _tmpPendingSeenParameter;
        if (_cursorIndexOfPendingSeenParameter == -1) {
          _tmpPendingSeenParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
            }
            _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        final MailAction _tmpPendingFavParameter;
        if (_cursorIndexOfPendingFavParameter == -1) {
          _tmpPendingFavParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
            }
            _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getDraftsAttachments(final long maxSize, final Continuation<? super List<Mail>> $completion) {
    final String _sql = "SELECT * FROM Mail WHERE (Mail.originalFolder = \"SF_DRAFT\" OR Mail.originalFolder = \"INTERNAL_OUTGOING\") AND Mail.mailPkId IN (SELECT refMailId FROM Attachment GROUP BY refMailId HAVING SUM(attachmentSize) <= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, maxSize);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object updateMails(final List<MailEntity> obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMailEntity.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateMail(final MailEntity obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfMailEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateRefreshState(final long key, final ListState state, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRefreshState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, __mailRefreshStateConverter.toOrdinal(state));
        _argIndex++;
        _stmt.bindLong(_argIndex, key);
        _argIndex++;
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateRefreshState.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteUnrevisedMailsAndUnlockPendingActions(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final LongRange dateRange, final Continuation<? super List<Long>> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MailDao.DefaultImpls.deleteUnrevisedMailsAndUnlockPendingActions(this, folderFunctionalName, polledEmail, includeNewsletters, sessionRevisionDate, dateRange, __cont), $completion);
  }

  @Override
  public Object alterSessionRevisionDatesToTriggerUpdate(final String lastVisibleFolder, final String lastVisibleFolderPolledEmail, final Boolean lastVisibleIncludeNewsletters, final Long targetRevisionDate, final Long lastBoundMailId, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MailDao.DefaultImpls.alterSessionRevisionDatesToTriggerUpdate(this, lastVisibleFolder, lastVisibleFolderPolledEmail, lastVisibleIncludeNewsletters, targetRevisionDate, lastBoundMailId, __cont), $completion);
  }

  @Override
  public List<Long> findPendingMailIdsInRange(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long oldestDateBound, final long recentDateBound) {
    final String _sql = "\n        SELECT Mail.mailPkId \n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        WHERE \n            Mail.date >= ?\n            AND Mail.date <= ?\n            AND \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        \n        ORDER BY Mail.date DESC\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 18);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oldestDateBound);
    _argIndex++;
    _statement.bindLong(_argIndex, recentDateBound);
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        final Long _tmpValue;
        if (_cursor.isNull(0)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getLong(0);
        }
        _item = _tmpValue;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object insertMail(final MailEntity mail, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final long _result = __insertionAdapterOfMailEntity_Replace.insertAndReturnId(mail);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertMails(final List<MailEntity> obj, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfMailEntity_Ignore.insertAndReturnIdsList(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final MailEntity[] obj, final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MailDao.DefaultImpls.upsert(this, obj, __cont), $completion);
  }

  @Override
  public int clearOldBodies(final long firstFetchedBefore, final long notConsultedSince) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOldBodies.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, firstFetchedBefore);
    _argIndex++;
    _stmt.bindLong(_argIndex, notConsultedSince);
    _argIndex++;
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOldBodies.release(_stmt);
    }
  }

  @Override
  public Object findMailSummariesByIdsInFolder(final List<Long> ids, final String folder, final Continuation<? super List<Mail>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n FROM Mail WHERE id IN (");
    final int _inputSize0 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(") AND originalFolder = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public void deleteRevisions(final List<SessionRevisionEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSessionRevisionEntity.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PagingSource<Integer, Mail> pagedFolderMails(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final MailFilter filterType) {
    final String _sql = "\n        SELECT \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n\n        FROM Mail \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        \n        LEFT JOIN SessionRevision\n        ON Mail.mailPkId = SessionRevision.mailPkId AND ? = SessionRevision.folderFunctionalName\n        \n        WHERE \n            (SessionRevision.revisionDate >= ? OR Mail.originalFolder = \"INTERNAL_OUTGOING\" OR \n    (? <> 0)\n) \n            AND (\n    Mail.mailPkId NOT IN (SELECT PendingUnsubscribed.mailPrimaryKey FROM MailAction AS PendingUnsubscribed WHERE type = 4) OR Mail.originalFolder = \"SF_TRASH\") \n            AND (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n                OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n            AND \n    (? = 0 \n    OR (? = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))\n    OR (? = 2 AND hasAttachment = 1)\n    OR (? = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))\n\n            AND \n    Mail.Date IS NOT NULL AND Mail.date > 459350000000\n\n        ORDER BY Mail.date DESC, Mail.id ASC\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 29);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    return new QueryPagingSource<Mail>(_statement, __db, "Mail", "MailAction", "SessionRevision") {
      @Override
      protected List<Mail> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
        final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
        final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
        final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
        final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
        final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
        final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
        final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
        final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
        final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
        final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
        final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
        final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
        final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
        final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
        final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
        final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
        final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
        final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
        final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
        final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
        final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
        final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
        final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
        final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
        final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
        final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Mail _item;
          final long _tmpMailPkId;
          if (_cursorIndexOfMailPkId == -1) {
            _tmpMailPkId = 0;
          } else {
            _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
          }
          final long _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpOriginalFolder;
          if (_cursorIndexOfOriginalFolder == -1) {
            _tmpOriginalFolder = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
          }
          final String _tmpSubject;
          if (_cursorIndexOfSubject == -1) {
            _tmpSubject = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
          }
          final List<SimpleContact> _tmpFrom;
          if (_cursorIndexOfFrom == -1) {
            _tmpFrom = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpTos;
          if (_cursorIndexOfTos == -1) {
            _tmpTos = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpCcs;
          if (_cursorIndexOfCcs == -1) {
            _tmpCcs = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpBccs;
          if (_cursorIndexOfBccs == -1) {
            _tmpBccs = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
          }
          final Long _tmpDate;
          if (_cursorIndexOfDate == -1) {
            _tmpDate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
          }
          final String _tmpMessageHeader;
          if (_cursorIndexOfMessageHeader == -1) {
            _tmpMessageHeader = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
          }
          final String _tmpMessage;
          if (_cursorIndexOfMessage == -1) {
            _tmpMessage = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
          }
          final boolean _tmpUnread;
          if (_cursorIndexOfUnread == -1) {
            _tmpUnread = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpFlagged;
          if (_cursorIndexOfFlagged == -1) {
            _tmpFlagged = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpReplied;
          if (_cursorIndexOfReplied == -1) {
            _tmpReplied = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpForwarded;
          if (_cursorIndexOfForwarded == -1) {
            _tmpForwarded = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpHasAttachment;
          if (_cursorIndexOfHasAttachment == -1) {
            _tmpHasAttachment = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpIsNewsletter;
          if (_cursorIndexOfIsNewsletter == -1) {
            _tmpIsNewsletter = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpUnsubscribeNewsletterOk;
          if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
            _tmpUnsubscribeNewsletterOk = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpHideUnsubscribeAction;
          if (_cursorIndexOfHideUnsubscribeAction == -1) {
            _tmpHideUnsubscribeAction = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
          }
          final String _tmpPolledEmail;
          if (_cursorIndexOfPolledEmail == -1) {
            _tmpPolledEmail = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
          }
          final Long _tmpBodyConsultationDate;
          if (_cursorIndexOfBodyConsultationDate == -1) {
            _tmpBodyConsultationDate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
          }
          final ListState _tmpRefreshState;
          if (_cursorIndexOfRefreshState == -1) {
            _tmpRefreshState = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
          }
          final DraftState _tmpState;
          if (_cursorIndexOfState == -1) {
            _tmpState = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
          }
          final boolean _tmpShowImages;
          if (_cursorIndexOfShowImages == -1) {
            _tmpShowImages = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
          }
          final MailOperation _tmpPendingMoveType;
          if (_cursorIndexOfPendingMoveType == -1) {
            _tmpPendingMoveType = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
              }
              _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
            }
          }
          final MailAction _tmpPendingMoveParameter;
          if (_cursorIndexOfPendingMoveParameter == -1) {
            _tmpPendingMoveParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
              }
              _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingReadParameter;
          if (_cursorIndexOfPendingReadParameter == -1) {
            _tmpPendingReadParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
              }
              _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingSeenParameter;
          if (_cursorIndexOfPendingSeenParameter == -1) {
            _tmpPendingSeenParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
              }
              _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingFavParameter;
          if (_cursorIndexOfPendingFavParameter == -1) {
            _tmpPendingFavParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
              }
              _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public Flow<List<Mail>> observePendingMails() {
    final String _sql = "\n        SELECT \n            \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n            \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n\n        FROM Mail \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        WHERE (\n            (pendingReadParameter IS NOT NULL) \n            OR (pendingMoveType IS NOT NULL)\n            OR (originalFolder = \"SF_DRAFT\" AND id <= 0)\n            OR (originalFolder = \"INTERNAL_OUTGOING\")\n        )\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Mail","MailAction"}, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object rawMailQuery(final SupportSQLiteQuery query, final Continuation<? super List<Mail>> $completion) {
    final SupportSQLiteQuery _internalQuery = query;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  @Override
  public List<Mail> rawMailListQuery(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
      final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
      final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
      final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
      final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
      final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
      final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
      final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
      final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
      final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
      final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
      final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
      final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
      final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
      final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
      final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
      final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
      final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
      final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
      final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
      final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
      final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
      final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Mail _item;
        final long _tmpMailPkId;
        if (_cursorIndexOfMailPkId == -1) {
          _tmpMailPkId = 0;
        } else {
          _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
        }
        final long _tmpId;
        if (_cursorIndexOfId == -1) {
          _tmpId = 0;
        } else {
          _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpOriginalFolder;
        if (_cursorIndexOfOriginalFolder == -1) {
          _tmpOriginalFolder = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
            _tmpOriginalFolder = null;
          } else {
            _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
          }
        }
        final String _tmpSubject;
        if (_cursorIndexOfSubject == -1) {
          _tmpSubject = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfSubject)) {
            _tmpSubject = null;
          } else {
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
          }
        }
        final List<SimpleContact> _tmpFrom;
        if (_cursorIndexOfFrom == -1) {
          _tmpFrom = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFrom)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFrom);
            }
            _tmpFrom = __contactListConverter.fromStorage(_tmp);
          }
        }
        final List<SimpleContact> _tmpTos;
        if (_cursorIndexOfTos == -1) {
          _tmpTos = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTos)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTos);
            }
            _tmpTos = __contactListConverter.fromStorage(_tmp);
          }
        }
        final List<SimpleContact> _tmpCcs;
        if (_cursorIndexOfCcs == -1) {
          _tmpCcs = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCcs)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCcs);
            }
            _tmpCcs = __contactListConverter.fromStorage(_tmp);
          }
        }
        final List<SimpleContact> _tmpBccs;
        if (_cursorIndexOfBccs == -1) {
          _tmpBccs = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBccs)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBccs);
            }
            _tmpBccs = __contactListConverter.fromStorage(_tmp);
          }
        }
        final Long _tmpDate;
        if (_cursorIndexOfDate == -1) {
          _tmpDate = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmpDate = null;
          } else {
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
          }
        }
        final String _tmpMessageHeader;
        if (_cursorIndexOfMessageHeader == -1) {
          _tmpMessageHeader = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
            _tmpMessageHeader = null;
          } else {
            _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
          }
        }
        final String _tmpMessage;
        if (_cursorIndexOfMessage == -1) {
          _tmpMessage = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
          }
        }
        final boolean _tmpUnread;
        if (_cursorIndexOfUnread == -1) {
          _tmpUnread = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUnread)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUnread);
            }
            _tmpUnread = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpFlagged;
        if (_cursorIndexOfFlagged == -1) {
          _tmpFlagged = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFlagged)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFlagged);
            }
            _tmpFlagged = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpReplied;
        if (_cursorIndexOfReplied == -1) {
          _tmpReplied = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfReplied)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfReplied);
            }
            _tmpReplied = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpForwarded;
        if (_cursorIndexOfForwarded == -1) {
          _tmpForwarded = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfForwarded)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfForwarded);
            }
            _tmpForwarded = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpHasAttachment;
        if (_cursorIndexOfHasAttachment == -1) {
          _tmpHasAttachment = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
            }
            _tmpHasAttachment = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpIsNewsletter;
        if (_cursorIndexOfIsNewsletter == -1) {
          _tmpIsNewsletter = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
            }
            _tmpIsNewsletter = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpUnsubscribeNewsletterOk;
        if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
          _tmpUnsubscribeNewsletterOk = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
            }
            _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
          }
        }
        final boolean _tmpHideUnsubscribeAction;
        if (_cursorIndexOfHideUnsubscribeAction == -1) {
          _tmpHideUnsubscribeAction = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
            }
            _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
          }
        }
        final String _tmpPolledEmail;
        if (_cursorIndexOfPolledEmail == -1) {
          _tmpPolledEmail = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
            _tmpPolledEmail = null;
          } else {
            _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
          }
        }
        final Long _tmpBodyConsultationDate;
        if (_cursorIndexOfBodyConsultationDate == -1) {
          _tmpBodyConsultationDate = null;
        } else {
          if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
            _tmpBodyConsultationDate = null;
          } else {
            _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
          }
        }
        final ListState _tmpRefreshState;
        if (_cursorIndexOfRefreshState == -1) {
          _tmpRefreshState = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRefreshState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
            }
            _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
          }
        }
        final DraftState _tmpState;
        if (_cursorIndexOfState == -1) {
          _tmpState = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfState);
            }
            _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
          }
        }
        final boolean _tmpShowImages;
        if (_cursorIndexOfShowImages == -1) {
          _tmpShowImages = false;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfShowImages)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfShowImages);
            }
            _tmpShowImages = _tmp != null && _tmp != 0;
          }
        }
        final MailOperation _tmpPendingMoveType;
        if (_cursorIndexOfPendingMoveType == -1) {
          _tmpPendingMoveType = null;
        } else {
          {
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
            }
            _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
          }
        }
        final MailAction _tmpPendingMoveParameter;
        if (_cursorIndexOfPendingMoveParameter == -1) {
          _tmpPendingMoveParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
            }
            _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        final MailAction _tmpPendingReadParameter;
        if (_cursorIndexOfPendingReadParameter == -1) {
          _tmpPendingReadParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
            }
            _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        final MailAction _tmpPendingSeenParameter;
        if (_cursorIndexOfPendingSeenParameter == -1) {
          _tmpPendingSeenParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
            }
            _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        final MailAction _tmpPendingFavParameter;
        if (_cursorIndexOfPendingFavParameter == -1) {
          _tmpPendingFavParameter = null;
        } else {
          {
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
            }
            _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
          }
        }
        _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Flow<Integer> observeRawCount(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Mail","MailAction","remote_keys"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpValue;
            if (_cursor.isNull(0)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getInt(0);
            }
            _result = _tmpValue == null ? 0 : _tmpValue;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

    });
  }

  @Override
  public PagingSource<Integer, Mail> pagedRawQuery(final SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    return new QueryPagingSource<Mail>(_internalQuery, __db, "Mail", "MailAction", "remote_keys") {
      @Override
      protected List<Mail> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
        final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
        final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
        final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
        final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
        final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
        final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
        final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
        final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
        final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
        final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
        final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
        final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
        final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
        final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
        final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
        final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
        final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
        final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
        final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
        final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
        final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
        final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
        final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
        final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
        final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
        final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Mail _item;
          final long _tmpMailPkId;
          if (_cursorIndexOfMailPkId == -1) {
            _tmpMailPkId = 0;
          } else {
            _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
          }
          final long _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpOriginalFolder;
          if (_cursorIndexOfOriginalFolder == -1) {
            _tmpOriginalFolder = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
          }
          final String _tmpSubject;
          if (_cursorIndexOfSubject == -1) {
            _tmpSubject = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
          }
          final List<SimpleContact> _tmpFrom;
          if (_cursorIndexOfFrom == -1) {
            _tmpFrom = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpTos;
          if (_cursorIndexOfTos == -1) {
            _tmpTos = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpCcs;
          if (_cursorIndexOfCcs == -1) {
            _tmpCcs = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpBccs;
          if (_cursorIndexOfBccs == -1) {
            _tmpBccs = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
          }
          final Long _tmpDate;
          if (_cursorIndexOfDate == -1) {
            _tmpDate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
          }
          final String _tmpMessageHeader;
          if (_cursorIndexOfMessageHeader == -1) {
            _tmpMessageHeader = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
          }
          final String _tmpMessage;
          if (_cursorIndexOfMessage == -1) {
            _tmpMessage = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
          }
          final boolean _tmpUnread;
          if (_cursorIndexOfUnread == -1) {
            _tmpUnread = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpFlagged;
          if (_cursorIndexOfFlagged == -1) {
            _tmpFlagged = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpReplied;
          if (_cursorIndexOfReplied == -1) {
            _tmpReplied = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpForwarded;
          if (_cursorIndexOfForwarded == -1) {
            _tmpForwarded = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpHasAttachment;
          if (_cursorIndexOfHasAttachment == -1) {
            _tmpHasAttachment = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpIsNewsletter;
          if (_cursorIndexOfIsNewsletter == -1) {
            _tmpIsNewsletter = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpUnsubscribeNewsletterOk;
          if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
            _tmpUnsubscribeNewsletterOk = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpHideUnsubscribeAction;
          if (_cursorIndexOfHideUnsubscribeAction == -1) {
            _tmpHideUnsubscribeAction = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
          }
          final String _tmpPolledEmail;
          if (_cursorIndexOfPolledEmail == -1) {
            _tmpPolledEmail = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
          }
          final Long _tmpBodyConsultationDate;
          if (_cursorIndexOfBodyConsultationDate == -1) {
            _tmpBodyConsultationDate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
          }
          final ListState _tmpRefreshState;
          if (_cursorIndexOfRefreshState == -1) {
            _tmpRefreshState = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
          }
          final DraftState _tmpState;
          if (_cursorIndexOfState == -1) {
            _tmpState = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
          }
          final boolean _tmpShowImages;
          if (_cursorIndexOfShowImages == -1) {
            _tmpShowImages = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
          }
          final MailOperation _tmpPendingMoveType;
          if (_cursorIndexOfPendingMoveType == -1) {
            _tmpPendingMoveType = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
              }
              _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
            }
          }
          final MailAction _tmpPendingMoveParameter;
          if (_cursorIndexOfPendingMoveParameter == -1) {
            _tmpPendingMoveParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
              }
              _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingReadParameter;
          if (_cursorIndexOfPendingReadParameter == -1) {
            _tmpPendingReadParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
              }
              _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingSeenParameter;
          if (_cursorIndexOfPendingSeenParameter == -1) {
            _tmpPendingSeenParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
              }
              _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingFavParameter;
          if (_cursorIndexOfPendingFavParameter == -1) {
            _tmpPendingFavParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
              }
              _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public Object findLatestFolderMails(final String folderFunctionalName, final String polledEmail, final long limit, final boolean includeNewsletters, final Continuation<? super List<MailEntity>> $completion) {
    final String _sql = "\n        SELECT * \n        FROM Mail \n        WHERE \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        \n        ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailEntity>>() {
      @Override
      public List<MailEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final List<MailEntity> _result = new ArrayList<MailEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailEntity _item;
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _item = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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
  public Object findFolderMailIds(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final Continuation<? super List<Long>> $completion) {
    final String _sql = "\n        SELECT Mail.mailPkId \n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        WHERE \n            (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n            OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n        ORDER BY Mail.date DESC\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 22);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            final Long _tmpValue;
            if (_cursor.isNull(0)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getLong(0);
            }
            _item = _tmpValue;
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
  public Object getOldMailsByDateInFolder(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final MailFilter filterType, final long referringDate, final int numberOfMails, final Continuation<? super List<Mail>> $completion) {
    final String _sql = "\n        SELECT \n            \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n,\n            \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n\n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        \n        LEFT JOIN SessionRevision\n        ON Mail.mailPkId = SessionRevision.mailPkId AND ? = SessionRevision.folderFunctionalName\n        \n        WHERE \n            (SessionRevision.revisionDate >= ? OR SessionRevision.revisionDate IS NULL OR \n    (? <> 0)\n) \n            AND (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n                OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n            AND \n    (? = 0 \n    OR (? = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))\n    OR (? = 2 AND hasAttachment = 1)\n    OR (? = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))\n\n            AND \n    Mail.Date IS NOT NULL AND Mail.date > 459350000000\n            AND Mail.date <= ?\n        ORDER BY Mail.date DESC, Mail.id ASC\n        LIMIT ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 31);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, referringDate);
    _argIndex++;
    _statement.bindLong(_argIndex, numberOfMails);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object updateSessionRevisionForMailHeaders(final String folderName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MailDao.DefaultImpls.updateSessionRevisionForMailHeaders(this, folderName, polledEmail, includeNewsletters, sessionRevisionDate, __cont), $completion);
  }

  @Override
  public void updateRevisionDates(final String folderFunctionalName, final long sessionRevisionDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRevisionDates.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    _stmt.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    if (folderFunctionalName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRevisionDates.release(_stmt);
    }
  }

  @Override
  public Object insertSessionRevisions(final List<SessionRevisionEntity> items, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfSessionRevisionEntity_Replace.insertAndReturnIdsList(items);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Mail> observeMail(final long key) {
    final String _sql = "SELECT * FROM Mail WHERE mailPkId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, key);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Mail"}, new Callable<Mail>() {
      @Override
      public Mail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final Mail _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _result = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public PagingSource<Integer, Mail> pagedFolderMailsByDate(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final MailFilter filterType) {
    final String _sql = "\n        SELECT \n            \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n,\n            \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n\n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        \n        LEFT JOIN SessionRevision\n        ON Mail.mailPkId = SessionRevision.mailPkId AND ? = SessionRevision.folderFunctionalName\n        \n        WHERE \n            (SessionRevision.revisionDate >= ? OR Mail.originalFolder = \"INTERNAL_OUTGOING\" OR \n    (? <> 0)\n) \n            AND (\n    Mail.mailPkId NOT IN (SELECT PendingUnsubscribed.mailPrimaryKey FROM MailAction AS PendingUnsubscribed WHERE type = 4) OR Mail.originalFolder = \"SF_TRASH\") \n            AND (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n                OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n            AND \n    (? = 0 \n    OR (? = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))\n    OR (? = 2 AND hasAttachment = 1)\n    OR (? = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))\n\n            AND \n    Mail.Date IS NOT NULL AND Mail.date > 459350000000\n\n        ORDER BY Mail.date DESC, Mail.id ASC\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 29);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    return new QueryPagingSource<Mail>(_statement, __db, "Mail", "MailAction", "SessionRevision") {
      @Override
      protected List<Mail> convertRows(final Cursor _cursor) {
        final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
        final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
        final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
        final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
        final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
        final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
        final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
        final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
        final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
        final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
        final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
        final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
        final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
        final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
        final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
        final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
        final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
        final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
        final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
        final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
        final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
        final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
        final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
        final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
        final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
        final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
        final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
        final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Mail _item;
          final long _tmpMailPkId;
          if (_cursorIndexOfMailPkId == -1) {
            _tmpMailPkId = 0;
          } else {
            _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
          }
          final long _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpOriginalFolder;
          if (_cursorIndexOfOriginalFolder == -1) {
            _tmpOriginalFolder = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
          }
          final String _tmpSubject;
          if (_cursorIndexOfSubject == -1) {
            _tmpSubject = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
          }
          final List<SimpleContact> _tmpFrom;
          if (_cursorIndexOfFrom == -1) {
            _tmpFrom = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpTos;
          if (_cursorIndexOfTos == -1) {
            _tmpTos = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpCcs;
          if (_cursorIndexOfCcs == -1) {
            _tmpCcs = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
          }
          final List<SimpleContact> _tmpBccs;
          if (_cursorIndexOfBccs == -1) {
            _tmpBccs = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
          }
          final Long _tmpDate;
          if (_cursorIndexOfDate == -1) {
            _tmpDate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
          }
          final String _tmpMessageHeader;
          if (_cursorIndexOfMessageHeader == -1) {
            _tmpMessageHeader = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
          }
          final String _tmpMessage;
          if (_cursorIndexOfMessage == -1) {
            _tmpMessage = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
          }
          final boolean _tmpUnread;
          if (_cursorIndexOfUnread == -1) {
            _tmpUnread = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpFlagged;
          if (_cursorIndexOfFlagged == -1) {
            _tmpFlagged = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpReplied;
          if (_cursorIndexOfReplied == -1) {
            _tmpReplied = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpForwarded;
          if (_cursorIndexOfForwarded == -1) {
            _tmpForwarded = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpHasAttachment;
          if (_cursorIndexOfHasAttachment == -1) {
            _tmpHasAttachment = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpIsNewsletter;
          if (_cursorIndexOfIsNewsletter == -1) {
            _tmpIsNewsletter = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpUnsubscribeNewsletterOk;
          if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
            _tmpUnsubscribeNewsletterOk = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
          }
          final boolean _tmpHideUnsubscribeAction;
          if (_cursorIndexOfHideUnsubscribeAction == -1) {
            _tmpHideUnsubscribeAction = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
          }
          final String _tmpPolledEmail;
          if (_cursorIndexOfPolledEmail == -1) {
            _tmpPolledEmail = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
          }
          final Long _tmpBodyConsultationDate;
          if (_cursorIndexOfBodyConsultationDate == -1) {
            _tmpBodyConsultationDate = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
          }
          final ListState _tmpRefreshState;
          if (_cursorIndexOfRefreshState == -1) {
            _tmpRefreshState = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
          }
          final DraftState _tmpState;
          if (_cursorIndexOfState == -1) {
            _tmpState = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
          }
          final boolean _tmpShowImages;
          if (_cursorIndexOfShowImages == -1) {
            _tmpShowImages = false;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
          }
          final MailOperation _tmpPendingMoveType;
          if (_cursorIndexOfPendingMoveType == -1) {
            _tmpPendingMoveType = null;
          } else {
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
              }
              _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
            }
          }
          final MailAction _tmpPendingMoveParameter;
          if (_cursorIndexOfPendingMoveParameter == -1) {
            _tmpPendingMoveParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
              }
              _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingReadParameter;
          if (_cursorIndexOfPendingReadParameter == -1) {
            _tmpPendingReadParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
              }
              _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingSeenParameter;
          if (_cursorIndexOfPendingSeenParameter == -1) {
            _tmpPendingSeenParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
              }
              _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          final MailAction _tmpPendingFavParameter;
          if (_cursorIndexOfPendingFavParameter == -1) {
            _tmpPendingFavParameter = null;
          } else {
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
              }
              _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
            }
          }
          _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public Flow<Mail> observeMailDetails(final long mailPkId) {
    final String _sql = "\n        SELECT \n            \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n,\n            \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n\n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n         \n        WHERE Mail.mailPkId = ? \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailPkId);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[]{"Mail","MailAction"}, new Callable<Mail>() {
      @Override
      public Mail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final Mail _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _result = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object findMailSummaryByIdAndFolder(final long id, final String folder, final Continuation<? super Mail> $completion) {
    final String _sql = "SELECT * FROM Mail WHERE id = ? AND originalFolder = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex++;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Mail>() {
      @Override
      public Mail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final Mail _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _result = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object findMailByIdAndFolder(final long id, final String folder, final Continuation<? super MailEntity> $completion) {
    final String _sql = "SELECT * FROM Mail WHERE id = ? AND originalFolder = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex++;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MailEntity>() {
      @Override
      public MailEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final MailEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _result = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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
  public Object getNewerMailsByDateInFolder(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final MailFilter filterType, final long referringDate, final int numberOfMails, final Continuation<? super List<Mail>> $completion) {
    final String _sql = "\n        SELECT \n            \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n,\n            \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n\n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        \n        LEFT JOIN SessionRevision\n        ON Mail.mailPkId = SessionRevision.mailPkId AND ? = SessionRevision.folderFunctionalName\n        \n        WHERE \n            (SessionRevision.revisionDate >= ? OR SessionRevision.revisionDate IS NULL OR \n    (? <> 0)\n) \n            AND (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n                OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n            AND \n    (? = 0 \n    OR (? = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))\n    OR (? = 2 AND hasAttachment = 1)\n    OR (? = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))\n\n            AND \n    Mail.Date IS NOT NULL AND Mail.date > 459350000000\n            AND Mail.date >= ?\n        ORDER BY Mail.date ASC, Mail.id DESC\n        LIMIT ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 31);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, referringDate);
    _argIndex++;
    _statement.bindLong(_argIndex, numberOfMails);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object findMailsByIdsInFolder(final List<Long> ids, final String folder, final Continuation<? super List<MailEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Mail WHERE id in (");
    final int _inputSize0 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(") AND originalFolder = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailEntity>>() {
      @Override
      public List<MailEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final List<MailEntity> _result = new ArrayList<MailEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailEntity _item;
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _item = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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
  public Object findMailIdsByIdsInFolder(final List<Long> ids, final String folder, final Continuation<? super List<Long>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT mailPkId FROM Mail WHERE id IN (");
    final int _inputSize0 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(") AND originalFolder = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            final Long _tmpValue;
            if (_cursor.isNull(0)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getLong(0);
            }
            _item = _tmpValue;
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
  public Object findMailEntity(final long mailPkId, final Continuation<? super Mail> $completion) {
    final String _sql = "SELECT \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n FROM Mail WHERE mailPkId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailPkId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Mail>() {
      @Override
      public Mail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final Mail _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _result = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object findMailByKey(final long key, final Continuation<? super MailEntity> $completion) {
    final String _sql = "SELECT * FROM Mail WHERE mailPkId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, key);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MailEntity>() {
      @Override
      public MailEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final MailEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _result = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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
  public Object findMailsByStates(final DraftState[] states, final Continuation<? super List<Mail>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n FROM Mail WHERE state in (");
    final int _inputSize0 = states.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (DraftState _item : states) {
      _statement.bindLong(_argIndex, __mailStateConverter.toOrdinal(_item));
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object findMailEntitiesByIdsInFolder(final List<Long> ids, final String folder, final Continuation<? super List<MailEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Mail WHERE id IN (");
    final int _inputSize0 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(") AND originalFolder = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailEntity>>() {
      @Override
      public List<MailEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final List<MailEntity> _result = new ArrayList<MailEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailEntity _item;
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _item = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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
  public Object findMailEntitiesByKeys(final long[] keys, final Continuation<? super List<MailEntity>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Mail WHERE mailPkId in (");
    final int _inputSize0 = keys.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (long _item : keys) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailEntity>>() {
      @Override
      public List<MailEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final List<MailEntity> _result = new ArrayList<MailEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailEntity _item;
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _item = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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
  public Object findMailsByKeys(final List<Long> keys, final Continuation<? super List<Mail>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Mail WHERE mailPkId in (");
    final int _inputSize0 = keys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize0;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : keys) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public long findMailPkId(final long id, final String folder) {
    final String _sql = "SELECT mailPkId FROM Mail WHERE id = ? AND originalFolder = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex++;
    if (folder == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folder);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        final Long _tmpValue;
        if (_cursor.isNull(0)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getLong(0);
        }
        _result = _tmpValue == null ? 0L : _tmpValue;
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteMailsInFolderByIds(final String folder, final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Mail WHERE originalFolder = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND id in(");
    final int _inputSize1 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (folder == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folder);
    }
    _argIndex++;
    for (Long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long findNewsletterLatestDate() {
    final String _sql = "\n        SELECT Mail.date \n        FROM Mail \n        WHERE (Mail.originalFolder = \"SF_INBOX\" AND Mail.isNewsletter = 1)\n        ORDER BY date DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        final Long _tmpValue;
        if (_cursor.isNull(0)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getLong(0);
        }
        _result = _tmpValue;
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
  public void updateShowImages(final long mailKey, final boolean showImages) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowImages.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, (showImages ? 1 : 0));
    _argIndex++;
    _stmt.bindLong(_argIndex, mailKey);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShowImages.release(_stmt);
    }
  }

  @Override
  public ReplyEntity findPendingReplying(final long draftId) {
    final String _sql = "\n        SELECT * \n        FROM PendingReplying \n        WHERE draftId = ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, draftId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "draftId");
      final int _cursorIndexOfRepliedMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMailId");
      final int _cursorIndexOfRepliedMailFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "repliedMailFolder");
      final ReplyEntity _result;
      if (_cursor.moveToFirst()) {
        final long _tmpDraftId;
        _tmpDraftId = _cursor.getLong(_cursorIndexOfDraftId);
        final long _tmpRepliedMailId;
        _tmpRepliedMailId = _cursor.getLong(_cursorIndexOfRepliedMailId);
        final String _tmpRepliedMailFolder;
        if (_cursor.isNull(_cursorIndexOfRepliedMailFolder)) {
          _tmpRepliedMailFolder = null;
        } else {
          _tmpRepliedMailFolder = _cursor.getString(_cursorIndexOfRepliedMailFolder);
        }
        _result = new ReplyEntity(_tmpDraftId,_tmpRepliedMailId,_tmpRepliedMailFolder);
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
  public void insertPendingReplying(final ReplyEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReplyEntity_Replace.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMailsByPrimaryKeys(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Mail WHERE mailPkId in(");
    final int _inputSize0 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMail(final MailEntity mail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMailEntity.handle(mail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PendingForward findPendingForwarding(final long draftId) {
    final String _sql = "\n        SELECT * \n        FROM PendingForwarding \n        WHERE draftId = ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, draftId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "draftId");
      final int _cursorIndexOfForwardedMailId = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardedMailId");
      final int _cursorIndexOfForwardedMailFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardedMailFolder");
      final PendingForward _result;
      if (_cursor.moveToFirst()) {
        final long _tmpDraftId;
        _tmpDraftId = _cursor.getLong(_cursorIndexOfDraftId);
        final long _tmpForwardedMailId;
        _tmpForwardedMailId = _cursor.getLong(_cursorIndexOfForwardedMailId);
        final String _tmpForwardedMailFolder;
        if (_cursor.isNull(_cursorIndexOfForwardedMailFolder)) {
          _tmpForwardedMailFolder = null;
        } else {
          _tmpForwardedMailFolder = _cursor.getString(_cursorIndexOfForwardedMailFolder);
        }
        _result = new PendingForward(_tmpDraftId,_tmpForwardedMailId,_tmpForwardedMailFolder);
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
  public int countOutgoingMails() {
    final String _sql = "SELECT COUNT(*) \n        FROM Mail\n        WHERE originalFolder = \"INTERNAL_OUTGOING\"\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmpValue;
        if (_cursor.isNull(0)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getInt(0);
        }
        _result = _tmpValue == null ? 0 : _tmpValue;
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
  public void insertPendingForwarding(final PendingForward item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingForward_Replace.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePendingForwarding(final long draftId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePendingForwarding.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, draftId);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePendingForwarding.release(_stmt);
    }
  }

  @Override
  public List<Long> findUnrevisedMailIds(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate, final long oldestDateBound, final long recentDateBound) {
    final String _sql = "\n        SELECT Mail.mailPkId  \n        FROM Mail \n        \n        LEFT JOIN SessionRevision\n        ON Mail.mailPkId = SessionRevision.mailPkId AND ? = SessionRevision.folderFunctionalName\n        \n        WHERE \n            \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        \n            AND (SessionRevision.revisionDate IS NULL OR SessionRevision.revisionDate < ?)\n            AND date >= ?\n            AND date <= ?\n            AND NOT (Mail.originalFolder = \"SF_DRAFT\" AND Mail.state <> 0) \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    _statement.bindLong(_argIndex, oldestDateBound);
    _argIndex++;
    _statement.bindLong(_argIndex, recentDateBound);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        final Long _tmpValue;
        if (_cursor.isNull(0)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getLong(0);
        }
        _item = _tmpValue;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object findPendingMoveMailIds(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final Continuation<? super List<Long>> $completion) {
    final String _sql = "\n        SELECT \n            Mail.mailPkId\n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        WHERE \n            (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n            OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 22);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            final Long _tmpValue;
            if (_cursor.isNull(0)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getLong(0);
            }
            _item = _tmpValue;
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
  public void deleteOutdatedMails() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutdatedMails.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOutdatedMails.release(_stmt);
    }
  }

  @Override
  public long countRevisedFolderMails(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final long sessionRevisionDate) {
    final String _sql = "\n        SELECT COUNT(*) \n        FROM Mail \n        \n        LEFT JOIN SessionRevision\n        ON Mail.mailPkId = SessionRevision.mailPkId AND ? = SessionRevision.folderFunctionalName\n        \n        WHERE \n            SessionRevision.revisionDate >= ? \n            AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n         \n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, sessionRevisionDate);
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        final Long _tmpValue;
        if (_cursor.isNull(0)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getLong(0);
        }
        _result = _tmpValue == null ? 0L : _tmpValue;
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object findFilteredFolderMails(final String folderFunctionalName, final String polledEmail, final boolean includeNewsletters, final MailFilter filterType, final Continuation<? super List<Mail>> $completion) {
    final String _sql = "\n        SELECT \n            \n        \n        Mail.mailPkId,\n        Mail.id,\n        Mail.originalFolder,\n        Mail.subject,\n        Mail.[from],\n        Mail.tos,\n        Mail.ccs,\n        Mail.bccs,\n        Mail.date,\n        Mail.messageHeader,\n        Mail.unread,\n        Mail.flagged,\n        Mail.replied,\n        Mail.forwarded,\n        Mail.hasAttachment,\n        Mail.isNewsletter,\n        Mail.unsubscribeNewsletterOk,\n        Mail.hideUnsubscribeAction,\n        Mail.polledEmail,\n        Mail.refreshState,\n        Mail.state,\n        Mail.showImages\n, \n        Mail.message\n, \n            \n        PendingMoves.pendingMoveType,\n        PendingMoves.pendingMoveParameter,\n        PendingSeens.pendingSeenParameter,\n        PendingReads.pendingReadParameter,\n        PendingFavorites.pendingFavParameter\n \n        FROM Mail \n        \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                type AS pendingMoveType, \n                parameter AS pendingMoveParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type IN (1,2,3)\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingMoves \n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingReadParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 0\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingReads \n        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingSeenParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 6\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingSeens \n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n        LEFT JOIN (\n            SELECT mailPrimaryKey, \n                parameter AS pendingFavParameter\n            FROM MailAction AS MailActionA\n            WHERE actionId IN (\n                SELECT actionId \n                FROM MailAction AS MailActionB\n                WHERE \n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n                    AND type = 5\n                ORDER BY date DESC\n                LIMIT 1\n            )) AS PendingFavorites \n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n        \n        WHERE \n            (\n        (PendingMoves.pendingMoveType IS NULL AND \n        (Mail.originalFolder = ? \n        OR (Mail.originalFolder = \"SF_INBOX\" \n            AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n        )\n         \n            OR \n        ((PendingMoves.pendingMoveType = 3 \n            AND (PendingMoves.pendingMoveParameter = ? \n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n                    AND ((? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                        OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                        OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND ? IS NOT NULL AND ? = Mail.polledEmail)))\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND ? = \"SF_TRASH\")\n        OR (PendingMoves.pendingMoveType = 2 \n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND ? = \"SF_JUNK\") \n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n                    (? = \"SF_INBOX\") \n                    OR (? = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n                    OR (? IS NOT NULL AND ? = Mail.polledEmail AND (? OR Mail.isNewsletter = 0))\n                    OR (? = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n        )\n            AND \n    (? = 0 \n    OR (? = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))\n    OR (? = 2 AND hasAttachment = 1)\n    OR (? = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))\n\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 26);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, (includeNewsletters ? 1 : 0));
    _argIndex++;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    _statement.bindLong(_argIndex, __contactTypeConverter.toOrdinal(filterType));
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Mail>>() {
      @Override
      public List<Mail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final List<Mail> _result = new ArrayList<Mail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mail _item;
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public void deleteMails(final List<Long> mailPkIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        DELETE  \n        FROM Mail \n        WHERE \n            mailPkId IN (");
    final int _inputSize0 = mailPkIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")\n        ");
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
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMailActions(final List<Long> mailPkIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        DELETE  \n        FROM MailAction\n        WHERE \n            mailPrimaryKey IN (");
    final int _inputSize0 = mailPkIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")\n        ");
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
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRevisionsByMailIds(final List<Long> mailPkIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        DELETE \n        FROM SessionRevision \n        WHERE \n            mailPkId IN (");
    final int _inputSize0 = mailPkIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")\n        ");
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
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFolderMails(final String folderFunctionalName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolderMails.acquire();
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFolderMails.release(_stmt);
    }
  }

  @Override
  public void updateConsultationDates(final long mailKey, final long consultationTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateConsultationDates.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, consultationTime);
    _argIndex++;
    _stmt.bindLong(_argIndex, mailKey);
    _argIndex++;
    _stmt.bindLong(_argIndex, consultationTime);
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateConsultationDates.release(_stmt);
    }
  }

  @Override
  public List<SessionRevisionEntity> listSessionRevisions() {
    final String _sql = "\n        SELECT * FROM SessionRevision\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
      final int _cursorIndexOfFolderFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderFunctionalName");
      final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionDate");
      final List<SessionRevisionEntity> _result = new ArrayList<SessionRevisionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SessionRevisionEntity _item;
        final long _tmpMailPkId;
        _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
        final String _tmpFolderFunctionalName;
        if (_cursor.isNull(_cursorIndexOfFolderFunctionalName)) {
          _tmpFolderFunctionalName = null;
        } else {
          _tmpFolderFunctionalName = _cursor.getString(_cursorIndexOfFolderFunctionalName);
        }
        final long _tmpRevisionDate;
        _tmpRevisionDate = _cursor.getLong(_cursorIndexOfRevisionDate);
        _item = new SessionRevisionEntity(_tmpMailPkId,_tmpFolderFunctionalName,_tmpRevisionDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SessionRevisionEntity> findRevisionsByMailIds(final String folderFunctionalName, final List<Long> mailPkIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n        SELECT *\n        FROM SessionRevision\n        WHERE \n            folderFunctionalName = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n            AND mailPkId in (");
    final int _inputSize1 = mailPkIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize1);
    _stringBuilder.append(")\n        ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    for (Long _item : mailPkIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
      final int _cursorIndexOfFolderFunctionalName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderFunctionalName");
      final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "revisionDate");
      final List<SessionRevisionEntity> _result = new ArrayList<SessionRevisionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SessionRevisionEntity _item;
        final long _tmpMailPkId;
        _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
        final String _tmpFolderFunctionalName;
        if (_cursor.isNull(_cursorIndexOfFolderFunctionalName)) {
          _tmpFolderFunctionalName = null;
        } else {
          _tmpFolderFunctionalName = _cursor.getString(_cursorIndexOfFolderFunctionalName);
        }
        final long _tmpRevisionDate;
        _tmpRevisionDate = _cursor.getLong(_cursorIndexOfRevisionDate);
        _item = new SessionRevisionEntity(_tmpMailPkId,_tmpFolderFunctionalName,_tmpRevisionDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object findBodyByMailId(final long mailPkId, final Continuation<? super String> $completion) {
    final String _sql = "SELECT message FROM Mail WHERE mailPkId = ? AND message IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mailPkId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            final String _tmpValue;
            if (_cursor.isNull(0)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(0);
            }
            _result = _tmpValue;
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
  public Object findMailByPolledEmail(final long id, final String polledEmail, final Continuation<? super Mail> $completion) {
    final String _sql = "SELECT * FROM Mail WHERE id = ? AND polledEmail IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex++;
    if (polledEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, polledEmail);
    }
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Mail>() {
      @Override
      public Mail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndex(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndex(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndex(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndex(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndex(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndex(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndex(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndex(_cursor, "date");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndex(_cursor, "messageHeader");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndex(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndex(_cursor, "unread");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndex(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndex(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndex(_cursor, "forwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndex(_cursor, "hasAttachment");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndex(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndex(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndex(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndex(_cursor, "polledEmail");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndex(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndex(_cursor, "refreshState");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndex(_cursor, "showImages");
          final int _cursorIndexOfPendingMoveType = CursorUtil.getColumnIndex(_cursor, "pendingMoveType");
          final int _cursorIndexOfPendingMoveParameter = CursorUtil.getColumnIndex(_cursor, "pendingMoveParameter");
          final int _cursorIndexOfPendingReadParameter = CursorUtil.getColumnIndex(_cursor, "pendingReadParameter");
          final int _cursorIndexOfPendingSeenParameter = CursorUtil.getColumnIndex(_cursor, "pendingSeenParameter");
          final int _cursorIndexOfPendingFavParameter = CursorUtil.getColumnIndex(_cursor, "pendingFavParameter");
          final Mail _result;
          if (_cursor.moveToFirst()) {
            final long _tmpMailPkId;
            if (_cursorIndexOfMailPkId == -1) {
              _tmpMailPkId = 0;
            } else {
              _tmpMailPkId = _cursor.isNull(_cursorIndexOfMailPkId) ? 0 : _cursor.getLong(_cursorIndexOfMailPkId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.isNull(_cursorIndexOfId) ? 0 : _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpOriginalFolder;
            if (_cursorIndexOfOriginalFolder == -1) {
              _tmpOriginalFolder = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
                _tmpOriginalFolder = null;
              } else {
                _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
              }
            }
            final String _tmpSubject;
            if (_cursorIndexOfSubject == -1) {
              _tmpSubject = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpSubject = null;
              } else {
                _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
              }
            }
            final List<SimpleContact> _tmpFrom;
            if (_cursorIndexOfFrom == -1) {
              _tmpFrom = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfFrom)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfFrom);
                }
                _tmpFrom = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpTos;
            if (_cursorIndexOfTos == -1) {
              _tmpTos = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfTos)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfTos);
                }
                _tmpTos = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpCcs;
            if (_cursorIndexOfCcs == -1) {
              _tmpCcs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfCcs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfCcs);
                }
                _tmpCcs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final List<SimpleContact> _tmpBccs;
            if (_cursorIndexOfBccs == -1) {
              _tmpBccs = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfBccs)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfBccs);
                }
                _tmpBccs = __contactListConverter.fromStorage(_tmp);
              }
            }
            final Long _tmpDate;
            if (_cursorIndexOfDate == -1) {
              _tmpDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
              }
            }
            final String _tmpMessageHeader;
            if (_cursorIndexOfMessageHeader == -1) {
              _tmpMessageHeader = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
                _tmpMessageHeader = null;
              } else {
                _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
              }
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMessage)) {
                _tmpMessage = null;
              } else {
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
              }
            }
            final boolean _tmpUnread;
            if (_cursorIndexOfUnread == -1) {
              _tmpUnread = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnread)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnread);
                }
                _tmpUnread = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpFlagged;
            if (_cursorIndexOfFlagged == -1) {
              _tmpFlagged = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfFlagged)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfFlagged);
                }
                _tmpFlagged = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpReplied;
            if (_cursorIndexOfReplied == -1) {
              _tmpReplied = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfReplied)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfReplied);
                }
                _tmpReplied = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpForwarded;
            if (_cursorIndexOfForwarded == -1) {
              _tmpForwarded = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfForwarded)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfForwarded);
                }
                _tmpForwarded = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHasAttachment;
            if (_cursorIndexOfHasAttachment == -1) {
              _tmpHasAttachment = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
                }
                _tmpHasAttachment = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpIsNewsletter;
            if (_cursorIndexOfIsNewsletter == -1) {
              _tmpIsNewsletter = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
                }
                _tmpIsNewsletter = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            if (_cursorIndexOfUnsubscribeNewsletterOk == -1) {
              _tmpUnsubscribeNewsletterOk = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                }
                _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
              }
            }
            final boolean _tmpHideUnsubscribeAction;
            if (_cursorIndexOfHideUnsubscribeAction == -1) {
              _tmpHideUnsubscribeAction = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                }
                _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
              }
            }
            final String _tmpPolledEmail;
            if (_cursorIndexOfPolledEmail == -1) {
              _tmpPolledEmail = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
                _tmpPolledEmail = null;
              } else {
                _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
              }
            }
            final Long _tmpBodyConsultationDate;
            if (_cursorIndexOfBodyConsultationDate == -1) {
              _tmpBodyConsultationDate = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                _tmpBodyConsultationDate = null;
              } else {
                _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
              }
            }
            final ListState _tmpRefreshState;
            if (_cursorIndexOfRefreshState == -1) {
              _tmpRefreshState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
                }
                _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
              }
            }
            final DraftState _tmpState;
            if (_cursorIndexOfState == -1) {
              _tmpState = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfState);
                }
                _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
              }
            }
            final boolean _tmpShowImages;
            if (_cursorIndexOfShowImages == -1) {
              _tmpShowImages = false;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfShowImages)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfShowImages);
                }
                _tmpShowImages = _tmp != null && _tmp != 0;
              }
            }
            final MailOperation _tmpPendingMoveType;
            if (_cursorIndexOfPendingMoveType == -1) {
              _tmpPendingMoveType = null;
            } else {
              {
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveType)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(_cursorIndexOfPendingMoveType);
                }
                _tmpPendingMoveType = _tmp == null ? null : __actionTypeConverter.fromOrdinal(_tmp);
              }
            }
            final MailAction _tmpPendingMoveParameter;
            if (_cursorIndexOfPendingMoveParameter == -1) {
              _tmpPendingMoveParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingMoveParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingMoveParameter);
                }
                _tmpPendingMoveParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingReadParameter;
            if (_cursorIndexOfPendingReadParameter == -1) {
              _tmpPendingReadParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingReadParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingReadParameter);
                }
                _tmpPendingReadParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingSeenParameter;
            if (_cursorIndexOfPendingSeenParameter == -1) {
              _tmpPendingSeenParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingSeenParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingSeenParameter);
                }
                _tmpPendingSeenParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            final MailAction _tmpPendingFavParameter;
            if (_cursorIndexOfPendingFavParameter == -1) {
              _tmpPendingFavParameter = null;
            } else {
              {
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfPendingFavParameter)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfPendingFavParameter);
                }
                _tmpPendingFavParameter = __authProtocolConverter.fromStorage(_tmp);
              }
            }
            _result = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,_tmpPendingMoveType,_tmpPendingMoveParameter,_tmpPendingReadParameter,_tmpPendingSeenParameter,_tmpPendingFavParameter);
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
  public Object findMailsWithoutBody(final String folderFunctionalName, final long limit, final Continuation<? super List<MailEntity>> $completion) {
    final String _sql = "SELECT * FROM Mail WHERE originalFolder = ? AND message IS NULL ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (folderFunctionalName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderFunctionalName);
    }
    _argIndex++;
    _statement.bindLong(_argIndex, limit);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailEntity>>() {
      @Override
      public List<MailEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "mailPkId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "originalFolder");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(_cursor, "tos");
          final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(_cursor, "ccs");
          final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(_cursor, "bccs");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "flagged");
          final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "replied");
          final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "forwarded");
          final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "messageHeader");
          final int _cursorIndexOfSearchHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "searchHighlight");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "polledEmail");
          final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewsletter");
          final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(_cursor, "unsubscribeNewsletterOk");
          final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(_cursor, "hideUnsubscribeAction");
          final int _cursorIndexOfBodyRetrievalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyRetrievalDate");
          final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyConsultationDate");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshState");
          final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(_cursor, "showImages");
          final List<MailEntity> _result = new ArrayList<MailEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailEntity _item;
            final long _tmpMailPkId;
            _tmpMailPkId = _cursor.getLong(_cursorIndexOfMailPkId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpOriginalFolder;
            if (_cursor.isNull(_cursorIndexOfOriginalFolder)) {
              _tmpOriginalFolder = null;
            } else {
              _tmpOriginalFolder = _cursor.getString(_cursorIndexOfOriginalFolder);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final List<SimpleContact> _tmpFrom;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfFrom)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfFrom);
              }
              _tmpFrom = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpTos;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfTos)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfTos);
              }
              _tmpTos = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpCcs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCcs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCcs);
              }
              _tmpCcs = __contactListConverter.fromStorage(_tmp);
            }
            final List<SimpleContact> _tmpBccs;
            {
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBccs)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBccs);
              }
              _tmpBccs = __contactListConverter.fromStorage(_tmp);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final boolean _tmpFlagged;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfFlagged)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfFlagged);
              }
              _tmpFlagged = _tmp != null && _tmp != 0;
            }
            final boolean _tmpReplied;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfReplied)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfReplied);
              }
              _tmpReplied = _tmp != null && _tmp != 0;
            }
            final boolean _tmpForwarded;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfForwarded)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfForwarded);
              }
              _tmpForwarded = _tmp != null && _tmp != 0;
            }
            final String _tmpMessageHeader;
            if (_cursor.isNull(_cursorIndexOfMessageHeader)) {
              _tmpMessageHeader = null;
            } else {
              _tmpMessageHeader = _cursor.getString(_cursorIndexOfMessageHeader);
            }
            final String _tmpSearchHighlight;
            if (_cursor.isNull(_cursorIndexOfSearchHighlight)) {
              _tmpSearchHighlight = null;
            } else {
              _tmpSearchHighlight = _cursor.getString(_cursorIndexOfSearchHighlight);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final boolean _tmpUnread;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnread)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnread);
              }
              _tmpUnread = _tmp != null && _tmp != 0;
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final boolean _tmpHasAttachment;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHasAttachment);
              }
              _tmpHasAttachment = _tmp != null && _tmp != 0;
            }
            final String _tmpPolledEmail;
            if (_cursor.isNull(_cursorIndexOfPolledEmail)) {
              _tmpPolledEmail = null;
            } else {
              _tmpPolledEmail = _cursor.getString(_cursorIndexOfPolledEmail);
            }
            final boolean _tmpIsNewsletter;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsNewsletter)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsNewsletter);
              }
              _tmpIsNewsletter = _tmp != null && _tmp != 0;
            }
            final boolean _tmpUnsubscribeNewsletterOk;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfUnsubscribeNewsletterOk)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
              }
              _tmpUnsubscribeNewsletterOk = _tmp != null && _tmp != 0;
            }
            final boolean _tmpHideUnsubscribeAction;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfHideUnsubscribeAction)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
              }
              _tmpHideUnsubscribeAction = _tmp != null && _tmp != 0;
            }
            final Long _tmpBodyRetrievalDate;
            if (_cursor.isNull(_cursorIndexOfBodyRetrievalDate)) {
              _tmpBodyRetrievalDate = null;
            } else {
              _tmpBodyRetrievalDate = _cursor.getLong(_cursorIndexOfBodyRetrievalDate);
            }
            final Long _tmpBodyConsultationDate;
            if (_cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
              _tmpBodyConsultationDate = null;
            } else {
              _tmpBodyConsultationDate = _cursor.getLong(_cursorIndexOfBodyConsultationDate);
            }
            final DraftState _tmpState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfState);
              }
              _tmpState = _tmp == null ? null : __mailStateConverter.fromOrdinal(_tmp);
            }
            final ListState _tmpRefreshState;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfRefreshState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfRefreshState);
              }
              _tmpRefreshState = _tmp == null ? null : __mailRefreshStateConverter.fromOrdinal(_tmp);
            }
            final boolean _tmpShowImages;
            {
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfShowImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfShowImages);
              }
              _tmpShowImages = _tmp != null && _tmp != 0;
            }
            _item = new MailEntity(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom,_tmpTos,_tmpCcs,_tmpBccs,_tmpDate,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpMessageHeader,_tmpSearchHighlight,_tmpMessage,_tmpUnread,_tmpSize,_tmpHasAttachment,_tmpPolledEmail,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpBodyRetrievalDate,_tmpBodyConsultationDate,_tmpState,_tmpRefreshState,_tmpShowImages);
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

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}

