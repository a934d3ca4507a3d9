/*
 * Creates the view holder for the loading placeholder row in the mailbox list. create inflates the
 * layout without attaching it, leaving RecyclerView to add the view itself.
 */
package app.mailbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R

internal class LoadingMailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): LoadingMailViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mailbox_loading_mail_item, parent, false)
            return LoadingMailViewHolder(view)
        }
    }
}
