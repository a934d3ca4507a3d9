package com.welvelia.android.lordatia.app

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import mail.model.CancellableState

class ErrorBannerCollector(private val activity: LordaTiaAppActivity) : FlowCollector<CancellableState> {

    override suspend fun emit(
        value: CancellableState,
    ) {
        // Each emission replaces the label and click listener, so the button cancels only the most
        // recent action.
        if (value.cancellable) {
            activity.cancelActionText?.text = value.label(activity.resources)
            activity.cancelActionButton?.setOnClickListener { view ->
                // When the user clicks the cancel action, we call the cancel method that's been associated with it
                // Then we hide the view
                value.cancelAction.invoke()
                // The card is hidden after the cancel action runs. A null view is skipped by the
                // safe call.
                activity.cancellableActionCard?.visibility = View.GONE
            }
            activity.cancellableActionCard?.visibility = View.VISIBLE
        } else { // Not cancellable, so hide the view
            activity.cancellableActionCard?.visibility = View.GONE
        }
    }
}
