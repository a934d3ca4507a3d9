/*
 * Shows login links as rows of a RecyclerView. Each row is a TextView whose text comes from the
 * link's string resource, and a tap on it is passed to the optional listener. The constructor
 * copies the given list, or starts empty when it is null, so later changes to the caller's list
 * never reach the adapter. Rows are inflated in onCreateViewHolder, bound by position in
 * onBindViewHolder and have their click listener cleared in onViewRecycled.
 */
package app.account.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.R
import callbacks.LoginLinkListener
import org.slf4j.LoggerFactory
import com.dalrera.android.services.account.ui.model.LoginAccountProvider

/**
 * Adapter for login links
 */
class LoginLinkAdapter(
    loginLinkList: List<LoginAccountProvider.LoginLink>?,
    private val loginLinkListener: LoginLinkListener?
) :
    RecyclerView.Adapter<LoginLinkAdapter.LoginLinkViewHolder>() {
    private val loginLinks: MutableList<LoginAccountProvider.LoginLink> = loginLinkList?.toMutableList() ?: mutableListOf()

    companion object {
        private val logger = LoggerFactory.getLogger(LoginLinkAdapter::class.java)
    }

    /**
     * View holder for a link
     */
    inner class LoginLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a row layout that lacks account_login_link_item fail when the holder is
         * created, not later at bind time.
         */
        val linkText: TextView = itemView.findViewById<TextView>(R.id.account_login_link_item)!!

        fun bind(loginLink: LoginAccountProvider.LoginLink) {
            this.linkText.setText(loginLink.linkRes)
            linkText.setOnClickListener {
                // With a null listener the tap is ignored.
                loginLinkListener?.onLoginLink(loginLink)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginLinkViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.login_link_item, parent, false)
        return LoginLinkViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LoginLinkViewHolder, position: Int) {
        holder.bind(loginLinks[position])
    }

    override fun onViewRecycled(holder: LoginLinkViewHolder) {
        // Clearing the listener drops the recycled row's reference to its old link until bind sets
        // a new one.
        holder.linkText.setOnClickListener(null)
    }

    override fun getItemCount(): Int {
        return loginLinks.size
    }
}
