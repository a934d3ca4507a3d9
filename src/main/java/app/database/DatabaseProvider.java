/*
 * Lazily builds and opens one shared SunDatabase, using a SQLCipher support factory unless the
 * config asks for an unencrypted database. The database is handed out directly on worker threads,
 * or through LiveData for UI observers. getDatabase opens it on first use. getDatabaseLiveData
 * creates its LiveData once and fills it from a background executor. A failed open deletes the
 * database file and retries once.
 */
package app.database;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalrera.android.services.core.database.SunDatabase;

import app.config.ServicesConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.files.DatabaseFiles;

import net.sqlcipher.database.SupportFactory;

import app.security.PasswordGenerator;

public class DatabaseProvider {

    private static final Logger LOG = LoggerFactory.getLogger(DatabaseProvider.class);

    public final ServicesConfig config;

    private SunDatabase database;

    private MutableLiveData<SunDatabase> databaseLiveData;

    public DatabaseProvider(@NonNull ServicesConfig config) {
        this.config = config;
    }

    /**
     * The retry call passes reopen as false, so a second failure rethrows instead of recursing
     * again. Synchronization keeps concurrent callers from creating two instances.
     */
    @AnyThread
    private synchronized void openDatabase(boolean reopen) {
        if (database == null) {
            SupportFactory supportFactory = config.unencryptedDatabase?null:new SqlCipherFactory(config).createSupportFactory(getPassphrase());
            database = SunDatabase.create(config.context, supportFactory, false);
            try {
                // Requesting a writable connection here makes open errors surface now, where the
                // delete-and-retry can handle them, rather than on the first query.
                database.getOpenHelper().getWritableDatabase();
            } catch (Throwable throwable) {
                // the database cannot be opened: delete its file and try once more
                database.close();
                DatabaseFiles.deleteDatabase(config.context, "sun-sr.db");
                database = null;
                if (reopen) {
                    openDatabase(false);
                } else {
                    throw throwable;
                }
            }
        }
    }

    private void publishDatabase() {
        SunDatabase db = getDatabase();
        databaseLiveData.postValue(db);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    public synchronized SunDatabase getDatabase() {
        openDatabase(true);
        return database;
    }

    @UiThread
    public LiveData<SunDatabase> getDatabaseLiveData() {
        // Only the first call creates the LiveData and schedules publishing. Later calls get the
        // same object, which receives the database once the background open posts it.
        if (databaseLiveData == null) {
            databaseLiveData = new MutableLiveData<>();
            config.executors.background().execute(this::publishDatabase);
        }
        return databaseLiveData;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public char[] getPassphrase() {
        if (config.storedDatabasePassword) {
            return DatabaseFiles.readPassword(config.context, "services.core", "db_pw");
        } else {
            return PasswordGenerator.generate(4);
        }
    }
}
