/*
 * Defines the concrete Room database that owns the app's SQLite schema of 18 tables and hands out
 * one data-access object per table group. On open, RoomOpenHelper calls the delegate built in
 * createOpenHelper: it creates the tables, drops them for destructive migrations, or checks the
 * stored schema against the expected one. After open, onOpen stores the database handle and starts
 * the invalidation tracker, which watches the tables listed in createInvalidationTracker.
 * clearAllTables empties every table in one transaction and then compacts the file. The DAO
 * getters build each implementation lazily, at most once per database instance, under a lock on
 * this object.
 */
package com.welvelia.android.lordatia.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mail.database.dao.ActiveAccountDao;
import mail.database.dao.ActiveAccountDaoImpl;
import mail.database.dao.AliasDao;
import mail.database.dao.AliasDaoImpl;
import mail.database.dao.AttachmentDao;
import mail.database.dao.AttachmentDaoImpl;
import mail.database.dao.ContactDao;
import mail.database.dao.ContactDaoImpl;
import mail.database.dao.ContactGroupDao;
import mail.database.dao.ContactGroupDaoImpl;
import mail.database.dao.ExternalAccountDao;
import mail.database.dao.ExternalAccountDaoImpl;
import mail.database.dao.FromAddressDao;
import mail.database.dao.FromAddressDaoImpl;
import mail.database.dao.MailActionDao;
import mail.database.dao.MailActionDaoImpl;
import mail.database.dao.MailDao;
import mail.database.dao.MailDaoImpl;
import mail.database.dao.MailErrorDao;
import mail.database.dao.MailErrorDaoImpl;
import mail.database.dao.MailSignatureDaoImpl;
import mail.database.dao.NotificationPreferencesDaoImpl;
import mail.database.dao.NotificationsPreferencesDao;
import mail.database.dao.FolderDao;
import mail.database.dao.FolderDaoImpl;
import mail.database.dao.RemoteKeyDaoImpl;
import mail.database.dao.RemoteKeysDao;
import mail.database.dao.SearchHistoryDao;
import mail.database.dao.SearchHistoryDaoImpl;
import mail.database.dao.SignatureDao;

/**
 * Subclass of MailDatabase that fills in its abstract DAO getters and the schema hooks Room calls
 * while building and opening the database. The table set appears in five places that must stay in
 * step: createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables. A table added to one list and not the others leaves a table that is never
 * created, dropped, checked, tracked or cleared.
 */
@SuppressWarnings("unchecked")
public final class MailDatabase_Impl extends MailDatabase {
   /**
    * Lazily created DAO instances, one field per getter. They are volatile so a thread that reads
    * a non-null value outside the lock in a getter also sees the fully built object.
    */
   private volatile ActiveAccountDao _activeAccountDao;

   private volatile MailDao _mailDao;

   private volatile MailErrorDao _mailErrorDao;

   private volatile MailActionDao _mailActionDao;

   private volatile ContactDao _contactDao;

   private volatile ContactGroupDao _contactGroupDao;

   private volatile AttachmentDao _attachmentDao;

   private volatile SearchHistoryDao _searchHistoryDao;

   private volatile ExternalAccountDao _externalAccountDao;

   private volatile FromAddressDao _fromAddressDao;

   private volatile AliasDao _aliasDao;

   /**
    * Holds a MailSignatureDaoImpl even though the field and getter use the SignatureDao type;
    * signatureDao() builds it.
    */
   private volatile SignatureDao _signatureDao;

   /**
    * Holds a NotificationPreferencesDaoImpl; note the implementation name lacks the "s" that the
    * interface name has.
    */
   private volatile NotificationsPreferencesDao _notificationsPreferencesDao;

   private volatile RemoteKeysDao _remoteKeysDao;

   private volatile FolderDao _folderDao;

