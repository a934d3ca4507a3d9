/*
 * Defines the app's Room database of mail, folder, contact, account and related tables, and opens
 * it as a SQLCipher-encrypted file whenever the native library loads. The companion's holder
 * creates the instance through getInstance(context, true). That call builds the database with a
 * SupportFactory keyed from PassphraseStore and forces the file open. On any failure it clears the
 * stored passphrase, deletes the file and tries once more. internalReset empties every table and
 * can put the active account row back afterwards.
 */
package com.welvelia.android.lordatia.database

import android.content.Context
import androidx.annotation.AnyThread
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.welvelia.android.lordatia.database.converter.ActionTypeConverter
import com.welvelia.android.lordatia.database.converter.AliasTypeConverter
import com.welvelia.android.lordatia.database.converter.AttachmentActionConverter
import com.welvelia.android.lordatia.database.converter.AuthProtocolConverter
import com.welvelia.android.lordatia.database.converter.ContactListConverter
import com.welvelia.android.lordatia.database.converter.ContactSourceConverter
import com.welvelia.android.lordatia.database.converter.ContactTypeConverter
import com.welvelia.android.lordatia.database.converter.ErrorTypeConverter
import com.welvelia.android.lordatia.database.converter.FolderTypeConverter
import com.welvelia.android.lordatia.database.converter.MailRefreshStateConverter
import com.welvelia.android.lordatia.database.converter.MailStateConverter
import com.welvelia.android.lordatia.database.converter.MailTypeFilterConverter
import com.welvelia.android.lordatia.database.converter.NetworkErrorConverter
import com.welvelia.android.lordatia.database.converter.ReservedConverter
import com.welvelia.android.lordatia.database.converter.UnusedConverter
import mail.database.dao.ActiveAccountDao
import mail.database.dao.AliasDao
import mail.database.dao.AttachmentDao
import mail.database.dao.ContactDao
import mail.database.dao.ContactGroupDao
import mail.database.dao.ExternalAccountDao
import mail.database.dao.FolderDao
import mail.database.dao.FromAddressDao
import mail.database.dao.MailActionDao
import mail.database.dao.MailDao
import mail.database.dao.MailErrorDao
import mail.database.dao.NotificationsPreferencesDao
import mail.database.dao.RemoteKeysDao
import mail.database.dao.SearchHistoryDao
import mail.database.dao.SignatureDao
import app.database.entity.ActiveAccountEntity
import app.database.entity.AliasEntity
import app.database.entity.AttachmentEntity
import app.database.entity.ContactEntity
import app.database.entity.GroupEntity
import app.database.entity.ExternalAccountEntity
import app.database.entity.FolderEntity
import app.database.entity.FromAddressEntity
import app.database.entity.MailActionEntity
import app.database.entity.MailEntity
import app.database.entity.MailErrorEntity
import app.database.entity.MailSignatureEntity
import app.database.entity.NotificationsPreferencesEntity
import app.database.entity.PendingForward
import app.database.entity.RemoteKeyEntity
import app.database.entity.ReplyEntity
import app.database.entity.SearchHistoryEntity
import app.database.entity.SessionRevisionEntity
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.database.migrations.AddFolderParenthoodColumnsMigration
import app.database.migrations.ContactGroupMigration
import app.database.migrations.CreateActiveAccountMigration
import app.database.migrations.CreateNotificationsPreferencesMigration
import app.database.migrations.DeleteColumnsAutoMigration
import app.database.migrations.FolderRecreateMigration
import app.database.migrations.HideUnsubscribeActionMigration
import app.database.migrations.MailErrorAndFromAddressMigration
import app.database.migrations.NotificationsPreferencesRecreateMigration
import app.database.migrations.PendingReplyingMigration
import app.database.migrations.RemoteKeysRecreateMigration
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory
import security.PassphraseStore
import app.mail.LazyHolder

