/*
 * Defines access to remote configuration. Status, configuration and per-key values are observed as
 * LiveData on the UI thread, and listeners and updates can be submitted from any thread.
 */
package app.reporting

import androidx.annotation.AnyThread
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import app.result.ConfigUpdate
import app.result.ConfigValue
import app.result.Review
import com.dalrera.android.services.common.api.data.Status

interface ConfigProvider {
    @get:UiThread
    val status: LiveData<Status>

    @get:UiThread
    val configuration: LiveData<ConfigValue>

    @UiThread
    fun getConfigValue(key: String, defaultValue: String?): LiveData<String>

    @AnyThread
    fun addListener(listener: Review)

    /**
     * Blocking lookup meant for worker threads; defaultValue is optional and defaults to null.
     */
    @WorkerThread
    fun loadConfigurationValue(key: String, defaultValue: String? = null): String

    @AnyThread
    fun submitUpdate(value: ConfigUpdate)

    fun refresh()

    fun isReady(): Boolean
}
