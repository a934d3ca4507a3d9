/*
 * Collects mail operations, reacting only to UNSUBSCRIBE by showing its success message as a
 * snackbar on the activity; every other operation is ignored, so emit then does nothing.
 */
package com.welvelia.android.lordatia.app

import com.welvelia.android.lordatia.R
import kotlinx.coroutines.flow.FlowCollector
import mail.model.MailOperation

class NotificationEventCollector(private val activity: LordaTiaAppActivity) :
    FlowCollector<MailOperation> {

    override suspend fun emit(value: MailOperation) {
        when (value) {
            MailOperation.UNSUBSCRIBE -> activity.showSnackbar(
                activity.resources.getString(R.string.notifications_unsubscribe_success)
            )

            else -> {} // Not interested in other values
        }
    }
}
