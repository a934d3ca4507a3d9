/*
 * Shows a list of LoginAccountProvider items as rows with a name, a logo and a background tinted
 * with the provider's color. setAccountProviders swaps in the list that onBindViewHolder and
 * getItemCount read, but it does not notify the RecyclerView, so the caller must send a change
 * notification for the new list to appear. Each view holder keeps the provider it last bound, and
 * its click handler hands that provider to the optional listener. unbind clears the click handler
 * when a view is recycled, and bind sets it again.
 */
package account.provider.ui

import account.R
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
import org.slf4j.LoggerFactory

internal class AccountProviderAdapter(private val clickListener: OnAccountProviderClickListener?) : RecyclerView.Adapter<AccountProviderAdapter.AccountProviderViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setAccountProviders is called.
     */
    private var accountProviders: List<LoginAccountProvider> = ArrayList()

    override fun onBindViewHolder(holder: AccountProviderViewHolder, position: Int) {
        // The position indexes straight into the current list, so this list and the count the
        // RecyclerView was last told about must agree, or the lookup goes out of bounds.
        holder.bind(accountProviders[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountProviderViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing the parent supplies layout params, and attachToRoot is false because the
        // RecyclerView adds the row view itself.
        val v = layoutInflater.inflate(R.layout.account_provider_item, parent, false)
        return AccountProviderViewHolder(v)
    }

    override fun onViewRecycled(holder: AccountProviderViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
    }

    fun setAccountProviders(accountProvidersList: List<LoginAccountProvider>) {
        // Keeps the caller's list reference as it is and triggers no redraw.
        accountProviders = accountProvidersList
    }

    override fun getItemCount(): Int {
        return accountProviders.size
    }

    internal inner class AccountProviderViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val logoView: ImageView
        private val nameView: TextView
        /**
         * The provider from the latest bind. onClick reports it, and it stays null until the first
         * bind.
         */
        private var accountProvider: LoginAccountProvider? = null

        init {
            // The !! makes a layout without these ids fail here, at creation, rather than later in
            // bind.
            logoView = view.findViewById<ImageView>(R.id.account_provider_item_logo)!!
            nameView = view.findViewById<TextView>(R.id.account_provider_item_name)!!
        }

        fun unbind() {
            itemView.setOnClickListener(null)
        }

        fun bind(accountProvider: LoginAccountProvider) {

            this.accountProvider = accountProvider
            // A missing name or logo clears the view, so a recycled row never shows the previous
            // provider's text or image.
            accountProvider.nameResId?.let {
                nameView.setText(it)
            } ?: nameView.setText(null)

            accountProvider.logoResId?.let {
                logoView.setImageResource(it)
            } ?: logoView.setImageDrawable(null)

            // The plain background set here is replaced by the call below. mutate() gives this row
            // its own drawable, so setting the color does not reach other rows that share the same
            // constant state. The as-cast throws if the resource is not a GradientDrawable.
            itemView.setBackgroundResource(R.drawable.account_provider_item_background)
            // Tint the item background with the provider's color
            ViewCompat.setBackground(itemView, (ContextCompat.getDrawable(itemView.context, R.drawable.account_provider_item_background)?.mutate() as GradientDrawable?)?.apply {
                // colorResId is passed to getColor, so it must be a color resource id; an unknown id
                // throws Resources.NotFoundException.
                setColor(ContextCompat.getColor(itemView.context, accountProvider.colorResId))
            })

            // Set again on every bind because unbind removed it when the view was recycled.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (clickListener != null && accountProvider != null) {
                // accountProvider is a mutable property, so the null check does not smart-cast and
                // !! is needed.
                clickListener.onAccountProviderSelected(accountProvider!!)
            }
        }

    }

    interface OnAccountProviderClickListener {
        fun onAccountProviderSelected(accountProvider: LoginAccountProvider)
    }

    companion object {

        private val logger = LoggerFactory.getLogger(AccountProviderAdapter::class.java)
    }
}
