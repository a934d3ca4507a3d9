/*
 * Hand-written view binding for emptying_folder. inflate builds the layout, optionally adds it to
 * the parent, and passes the root to bind, which finds the ComposeView the caller fills with
 * content.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.welvelia.android.lordatia.R

/**
 * View binding of layout emptying_folder (written out, as the build generates no binding classes).
 */
class EmptyingFolderBinding private constructor(
    val root: View,
    val composeView: ComposeView,
) {

    companion object {
        /**
         * The root is inflated unattached and added by hand, so bind receives the layout root and
         * not the parent; a null parent adds nothing.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EmptyingFolderBinding {
            val root = inflater.inflate(R.layout.emptying_folder, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * The root can be any View, and a missing compose_view id throws NullPointerException.
         */
        fun bind(root: View): EmptyingFolderBinding = EmptyingFolderBinding(
            root,
            root.findViewById<ComposeView>(R.id.compose_view)!!,
        )
    }
}
