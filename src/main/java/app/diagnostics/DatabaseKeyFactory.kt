package app.diagnostics

import application.ApplicationSettings
import org.slf4j.LoggerFactory
import features.FeatureFlags
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook
import net.sqlcipher.database.SupportFactory

class DatabaseKeyFactory(private val settings: ApplicationSettings) {

    class MigrationHook : SQLiteDatabaseHook {
        override fun preKey(database: SQLiteDatabase) {
            //No-op
        }

        override fun postKey(database: SQLiteDatabase) {
            database.rawExecSQL("PRAGMA cipher_migrate;")
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(
            DatabaseKeyFactory::class.java)
    }

    private fun isMigrationEnabled(): Boolean {
        val featureContext = FeatureFlags.getFlags(settings.context, "services.core.sfr",
            "database.migration")
        // The flag counts as on only when the returned flag context contains FeatureFlags.ENABLED;
        // otherwise the factory is built without the hook.
        return featureContext.contains(FeatureFlags.ENABLED)
    }

    fun createSupportFactory(dbPassword: CharArray): SupportFactory {
        return if (isMigrationEnabled()) {
            SupportFactory(SQLiteDatabase.getBytes(dbPassword), MigrationHook())
        } else {
            SupportFactory(SQLiteDatabase.getBytes(dbPassword))
        }
    }
}
