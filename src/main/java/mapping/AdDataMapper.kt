package mapping

import ads.NativeAd
import mail.model.CommercialNativeAdData

/**
 * Maps a loaded native ad to the data the mail list shows for it, tagged with the ad page id of
 * the folder it was loaded for. No ad gives empty data.
 */
object AdDataMapper {

    fun map(nativeAd: NativeAd?, pageId: Long): CommercialNativeAdData {
        if (nativeAd == null) {
            return CommercialNativeAdData()
        }
        return CommercialNativeAdData(
            title = nativeAd.title.orEmpty(),
            subtitle = nativeAd.subtitle.orEmpty(),
            body = nativeAd.body.orEmpty(),
            iconUrl = nativeAd.icon?.url,
            url = nativeAd.clickUrl.orEmpty(),
            // The ad counts impressions and clicks on the view showing it.
            onViewCreated = { view -> nativeAd.registerView(view) },
            onViewDismissed = { view -> nativeAd.unregisterView(view) },
            impressionUrls = nativeAd.impressionUrls.joinToString(","),
            pageId = pageId
        )
    }
}
