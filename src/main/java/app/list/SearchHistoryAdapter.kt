/*
 * Shows search history keywords as clickable rows and reports a tapped keyword through
 * keywordAction. Rows come from the items list, not from paged data; assigning a new list triggers
 * a full refresh. The diff callback is only handed to the base class.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R

class SearchHistoryAdapter(val keywordAction: (String) -> Unit) :
    PagingDataAdapter<String, SearchHistoryAdapter.SearchHistoryViewHolder>(SearchHistoryDiffCallback) {

    var items: List<String> = emptyList<String>()
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }


    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.search_history_item, parent, false)
        return SearchHistoryViewHolder(view, this)
    }

    override fun getItemCount(): Int = items.size


    /**
     * Keeps the adapter so a click can reach keywordAction. The listener is set again on each
     * bind, so a recycled row reports its current keyword.
     */
    class SearchHistoryViewHolder(v: View, private val adapter: SearchHistoryAdapter) :
        RecyclerView.ViewHolder(v) {

        fun bind(keyword: String) {
            val kwTextView: TextView? = itemView.findViewById(R.id.search_history_item_tv)
            kwTextView?.text = keyword
            itemView.setOnClickListener {
                onKeywordClick(keyword, it)
            }
        }

        private fun onKeywordClick(keyword: String, v: View) {
            adapter.keywordAction(keyword)
        }
    }
}
