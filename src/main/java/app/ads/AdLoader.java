package app.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Adaptation or implementation for different ad SDKs
 */
public interface AdLoader extends AliasDao {

    /**
     * Load ad with specified adUnitId and targeting.
     *
     * @param context     current context.
     * @param adUnitId    ad unit reference
     * @param targeting   targeting
     * @param adLoadListener listener of the load.
     */
    void load(@NonNull Context context, @NonNull String adUnitId, @NonNull Map<String, Object> targeting, @NonNull AdListener adLoadListener);


    /**
     * Stop any process related to the ad loader
     *
     * @throws Exception if releasing fails
     */
    void release() throws Exception;

}
