/*
 * Shows a list of Application records in a RecyclerView, one inflated row per record.
 * setApplications diffs the held list against a new one with ApplicationFragment.DiffCallback and
 * posts the changes, and getItemCount and onBindViewHolder then read the new list. Each
 * ApplicationViewHolder fills title, description, icon and action label from its record, and keeps
 * the record so that a row click can pass it to the listener.
 */
package com.dalrera.android.services.core.sfr.ui.application

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dalrera.android.services.core.sfr.api.data.Application
import com.bumptech.glide.Glide
import resources.R

/**
 * Adapter for application list
 */
open class ApplicationAdapter(
    private val context: Context,
    listener: ApplicationListener?
) : RecyclerView.Adapter<ApplicationAdapter.ApplicationViewHolder>() {

    companion object {

        // LOGGER
        private val LOG = org.slf4j.LoggerFactory.getLogger(ApplicationAdapter::class.java)

        /**
         * Sets the fixed action label from resources, so every row shows the same text.
         */
        fun setPlaceholderText(textView: TextView, applicationData: Application) {
            textView.setText(R.string.application_action)
        }
    }
    
    // DATA
    private var applications: List<Application>? = null

    // LISTENER
    protected var listener: ApplicationListener? = listener
        get() = field
        /**
         * Only the constructor assigns the listener: subclasses can read it but not replace it.
         */
        private set

    override fun onBindViewHolder(holder: ApplicationViewHolder, position: Int) {
        // With no list set, getItemCount is 0, so binding is not expected here and the null check
        // just skips it.
        applications?.let {
            holder.bind(it[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.application_item, parent, false)
        return ApplicationViewHolder(view)
    }

    fun setApplications(newApplications: List<Application>?) {
        // The diff must be computed while the field still holds the old list, so the field is
        // replaced only afterwards. A null on either side is diffed as an empty list, so going
        // from null to three items posts three insertions.
        DiffUtil.calculateDiff(ApplicationFragment.DiffCallback(applications ?: ArrayList(), newApplications ?: ArrayList())).dispatchUpdatesTo(this)
        this.applications = newApplications
    }

    override fun getItemCount(): Int {
        return applications?.size ?: 0
    }

    //
    // INNER
    //

    interface ApplicationListener {

        fun onApplicationClick(application: Application)
    }

    inner class ApplicationViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var application: Application? = null

        /**
         * The item layout must contain these ids, or creating the holder throws.
         */
        private val titleView: TextView = itemView.findViewById(R.id.title)!!
        private val textView: TextView = itemView.findViewById(R.id.description)!!
        private val iconView: ImageView = itemView.findViewById(R.id.item_icon)!!
        private val actionView: TextView = itemView.findViewById(R.id.item_action)!!

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(application: Application) {
            this.application = application
            titleView.text = application.appName
            // A blank description hides the text view; otherwise it is shown as is
            val apkDescription = application.description
            // Trimming drops leading and trailing characters up to and including the space
            // character, so a value like "  \n" counts as blank.
            val text = if (apkDescription.trim { it <= ' ' }.isNotEmpty()) apkDescription else null
            if (text != null) {
                this.textView.text = text
                // Rows are recycled, so a holder that was hidden for an earlier blank description
                // must be made visible again here.
                this.textView.visibility = View.VISIBLE
            } else {
                this.textView.visibility = View.GONE
            }
            Glide.with(this@ApplicationAdapter.context).load(application.appIconUrl).into(iconView)
            setPlaceholderText(actionView, application)
        }

        override fun onClick(view: View) {
            // Clicks before the first bind have no record and are ignored.
            application?.let {
                listener?.onApplicationClick(it)
            }
        }
    }
}
