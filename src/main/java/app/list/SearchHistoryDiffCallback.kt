/*
 * Treats two history entries as the same item, with the same contents, only when their strings are
 * equal.
 */
package app.list

import androidx.recyclerview.widget.DiffUtil

object SearchHistoryDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

}
