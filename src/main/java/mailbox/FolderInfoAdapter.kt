package mailbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import data.FolderProperties
import mail.model.ResultCode

/**
 * Single-row adapter telling that the folder on screen failed its last refresh. The row is shown
 * only while the folder's properties carry an error; a click hands over to onClick.
 */
class FolderInfoAdapter(private val onClick: () -> Unit) : RecyclerView.Adapter<FolderInfoAdapter.FolderInfoViewHolder>() {

    private var properties: FolderProperties? = null

    private val visible: Boolean
        get() = properties?.let { it.lastErrorType != ResultCode.OK } ?: false

    inner class FolderInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val label: TextView? = view.findViewById(R.id.folder_info_label_tv)

        init {
            view.setOnClickListener { onClick() }
        }

        fun bind() {
            label?.setText(R.string.folder_info_error)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mailbox_folder_info_item, parent, false)
        return FolderInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: FolderInfoViewHolder, position: Int) {
        holder.bind()
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    /**
     * Insert/remove notifications follow the change in visibility, so getItemCount always matches
     * what was reported.
     */
    fun setFolderProperties(properties: FolderProperties?) {
        val wasVisible = visible
        this.properties = properties
        when {
            wasVisible && visible -> notifyItemChanged(0)
            wasVisible -> notifyItemRemoved(0)
            visible -> notifyItemInserted(0)
        }
    }
}
