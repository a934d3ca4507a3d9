/*
 * Feeds a RecyclerView with account providers, drawing each row as a name and logo on a rounded
 * background tinted with the provider's color. Exactly one position counts as selected at a time,
 * starting at 0. The selected row is drawn fully opaque and every other row dimmed. A click
 * reports the row's adapter position to the listener, records it as selected and rebinds every row
 * so the dimming follows the choice. Click listeners are dropped when a row is recycled and set
 * again on the next bind.
 */
package com.welvelia.android.lordatia.login

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.welvelia.android.lordatia.R

class LoginHelpAdapter(
    private val accountProviderList: List<LoginAccountProvider>,
    private val listener: OnProviderSelectedListener
) : RecyclerView.Adapter<LoginHelpAdapter.ProviderViewHolder>() {

    /**
     * Starts at 0, so the first row shows as selected before any click; with an empty list no row
     * matches.
     */
    private var selectedPosition: Int = 0

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(LoginHelpAdapter::class.java)
    }

    interface OnProviderSelectedListener {
        fun onProviderSelected(position: Int)
    }

    override fun getItemCount(): Int {
        return accountProviderList.size
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        holder.bind(accountProviderList[position])

        // For example, with selectedPosition 2, row 2 gets alpha 1.0 and rows 0, 1 and 3 get 0.3.
        if (selectedPosition == position) {
            holder.itemView.alpha = 1.0f
        } else {
            holder.itemView.alpha = 0.3f
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        return ProviderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.login_help_recycler_view_item, parent, false))
    }

    override fun onViewRecycled(holder: ProviderViewHolder) {
        super.onViewRecycled(holder)
        // The listener is removed while the holder sits in the pool; bind() sets it again, so a
        // reused holder is clickable once it is rebound.
        holder.clearClickListener()
    }

    inner class ProviderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The `!!` makes holder creation fail at once if the item layout lacks either id.
         */
        private val logoView: ImageView = itemView.findViewById<ImageView>(R.id.help_account_provider_item_logo)!!
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.help_account_provider_item_name)!!

        private var provider: LoginAccountProvider? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun clearClickListener() {
            itemView.setOnClickListener(null)
        }

        fun bind(accountProvider: LoginAccountProvider) {

            this.provider = accountProvider

            // The provider name doubles as the logo's content description; when it is absent, both
            // are cleared so a reused row does not keep the previous provider's text.
            accountProvider.nameResId?.let {
                val nameRes: Int = it.toInt()
                nameView.setText(nameRes)
                logoView.contentDescription = itemView.context.getString(nameRes)
            } ?: run {
                nameView.text = null
                logoView.contentDescription = null
            }

            accountProvider.logoResId?.let {
                val logoRes: Int = it.toInt()
                logoView.setImageResource(logoRes)
            } ?: run {
                logoView.setImageDrawable(null)
            }

            // The background set here is replaced at the end of bind() by the tinted copy, or by
            // no background if that copy is null.
            itemView.setBackgroundResource(R.drawable.dalrera_account_login_account_provider_shape_round_corners)

            // mutate() gives this row its own drawable state, so setColor tints only this row and
            // not others loaded from the same resource; the resource must be a GradientDrawable or
            // the cast throws.
            val gradientDrawable: GradientDrawable? = ContextCompat.getDrawable(itemView.context, R.drawable.dalrera_account_login_account_provider_shape_round_corners)?.mutate() as GradientDrawable?

            gradientDrawable?.setColor(ContextCompat.getColor(itemView.context, accountProvider.colorResId))

            ViewCompat.setBackground(itemView, gradientDrawable)

            itemView.setOnClickListener(this)
        }

        /**
         * Clicks on a holder with no adapter position are ignored; the listener hears the position
         * before the selection moves, and notifyDataSetChanged rebinds every row so the old
         * selection dims.
         */
        override fun onClick(v: View) {
            getAdapterPosition().let {
                if (it != RecyclerView.NO_POSITION) {
                    listener.onProviderSelected(it)
                    selectedPosition = it
                    notifyDataSetChanged()
                }

            }
        }
    }
}
