/*
 * Shows one banner row summarizing promotional mail, with a count and the senders' names, and
 * reports taps through the callback given at construction. The row exists only while the banner is
 * switched on and the data has a positive count. setPromoData and setBannerVisible change these
 * two inputs and then notify RecyclerView of an insertion, removal or change at position 0.
 */
package app.mailbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import mail.model.NewsBannerData

class NewsBannerAdapter(
        private val clickOnNewsBannerCallback: () -> Unit = {}) :
    RecyclerView.Adapter<NewsBannerAdapter.NewsBannerViewHolder>() {

    // Starts with a count of zero, so there is no row until data with a positive count arrives.
    private var promoData: NewsBannerData = NewsBannerData(0, emptyList())
    private var bannerVisible: Boolean = false


    private val hasPromos
        get() = promoData.count > 0


    override fun onBindViewHolder(holder: NewsBannerViewHolder, position: Int) {
        holder.bind(promoData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsBannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mailbox_news_banner_item, parent, false)
        return NewsBannerViewHolder(view, clickOnNewsBannerCallback)
    }

    fun setPromoData(promoData: NewsBannerData) {
        // Data equal by equals() to the current data is ignored, so it sends no notification.
        if (this.promoData != promoData) {
            // The previous count decides below whether the row appears, disappears or just
            // changes; a hidden banner has no row to notify.
            val oldContactCount = this.promoData.count
            this.promoData = promoData
            when {
                !bannerVisible -> Unit
                // Example: on a visible banner, a count going from 0 to 3 adds the row, from 3 to
                // 0 removes it, and from 3 to 5 redraws it.
                oldContactCount == 0 && promoData.count > 0 -> notifyItemInserted(0)
                oldContactCount > 0 && promoData.count == 0 -> notifyItemRemoved(0)
                else -> notifyItemChanged(0)
            }
        }
    }

    fun setBannerVisible(visible: Boolean) {
        if (bannerVisible != visible) {
            val oldVisible = bannerVisible
            bannerVisible = visible
            when {
                // With no promos there is no row to insert, whichever way visibility changes.
                promoData.count <= 0 -> {
                    if (itemCount == 1) {
                        notifyItemRemoved(0)
                    }
                }
                !visible && visible != oldVisible -> notifyItemRemoved(0)
                visible && visible != oldVisible -> notifyItemInserted(0)
                else -> notifyItemChanged(0)
            }
        }
    }

    override fun getItemCount(): Int = if (hasPromos && bannerVisible) 1 else 0


    class NewsBannerViewHolder(view: View,
                               private val clickOnNewsBannerCallback: () -> Unit) : RecyclerView.ViewHolder(view) {

        fun bind(newPromoData: NewsBannerData) {
            itemView.findViewById<TextView?>(R.id.mailbox_news_banner_item_count_tv)?.run {
                // The count both picks the plural form and fills its number placeholder.
                text = itemView.resources.getQuantityString(R.plurals.box_promo_count, newPromoData.count, newPromoData.count)
            }
            itemView.findViewById<TextView?>(R.id.mailbox_news_banner_item_senders_tv)?.run {
                text = newPromoData.contacts.joinToString(", ") { it.nameOrEmail }
            }
            // The listener is set again on each bind and forwards the tap to this holder's
            // callback.
            itemView.setOnClickListener(::onBannerClicked)

        }

        @Suppress("UNUSED_PARAMETER")
        private fun onBannerClicked(view: View) {
            clickOnNewsBannerCallback()
        }
    }
}
