/*
 * Holds one native ad loader and one LiveData for each page id in a fixed set of five, and keeps
 * the two maps keyed identically. refreshFolder maps a folder to its page id, then either starts
 * that page's loader or posts an empty ad to its LiveData. The loader's listener reports the
 * outcome of the pending tracking report, logs whether an ad was available, pre-fetches the ad
 * image, publishes the mapped ad data and attaches click tracking. observeFolderState hands out
 * the LiveData that these callbacks post to. The current ad and the pending report are shared by
 * every loader, so only one report is open at a time for all folders together.
 */
package app.attachment

import android.content.Context
import android.os.Bundle
import analytics.Analytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mail.admaxPageIdValue
import app.mail.getPageName
import app.mail.injection.MailInjector
import app.mail.repository.FolderStateRepository
import app.result.DataError
import app.result.DataResult
import com.dalrera.android.services.common.api.data.Event
import com.bumptech.glide.Glide
import com.welvelia.android.lordatia.R
import ads.AdConfig
import ads.AdLoader
import ads.NativeAd
import org.slf4j.LoggerFactory
import tracking.Report
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mail.model.CommercialNativeAdData
import mail.model.Folder
import mapping.AdDataMapper
import aderrors.FatalAdException
import aderrors.NoAdAvailableException

/**
 * Native Ad data fetching and holding service
 *
 * @param injector Injector providing data and information required by this Service.
 */
class NativeAdService(injector: MailInjector) : BaseAttachmentDataService(injector), FolderStateRepository {

	companion object {

		private val logger = LoggerFactory.getLogger(NativeAdService::class.java)
	}

	/**
	 * The context is first read while the loaders below are built, so the injector's application
	 * context must already be available when this service is constructed.
	 */
	private val lazyContext = lazy { injector.applicationContext }
	private val context: Context
		get() = lazyContext.value

	/**
	 * Must have the same keys as adLoadersByFolder, or a loader's listener gets a null LiveData
	 * and posts nothing.
	 */
	private val liveDataByFolder = mapOf(
		1076187L to MutableLiveData<CommercialNativeAdData>(),
		1277222L to MutableLiveData<CommercialNativeAdData>(),
		1277233L to MutableLiveData<CommercialNativeAdData>(),
		1277232L to MutableLiveData<CommercialNativeAdData>(),
		-1L to MutableLiveData<CommercialNativeAdData>()
	)

	private val adLoadersByFolder = mapOf(
		1076187L to AdLoader(
			context,
			AdConfig(
				siteId = 292568, pageId = 1076187L, formatId = 84777
			)
		),
		1277222L to AdLoader(
			context,
			AdConfig(
				siteId = 292568, pageId = 1277222L, formatId = 84777
			)
		),
		1277233L to AdLoader(
			context,
			AdConfig(
				siteId = 292568, pageId = 1277233L, formatId = 84777
			)
		),
		1277232L to AdLoader(
			context,
			AdConfig(
				siteId = 292568, pageId = 1277232L, formatId = 84777
			)
		),
		-1L to AdLoader(
			context,
			AdConfig(
				siteId = 292568, pageId = -1L, formatId = 84777
			)
		)
	)

	/**
	 * Overwritten by whichever page's ad loads last.
	 */
	private var nativeAd: NativeAd? = null
	private var loading: Boolean = false
	private var pendingRequest: Report? = null

	init {
		// Each listener captures its own page's LiveData and id, so results are published to the
		// page that requested them.
		adLoadersByFolder.forEach { (folderId, adLoader) ->
			liveDataByFolder[folderId].let { liveData ->
				adLoader.setListener(object : AdLoader.AdLoadListener {
					override fun onAdLoaded(nativeAdElement: NativeAd) {
						// Reports success once and then clears the report, so the next refresh
						// opens a new one.
						pendingRequest?.let {
							injector.eventReporter.reportResult<Any>(it, DataResult.SuccessResult(""))
						}
						pendingRequest = null

						val event = Event.a().s("data_smartadserver_nativeads")
							.i("ad_available")
							.x(true.toString())
							.h()
						injector.eventReporter.logEvent(event)

						this@NativeAdService.nativeAd = nativeAdElement
						this@NativeAdService.nativeAd?.let { nativeAd ->
							loading = true
							mailStore.networkScope

							// Pre-fetch image as well
							try {
								// An image with a null or empty URL is skipped. get() blocks this
								// callback until the bitmap loads, and any failure is swallowed.
								nativeAd.image?.let { image ->
									if (!image.url.isNullOrEmpty()) {
										image
									} else {
										null
									}
								}?.let { image ->
									Glide.with(context).asBitmap().load(image.url)
										.submit(image.width, image.height)
										.get()
								}
							} catch (e: Exception) {
								// pre-fetch failure is ignored
							}

							// Posted only after the pre-fetch attempt has finished or failed.
							liveData?.postValue(AdDataMapper.map(this@NativeAdService.nativeAd, folderId))

							this@NativeAdService.nativeAd?.setOnClickListener { _, _ ->
								Analytics.getInstance().track(
									Event.a()
										.u()
										.i(context.getString(R.string.mail_user_action_click_native_ad))
										.x(getPageName(folderId))
										.h()
								)
								false
							}
						}
					}

					override fun onAdFailed(e: Exception) {
						// Only the last branch closes the pending report and posts empty data.
						// Fatal and no-ad failures leave both untouched, so the next refresh
						// reuses the open report.
						when (e) {
							is FatalAdException -> {
								// fatal error
							}
							is NoAdAvailableException -> {
								// no ad available
								val event = Event.a().s("data_smartadserver_nativeads")
									.i("ad_available")
									.x(false.toString())
									.h()
								injector.eventReporter.logEvent(event)
							}
							else -> {
								pendingRequest?.let {
									injector.eventReporter.reportResource(it, DataError.Exception("", e))
								}
								pendingRequest = null

								// other error
								liveData?.postValue(CommercialNativeAdData())
							}
						}
					}
				})
			}
		}
	}

	override fun refreshFolder(currentFolder: Folder): Job {
		return scope.launch(mailStore.networkScope) {
			val refreshPageId = currentFolder.admaxPageIdValue()
			// An ad is requested only when Smart AdServer is enabled and the folder has messages.
			// Otherwise the folder's ad is cleared.
			if (injector.appConfig.isSmartAdServerEnabled && currentFolder.messagesCount > 0) {
				// Diffuse an ad
				pendingRequest = pendingRequest ?: Report("smartadserver_nativeads", Bundle().apply {
					putString("page_name", refreshPageId.toString())
				})
				// If the page id has no loader, nothing loads and the report stays open.
				adLoadersByFolder[refreshPageId]?.load()
			} else {
				// Clear the current ad
				liveDataByFolder[refreshPageId]?.let { liveData ->
					val value = CommercialNativeAdData()
					// Skips posting an empty value equal to the current one, which avoids waking
					// observers for no change.
					if (liveData.value != value) {
						liveData.postValue(value)
					}
				}
			}
		}
	}

	override fun observeFolderState(
		currentFolder: Folder
	): LiveData<CommercialNativeAdData> {
		// An unknown page id gets a new LiveData that nothing ever posts to.
		return liveDataByFolder[currentFolder.admaxPageIdValue()] ?: MutableLiveData()
	}
}
