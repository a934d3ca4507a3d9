/*
 * Hand-written view binding for dialog_status. The inflate methods build the layout and pass the
 * root to bind, which casts it to LinearLayout and finds the title, message and two buttons by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.welvelia.android.lordatia.R

/**
 * View binding of layout dialog_status (written out, as the build generates no binding classes).
 */
class DialogStatusBinding private constructor(
    val root: LinearLayout,
    val titleView: TextView,
    val messageView: TextView,
    val positiveButton: Button,
    val negativeButton: Button,
) {

    companion object {
        fun inflate(inflater: LayoutInflater): DialogStatusBinding = inflate(inflater, null, false)

        /**
         * The view is inflated with attach set to false and added by hand, so bind always gets the
         * layout's own root and not the parent, which inflating with attach set to true would
         * return.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogStatusBinding {
            val root = inflater.inflate(R.layout.dialog_status, parent, false)
            if (attachToParent) {
                // With attachToParent true but a null parent, nothing is added and the binding is
                // still returned.
                parent?.addView(root)
            }
            return bind(root)
        }

        /**
         * It throws ClassCastException if the root is not a LinearLayout, and NullPointerException
         * if any of the four ids is missing.
         */
        fun bind(root: View): DialogStatusBinding = DialogStatusBinding(
            root as LinearLayout,
            root.findViewById<TextView>(R.id.title_view)!!,
            root.findViewById<TextView>(R.id.message_view)!!,
            root.findViewById<Button>(R.id.positive_button)!!,
            root.findViewById<Button>(R.id.negative_button)!!,
        )
    }
}