   /**
    * Builds the SupportSQLiteOpenHelper for this database. Room's lifecycle hooks are wired in
    * through a RoomOpenHelper callback, whose delegate carries all schema knowledge. The returned
    * helper opens the file lazily, so none of the delegate methods below run until the database is
    * first read or written.
    */
   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate is constructed with schema version 15, which RoomOpenHelper compares with the
      // file's user version to decide between onCreate, migration and plain open. The two strings
      // passed after the delegate are the identity hash and the legacy hash. RoomOpenHelper checks
      // the identity hash against the value stored in room_master_table on open.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
         // Runs only on a new or destructively reset database. It issues every CREATE statement
         // with IF NOT EXISTS, so a partially created schema does not make it fail. After creating
         // the tables it writes the identity row that later opens compare against.
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // One row per login, since login is the primary key. Inserting a second account with
            // the same login conflicts instead of adding a duplicate.
            db.execSQL("CREATE TABLE IF NOT EXISTS `active_account` (`login` TEXT NOT NULL, `account_type` TEXT NOT NULL, PRIMARY KEY(`login`))");
            // mailPkId is the local AUTOINCREMENT key. The mail's own id is not unique here, so
            // the same id can appear once per originalFolder or even more often, since no unique
            // constraint exists on the pair. Boolean-looking columns such as flagged, unread and
            // showImages are stored as NOT NULL integers.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Mail` (`mailPkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `originalFolder` TEXT NOT NULL, `subject` TEXT, `from` TEXT, `tos` TEXT, `ccs` TEXT, `bccs` TEXT, `date` INTEGER, `flagged` INTEGER NOT NULL, `replied` INTEGER NOT NULL, `forwarded` INTEGER NOT NULL, `messageHeader` TEXT, `searchHighlight` TEXT, `message` TEXT, `unread` INTEGER NOT NULL, `size` INTEGER NOT NULL, `hasAttachment` INTEGER NOT NULL, `polledEmail` TEXT, `isNewsletter` INTEGER NOT NULL, `unsubscribeNewsletterOk` INTEGER NOT NULL, `hideUnsubscribeAction` INTEGER NOT NULL, `bodyRetrievalDate` INTEGER, `bodyConsultationDate` INTEGER, `state` INTEGER NOT NULL, `refreshState` INTEGER NOT NULL, `showImages` INTEGER NOT NULL)");
            // Column order in this composite index matters. SQLite can use it for lookups on id
            // alone or on id plus originalFolder, but not on originalFolder alone, which is served
            // by index_Mail_originalFolder.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Mail_id_originalFolder` ON `Mail` (`id`, `originalFolder`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Mail_mailPkId` ON `Mail` (`mailPkId`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Mail_originalFolder` ON `Mail` (`originalFolder`)");
            // polledEmail is nullable in Mail. Rows with a null value are still indexed, and
            // SQLite treats each null as distinct for matching.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Mail_polledEmail` ON `Mail` (`polledEmail`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_Mail_isNewsletter` ON `Mail` (`isNewsletter`)");
            // Folders are keyed by functionalName text. The parent relation is stored only as
            // fatherFunctionalName, fathersNames and parenthoodDepth values, with no foreign key,
            // so SQLite does not check that a parent row exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Folder` (`functionalName` TEXT NOT NULL, `extfId` INTEGER, `fatherFunctionalName` TEXT, `parenthoodDepth` INTEGER NOT NULL, `fathersNames` TEXT, `messagesCount` INTEGER NOT NULL, `name` TEXT, `size` INTEGER NOT NULL, `type` INTEGER, `unreadMessagesCount` INTEGER NOT NULL, `polledEmail` TEXT, `revisionDate` INTEGER NOT NULL, `lastErrorType` INTEGER NOT NULL, `lastRefreshDate` INTEGER, PRIMARY KEY(`functionalName`))");
            // mailPrimaryKey is a plain integer with no foreign key to Mail. Deleting a Mail row
            // therefore leaves its MailAction rows in place unless the DAO code removes them
            // itself.
            db.execSQL("CREATE TABLE IF NOT EXISTS `MailAction` (`actionId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `type` INTEGER NOT NULL, `parameter` TEXT, `mailPrimaryKey` INTEGER NOT NULL, `cancellable` INTEGER NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_MailAction_type` ON `MailAction` (`type`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_MailAction_mailPrimaryKey` ON `MailAction` (`mailPrimaryKey`)");
            // The key is the pair (id, source), so the same contact id may appear once for each
            // source value. Example: id 7 with source 0 and id 7 with source 1 are two distinct
            // rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`id` INTEGER NOT NULL, `firstname` TEXT, `lastname` TEXT, `email1` TEXT, `email2` TEXT, `workEmail1` TEXT, `workEmail2` TEXT, `emailPref` INTEGER, `company` TEXT, `function` TEXT, `photo` TEXT, `groups` TEXT, `isGroup` TEXT, `source` INTEGER NOT NULL, PRIMARY KEY(`id`, `source`))");
            // Uses the same (id, source) composite key scheme as Contact. Here isGroup is an
            // INTEGER column, whereas Contact declares its isGroup as TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ContactGroup` (`id` INTEGER NOT NULL, `displayName` TEXT, `nbContact` INTEGER, `description` TEXT, `isGroup` INTEGER, `source` INTEGER NOT NULL, PRIMARY KEY(`id`, `source`))");
            // At most one revision row per (mailPkId, folderFunctionalName) pair. revisionDate is
            // indexed separately so it can be used for range scans.
            db.execSQL("CREATE TABLE IF NOT EXISTS `SessionRevision` (`mailPkId` INTEGER NOT NULL, `folderFunctionalName` TEXT NOT NULL, `revisionDate` INTEGER NOT NULL, PRIMARY KEY(`mailPkId`, `folderFunctionalName`))");
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SessionRevision_mailPkId_folderFunctionalName` ON `SessionRevision` (`mailPkId`, `folderFunctionalName`)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_SessionRevision_revisionDate` ON `SessionRevision` (`revisionDate`)");
            // refMailId links an attachment to a mail only by value. There is no foreign key, so
            // nothing cascades when the mail row goes.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Attachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attachmentLink` TEXT, `attachmentName` TEXT, `attachmentSize` INTEGER NOT NULL, `mimeType` TEXT, `rank` INTEGER, `refMailId` INTEGER NOT NULL, `localPath` TEXT, `retrievalDate` INTEGER, `consultationDate` INTEGER, `pendingAction` INTEGER NOT NULL)");
            // externalId is declared INTEGER PRIMARY KEY without NOT NULL. In SQLite that makes it
            // an alias for the rowid, so inserting null assigns the next rowid instead of storing
            // null.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ExternalAccount` (`externalId` INTEGER, `protocol` INTEGER, `externalFolder` TEXT, `localFolder` TEXT, `address` TEXT, `displayName` TEXT NOT NULL, `fromDisplayName` TEXT NOT NULL, `serverAddress` TEXT, `login` TEXT, `port` INTEGER, `pollingType` INTEGER, `leave` INTEGER, `lastErrorType` INTEGER NOT NULL, `isDedicated` INTEGER, PRIMARY KEY(`externalId`))");
            // Only fromAddressPkId is unique. The same email may be stored in several rows, and
            // the defaultAddress and userDefault flags carry no constraint that limits them to a
            // single row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `FromAddress` (`fromAddressPkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `email` TEXT NOT NULL, `displayName` TEXT NOT NULL, `type` INTEGER, `fromExtType` INTEGER, `status` INTEGER, `defaultAddress` INTEGER NOT NULL, `userDefault` INTEGER NOT NULL)");
            // keyword is indexed but not unique, so the same search term can be stored several
            // times with different dates.
            db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`keywordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `keyword` TEXT NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_SearchHistory_keyword` ON `SearchHistory` (`keyword`)");
            // One pending forward per draft, since draftId is the primary key. The extra index on
            // draftId repeats what the primary key already provides, and it must stay because
            // validation expects it.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PendingForwarding` (`draftId` INTEGER NOT NULL, `forwardedMailId` INTEGER NOT NULL, `forwardedMailFolder` TEXT NOT NULL, PRIMARY KEY(`draftId`))");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_PendingForwarding_draftId` ON `PendingForwarding` (`draftId`)");
            // Mirrors PendingForwarding for replies, keyed by draftId with the same index layout.
            db.execSQL("CREATE TABLE IF NOT EXISTS `PendingReplying` (`draftId` INTEGER NOT NULL, `repliedMailId` INTEGER NOT NULL, `repliedMailFolder` TEXT NOT NULL, PRIMARY KEY(`draftId`))");
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_PendingReplying_draftId` ON `PendingReplying` (`draftId`)");
            // aliasId is an application-supplied key, not AUTOINCREMENT. Every column is NOT NULL,
            // so the DAO must supply empty strings rather than null for names or folder names.
            db.execSQL("CREATE TABLE IF NOT EXISTS `Alias` (`aliasDefault` INTEGER NOT NULL, `aliasEmail` TEXT NOT NULL, `aliasId` INTEGER NOT NULL, `aliasName` TEXT NOT NULL, `aliasType` INTEGER NOT NULL, `dedicatedFolderName` TEXT NOT NULL, `isDedicated` INTEGER NOT NULL, `isAliasQuotaExceeded` INTEGER NOT NULL, PRIMARY KEY(`aliasId`))");
            // signId is the key and is supplied by the caller. signDefault is a NOT NULL integer
            // with no uniqueness rule across rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `MailSignature` (`signId` INTEGER NOT NULL, `signName` TEXT NOT NULL, `signPlainText` TEXT NOT NULL, `signHtml` TEXT NOT NULL, `signDefault` INTEGER NOT NULL, PRIMARY KEY(`signId`))");
            // Stores at most one error text per mail, keyed by mailPkId.
            db.execSQL("CREATE TABLE IF NOT EXISTS `MailError` (`mailPkId` INTEGER NOT NULL, `error` TEXT NOT NULL, PRIMARY KEY(`mailPkId`))");
            // The column named active is the AUTOINCREMENT primary key and is nullable as
            // declared. Inserting null into it lets SQLite assign the next key value.
            db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationsPreferences` (`active` INTEGER PRIMARY KEY AUTOINCREMENT, `allDays` INTEGER, `allHours` INTEGER, `mailTypeFilter` INTEGER)");
            // The key spans folder_name, mail_pk_id and search_mode, but not mail_server_index.
            // The same mail in the same folder can therefore have one row per search_mode, and
            // each row holds a single server index.
            db.execSQL("CREATE TABLE IF NOT EXISTS `remote_keys` (`folder_name` TEXT NOT NULL, `mail_pk_id` INTEGER NOT NULL, `mail_server_index` INTEGER NOT NULL, `search_mode` INTEGER NOT NULL, PRIMARY KEY(`folder_name`, `mail_pk_id`, `search_mode`))");
            // Room's bookkeeping table. It is not in the drop, clear or tracker lists, so
            // destructive resets and clearAllTables leave it intact.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id keeps exactly one row. Calling createAllTables
            // again overwrites the stored hash instead of adding a second row.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '85912f4ec994f1badd40b07c169cdb4d')");
         }

         // Used by RoomOpenHelper for destructive migration. It drops the 18 app tables but leaves
         // room_master_table, then runs createAllTables to rebuild. Drop order does not matter,
         // because no table declares a foreign key.
         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `active_account`");
            db.execSQL("DROP TABLE IF EXISTS `Mail`");
            db.execSQL("DROP TABLE IF EXISTS `Folder`");
            db.execSQL("DROP TABLE IF EXISTS `MailAction`");
            db.execSQL("DROP TABLE IF EXISTS `Contact`");
            db.execSQL("DROP TABLE IF EXISTS `ContactGroup`");
            db.execSQL("DROP TABLE IF EXISTS `SessionRevision`");
            db.execSQL("DROP TABLE IF EXISTS `Attachment`");
            db.execSQL("DROP TABLE IF EXISTS `ExternalAccount`");
            db.execSQL("DROP TABLE IF EXISTS `FromAddress`");
            db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
            db.execSQL("DROP TABLE IF EXISTS `PendingForwarding`");
            db.execSQL("DROP TABLE IF EXISTS `PendingReplying`");
            db.execSQL("DROP TABLE IF EXISTS `Alias`");
            db.execSQL("DROP TABLE IF EXISTS `MailSignature`");
            db.execSQL("DROP TABLE IF EXISTS `MailError`");
            db.execSQL("DROP TABLE IF EXISTS `NotificationsPreferences`");
            db.execSQL("DROP TABLE IF EXISTS `remote_keys`");
            // mCallbacks holds the callbacks registered on the database builder and may be null
            // when none were added. Each callback is told that data was discarded, after the drops
            // and on the same connection.
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(db);
              }
            }
         }

         // Called after createAllTables on a new database. It only forwards to the registered
         // callbacks, so any seed data belongs in a callback's onCreate.
         @Override
         public void onCreate(SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(db);
              }
            }
         }

         // Runs on every open, after any create or migration has finished.
         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // mDatabase must be set before the tracker starts, because the tracker and the DAOs
            // reach the connection through this field. Callbacks run last, so they see a fully
            // initialised database.
            mDatabase = db;
            // Installs the tracker's temporary state on this connection so changes to the tracked
            // tables can be detected.
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(db);
              }
            }
         }

         // Runs before any migration step. It removes triggers named with Room's FTS content-sync
         // prefix from sqlite_master; none of the tables created here are FTS tables, so on this
         // schema the call has nothing to drop unless such triggers already exist in the file.
         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
           DBUtil.dropFtsSyncTriggers(db);
         }

         // Left empty because createAllTables defines no FTS tables or triggers that would need
         // rebuilding after a migration.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }

         // Checks the schema actually present in the file against the expected layout.
         // RoomOpenHelper calls it after migrations and on pre-packaged databases, and treats a
         // false result as an error carrying the returned message. Tables are checked in a fixed
         // order, and the method returns at the first mismatch, so only one broken table is
         // reported per run.
         @Override
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
           // Each table is described by a map of expected columns, an empty or filled foreign-key
           // set and an index set. The initial capacities equal the number of entries put into
           // them, which here is 2 columns, no foreign keys and no indices.
           final HashMap<String, TableInfo.Column> _columnsActiveAccount = new HashMap<String, TableInfo.Column>(2);
           // The arguments are name, SQL affinity, notNull and the position in the primary key,
           // where 0 means the column is not part of the key. The null default value means no
           // DEFAULT clause is expected.
           _columnsActiveAccount.put("login", new TableInfo.Column("login", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsActiveAccount.put("account_type", new TableInfo.Column("account_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysActiveAccount = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesActiveAccount = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoActiveAccount = new TableInfo("active_account", _columnsActiveAccount, _foreignKeysActiveAccount, _indicesActiveAccount);
           final TableInfo _existingActiveAccount = TableInfo.read(db, "active_account");
           if (! _infoActiveAccount.equals(_existingActiveAccount)) {
             // The message names the table and its entity class, then prints the expected and the
             // found description, which is the text a maintainer sees when a migration leaves the
             // schema wrong.
             return new RoomOpenHelper.ValidationResult(false, "active_account(com.welvelia.android.lordatia.database.entity.ActiveAccountEntity).\n"
                     + " Expected:\n" + _infoActiveAccount + "\n"
                     + " Found:\n" + _existingActiveAccount);
           }
           // 27 columns, matching the CREATE statement. Every nullable column such as subject or
           // date is declared with notNull false, and only mailPkId holds primary-key position 1.
           final HashMap<String, TableInfo.Column> _columnsMail = new HashMap<String, TableInfo.Column>(27);
           _columnsMail.put("mailPkId", new TableInfo.Column("mailPkId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("originalFolder", new TableInfo.Column("originalFolder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("subject", new TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("tos", new TableInfo.Column("tos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("ccs", new TableInfo.Column("ccs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("bccs", new TableInfo.Column("bccs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("flagged", new TableInfo.Column("flagged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("replied", new TableInfo.Column("replied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("forwarded", new TableInfo.Column("forwarded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("messageHeader", new TableInfo.Column("messageHeader", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("searchHighlight", new TableInfo.Column("searchHighlight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("hasAttachment", new TableInfo.Column("hasAttachment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("polledEmail", new TableInfo.Column("polledEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("isNewsletter", new TableInfo.Column("isNewsletter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("unsubscribeNewsletterOk", new TableInfo.Column("unsubscribeNewsletterOk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("hideUnsubscribeAction", new TableInfo.Column("hideUnsubscribeAction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("bodyRetrievalDate", new TableInfo.Column("bodyRetrievalDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("bodyConsultationDate", new TableInfo.Column("bodyConsultationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("refreshState", new TableInfo.Column("refreshState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMail.put("showImages", new TableInfo.Column("showImages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysMail = new HashSet<TableInfo.ForeignKey>(0);
           // The five entries must match the CREATE INDEX statements by name, uniqueness, column
           // list and sort order. Example: if index_Mail_isNewsletter were missing from the file,
           // validation would fail even though every column matched.
           final HashSet<TableInfo.Index> _indicesMail = new HashSet<TableInfo.Index>(5);
           _indicesMail.add(new TableInfo.Index("index_Mail_id_originalFolder", false, Arrays.asList("id", "originalFolder"),Arrays.asList("ASC", "ASC")));
           _indicesMail.add(new TableInfo.Index("index_Mail_mailPkId", false, Arrays.asList("mailPkId"),Arrays.asList("ASC")));
           _indicesMail.add(new TableInfo.Index("index_Mail_originalFolder", false, Arrays.asList("originalFolder"),Arrays.asList("ASC")));
           _indicesMail.add(new TableInfo.Index("index_Mail_polledEmail", false, Arrays.asList("polledEmail"),Arrays.asList("ASC")));
           _indicesMail.add(new TableInfo.Index("index_Mail_isNewsletter", false, Arrays.asList("isNewsletter"),Arrays.asList("ASC")));
           final TableInfo _infoMail = new TableInfo("Mail", _columnsMail, _foreignKeysMail, _indicesMail);
           final TableInfo _existingMail = TableInfo.read(db, "Mail");
           if (! _infoMail.equals(_existingMail)) {
             return new RoomOpenHelper.ValidationResult(false, "Mail(com.welvelia.android.lordatia.database.entity.MailEntity).\n"
                     + " Expected:\n" + _infoMail + "\n"
                     + " Found:\n" + _existingMail);
           }
           // Folder has 14 columns and no indices. functionalName is the only primary-key column,
           // at position 1.
           final HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(14);
           _columnsFolder.put("functionalName", new TableInfo.Column("functionalName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("extfId", new TableInfo.Column("extfId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("fatherFunctionalName", new TableInfo.Column("fatherFunctionalName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("parenthoodDepth", new TableInfo.Column("parenthoodDepth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("fathersNames", new TableInfo.Column("fathersNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("messagesCount", new TableInfo.Column("messagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("unreadMessagesCount", new TableInfo.Column("unreadMessagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("polledEmail", new TableInfo.Column("polledEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("revisionDate", new TableInfo.Column("revisionDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("lastErrorType", new TableInfo.Column("lastErrorType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFolder.put("lastRefreshDate", new TableInfo.Column("lastRefreshDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesFolder = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoFolder = new TableInfo("Folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
           final TableInfo _existingFolder = TableInfo.read(db, "Folder");
           if (! _infoFolder.equals(_existingFolder)) {
             return new RoomOpenHelper.ValidationResult(false, "Folder(com.welvelia.android.lordatia.database.entity.FolderEntity).\n"
                     + " Expected:\n" + _infoFolder + "\n"
                     + " Found:\n" + _existingFolder);
           }
           // MailAction expects two non-unique indices, on type and on mailPrimaryKey, matching
           // the statements that create them.
           final HashMap<String, TableInfo.Column> _columnsMailAction = new HashMap<String, TableInfo.Column>(6);
           _columnsMailAction.put("actionId", new TableInfo.Column("actionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailAction.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailAction.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailAction.put("parameter", new TableInfo.Column("parameter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailAction.put("mailPrimaryKey", new TableInfo.Column("mailPrimaryKey", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailAction.put("cancellable", new TableInfo.Column("cancellable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysMailAction = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesMailAction = new HashSet<TableInfo.Index>(2);
           _indicesMailAction.add(new TableInfo.Index("index_MailAction_type", false, Arrays.asList("type"),Arrays.asList("ASC")));
           _indicesMailAction.add(new TableInfo.Index("index_MailAction_mailPrimaryKey", false, Arrays.asList("mailPrimaryKey"),Arrays.asList("ASC")));
           final TableInfo _infoMailAction = new TableInfo("MailAction", _columnsMailAction, _foreignKeysMailAction, _indicesMailAction);
           final TableInfo _existingMailAction = TableInfo.read(db, "MailAction");
           if (! _infoMailAction.equals(_existingMailAction)) {
             return new RoomOpenHelper.ValidationResult(false, "MailAction(com.welvelia.android.lordatia.database.entity.ActionEntity).\n"
                     + " Expected:\n" + _infoMailAction + "\n"
                     + " Found:\n" + _existingMailAction);
           }
           // Contact is checked as a composite key: id has position 1 here and source has position
           // 2 below. Swapping the two positions would describe a different key order and fail the
           // comparison.
           final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(14);
           _columnsContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("lastname", new TableInfo.Column("lastname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("email1", new TableInfo.Column("email1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("email2", new TableInfo.Column("email2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("workEmail1", new TableInfo.Column("workEmail1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("workEmail2", new TableInfo.Column("workEmail2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("emailPref", new TableInfo.Column("emailPref", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("function", new TableInfo.Column("function", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("groups", new TableInfo.Column("groups", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContact.put("isGroup", new TableInfo.Column("isGroup", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           // source is NOT NULL and holds the second key position, which completes the (id,
           // source) key.
           _columnsContact.put("source", new TableInfo.Column("source", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
           final TableInfo _existingContact = TableInfo.read(db, "Contact");
           if (! _infoContact.equals(_existingContact)) {
             return new RoomOpenHelper.ValidationResult(false, "Contact(com.welvelia.android.lordatia.database.entity.ContactEntity).\n"
                     + " Expected:\n" + _infoContact + "\n"
                     + " Found:\n" + _existingContact);
           }
           // Same composite-key layout as Contact, with id at position 1 and source at position 2.
           // Every other column is nullable.
           final HashMap<String, TableInfo.Column> _columnsContactGroup = new HashMap<String, TableInfo.Column>(6);
           _columnsContactGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContactGroup.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContactGroup.put("nbContact", new TableInfo.Column("nbContact", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContactGroup.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContactGroup.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsContactGroup.put("source", new TableInfo.Column("source", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysContactGroup = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesContactGroup = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoContactGroup = new TableInfo("ContactGroup", _columnsContactGroup, _foreignKeysContactGroup, _indicesContactGroup);
           final TableInfo _existingContactGroup = TableInfo.read(db, "ContactGroup");
           if (! _infoContactGroup.equals(_existingContactGroup)) {
             return new RoomOpenHelper.ValidationResult(false, "ContactGroup(com.welvelia.android.lordatia.database.entity.GroupEntity).\n"
                     + " Expected:\n" + _infoContactGroup + "\n"
                     + " Found:\n" + _existingContactGroup);
           }
           // The key positions are mailPkId 1 and folderFunctionalName 2. revisionDate is not part
           // of the key.
           final HashMap<String, TableInfo.Column> _columnsSessionRevision = new HashMap<String, TableInfo.Column>(3);
           _columnsSessionRevision.put("mailPkId", new TableInfo.Column("mailPkId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsSessionRevision.put("folderFunctionalName", new TableInfo.Column("folderFunctionalName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsSessionRevision.put("revisionDate", new TableInfo.Column("revisionDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysSessionRevision = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesSessionRevision = new HashSet<TableInfo.Index>(2);
           // The true argument marks this index as unique, matching the CREATE UNIQUE INDEX
           // statement. The revisionDate index below is expected to be non-unique.
           _indicesSessionRevision.add(new TableInfo.Index("index_SessionRevision_mailPkId_folderFunctionalName", true, Arrays.asList("mailPkId", "folderFunctionalName"),Arrays.asList("ASC", "ASC")));
           _indicesSessionRevision.add(new TableInfo.Index("index_SessionRevision_revisionDate", false, Arrays.asList("revisionDate"),Arrays.asList("ASC")));
           final TableInfo _infoSessionRevision = new TableInfo("SessionRevision", _columnsSessionRevision, _foreignKeysSessionRevision, _indicesSessionRevision);
           final TableInfo _existingSessionRevision = TableInfo.read(db, "SessionRevision");
           if (! _infoSessionRevision.equals(_existingSessionRevision)) {
             return new RoomOpenHelper.ValidationResult(false, "SessionRevision(com.welvelia.android.lordatia.database.entity.SessionRevisionEntity).\n"
                     + " Expected:\n" + _infoSessionRevision + "\n"
                     + " Found:\n" + _existingSessionRevision);
           }
           // 11 columns with id as the sole key. attachmentSize, refMailId and pendingAction are
           // the only NOT NULL columns besides the key.
           final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(11);
           _columnsAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("attachmentLink", new TableInfo.Column("attachmentLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("attachmentName", new TableInfo.Column("attachmentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("attachmentSize", new TableInfo.Column("attachmentSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("rank", new TableInfo.Column("rank", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("refMailId", new TableInfo.Column("refMailId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("retrievalDate", new TableInfo.Column("retrievalDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("consultationDate", new TableInfo.Column("consultationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAttachment.put("pendingAction", new TableInfo.Column("pendingAction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoAttachment = new TableInfo("Attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
           final TableInfo _existingAttachment = TableInfo.read(db, "Attachment");
           if (! _infoAttachment.equals(_existingAttachment)) {
             return new RoomOpenHelper.ValidationResult(false, "Attachment(com.welvelia.android.lordatia.database.entity.AttachmentEntity).\n"
                     + " Expected:\n" + _infoAttachment + "\n"
                     + " Found:\n" + _existingAttachment);
           }
           final HashMap<String, TableInfo.Column> _columnsExternalAccount = new HashMap<String, TableInfo.Column>(14);
           // externalId is expected with notNull false yet key position 1, which matches the
           // rowid-alias declaration without NOT NULL.
           _columnsExternalAccount.put("externalId", new TableInfo.Column("externalId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("protocol", new TableInfo.Column("protocol", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("externalFolder", new TableInfo.Column("externalFolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("localFolder", new TableInfo.Column("localFolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("fromDisplayName", new TableInfo.Column("fromDisplayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("serverAddress", new TableInfo.Column("serverAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("port", new TableInfo.Column("port", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("pollingType", new TableInfo.Column("pollingType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("leave", new TableInfo.Column("leave", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("lastErrorType", new TableInfo.Column("lastErrorType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsExternalAccount.put("isDedicated", new TableInfo.Column("isDedicated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysExternalAccount = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesExternalAccount = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoExternalAccount = new TableInfo("ExternalAccount", _columnsExternalAccount, _foreignKeysExternalAccount, _indicesExternalAccount);
           final TableInfo _existingExternalAccount = TableInfo.read(db, "ExternalAccount");
           if (! _infoExternalAccount.equals(_existingExternalAccount)) {
             return new RoomOpenHelper.ValidationResult(false, "ExternalAccount(com.welvelia.android.lordatia.database.entity.ExternalAccountEntity).\n"
                     + " Expected:\n" + _infoExternalAccount + "\n"
                     + " Found:\n" + _existingExternalAccount);
           }
           // FromAddress checks eight columns and no indices. email and displayName must be NOT
           // NULL.
           final HashMap<String, TableInfo.Column> _columnsFromAddress = new HashMap<String, TableInfo.Column>(8);
           _columnsFromAddress.put("fromAddressPkId", new TableInfo.Column("fromAddressPkId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("fromExtType", new TableInfo.Column("fromExtType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("defaultAddress", new TableInfo.Column("defaultAddress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsFromAddress.put("userDefault", new TableInfo.Column("userDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysFromAddress = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesFromAddress = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoFromAddress = new TableInfo("FromAddress", _columnsFromAddress, _foreignKeysFromAddress, _indicesFromAddress);
           final TableInfo _existingFromAddress = TableInfo.read(db, "FromAddress");
           if (! _infoFromAddress.equals(_existingFromAddress)) {
             return new RoomOpenHelper.ValidationResult(false, "FromAddress(com.welvelia.android.lordatia.database.entity.FromAddressEntity).\n"
                     + " Expected:\n" + _infoFromAddress + "\n"
                     + " Found:\n" + _existingFromAddress);
           }
           // SearchHistory expects exactly one index, on keyword, and it must be non-unique.
           final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
           _columnsSearchHistory.put("keywordId", new TableInfo.Column("keywordId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsSearchHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsSearchHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(1);
           _indicesSearchHistory.add(new TableInfo.Index("index_SearchHistory_keyword", false, Arrays.asList("keyword"),Arrays.asList("ASC")));
           final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
           final TableInfo _existingSearchHistory = TableInfo.read(db, "SearchHistory");
           if (! _infoSearchHistory.equals(_existingSearchHistory)) {
             return new RoomOpenHelper.ValidationResult(false, "SearchHistory(com.welvelia.android.lordatia.database.entity.SearchHistoryEntity).\n"
                     + " Expected:\n" + _infoSearchHistory + "\n"
                     + " Found:\n" + _existingSearchHistory);
           }
           // The draftId index is expected besides the primary key, so removing the explicit index
           // from the file would fail validation.
           final HashMap<String, TableInfo.Column> _columnsPendingForwarding = new HashMap<String, TableInfo.Column>(3);
           _columnsPendingForwarding.put("draftId", new TableInfo.Column("draftId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsPendingForwarding.put("forwardedMailId", new TableInfo.Column("forwardedMailId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsPendingForwarding.put("forwardedMailFolder", new TableInfo.Column("forwardedMailFolder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysPendingForwarding = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesPendingForwarding = new HashSet<TableInfo.Index>(1);
           _indicesPendingForwarding.add(new TableInfo.Index("index_PendingForwarding_draftId", false, Arrays.asList("draftId"),Arrays.asList("ASC")));
           final TableInfo _infoPendingForwarding = new TableInfo("PendingForwarding", _columnsPendingForwarding, _foreignKeysPendingForwarding, _indicesPendingForwarding);
           final TableInfo _existingPendingForwarding = TableInfo.read(db, "PendingForwarding");
           if (! _infoPendingForwarding.equals(_existingPendingForwarding)) {
             return new RoomOpenHelper.ValidationResult(false, "PendingForwarding(com.welvelia.android.lordatia.database.entity.ForwardEntity).\n"
                     + " Expected:\n" + _infoPendingForwarding + "\n"
                     + " Found:\n" + _existingPendingForwarding);
           }
           // Same shape as PendingForwarding: three NOT NULL columns and a draftId index.
           final HashMap<String, TableInfo.Column> _columnsPendingReplying = new HashMap<String, TableInfo.Column>(3);
           _columnsPendingReplying.put("draftId", new TableInfo.Column("draftId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsPendingReplying.put("repliedMailId", new TableInfo.Column("repliedMailId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsPendingReplying.put("repliedMailFolder", new TableInfo.Column("repliedMailFolder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysPendingReplying = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesPendingReplying = new HashSet<TableInfo.Index>(1);
           _indicesPendingReplying.add(new TableInfo.Index("index_PendingReplying_draftId", false, Arrays.asList("draftId"),Arrays.asList("ASC")));
           final TableInfo _infoPendingReplying = new TableInfo("PendingReplying", _columnsPendingReplying, _foreignKeysPendingReplying, _indicesPendingReplying);
           final TableInfo _existingPendingReplying = TableInfo.read(db, "PendingReplying");
           if (! _infoPendingReplying.equals(_existingPendingReplying)) {
             return new RoomOpenHelper.ValidationResult(false, "PendingReplying(com.welvelia.android.lordatia.database.entity.ReplyEntity).\n"
                     + " Expected:\n" + _infoPendingReplying + "\n"
                     + " Found:\n" + _existingPendingReplying);
           }
           final HashMap<String, TableInfo.Column> _columnsAlias = new HashMap<String, TableInfo.Column>(8);
           _columnsAlias.put("aliasDefault", new TableInfo.Column("aliasDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAlias.put("aliasEmail", new TableInfo.Column("aliasEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           // aliasId holds key position 1 even though it is put third. The map is keyed by name,
           // so insertion order has no effect on the comparison.
           _columnsAlias.put("aliasId", new TableInfo.Column("aliasId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAlias.put("aliasName", new TableInfo.Column("aliasName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAlias.put("aliasType", new TableInfo.Column("aliasType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAlias.put("dedicatedFolderName", new TableInfo.Column("dedicatedFolderName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAlias.put("isDedicated", new TableInfo.Column("isDedicated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsAlias.put("isAliasQuotaExceeded", new TableInfo.Column("isAliasQuotaExceeded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysAlias = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesAlias = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoAlias = new TableInfo("Alias", _columnsAlias, _foreignKeysAlias, _indicesAlias);
           final TableInfo _existingAlias = TableInfo.read(db, "Alias");
           if (! _infoAlias.equals(_existingAlias)) {
             return new RoomOpenHelper.ValidationResult(false, "Alias(com.welvelia.android.lordatia.database.entity.AliasEntity).\n"
                     + " Expected:\n" + _infoAlias + "\n"
                     + " Found:\n" + _existingAlias);
           }
           // MailSignature expects five NOT NULL columns keyed by signId and no indices.
           final HashMap<String, TableInfo.Column> _columnsMailSignature = new HashMap<String, TableInfo.Column>(5);
           _columnsMailSignature.put("signId", new TableInfo.Column("signId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailSignature.put("signName", new TableInfo.Column("signName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailSignature.put("signPlainText", new TableInfo.Column("signPlainText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailSignature.put("signHtml", new TableInfo.Column("signHtml", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailSignature.put("signDefault", new TableInfo.Column("signDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysMailSignature = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesMailSignature = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoMailSignature = new TableInfo("MailSignature", _columnsMailSignature, _foreignKeysMailSignature, _indicesMailSignature);
           final TableInfo _existingMailSignature = TableInfo.read(db, "MailSignature");
           if (! _infoMailSignature.equals(_existingMailSignature)) {
             return new RoomOpenHelper.ValidationResult(false, "MailSignature(com.welvelia.android.lordatia.database.entity.MailSignatureEntity).\n"
                     + " Expected:\n" + _infoMailSignature + "\n"
                     + " Found:\n" + _existingMailSignature);
           }
           // MailError has two columns, and mailPkId is the single key column.
           final HashMap<String, TableInfo.Column> _columnsMailError = new HashMap<String, TableInfo.Column>(2);
           _columnsMailError.put("mailPkId", new TableInfo.Column("mailPkId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsMailError.put("error", new TableInfo.Column("error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysMailError = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesMailError = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoMailError = new TableInfo("MailError", _columnsMailError, _foreignKeysMailError, _indicesMailError);
           final TableInfo _existingMailError = TableInfo.read(db, "MailError");
           if (! _infoMailError.equals(_existingMailError)) {
             return new RoomOpenHelper.ValidationResult(false, "MailError(com.welvelia.android.lordatia.database.entity.MailErrorEntity).\n"
                     + " Expected:\n" + _infoMailError + "\n"
                     + " Found:\n" + _existingMailError);
           }
           final HashMap<String, TableInfo.Column> _columnsNotificationsPreferences = new HashMap<String, TableInfo.Column>(4);
           // The key column is expected as nullable (notNull false), which agrees with the CREATE
           // statement, where active has no NOT NULL.
           _columnsNotificationsPreferences.put("active", new TableInfo.Column("active", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsNotificationsPreferences.put("allDays", new TableInfo.Column("allDays", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsNotificationsPreferences.put("allHours", new TableInfo.Column("allHours", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsNotificationsPreferences.put("mailTypeFilter", new TableInfo.Column("mailTypeFilter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationsPreferences = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesNotificationsPreferences = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoNotificationsPreferences = new TableInfo("NotificationsPreferences", _columnsNotificationsPreferences, _foreignKeysNotificationsPreferences, _indicesNotificationsPreferences);
           final TableInfo _existingNotificationsPreferences = TableInfo.read(db, "NotificationsPreferences");
           if (! _infoNotificationsPreferences.equals(_existingNotificationsPreferences)) {
             return new RoomOpenHelper.ValidationResult(false, "NotificationsPreferences(com.welvelia.android.lordatia.database.entity.NotificationsPreferencesEntity).\n"
                     + " Expected:\n" + _infoNotificationsPreferences + "\n"
                     + " Found:\n" + _existingNotificationsPreferences);
           }
           // Key positions run 1, 2 and 3 across folder_name, mail_pk_id and search_mode.
           // mail_server_index has position 0 and stays outside the key.
           final HashMap<String, TableInfo.Column> _columnsRemoteKeys = new HashMap<String, TableInfo.Column>(4);
           _columnsRemoteKeys.put("folder_name", new TableInfo.Column("folder_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsRemoteKeys.put("mail_pk_id", new TableInfo.Column("mail_pk_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsRemoteKeys.put("mail_server_index", new TableInfo.Column("mail_server_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
           _columnsRemoteKeys.put("search_mode", new TableInfo.Column("search_mode", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
           final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteKeys = new HashSet<TableInfo.ForeignKey>(0);
           final HashSet<TableInfo.Index> _indicesRemoteKeys = new HashSet<TableInfo.Index>(0);
           final TableInfo _infoRemoteKeys = new TableInfo("remote_keys", _columnsRemoteKeys, _foreignKeysRemoteKeys, _indicesRemoteKeys);
           final TableInfo _existingRemoteKeys = TableInfo.read(db, "remote_keys");
           if (! _infoRemoteKeys.equals(_existingRemoteKeys)) {
             return new RoomOpenHelper.ValidationResult(false, "remote_keys(com.welvelia.android.lordatia.database.entity.RemoteKeyEntity).\n"
                     + " Expected:\n" + _infoRemoteKeys + "\n"
                     + " Found:\n" + _existingRemoteKeys);
           }
           // Reached only when all 18 tables matched, so the open or migration can finish.
           return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "85912f4ec994f1badd40b07c169cdb4d", "f04ea61a9daca0b49d4a0cbf0f1845ba");
    // configuration.name selects the database file, and the callback ties the delegate above into
    // the helper's open sequence.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
      .name(configuration.name)
      .callback(_openCallback)
      .build();
    // The factory comes from the builder configuration, so the concrete SQLite helper used depends
    // on how the database was built.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

   /**
    * Lists every table whose writes should notify observers such as observable queries.
    */
   @Override
   protected InvalidationTracker createInvalidationTracker() {
     // Both maps are empty because the schema has no FTS shadow tables and no views.
     final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
     HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
     // The 18 names must match the tables in createAllTables exactly. A table left out here is
     // still written, but observers never hear about its changes.
     return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "active_account","Mail","Folder","MailAction","Contact","ContactGroup","SessionRevision","Attachment","ExternalAccount","FromAddress","SearchHistory","PendingForwarding","PendingReplying","Alias","MailSignature","MailError","NotificationsPreferences","remote_keys");
   }

   /**
    * Deletes all rows from every app table while keeping the schema and room_master_table.
    */
   @Override
   public void clearAllTables() {
     // Fails when called on the main thread, unless the builder allowed main-thread queries,
     // because the deletes and the VACUUM can take long.
     super.assertNotMainThread();
     final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
     try {
       // All deletes share one transaction, so either every table is emptied or, if one statement
       // throws, none are.
       super.beginTransaction();
       // Delete order has no effect because no foreign keys are declared. DELETE also leaves
       // sqlite_sequence untouched, so AUTOINCREMENT keys such as mailPkId carry on from their
       // previous high value instead of restarting.
       _db.execSQL("DELETE FROM `active_account`");
       _db.execSQL("DELETE FROM `Mail`");
       _db.execSQL("DELETE FROM `Folder`");
       _db.execSQL("DELETE FROM `MailAction`");
       _db.execSQL("DELETE FROM `Contact`");
       _db.execSQL("DELETE FROM `ContactGroup`");
       _db.execSQL("DELETE FROM `SessionRevision`");
       _db.execSQL("DELETE FROM `Attachment`");
       _db.execSQL("DELETE FROM `ExternalAccount`");
       _db.execSQL("DELETE FROM `FromAddress`");
       _db.execSQL("DELETE FROM `SearchHistory`");
       _db.execSQL("DELETE FROM `PendingForwarding`");
       _db.execSQL("DELETE FROM `PendingReplying`");
       _db.execSQL("DELETE FROM `Alias`");
       _db.execSQL("DELETE FROM `MailSignature`");
       _db.execSQL("DELETE FROM `MailError`");
       _db.execSQL("DELETE FROM `NotificationsPreferences`");
       _db.execSQL("DELETE FROM `remote_keys`");
       // Marks the transaction for commit. It is only reached if all 18 deletes succeeded, so on
       // an exception endTransaction rolls back.
       super.setTransactionSuccessful();
     } finally {
       // Commits or rolls back. It runs in finally, so a failed delete still releases the
       // transaction before the exception propagates.
       super.endTransaction();
       // A full WAL checkpoint copies committed pages from the write-ahead log into the main file
       // before compaction. The cursor is closed at once because only the side effect is needed.
       _db.query("PRAGMA wal_checkpoint(FULL)").close();
       // If a caller had already opened an outer transaction, the nested endTransaction does not
       // finish it and the connection stays in a transaction. VACUUM is skipped then, because
       // SQLite refuses to run it inside a transaction.
       if (!_db.inTransaction()) {
         // Rebuilds the file to release the space freed by the deletes.
         _db.execSQL("VACUUM");
       }
     }
   }

   /**
    * Room uses this map during initialisation to match the converter classes each DAO needs
    * against those supplied in the configuration.
    */
   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
     // Maps each DAO interface to the type converters its implementation requires. Where a list is
     // empty, that DAO needs no converter. ContactGroupDao is served by ContactGroupDaoImpl.
     final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
     _typeConvertersMap.put(ActiveAccountDao.class, ActiveAccountDaoImpl.getRequiredConverters());
     _typeConvertersMap.put(MailDao.class, MailDaoImpl.emptyClassList());
     _typeConvertersMap.put(MailErrorDao.class, MailErrorDaoImpl.emptyClassList());
     _typeConvertersMap.put(MailActionDao.class, MailActionDaoImpl.getRequiredConverters());
     _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.emptyClassList());
     _typeConvertersMap.put(ContactGroupDao.class, ContactGroupDaoImpl.getRequiredConverters());
     _typeConvertersMap.put(AttachmentDao.class, AttachmentDaoImpl.getRequiredConverters());
     _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
     _typeConvertersMap.put(ExternalAccountDao.class, ExternalAccountDaoImpl.getRequiredConverters());
     _typeConvertersMap.put(FromAddressDao.class, FromAddressDaoImpl.emptyClassList());
     _typeConvertersMap.put(AliasDao.class, AliasDaoImpl.emptyClassList());
     // The keys are the interface types that the getters return. The value for SignatureDao comes
     // from MailSignatureDaoImpl, and the next entry's from NotificationPreferencesDaoImpl,
     // matching the classes those getters build.
     _typeConvertersMap.put(SignatureDao.class, MailSignatureDaoImpl.emptyClassList());
     _typeConvertersMap.put(NotificationsPreferencesDao.class, NotificationPreferencesDaoImpl.emptyClassList());
     _typeConvertersMap.put(RemoteKeysDao.class, RemoteKeyDaoImpl.emptyClassList());
     _typeConvertersMap.put(FolderDao.class, FolderDaoImpl.emptyClassList());
     return _typeConvertersMap;
   }

   /**
    * Returns a new, empty set on every call, so none of the auto migrations here asks Room for an
    * AutoMigrationSpec instance.
    */
   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
     final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
     return _autoMigrationSpecsSet;
   }

   /**
    * The autoMigrationSpecs map is accepted but not read, because the migrations listed take no
    * spec.
    */
   @Override
   public List<Migration> getAutoMigrations(
       @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
     // Returns three new Migration objects on each call, in the order 10 to 11, 12 to 13 and 13 to
     // 14. Room picks the steps that bridge the file's version to 15 from these together with any
     // builder-added migrations.
     return Arrays.asList(new Migration10To11(), new Migration12To13(), new Migration13To14());
   }

   /**
    * Double-checked lazy initialisation gives one ActiveAccountDaoImpl per database instance.
    * Concurrent first calls cannot build two.
    */
   @Override
   public ActiveAccountDao activeAccountDao() {
     // Fast path without locking once the instance exists. It depends on the field being volatile.
     if (_activeAccountDao != null) {
       return _activeAccountDao;
     } else {
       // Locks on the database itself, the same monitor every DAO getter uses, so first-time
       // creation of different DAOs is serialised.
       synchronized(this) {
         // Re-checks under the lock, because another thread may have created the DAO between the
         // unlocked read and acquiring the lock.
         if(_activeAccountDao == null) {
           _activeAccountDao = new ActiveAccountDaoImpl(this);
         }
         return _activeAccountDao;
       }
     }
   }

   /**
    * Same lazy pattern for MailDao. The implementation receives this database and reaches its
    * connection through it.
    */
   @Override
   public MailDao mailDao() {
     if (_mailDao != null) {
       return _mailDao;
     } else {
       synchronized(this) {
         if(_mailDao == null) {
           _mailDao = new MailDaoImpl(this);
         }
         return _mailDao;
       }
     }
   }

   /**
    * Returns the single MailErrorDaoImpl for this database, creating it on first use under the
    * shared lock.
    */
   @Override
   public MailErrorDao mailErrorDao() {
     if (_mailErrorDao != null) {
       return _mailErrorDao;
     } else {
       synchronized(this) {
         if(_mailErrorDao == null) {
           _mailErrorDao = new MailErrorDaoImpl(this);
         }
         return _mailErrorDao;
       }
     }
   }

   /**
    * Lazily builds the MailActionDaoImpl. Later calls return the cached instance without locking.
    */
   @Override
   public MailActionDao mailActionDao() {
     if (_mailActionDao != null) {
       return _mailActionDao;
     } else {
       synchronized(this) {
         if(_mailActionDao == null) {
           _mailActionDao = new MailActionDaoImpl(this);
         }
         return _mailActionDao;
       }
     }
   }

   /**
    * Same double-checked creation for ContactDao, backed by ContactDaoImpl.
    */
   @Override
   public ContactDao contactDao() {
     if (_contactDao != null) {
       return _contactDao;
     } else {
       synchronized(this) {
         if(_contactDao == null) {
           _contactDao = new ContactDaoImpl(this);
         }
         return _contactDao;
       }
     }
   }

   /**
    * Lazily builds ContactGroupDaoImpl, the implementation also named in the converter map for
    * ContactGroupDao.
    */
   @Override
   public ContactGroupDao contactGroupDao() {
     if (_contactGroupDao != null) {
       return _contactGroupDao;
     } else {
       synchronized(this) {
         if(_contactGroupDao == null) {
           _contactGroupDao = new ContactGroupDaoImpl(this);
         }
         return _contactGroupDao;
       }
     }
   }

   /**
    * Returns the cached AttachmentDaoImpl, creating it once under the lock if needed.
    */
   @Override
   public AttachmentDao attachmentDao() {
     if (_attachmentDao != null) {
       return _attachmentDao;
     } else {
       synchronized(this) {
         if(_attachmentDao == null) {
           _attachmentDao = new AttachmentDaoImpl(this);
         }
         return _attachmentDao;
       }
     }
   }

   /**
    * Same pattern for SearchHistoryDao. Creation happens on the first call, not when the database
    * is built.
    */
   @Override
   public SearchHistoryDao searchHistoryDao() {
     if (_searchHistoryDao != null) {
       return _searchHistoryDao;
     } else {
       synchronized(this) {
         if(_searchHistoryDao == null) {
           _searchHistoryDao = new SearchHistoryDaoImpl(this);
         }
         return _searchHistoryDao;
       }
     }
   }

   /**
    * Lazily creates the ExternalAccountDaoImpl and caches it in its volatile field.
    */
   @Override
   public ExternalAccountDao externalAccountDao() {
     if (_externalAccountDao != null) {
       return _externalAccountDao;
     } else {
       synchronized(this) {
         if(_externalAccountDao == null) {
           _externalAccountDao = new ExternalAccountDaoImpl(this);
         }
         return _externalAccountDao;
       }
     }
   }

   /**
    * Returns the single FromAddressDaoImpl for this database.
    */
   @Override
   public FromAddressDao fromAddressDao() {
     if (_fromAddressDao != null) {
       return _fromAddressDao;
     } else {
       synchronized(this) {
         if(_fromAddressDao == null) {
           _fromAddressDao = new FromAddressDaoImpl(this);
         }
         return _fromAddressDao;
       }
     }
   }

   /**
    * Same double-checked creation for AliasDao.
    */
   @Override
   public AliasDao aliasDao() {
     if (_aliasDao != null) {
       return _aliasDao;
     } else {
       synchronized(this) {
         if(_aliasDao == null) {
           _aliasDao = new AliasDaoImpl(this);
         }
         return _aliasDao;
       }
     }
   }

   /**
    * Creates a MailSignatureDaoImpl behind the SignatureDao type. Changing the implementation
    * class here also requires the matching entry in getRequiredTypeConverters.
    */
   @Override
   public SignatureDao signatureDao() {
     if (_signatureDao != null) {
       return _signatureDao;
     } else {
       synchronized(this) {
         if(_signatureDao == null) {
           _signatureDao = new MailSignatureDaoImpl(this);
         }
         return _signatureDao;
       }
     }
   }

   /**
    * Builds NotificationPreferencesDaoImpl for the NotificationsPreferencesDao type, once per
    * database.
    */
   @Override
   public NotificationsPreferencesDao notificationsPreferencesDao() {
     if (_notificationsPreferencesDao != null) {
       return _notificationsPreferencesDao;
     } else {
       synchronized(this) {
         if(_notificationsPreferencesDao == null) {
           _notificationsPreferencesDao = new NotificationPreferencesDaoImpl(this);
         }
         return _notificationsPreferencesDao;
       }
     }
   }

   /**
    * Lazily creates RemoteKeyDaoImpl for the RemoteKeysDao type.
    */
   @Override
   public RemoteKeysDao remoteKeysDao() {
     if (_remoteKeysDao != null) {
       return _remoteKeysDao;
     } else {
       synchronized(this) {
         if(_remoteKeysDao == null) {
           _remoteKeysDao = new RemoteKeyDaoImpl(this);
         }
         return _remoteKeysDao;
       }
     }
   }

   /**
    * Last of the lazily created DAOs. It follows the same volatile check, lock and re-check
    * sequence as every other getter.
    */
   @Override
   public FolderDao folderDao() {
     if (_folderDao != null) {
       return _folderDao;
     } else {
       synchronized(this) {
         if(_folderDao == null) {
           _folderDao = new FolderDaoImpl(this);
         }
         return _folderDao;
       }
     }
   }
}
