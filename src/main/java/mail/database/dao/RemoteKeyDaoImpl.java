/*
 * Keeps the remote_keys table, which ties a local mail primary key to its index on the server, per
 * folder name and per a search-mode flag that keeps search results apart from normal folder
 * listings. Inserts and updates go through the two entity adapters, and the four prepared delete
 * statements are built once and reused. Every write runs on Room's write path inside its own
 * transaction. Each read binds a pooled query, runs it with a cancellation signal and maps the
 * cursor by hand. Folder index bounds are found through a join with SessionRevision filtered by
 * revision date, while search bounds are looked up from a list of mail primary keys.
 */
package mail.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.database.entity.RemoteKeyEntity;

import com.welvelia.android.lordatia.database.converter.ContactListConverter;
import com.welvelia.android.lordatia.database.converter.MailRefreshStateConverter;
import com.welvelia.android.lordatia.database.converter.MailStateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import mail.model.DraftState;
import mail.model.ListState;
import mail.model.Mail;
import mail.model.SimpleContact;

/**
 * Every public method returns the coroutine result object from Room's suspend bridge instead of a
 * plain value, so the caller's continuation receives the real result later. Each method opens and
 * closes its own transaction or cursor, so no call order between them is needed.
 */
public final class RemoteKeyDaoImpl implements RemoteKeysDao {
    /**
     * Shared by every adapter, statement and query below, and also used to begin, mark and end
     * each write transaction.
     */
    private final RoomDatabase database;
    /**
     * Binds the four columns of an entity, in the order of the INSERT column list, and runs the
     * insert once for each entity passed in.
     */
    private final EntityInsertionAdapter<RemoteKeyEntity> insertionAdapter;
    /**
     * Binds seven arguments for each entity: the four new column values, then the three key values
     * used in the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<RemoteKeyEntity> updateAdapter;
    /**
     * All three converters are used only when mapping Mail rows in getMailByServerIndex. Creating
     * them once per DAO avoids building new ones for every row.
     */
    private final ContactListConverter addressListConverter = new ContactListConverter();
    private final MailStateConverter mailStateConverter = new MailStateConverter();
    private final MailRefreshStateConverter refreshStateConverter = new MailRefreshStateConverter();
    /**
     * The four delete statements are compiled lazily and reused. Between acquire and release, a
     * statement belongs to a single caller.
     */
    private final SharedSQLiteStatement deleteRangeInFolderStatement;
    private final SharedSQLiteStatement deleteByFolderStatement;
    private final SharedSQLiteStatement deleteSearchModeStatement;
    private final SharedSQLiteStatement deleteRangeInSearchModeStatement;

