/*
 * Tells the list differ when two mails occupy the same row, and when that row can skip rebinding.
 */
package app.mailbox

import androidx.recyclerview.widget.DiffUtil
import mail.model.Mail

object MailItemDiffCallback : DiffUtil.ItemCallback<Mail>() {
    override fun areItemsTheSame(oldItem: Mail, newItem: Mail): Boolean {
        // The primary key alone can identify a row; otherwise both id and original folder must
        // match, since && binds tighter than ||.
        return oldItem.mailPkId == newItem.mailPkId || oldItem.id == newItem.id && oldItem.originalFolder == newItem.originalFolder
    }

    override fun areContentsTheSame(oldItem: Mail, newItem: Mail): Boolean {
        // A draft never counts as unchanged, so draft rows are rebound on every update.
        return oldItem.id == newItem.id && oldItem.originalFolder == newItem.originalFolder && !newItem.isDraft() && oldItem.mailPkId == newItem.mailPkId && oldItem.pendingMoveFolder == newItem.pendingMoveFolder && oldItem.messageHeader == newItem.messageHeader && oldItem.isFavorite() == newItem.isFavorite()
    }

}
