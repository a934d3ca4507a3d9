/*
 * Stores Identity objects through the shared database's identity DAO and tells an optional
 * PushListener when the stored rows change. addIdentities deletes through the DAO before
 * inserting. replaceIdentities inserts over existing rows and skips empty input. Both hand work to
 * the background executor and run it in one transaction, logging failures instead of throwing. A
 * change is detected by comparing the full row list read before and after the write.
 */
package app.database;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.dalrera.android.services.common.api.data.Identity;
import com.dalrera.android.services.core.database.SunDatabase;
import com.dalrera.android.services.core.internal.data.db.DbIdentity;

import app.dao.IdentityDao;

import app.remote.IdentityMapper;

import app.reporting.IdentityStore;

import app.config.ServicesConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.push.PushListener;

import java.util.List;

public class IdentityRepository implements IdentityStore {

    private static final Logger LOG = LoggerFactory.getLogger(IdentityRepository.class);

    public final DatabaseProvider databaseProvider;

    public final ServicesConfig config;

    /**
     * Notified on the background executor's thread after a write changes the stored rows.
     */
    @Nullable
    public PushListener listener;

    public IdentityRepository(@NonNull ServicesConfig config,
                              @NonNull DatabaseProvider databaseProvider) {
        this.databaseProvider = databaseProvider;
        this.config = config;
    }

    @Override
    @NonNull
    @WorkerThread
    public List<Identity> getIdentities() {
        return databaseProvider.getDatabase().identityDao().getIdentities();
    }

    @Override
    @AnyThread
    public void addIdentities(@Nullable Identity... identities) {
        // The lambda captures the array and reads it later on the background thread, so changes
        // made to it after this call can still reach the database.
        config.executors.background().execute(() -> addIdentitiesAsync(identities));
    }

    private void addIdentitiesAsync(Identity[] identities) {
        SunDatabase db = databaseProvider.getDatabase();
        try {
            db.runInTransaction(() -> addIdentitiesTx(db, identities));
        } catch (Exception e) {
            // failures are logged
            Log.e("IdentityRepository", "Failed to add identities", e);
        }
    }

    private void addIdentitiesTx(SunDatabase db, Identity[] identities) {
        clearAndInsertIdentities(db.identityDao(), identities);
    }

    @AnyThread
    @Override
    public void replaceIdentities(@Nullable Identity... identities) {
        // Null, empty or null-first input is dropped here without touching the database, unlike
        // addIdentities, which still runs its delete.
        if (hasIdentities(identities)) {
            config.executors.background().execute(() -> replaceIdentitiesAsync(identities));
        }
    }

    public void setListener(@Nullable PushListener listener) {
        this.listener = listener;
    }

    private void replaceIdentitiesAsync(Identity[] identities) {
        SunDatabase db = databaseProvider.getDatabase();
        try {
            db.runInTransaction(() -> replaceIdentitiesTx(db, identities));
        } catch (Exception e) {
            // failures are logged
            Log.e("IdentityRepository", "Failed to replace identities", e);
        }
    }

    private void replaceIdentitiesTx(SunDatabase db, Identity[] identities) {
        replaceIdentitiesAndNotify(db.identityDao(), identities);
    }

    @WorkerThread
    private void replaceIdentitiesAndNotify(@NonNull IdentityDao identityDao, @Nullable Identity... identities) {
        if (hasIdentities(identities)) {
            List<DbIdentity> previousIdentities = identityDao.getAll();
            identityDao.insert(IdentityMapper.toDbIdentities(identities));
            // Notifies only if the rows differ from before, so re-inserting identical identities
            // leaves the lists equal and fires nothing.
            if (!DbIdentity.areListEquals(identityDao.getAll(), previousIdentities)) {
                // Copying to a local means a concurrent setListener(null) after the null check
                // cannot cause a NullPointerException.
                PushListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onChanged();
                }
            }
        }
    }

    private boolean hasIdentities(@Nullable Identity... identities) {
        // Only the first element is checked for null; later entries pass to the mapper as they
        // are.
        return (identities != null && identities.length > 0 && identities[0] != null);
    }

    @WorkerThread
    private void clearAndInsertIdentities(@NonNull IdentityDao identityDao, @Nullable Identity... identities) {
        List<DbIdentity> previousIdentities = identityDao.getAll();
        // Runs even when identities is empty, so addIdentities with no arguments still performs
        // this delete and may notify the listener.
        identityDao.delete(1);

        if (hasIdentities(identities)) {
            identityDao.insert(IdentityMapper.toDbIdentities(identities));
        }

        if (!DbIdentity.areListEquals(identityDao.getAll(), previousIdentities)) {
            PushListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onChanged();
            }
        }
    }
}
