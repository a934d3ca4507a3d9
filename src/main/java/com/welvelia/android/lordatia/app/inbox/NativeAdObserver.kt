/*
 * Observer for native ad data: each non-null ad goes to the loading adapter, and a view event is
 * logged when the folder has messages and the ad has content.
 */
package com.welvelia.android.lordatia.app.inbox

import app.mail.getPageName
import analytics.Analytics
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import mail.model.CommercialNativeAdData
import mail.model.Folder

internal class NativeAdObserver(
    private val folder: Folder,
    private val fragment: MailboxFragment
) : (CommercialNativeAdData?) -> Unit {
    override operator fun invoke(ad: CommercialNativeAdData?) {
        // A null ad is ignored, leaving the loading adapter's current data in place.
        if (ad != null) {
            if (folder.messagesCount > 0 && ad.hasContent) {
                // The event value is the page name for pageId, or null when pageId is null.
                Analytics.getInstance().logEvent(Event.builder().typeView().key(fragment.getString(R.string.mail_event_view_display_native_ad)).value(ad.pageId?.let { getPageName(it) }).build())
            }
            fragment.loadingAdapter.setCommercialData(ad)
        }
    }
}