/**
 * Schema version 15 over 18 entity tables. Room generates three auto migrations (10→11 using
 * DeleteColumnsAutoMigration as its spec, 12→13, 13→14). Other version steps must come from the
 * Migration objects added in buildDatabase. A stored version with no complete path to 15 falls to
 * the destructive fallback there.
 */
@Database(
    entities = arrayOf(
        ActiveAccountEntity::class, MailEntity::class, FolderEntity::class, MailActionEntity::class,
        ContactEntity::class, GroupEntity::class,
        SessionRevisionEntity::class,
        AttachmentEntity::class,
        ExternalAccountEntity::class,
        FromAddressEntity::class,
        SearchHistoryEntity::class,
        PendingForward::class,
        ReplyEntity::class,
        AliasEntity::class,
        MailSignatureEntity::class,
        MailErrorEntity::class,
        NotificationsPreferencesEntity::class,
        RemoteKeyEntity::class
    ),
    version = 15,
    autoMigrations = [
        AutoMigration(
            from = 10,
            to = 11,
            spec = DeleteColumnsAutoMigration::class
        ),
        AutoMigration(from = 12, to = 13),
        AutoMigration(from = 13, to = 14)
    ]
)
/**
 * These converters apply to every entity and DAO of this database. Changing how one encodes a
 * value changes how rows already on disk are read.
 */
@TypeConverters(
    MailStateConverter::class,
    FolderTypeConverter::class,
    ContactSourceConverter::class,
    ContactListConverter::class,
    ActionTypeConverter::class,
    AuthProtocolConverter::class,
    MailRefreshStateConverter::class,
    ContactTypeConverter::class,

    ReservedConverter::class,
    AttachmentActionConverter::class,
    ErrorTypeConverter::class,
    AliasTypeConverter::class,
    UnusedConverter::class,
    NetworkErrorConverter::class,
    MailTypeFilterConverter::class
)
/**
 * Room generates the concrete subclass, including the bodies of the abstract DAO getters below.
 */
abstract class MailDatabase : RoomDatabase() {


    abstract fun mailDao(): MailDao
    abstract fun activeAccountDao(): ActiveAccountDao
    abstract fun folderDao(): FolderDao
    abstract fun mailActionDao(): MailActionDao
    abstract fun attachmentDao(): AttachmentDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun remoteKeysDao(): RemoteKeysDao
    abstract fun externalAccountDao(): ExternalAccountDao
    abstract fun signatureDao(): SignatureDao
    abstract fun aliasDao(): AliasDao
    abstract fun notificationsPreferencesDao(): NotificationsPreferencesDao
    abstract fun contactGroupDao(): ContactGroupDao
    abstract fun mailErrorDao(): MailErrorDao
    abstract fun fromAddressDao(): FromAddressDao
    abstract fun contactDao(): ContactDao

    // Unless the active account is to be disconnected, it is kept across the reset.
    suspend fun internalReset(shouldDisconnectActiveAccount: Boolean) {
        // Disconnecting empties every table, the active account included, and restores nothing.
        if (shouldDisconnectActiveAccount) {
            this.clearAllTables()
        } else {
            val accountDao = activeAccountDao()
            // Read before clearing, since clearAllTables deletes this row along with everything
            // else.
            val activeAccount = accountDao.getActiveAccount()
            this.clearAllTables()
            // With no stored active account this is null and nothing is re-inserted; otherwise the
            // same entity goes back into the emptied table.
            activeAccount?.let {
                accountDao.insertActiveAccounts(it)
            }
        }
    }

