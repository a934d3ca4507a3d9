/*
 * Matches ad rows by title and URL. A row counts as unchanged only when the whole ad data is
 * equal, so any changed field rebinds it.
 */
package app.mailbox

import androidx.recyclerview.widget.DiffUtil
import mail.model.CommercialNativeAdData

object PromoItemDiffCallback : DiffUtil.ItemCallback<CommercialNativeAdData>() {
    override fun areContentsTheSame(oldItem: CommercialNativeAdData, newItem: CommercialNativeAdData): Boolean =
            oldItem == newItem

    override fun areItemsTheSame(oldItem: CommercialNativeAdData, newItem: CommercialNativeAdData): Boolean =
            oldItem.title == newItem.title && oldItem.url == newItem.url
}
