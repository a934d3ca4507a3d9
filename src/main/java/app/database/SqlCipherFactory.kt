/*
 * Builds a SQLCipher SupportFactory keyed by the given password characters. When the stored
 * services.core/database.migration flags contain MIGRATION_FLAG, it attaches a hook that runs
 * cipher migration after each database is keyed.
 */
package app.database

import app.settings.ApplicationSettings
import app.features.FeatureFlags
import org.slf4j.LoggerFactory
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory

/**
 * Create support factory for database with sqlcipher
 */
internal class SqlCipherFactory(private val settings: ApplicationSettings) {
  //
  //  Methods
  //

  private fun isMigrationEnabled() =
    FeatureFlags
      .getFlags(settings.preferences, "services.core", "database.migration")
      .contains(FeatureFlags.MIGRATION_FLAG)

  /**
   * create support factory
   */
  fun createSupportFactory(dbPassword: CharArray): SupportFactory =
    if (isMigrationEnabled()) {
      // The flag is re-read on every call, so a changed flag affects only factories created
      // afterwards.
      SupportFactory(SQLiteDatabase.getBytes(dbPassword), CipherMigrationHook())
    } else {
      SupportFactory(SQLiteDatabase.getBytes(dbPassword))
    }

  //
  //  Implementation
  //
  class CipherMigrationHook : SQLiteDatabaseHook {
    override fun postKey(database: SQLiteDatabase) {
      // This runs after the key is set, because cipher_migrate needs the key to read and upgrade
      // the file.
      database.rawExecSQL("PRAGMA cipher_migrate;")
    }

    /**
     * Nothing has to happen before keying.
     */
    override fun preKey(database: SQLiteDatabase) {
    }
  }

  companion object {
    private val LOG = LoggerFactory.getLogger(SqlCipherFactory::class.java)
  }
}
