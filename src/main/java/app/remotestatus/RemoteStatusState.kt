package app.remotestatus

/**
 * What the remote-status flow shows: nothing yet (UpdateChecking), a Play update request
 * (StartGoogleUpdate) or a remote status message (AddressField).
 */
sealed interface RemoteStatusState
