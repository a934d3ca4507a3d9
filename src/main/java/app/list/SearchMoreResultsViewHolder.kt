/*
 * View holder for the search results footer row. It looks up its child views once and wires the
 * load-more and retry buttons to the given callbacks. Each updateState call shows the parts that
 * match the load status. State that depends on the adapter arrives as lambdas (allowMoreResults,
 * hasResults), so they are evaluated each time a state is applied rather than fixed at creation.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import org.slf4j.LoggerFactory
import mail.model.LoadState
import mail.model.NetworkCallState

class SearchMoreResultsViewHolder(
    view: View, private val allowMoreResults: () -> Boolean,
    private val loadMoreResultsCallback: () -> Unit,
    private val retryCallback: () -> Unit,
    private val hasResults: () -> Boolean
) : RecyclerView.ViewHolder(view) {

    private var emptyListItem: ConstraintLayout? = null
    private var emptyListImage: ImageView? = null
    private var emptyListText: TextView? = null
    private var loadMoreButton: TextView? = null
    private var retryButton: Button? = null
    private var loadMoreProgress: ProgressBar? = null
    private var loadMoreError: TextView? = null
    private var fullyLoadedText: TextView? = null

    /**
     * A view missing from the inflated layout stays null and is then skipped by the safe calls
     * here and in updateState.
     */
    init {
        bindViews(itemView)
        loadMoreButton?.setOnClickListener {
            onLoadMoreClick(it)
        }
        retryButton?.setOnClickListener {
            onRetryClick(it)
        }
        emptyListImage?.setImageResource(R.drawable.research_light)
        emptyListText?.setText(R.string.empty_folder_search)
    }

    private fun onLoadMoreClick(v: View) {
        loadMoreResultsCallback()
    }

    private fun onRetryClick(v: View) {
        retryCallback()
    }

    private fun bindViews(v: View) {
        emptyListItem = v.findViewById(R.id.empty_list_item)
        emptyListImage = v.findViewById(R.id.empty_list_iv)
        emptyListText = v.findViewById(R.id.empty_list_tv)
        loadMoreButton = v.findViewById(R.id.search_more_results_btn)
        retryButton = v.findViewById(R.id.search_more_retry_btn)
        loadMoreProgress = v.findViewById(R.id.search_more_results_pb)
        loadMoreError = v.findViewById(R.id.search_more_results_error_tv)
        fullyLoadedText = v.findViewById(R.id.search_more_results_fully_loaded_tv)
    }

    /**
     * A null state, or any status not checked here, leaves progress, button, retry and error
     * invisible and both notices gone. FULLY_LOADED shows the fully loaded text when hasResults is
     * true and the empty placeholder otherwise; e.g. zero results gives the placeholder.
     */
    fun updateState(state: NetworkCallState?) {
        loadMoreProgress?.visibility = toVisibility(state?.status == LoadState.RUNNING)
        loadMoreButton?.visibility = toVisibility(state?.status == LoadState.INITIAL)
        retryButton?.visibility = toVisibility(state?.status == LoadState.FAILED)
        loadMoreError?.visibility = toVisibility(state?.status == LoadState.FAILED)
        fullyLoadedText?.visibility =
            if (state?.status == LoadState.FULLY_LOADED && hasResults())
                View.VISIBLE else View.GONE
        emptyListItem?.visibility =
            if (state?.status == LoadState.FULLY_LOADED && !hasResults())
                View.VISIBLE else View.GONE
        // The enabled state is recomputed on every bind, so the button follows allowMoreResults
        // even when its visibility stays the same.
        loadMoreButton?.isEnabled = allowMoreResults()
    }

    companion object SearchMoreResultsViewHolderFactory {
        private val LOG = LoggerFactory.getLogger(SearchMoreResultsViewHolder::class.java)

        fun create(
            parent: ViewGroup,
            allowMoreResults: () -> Boolean,
            loadMoreResultsCallback: () -> Unit,
            retryCallback: () -> Unit,
            hasResults: () -> Boolean
        ): SearchMoreResultsViewHolder {
            return SearchMoreResultsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_more_results_item, parent, false),
                allowMoreResults,
                loadMoreResultsCallback,
                retryCallback,
                hasResults
            )
        }

        /**
         * Hides with INVISIBLE, which keeps the view's space, unlike the GONE used for the two
         * notices.
         */
        fun toVisibility(constraint: Boolean): Int = if (constraint) View.VISIBLE else View.INVISIBLE
    }
}
