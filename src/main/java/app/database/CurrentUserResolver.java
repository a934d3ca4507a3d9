/*
 * Returns the current user's advertising ID only if the stored user is enabled, allows ad ID use,
 * the device doesn't limit ad tracking, and the stored ID equals the one the advertising info
 * provider reports now.
 */
package app.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import app.advertising.AdvertisingInfoProvider;

import app.result.CurrentUserResult;

import app.config.ServicesConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentUserResolver {

    private static final Logger LOG = LoggerFactory.getLogger(CurrentUserResolver.class);

    private final ServicesConfig config;

    public final DatabaseProvider databaseProvider;

    public CurrentUserResolver(@NonNull ServicesConfig config, @NonNull DatabaseProvider databaseProvider) {
        this.config = config;
        this.databaseProvider = databaseProvider;
    }

    /**
     * Returns null when there is no user row or the user is disabled. Returns an empty string when
     * ad ID use is refused or the stored ID no longer matches. It must run off the main thread
     * because it queries the database.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @WorkerThread
    public String getCurrentUserId() {
        final CurrentUserResult currentUserResult = databaseProvider.getDatabase().userDao().getCurrentUser();

        if (currentUserResult != null && currentUserResult.enabled) {
            final AdvertisingInfoProvider.AdvertisingInfo advertisingInfo = config.providers.advertisingInfoProvider().getAdvertisingInfo();

            if (currentUserResult.advertisingIdAllowed == false || advertisingInfo.getLimitAdTrackingEnabled()) {
                return "";
            } else {
                if (currentUserResult.advertisingId != null && currentUserResult.advertisingId.equals(advertisingInfo.getId())) {
                    return currentUserResult.advertisingId;
                } else {
                    return "";
                }

            }
        }

        return null;
    }
}
