/*
 * Shows at most one native ad row in a paged list. The row comes from a single
 * CommercialNativeAdData held by the adapter, not from paged items. setCommercialData and
 * setAdVisible refresh the whole adapter, and getItemCount turns the two values into 0 or 1 rows.
 * Binding a holder sets isAttached, and every dataset change clears it, so the attach and detach
 * hooks report visibility only when a bind has happened since the last change. Both hooks also
 * forward the holder's own bound data to its onViewCreated or onViewDismissed callbacks.
 */
package app.mailbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.inbox.native_ad.NativeAdView
import mail.model.CommercialNativeAdData

class NativeAdAdapter(
    private val onAdVisibilityChangedCallback: (Boolean) -> Unit
) : PagingDataAdapter<CommercialNativeAdData, NativeAdAdapter.NativeAdViewHolder>(PromoItemDiffCallback) {

    companion object {
        private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(NativeAdAdapter::class.java)
    }

    /**
     * Together with commercialData.hasContent, this decides in getItemCount whether the single row
     * exists.
     */
    private var isAdVisible: Boolean = false
    /**
     * Starts as an empty default instance, and every bound holder receives this same object.
     */
    private var commercialData: CommercialNativeAdData = CommercialNativeAdData()

    // Set when a view holder is bound and reset on each dataset change; decides whether the visibility callback is called
    private var isAttached: Boolean = false

    init {
        // Reset isAttached each time the dataset is updated
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                isAttached = false
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                isAttached = false
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                isAttached = false
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                isAttached = false
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                isAttached = false
            }

            // The payload overload is overridden as well, so partial updates also clear
            // isAttached.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                isAttached = false
            }
        })
    }

    /**
     * position is ignored because there is at most one row. Binding also sets isAttached through
     * the inner holder.
     */
    override fun onBindViewHolder(holder: NativeAdViewHolder, position: Int) {
        holder.bind(commercialData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NativeAdViewHolder {
        return NativeAdViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mailbox_commercial_native_ad_item, parent, false)
        )
    }

    override fun onViewAttachedToWindow(holder: NativeAdViewHolder) {
        super.onViewAttachedToWindow(holder)

        // If the rows changed and no bind has happened since, isAttached is false and the
        // visibility callback is skipped, but the data hooks below still run.
        if (isAttached) {
            onAdVisibilityChangedCallback.invoke(true)
        }

        // This uses the data the holder was last bound with, which can differ from the adapter's
        // current value until it is rebound. Before any bind it is null and no hook runs.
        holder.getCommercialData()?.onViewCreated?.invoke(holder.itemView)
    }

    override fun onViewDetachedFromWindow(holder: NativeAdViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (isAttached) {
            onAdVisibilityChangedCallback.invoke(false)
        }

        holder.getCommercialData()?.onViewDismissed?.invoke(holder.itemView)
    }

    fun setCommercialData(value: CommercialNativeAdData) {
        // The check relies on CommercialNativeAdData equality, so setting an equal value causes no
        // refresh and no reset of isAttached.
        if (commercialData != value) {
            commercialData = value

            // A full refresh is used because the row count may switch between 0 and 1. The
            // observer also clears isAttached here.
            notifyDataSetChanged()
        }
    }

    /**
     * Set whether the ad item is shown; the item count depends on it.
     */
    fun setAdVisible(value: Boolean) {
        if (isAdVisible != value) {
            isAdVisible = value

            // This refresh also clears isAttached, so no visibility callback fires until the row
            // is bound again.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // For example, data with content but isAdVisible false gives 0 rows, and so does visible
        // data without content.
        return if (commercialData.hasContent && isAdVisible) {
            1
        } else {
            0
        }
    }

    inner class NativeAdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The !! throws when the inflated layout lacks this view, so a wrong layout fails when the
         * holder is created.
         */
        private val adView: NativeAdView = itemView.findViewById<NativeAdView>(R.id.mailbox_commercial_banner_nativeAdView)!!

        private var commercialData: CommercialNativeAdData? = null

        fun getCommercialData(): CommercialNativeAdData? = commercialData

        fun bind(commercialData: CommercialNativeAdData) {
            adView.setData(commercialData)
            this.commercialData = commercialData

            // The holder is inner, so this writes the adapter's shared flag, which
            // onViewAttachedToWindow then reads.
            isAttached = true
        }
    }
}
