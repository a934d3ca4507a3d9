/*
 * Shows one status row with the mailbox's last refresh time, or a progress text while a refresh
 * runs. setRefreshing and setRefreshDate update these two inputs and call updateVisibility. That
 * method decides whether the row is inserted, removed or redrawn, and records whether it is now
 * shown. When bound just after a refresh, the holder shows an "updated now" text and schedules its
 * own rebind for the end of that minute.
 */
package app.mailbox

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mail.DateFormatter
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import java.text.MessageFormat
import java.util.Date

class RefreshDateAdapter : RecyclerView.Adapter<RefreshDateAdapter.RefreshDateViewHolder>() {

    private var visible = false

    private var refreshing = false
    private var refreshDate: Long? = null

    /**
     * The date is never cleared, so once one is set this stays true and the row is not removed
     * again.
     */
    private val hasContent: Boolean
        get() = refreshing.or(refreshDate != null)

    override fun onBindViewHolder(holder: RefreshDateViewHolder, position: Int) {
        holder.bind(refreshDate, refreshing)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefreshDateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mailbox_refresh_date_item, parent, false)
        return RefreshDateViewHolder(view)
    }

    fun setRefreshDate(value: Long) {
        refreshDate = value
        // A recorded date ends the refreshing state, so the row switches from the progress text to
        // the time.
        refreshing = false
        updateVisibility()
    }

    fun setRefreshing(value: Boolean) {
        // An unchanged value is ignored, so no redundant notification is sent.
        if (refreshing == value) {
            return
        }
        refreshing = value
        updateVisibility()
    }

    private fun updateVisibility() {
        // While hidden with nothing to show, no branch matches and nothing is notified.
        when {
            visible && hasContent -> notifyItemChanged(0)
            !visible && hasContent -> {
                notifyItemInserted(0)
                visible = true
            }
            visible && !hasContent -> {
                notifyItemRemoved(0)
                visible = false
            }
        }
    }

    override fun getItemCount(): Int {
        return if (visible) 1 else 0
    }

    inner class RefreshDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView = itemView.findViewById<View>(R.id.mailbox_refresh_date_item_title_tv) as TextView

        fun bind(refreshDate: Long?, refreshing: Boolean) {

            if (refreshing) {
                titleView.text = itemView.context.getString(R.string.refresh_date_in_progress)
            } else if (refreshDate != null) {
                // "Updated now" is shown during the first minute after the refresh
                val timeDelta = refreshDate - System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS
                if (timeDelta > 0) {
                    titleView.text = itemView.context.getString(R.string.refresh_date_updated_now)
                    // The delayed rebind goes through the adapter, so position 0 is redrawn from
                    // whatever state the adapter holds by then.
                    titleView.postDelayed({
                        notifyItemChanged(0)
                    }, timeDelta)
                } else {
                    titleView.text = MessageFormat.format(
                        itemView.context.getString(R.string.refresh_date_updated_at),
                        DateFormatter.get(itemView.resources).formatRefreshDate(Date(refreshDate)))
                }
            }
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(RefreshDateAdapter::class.java)
    }

}