    /**
     * Returns the shared immutable empty list, so any attempt to add to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Only builds the adapters and statements here. The SQL of each one is compiled later, when it
     * is first acquired, not when the DAO is constructed.
     */
    public RemoteKeyDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<RemoteKeyEntity>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final RemoteKeyEntity entity) {
                // A null folder name is bound as SQL NULL rather than passed to bindString, which
                // would reject it.
                if (entity.getFolderName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFolderName());
                }
                statement.bindLong(2, entity.getMailPkId());
                statement.bindLong(3, entity.getMailServerIndex());
                // SQLite has no boolean type, so the search flag is stored as the integer 1 for
                // true and 0 for false. The delete queries below depend on exactly these two
                // values.
                final int _tmp = entity.getSearchMode() ? 1 : 0;
                statement.bindLong(4, _tmp);
            }

            @Override
            public String createQuery() {
                // OR IGNORE means a row whose key already exists is silently skipped instead of
                // failing. For that entity, the insert reports a row id of -1 rather than
                // throwing.
                return "INSERT OR IGNORE INTO `remote_keys` (`folder_name`,`mail_pk_id`,`mail_server_index`,`search_mode`) VALUES (?,?,?,?)";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RemoteKeyEntity>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final RemoteKeyEntity entity) {
                if (entity.getFolderName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFolderName());
                }
                statement.bindLong(2, entity.getMailPkId());
                statement.bindLong(3, entity.getMailServerIndex());
                final int _tmp = entity.getSearchMode() ? 1 : 0;
                statement.bindLong(4, _tmp);
                // Primary key columns for the WHERE clause
                if (entity.getFolderName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFolderName());
                }
                statement.bindLong(6, entity.getMailPkId());
                // The search flag is bound a second time for the WHERE match. mail_server_index is
                // absent from the WHERE clause, so an update can move an existing key to a new
                // server index, for example from 12 to 15, while it still matches by folder, mail
                // id and mode.
                final int _tmp_1 = entity.getSearchMode() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement, which throws and
                // leaves updateAll's transaction unmarked, so the whole batch is rolled back.
                return "UPDATE OR ABORT `remote_keys` SET `folder_name` = ?,`mail_pk_id` = ?,`mail_server_index` = ?,`search_mode` = ? WHERE `folder_name` = ? AND `mail_pk_id` = ? AND `search_mode` = ?";
            }
        };
        this.deleteRangeInFolderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both bounds are inclusive. With min 10 and max 20, rows at indexes 10, 15 and 20
                // in the folder are deleted. If min is greater than max, nothing matches and
                // nothing is deleted. Search-mode rows are never touched.
                final String _query = "\n        DELETE FROM remote_keys\n        WHERE (mail_server_index <= ? AND mail_server_index >= ?)\n            AND folder_name = ?\n            AND search_mode = 0\n        ";
                return _query;
            }
        };
        this.deleteByFolderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no search_mode filter, so it deletes both the folder rows and the search
                // rows stored under that folder name.
                final String _query = "\n            DELETE\n            FROM remote_keys\n            WHERE folder_name = ?\n        ";
                return _query;
            }
        };
        this.deleteSearchModeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every search-mode row in every folder. Folder rows, which have
                // search_mode 0, remain.
                final String _query = "\n            DELETE\n            FROM remote_keys\n            WHERE search_mode = 1\n        ";
                return _query;
            }
        };
        this.deleteRangeInSearchModeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no folder filter, so the inclusive index range applies to search rows in all
                // folders at once.
                final String _query = "\n            DELETE\n            FROM remote_keys\n            WHERE (mail_server_index <= ? AND mail_server_index >= ?)\n                AND search_mode = 1\n        ";
                return _query;
            }
        };
    }

    // Delegates to the interface's default implementation of upsert
    private Object replaceAllInTransaction(final RemoteKeyEntity[] remote_keyEntities,
            final Continuation continuation) {
        // Called only from the lambda in upsert, which passes the continuation of the transaction
        // opened by withTransaction. The delegated work therefore runs inside that transaction.
        return RemoteKeysDao.DefaultImpls.upsert(this, remote_keyEntities, continuation);
    }

    @Override
    public Object insertAll(final List<RemoteKeyEntity> keys,
            final Continuation<? super List<Long>> continuation) {
        // The true flag routes the work to Room's transaction path. The explicit begin and end
        // calls then bound the whole batch, so all inserts commit together or none do.
        return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                database.beginTransaction();
                try {
                    // Returns one id per input entity, in input order. A skipped duplicate shows
                    // up as -1, so with three keys of which the second already exists the result
                    // is [id1, -1, id3].
                    final List<Long> result = insertionAdapter.insertAndReturnIdsList(keys);
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    // Runs even when an insert throws. Because setTransactionSuccessful was never
                    // reached in that case, the transaction rolls back.
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateAll(final List<RemoteKeyEntity> keys,
            final Continuation<? super Unit> continuation) {
        // Same transaction pattern as insertAll, with the same rollback on failure, but returns
        // Unit instead of row ids.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Runs the UPDATE once per entity. The count of changed rows is discarded, so
                    // an entity whose key matches no row changes nothing and raises no error.
                    updateAdapter.handleMultiple(keys);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMinServerIndex(final String fName, final long revisionDate,
            final Continuation<? super Long> continuation) {
        // Joins session revisions to remote keys on the mail id and folder, keeps revisions at or
        // after the given date, and takes the lowest folder-mode index. Because the WHERE clause
        // tests search_mode, a revision with no matching key gives NULL there and drops out, so it
        // never becomes the minimum.
        final String _sql = "\n        SELECT mail_server_index\n        FROM SessionRevision\n            LEFT JOIN  remote_keys\n                ON remote_keys.mail_pk_id = SessionRevision.mailPkId AND remote_keys.folder_name = SessionRevision.folderFunctionalName\n        WHERE search_mode = 0\n            AND SessionRevision.folderFunctionalName = ?\n            AND SessionRevision.revisionDate >= ?\n        ORDER BY mail_server_index ASC\n        LIMIT 1\n    ";
        // The pooled query is acquired with room for exactly two arguments. Both must be bound
        // before execution, and it is returned to the pool in the finally block.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Binding NULL makes the equality test on the folder name fail for every row, so a null
        // folder name yields no row and a null result.
        if (fName == null) {
            roomQuery.bindNull(_argIndex);
        } else {
            roomQuery.bindString(_argIndex, fName);
        }
        _argIndex = 2;
        roomQuery.bindLong(_argIndex, revisionDate);
        // The signal is handed to Room so that cancelling the calling coroutine can abort the
        // running query.
        final CancellationSignal cancellation = DBUtil.createCancellationSignal();
        // The false flag runs the read outside a transaction, and the signal lets it be
        // interrupted.
        return CoroutinesRoom.execute(this.database, false, cancellation, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    final Long result;
                    // An empty result gives null, and a row whose index column is NULL also gives
                    // null. The caller therefore cannot tell a missing row from a NULL index.
                    if (cursor.moveToFirst()) {
                        final Long _tmp;
                        if (!cursor.isNull(0)) {
                            _tmp = cursor.getLong(0);
                        } else {
                            _tmp = null;
                        }
                        result = _tmp;
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    cursor.close();
                    // The query object goes back to the shared pool after the cursor is closed, so
                    // it must not be used again after this point.
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMaxServerIndex(final String fName, final long revisionDate,
            final Continuation<? super Long> continuation) {
        // Identical to the minimum query except that it sorts in descending order. Revisions at
        // indexes 4, 9 and 7 give 9 here and 4 from getMinServerIndex.
        final String _sql = "\n        SELECT mail_server_index\n        FROM SessionRevision\n            LEFT JOIN  remote_keys\n                ON remote_keys.mail_pk_id = SessionRevision.mailPkId AND remote_keys.folder_name = SessionRevision.folderFunctionalName\n        WHERE search_mode = 0\n            AND SessionRevision.folderFunctionalName = ?\n            AND SessionRevision.revisionDate >= ?\n        ORDER BY mail_server_index DESC\n        LIMIT 1\n        ";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (fName == null) {
            roomQuery.bindNull(_argIndex);
        } else {
            roomQuery.bindString(_argIndex, fName);
        }
        _argIndex = 2;
        roomQuery.bindLong(_argIndex, revisionDate);
        final CancellationSignal cancellation = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellation, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    final Long result;
                    if (cursor.moveToFirst()) {
                        final Long _tmp;
                        if (!cursor.isNull(0)) {
                            _tmp = cursor.getLong(0);
                        } else {
                            _tmp = null;
                        }
                        result = _tmp;
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMailByServerIndex(final String fName, final long index,
            final Continuation<? super List<Mail>> continuation) {
        // An implicit join between Mail and remote_keys on the mail primary key. It returns every
        // mail in the folder whose folder-mode key has the given index, so several mails can come
        // back if they share an index.
        final String _sql = "\n            SELECT *\n            FROM  Mail, remote_keys\n            WHERE mailPkId = mail_pk_id\n                AND folder_name = ?\n                AND mail_server_index = ?\n                AND search_mode = 0\n        ";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (fName == null) {
            roomQuery.bindNull(_argIndex);
        } else {
            roomQuery.bindString(_argIndex, fName);
        }
        _argIndex = 2;
        roomQuery.bindLong(_argIndex, index);
        final CancellationSignal cancellation = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellation, new Callable<List<Mail>>() {
            @Override
            public List<Mail> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    // Columns are found by name, and the lookup throws if a name is missing from
                    // the joined result, so renaming a Mail column breaks this query at runtime.
                    final int _cursorIndexOfMailPkId = CursorUtil.getColumnIndexOrThrow(cursor, "mailPkId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int _cursorIndexOfOriginalFolder = CursorUtil.getColumnIndexOrThrow(cursor, "originalFolder");
                    final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(cursor, "subject");
                    final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(cursor, "from");
                    final int _cursorIndexOfTos = CursorUtil.getColumnIndexOrThrow(cursor, "tos");
                    final int _cursorIndexOfCcs = CursorUtil.getColumnIndexOrThrow(cursor, "ccs");
                    final int _cursorIndexOfBccs = CursorUtil.getColumnIndexOrThrow(cursor, "bccs");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(cursor, "flagged");
                    final int _cursorIndexOfReplied = CursorUtil.getColumnIndexOrThrow(cursor, "replied");
                    final int _cursorIndexOfForwarded = CursorUtil.getColumnIndexOrThrow(cursor, "forwarded");
                    final int _cursorIndexOfMessageHeader = CursorUtil.getColumnIndexOrThrow(cursor, "messageHeader");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
                    final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(cursor, "unread");
                    final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(cursor, "hasAttachment");
                    final int _cursorIndexOfPolledEmail = CursorUtil.getColumnIndexOrThrow(cursor, "polledEmail");
                    final int _cursorIndexOfIsNewsletter = CursorUtil.getColumnIndexOrThrow(cursor, "isNewsletter");
                    final int _cursorIndexOfUnsubscribeNewsletterOk = CursorUtil.getColumnIndexOrThrow(cursor, "unsubscribeNewsletterOk");
                    final int _cursorIndexOfHideUnsubscribeAction = CursorUtil.getColumnIndexOrThrow(cursor, "hideUnsubscribeAction");
                    final int _cursorIndexOfBodyConsultationDate = CursorUtil.getColumnIndexOrThrow(cursor, "bodyConsultationDate");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
                    final int _cursorIndexOfRefreshState = CursorUtil.getColumnIndexOrThrow(cursor, "refreshState");
                    final int _cursorIndexOfShowImages = CursorUtil.getColumnIndexOrThrow(cursor, "showImages");
                    // The list is sized from the row count up front. The loop starts before the
                    // first row, so moveToNext visits every row, including the first.
                    final List<Mail> _result = new ArrayList<Mail>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final long _tmpMailPkId;
                        _tmpMailPkId = cursor.getLong(_cursorIndexOfMailPkId);
                        final long _tmpId;
                        _tmpId = cursor.getLong(_cursorIndexOfId);
                        final String _tmpOriginalFolder;
                        if (cursor.isNull(_cursorIndexOfOriginalFolder)) {
                            _tmpOriginalFolder = null;
                        } else {
                            _tmpOriginalFolder = cursor.getString(_cursorIndexOfOriginalFolder);
                        }
                        final String _tmpSubject;
                        if (cursor.isNull(_cursorIndexOfSubject)) {
                            _tmpSubject = null;
                        } else {
                            _tmpSubject = cursor.getString(_cursorIndexOfSubject);
                        }
                        final String _tmpFrom;
                        if (cursor.isNull(_cursorIndexOfFrom)) {
                            _tmpFrom = null;
                        } else {
                            _tmpFrom = cursor.getString(_cursorIndexOfFrom);
                        }
                        final List<SimpleContact> _tmpFrom_1;
                        // The converter turns the stored text, which may be null, into a list of
                        // contacts. From, to, cc and bcc are all decoded the same way.
                        _tmpFrom_1 = addressListConverter.fromStorage(_tmpFrom);
                        final String _tmpTos;
                        if (cursor.isNull(_cursorIndexOfTos)) {
                            _tmpTos = null;
                        } else {
                            _tmpTos = cursor.getString(_cursorIndexOfTos);
                        }
                        final List<SimpleContact> _tmpTos_1;
                        _tmpTos_1 = addressListConverter.fromStorage(_tmpTos);
                        final String _tmpCcs;
                        if (cursor.isNull(_cursorIndexOfCcs)) {
                            _tmpCcs = null;
                        } else {
                            _tmpCcs = cursor.getString(_cursorIndexOfCcs);
                        }
                        final List<SimpleContact> _tmpCcs_1;
                        _tmpCcs_1 = addressListConverter.fromStorage(_tmpCcs);
                        final String _tmpBccs;
                        if (cursor.isNull(_cursorIndexOfBccs)) {
                            _tmpBccs = null;
                        } else {
                            _tmpBccs = cursor.getString(_cursorIndexOfBccs);
                        }
                        final List<SimpleContact> _tmpBccs_1;
                        _tmpBccs_1 = addressListConverter.fromStorage(_tmpBccs);
                        final Long _tmpDate;
                        if (cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = cursor.getLong(_cursorIndexOfDate);
                        }
                        final boolean _tmpFlagged;
                        final int _tmp;
                        _tmp = cursor.getInt(_cursorIndexOfFlagged);
                        // Any non-zero integer reads as true, so only 0 is false. The same rule
                        // applies to every boolean column below.
                        _tmpFlagged = _tmp != 0;
                        final boolean _tmpReplied;
                        final int _tmp_1;
                        _tmp_1 = cursor.getInt(_cursorIndexOfReplied);
                        _tmpReplied = _tmp_1 != 0;
                        final boolean _tmpForwarded;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(_cursorIndexOfForwarded);
                        _tmpForwarded = _tmp_2 != 0;
                        final String _tmpMessageHeader;
                        if (cursor.isNull(_cursorIndexOfMessageHeader)) {
                            _tmpMessageHeader = null;
                        } else {
                            _tmpMessageHeader = cursor.getString(_cursorIndexOfMessageHeader);
                        }
                        final String _tmpMessage;
                        if (cursor.isNull(_cursorIndexOfMessage)) {
                            _tmpMessage = null;
                        } else {
                            _tmpMessage = cursor.getString(_cursorIndexOfMessage);
                        }
                        final boolean _tmpUnread;
                        final int _tmp_3;
                        _tmp_3 = cursor.getInt(_cursorIndexOfUnread);
                        _tmpUnread = _tmp_3 != 0;
                        final boolean _tmpHasAttachment;
                        final int _tmp_4;
                        _tmp_4 = cursor.getInt(_cursorIndexOfHasAttachment);
                        _tmpHasAttachment = _tmp_4 != 0;
                        final String _tmpPolledEmail;
                        if (cursor.isNull(_cursorIndexOfPolledEmail)) {
                            _tmpPolledEmail = null;
                        } else {
                            _tmpPolledEmail = cursor.getString(_cursorIndexOfPolledEmail);
                        }
                        final boolean _tmpIsNewsletter;
                        final int _tmp_5;
                        _tmp_5 = cursor.getInt(_cursorIndexOfIsNewsletter);
                        _tmpIsNewsletter = _tmp_5 != 0;
                        final boolean _tmpUnsubscribeNewsletterOk;
                        final int _tmp_6;
                        _tmp_6 = cursor.getInt(_cursorIndexOfUnsubscribeNewsletterOk);
                        _tmpUnsubscribeNewsletterOk = _tmp_6 != 0;
                        final boolean _tmpHideUnsubscribeAction;
                        final int _tmp_7;
                        _tmp_7 = cursor.getInt(_cursorIndexOfHideUnsubscribeAction);
                        _tmpHideUnsubscribeAction = _tmp_7 != 0;
                        final Long _tmpBodyConsultationDate;
                        if (cursor.isNull(_cursorIndexOfBodyConsultationDate)) {
                            _tmpBodyConsultationDate = null;
                        } else {
                            _tmpBodyConsultationDate = cursor.getLong(_cursorIndexOfBodyConsultationDate);
                        }
                        final DraftState _tmpState;
                        final int _tmp_8;
                        _tmp_8 = cursor.getInt(_cursorIndexOfState);
                        // Both states are stored as integer ordinals and turned back into enum
                        // values by their converters. If the stored ordinal no longer matches a
                        // value, the converter decides the outcome.
                        _tmpState = mailStateConverter.fromOrdinal(_tmp_8);
                        final ListState _tmpRefreshState;
                        final int _tmp_9;
                        _tmp_9 = cursor.getInt(_cursorIndexOfRefreshState);
                        _tmpRefreshState = refreshStateConverter.fromOrdinal(_tmp_9);
                        final boolean _tmpShowImages;
                        final int _tmp_10;
                        _tmp_10 = cursor.getInt(_cursorIndexOfShowImages);
                        _tmpShowImages = _tmp_10 != 0;
                        final Mail _item;
                        // The argument order differs from the column order, because the flags come
                        // after the message text. The last five constructor arguments are always
                        // null here, since no columns are read for them.
                        _item = new Mail(_tmpMailPkId,_tmpId,_tmpOriginalFolder,_tmpSubject,_tmpFrom_1,_tmpTos_1,_tmpCcs_1,_tmpBccs_1,_tmpDate,_tmpMessageHeader,_tmpMessage,_tmpUnread,_tmpFlagged,_tmpReplied,_tmpForwarded,_tmpHasAttachment,_tmpIsNewsletter,_tmpUnsubscribeNewsletterOk,_tmpHideUnsubscribeAction,_tmpPolledEmail,_tmpBodyConsultationDate,_tmpRefreshState,_tmpState,_tmpShowImages,null,null,null,null,null);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteSearchRange(final long minIndex, final long maxIndex,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction begins. The finally
                // block releases it only after the transaction has ended, success or not.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteRangeInSearchModeStatement.acquire();
                // The query takes the upper bound first, then the lower bound
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, maxIndex);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, minIndex);
                // Runs the single DELETE in its own transaction. If executeUpdateDelete throws,
                // the transaction is not marked successful and rolls back.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Releasing the shared statement makes it available for the next caller. If it
                    // were skipped, the next acquire would have to compile a new statement.
                    deleteRangeInSearchModeStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAllSearch(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Takes no arguments, so the statement is executed as compiled, without binding
                // anything.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteSearchModeStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteSearchModeStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getServerIndexes(final String fName,
            final Continuation<? super List<Long>> continuation) {
        // Returns each folder-mode index in the folder once, in ascending order. Rows at indexes
        // 3, 3, 1 and 5 give [1, 3, 5].
        final String _sql = "\n            SELECT DISTINCT mail_server_index\n            FROM  remote_keys\n            WHERE folder_name = ?\n                AND search_mode = 0\n            ORDER BY mail_server_index\n        ";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fName == null) {
            roomQuery.bindNull(_argIndex);
        } else {
            roomQuery.bindString(_argIndex, fName);
        }
        final CancellationSignal cancellation = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellation, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    final List<Long> _result = new ArrayList<Long>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final Long _item;
                        // A NULL index column becomes a null element in the list rather than being
                        // skipped.
                        if (!cursor.isNull(0)) {
                            _item = cursor.getLong(0);
                        } else {
                            _item = null;
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMaxSearchIndex(final List<Long> searchMailsPkIds,
            final Continuation<? super Long> continuation) {
        // This query is assembled at call time because the number of IN placeholders equals the
        // size of the list. A list of three ids produces three question marks.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT mail_server_index");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM remote_keys");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE mail_pk_id IN (");
        final int _inputSize = searchMailsPkIds.size();
        // An empty list leaves "IN ()", which SQLite accepts and which matches no row, so the
        // result is null.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND search_mode = 1");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ORDER BY mail_server_index DESC");
        _stringBuilder.append("\n");
        _stringBuilder.append("        LIMIT 1");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        // Exactly one argument slot per list element, since the query has no other parameters.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Ids are bound in list order from index 1. A null id is bound as NULL, and NULL never
        // equals a stored id, so it matches nothing.
        for (final Long _item : searchMailsPkIds) {
            if (_item == null) {
                roomQuery.bindNull(_argIndex);
            } else {
                roomQuery.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal cancellation = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellation, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    final Long result;
                    if (cursor.moveToFirst()) {
                        final Long _tmp;
                        if (!cursor.isNull(0)) {
                            _tmp = cursor.getLong(0);
                        } else {
                            _tmp = null;
                        }
                        result = _tmp;
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMinSearchIndex(final List<Long> searchMailsPkIds,
            final Continuation<? super Long> continuation) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("        SELECT mail_server_index");
        _stringBuilder.append("\n");
        _stringBuilder.append("        FROM remote_keys");
        _stringBuilder.append("\n");
        _stringBuilder.append("        WHERE mail_pk_id IN (");
        final int _inputSize = searchMailsPkIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND search_mode = 1");
        _stringBuilder.append("\n");
        // The only difference from getMaxSearchIndex is the ascending sort. For search rows at 8,
        // 2 and 5 it returns 2.
        _stringBuilder.append("        ORDER BY mail_server_index ASC");
        _stringBuilder.append("\n");
        _stringBuilder.append("        LIMIT 1");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (final Long _item : searchMailsPkIds) {
            if (_item == null) {
                roomQuery.bindNull(_argIndex);
            } else {
                roomQuery.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final CancellationSignal cancellation = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellation, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    final Long result;
                    if (cursor.moveToFirst()) {
                        final Long _tmp;
                        if (!cursor.isNull(0)) {
                            _tmp = cursor.getLong(0);
                        } else {
                            _tmp = null;
                        }
                        result = _tmp;
                    } else {
                        result = null;
                    }
                    return result;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object upsert(final RemoteKeyEntity[] remote_keyEntities,
            final Continuation<? super Integer> continuation) {
        // Unlike the other writes, this uses withTransaction, so the suspend work in
        // replaceAllInTransaction can suspend while the transaction stays open. The lambda's
        // continuation argument is passed on so that the work stays in that transaction.
        return RoomDatabaseKt.withTransaction(RemoteKeyDaoImpl.this.database, (__cont) -> replaceAllInTransaction(remote_keyEntities, __cont), continuation);
    }

    @Override
    public Object deleteFolderRange(final long minIndex, final long maxIndex, final String fName,
            final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Three arguments are bound: upper bound, lower bound, then folder name. A null
                // folder name matches no row, so nothing is deleted.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteRangeInFolderStatement.acquire();
                // The query takes the upper bound first, then the lower bound
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, maxIndex);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, minIndex);
                _argIndex = 3;
                if (fName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, fName);
                }
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteRangeInFolderStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteFolder(final String fName, final Continuation<? super Unit> continuation) {
        // Removes every key under the folder name, in both search mode and folder mode, inside a
        // single transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteByFolderStatement.acquire();
                int _argIndex = 1;
                if (fName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, fName);
                }
                database.beginTransaction();
                try {
                    // The number of deleted rows is not returned, so a folder with no keys
                    // completes without any error.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByFolderStatement.release(_stmt);
                }
            }
        }, continuation);
    }
}
