/*
 * Immutable holder for one native ad's text, icon and link, plus view callbacks that default to
 * shared no-op singletons. Equality and hashing are written by hand over all nine properties in
 * the same order, as a data class would generate them. Two ads that both use the default callbacks
 * can compare equal because they share the same callback instances. hasContent tells whether
 * anything visible is present.
 */
package mail.model

import android.view.View
import androidx.compose.runtime.Immutable

/**
 * This class contains the data necessary to display a commercial native ad
 *
 * @property title normal title (bold title)
 * @property subtitle light grey subtitle
 * @property iconUrl URL of the app's icon
 * @property url URL to open when user taps on ad
 */
@Immutable
class CommercialNativeAdData(
    val title: String = "",
    val subtitle: String = "",
    val body: String = "",
    val iconUrl: String? = null,
    val url: String = "",
    val onViewCreated: (View) -> Unit = NoOpViewCreated.instance,
    val onViewDismissed: (View) -> Unit = NoOpViewDismissed.instance,
    private val impressionUrls: String = "",
    val pageId: Long? = null
) {
    /**
     * True when title or subtitle is non-empty or iconUrl is non-null; a non-null iconUrl of any
     * value is enough, while body and url alone give false.
     */
    val hasContent: Boolean
        get() {
            return title.isNotEmpty() || subtitle.isNotEmpty() || iconUrl != null
        }

    /**
     * The single shared instance makes default callbacks equal across ads, which keeps equals and
     * hashCode consistent for defaults.
     */
    private class NoOpViewCreated private constructor() : (View) -> Unit {
        companion object {
            val instance = NoOpViewCreated()
        }

        override fun invoke(view: View) {

        }
    }
    private class NoOpViewDismissed private constructor() : (View) -> Unit {
        companion object {
            val instance = NoOpViewDismissed()
        }

        override fun invoke(view: View) {

        }
    }

    /**
     * Callbacks take part in equality, so ads with different lambda instances differ even when
     * every text field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommercialNativeAdData) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (body != other.body) return false
        if (iconUrl != other.iconUrl) return false
        if (url != other.url) return false
        if (onViewCreated != other.onViewCreated) return false
        if (onViewDismissed != other.onViewDismissed) return false
        if (impressionUrls != other.impressionUrls) return false
        if (pageId != other.pageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + body.hashCode()
        // Null iconUrl or pageId contribute 0 to the 31-based combination.
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        result = 31 * result + onViewCreated.hashCode()
        result = 31 * result + onViewDismissed.hashCode()
        result = 31 * result + impressionUrls.hashCode()
        result = 31 * result + (pageId?.hashCode() ?: 0)
        return result
    }

    /**
     * Also prints the private impressionUrls.
     */
    override fun toString(): String {
        return "CommercialNativeAdData(title=$title, subtitle=$subtitle, body=$body, iconUrl=$iconUrl, url=$url, " +
            "onViewCreated=$onViewCreated, onViewDismissed=$onViewDismissed, impressionUrls=$impressionUrls, " +
            "pageId=$pageId)"
    }
}
