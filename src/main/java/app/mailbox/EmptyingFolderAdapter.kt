/*
 * Shows a single row offering to empty a folder, hosting a Compose EmptyingFolderView inside a
 * RecyclerView item. The adapter holds the folder name, the click action and a visibility flag.
 * setFolder and setVisible change these and tell RecyclerView about position 0, and
 * onBindViewHolder hands the current values to the holder. The holder pushes new text into a state
 * flow that its composition collects, so a rebind recomposes the existing view instead of
 * rebuilding it.
 */
package app.mailbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.mail.UiText
import app.theme.AppTheme
import app.ui.emptyfolder.EmptyingFolderView
import com.welvelia.android.lordatia.R
import databinding.EmptyingFolderBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.slf4j.LoggerFactory
import java.text.MessageFormat

class EmptyingFolderAdapter() : RecyclerView.Adapter<EmptyingFolderAdapter.EmptyingFolderViewHolder>() {

    /**
     * Starts true, so the row is counted before setFolder or setVisible is ever called.
     */
    private var visible = true

    private var folderName: String? = null
    private var onClickListener: (() -> Unit)? = null

    inner class EmptyingFolderViewHolder(binding: EmptyingFolderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Read inside the composition's click lambda only when a click happens, so replacing it in
         * updateFolder takes effect without recomposing.
         */
        private var clickListener: (() -> Unit)? = null

        private val state = MutableStateFlow(UiText.empty())

        init {
            binding.composeView.run {
                // Keeps the composition across detach and recycling, disposing it only when the
                // view tree's lifecycle is destroyed.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    AppTheme {
                        EmptyingFolderView(state.collectAsState().value) {
                            clickListener?.invoke()
                        }
                    }
                }
            }
        }

        fun updateFolder(folderName: String, onClickListener: (() -> Unit)?) {
            // The text is resolved later with the context of the composition
            state.update {
                UiText.LazyValue { context ->
                    MessageFormat.format(context.getString(R.string.empty_folder), folderName)
                }
            }
            clickListener = onClickListener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyingFolderViewHolder {
        return EmptyingFolderViewHolder(
            EmptyingFolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: EmptyingFolderViewHolder, position: Int) {
        // Until setFolder has run, the text uses the localized trash folder name instead.
        holder.updateFolder(folderName ?: holder.itemView.context.getString(R.string.nav_folder_trash), onClickListener)
    }

    fun setFolder(folderName: String, onClickListener: () -> Unit) {
        this.onClickListener = onClickListener
        this.folderName = folderName
        // Only a shown row is notified; while hidden, the stored values are read on the bind that
        // follows setVisible(true).
        if (visible) {
            notifyItemChanged(0)
        }
    }

    fun setVisible(visible: Boolean) {
        // A repeated call with the same value is ignored, so the row is never inserted or removed
        // twice in a row.
        if (this.visible != visible) {
            this.visible = visible
            if (visible) {
                notifyItemInserted(0)
            } else {
                notifyItemRemoved(0)
            }
        }
    }

    override fun getItemCount(): Int = when (visible) {
        true -> 1
        false -> 0
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(EmptyingFolderAdapter::class.java)
    }
}