    /**
     * The holder's creator asks for retry = true, so the instance it builds gets one recovery
     * attempt if the encrypted file fails to open.
     */
    companion object : LazyHolder<MailDatabase, Context>({ MailDatabase.getInstance(it, true) }) {
        private val logger: Logger = LoggerFactory.getLogger(MailDatabase::class.java)

        class CipherHook : SQLiteDatabaseHook {
            override fun preKey(database: SQLiteDatabase?) {

            }

            override fun postKey(database: SQLiteDatabase?) {
                // cipher_migrate runs after the key is applied, letting SQLCipher upgrade a file
                // written in an older SQLCipher format so it opens with the current one.
                database?.rawExecSQL("PRAGMA cipher_migrate;")
            }
        }

        // Attached only on the file-backed builder; Room calls onCreate once, when it first
        // creates the schema in a new file.
        class CreateCallback : RoomDatabase.Callback() {

            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }


        // Room opens the SQLite file lazily on first access, so building does not open it;
        // getInstance forces the open itself.
        fun buildDatabase(context: Context, theFactory: SupportSQLiteOpenHelper.Factory?, memoryOnly: Boolean): MailDatabase {
            val builder: RoomDatabase.Builder<MailDatabase>
            if (memoryOnly) {
                // theFactory is ignored on this path, so the in-memory database has no encryption,
                // migrations or callback.
                builder = Room.inMemoryDatabaseBuilder(context.applicationContext, MailDatabase::class.java)
            } else {
                // The same name is the PassphraseStore key and the deleteDatabase target in
                // getInstance; all three must match for recovery to remove this file.
                builder = Room
                    .databaseBuilder(context, MailDatabase::class.java, "mail_db_cipher")
                    .addCallback(CreateCallback())
                    .addMigrations(
                        CreateActiveAccountMigration,
                        MailErrorAndFromAddressMigration,
                        FolderRecreateMigration,
                        PendingReplyingMigration,
                        CreateNotificationsPreferencesMigration,
                        HideUnsubscribeActionMigration,
                        ContactGroupMigration,
                        NotificationsPreferencesRecreateMigration,
                        AddFolderParenthoodColumnsMigration,
                        RemoteKeysRecreateMigration
                    )
                    .fallbackToDestructiveMigration()
                // With a null factory Room falls back to its default framework SQLite helper and
                // the file is unencrypted; getInstance passes null only when loadLibs failed.
                if (theFactory != null) {
                    builder.openHelperFactory(theFactory)
                }
            }
            return builder.build()
        }

        /**
         * The single instance, built by the holder on the first call.
         */
        fun getInstance(context: Context): MailDatabase = get(context)

        // SQLCipher's native library is absent where the code runs on a plain JVM (Robolectric
        // tests): there the database is opened through the framework SQLite, unencrypted.
        private fun isCipherAvailable(context: Context): Boolean = try {
            SQLiteDatabase.loadLibs(context)
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }

        // If the encrypted database can't be opened, the stored passphrase is dropped and opening is retried once.
        @AnyThread
        @Synchronized
        public fun getInstance(context: Context, retry: Boolean): MailDatabase {
            // The stored passphrase is turned into bytes for SupportFactory, which keys each
            // connection with it and calls CipherHook.
            val database = this.buildDatabase(
                context,
                if (isCipherAvailable(context)) SupportFactory(
                    SQLiteDatabase.getBytes(
                        PassphraseStore.getPassphrase(
                            context,
                            "appDb",
                            "mail_db_cipher"
                        )
                    ), CipherHook()
                ) else null,
                false
            )
            try {
                // Reading writableDatabase forces the real open, key check and migrations now, so
                // a wrong passphrase or unreadable file fails inside this try rather than at a
                // later query.
                database.openHelper.writableDatabase
                return database
            } catch (e: Throwable) {
                // The passphrase stored under "mail_db_cipher" is cleared and the file it no longer
                // opens is deleted before trying again.
                database.close()
                PassphraseStore.clearPassphrase(context, "mail_db_cipher")
                context.deleteDatabase("mail_db_cipher")
                // Example: the holder passes true, the open fails, the file is cleared and
                // deleted, and the call recurses with false. If that open fails too, both are
                // cleared again and the exception reaches the caller. Every locally stored row is
                // lost on this path.
                if (!retry) {
                    throw e
                }
                // @Synchronized locks the companion and JVM monitors are re-entrant, so this
                // recursive call runs under the lock already held.
                return getInstance(context, false)
            }
        }
    }
}
