package app.remotestatus

import com.dalrera.android.services.common.api.data.Status

/**
 * A remote status message to display.
 */
data class AddressField(val status: Status) : RemoteStatusState
