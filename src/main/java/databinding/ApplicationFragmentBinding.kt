/*
 * Hand-written view binding for application_fragment. inflate inflates the layout with no parent
 * and passes the root to bind, which casts it to LinearLayout and looks up the text view and
 * recycler view by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R

/**
 * View binding of layout application_fragment (written out, as the build generates no binding classes).
 */
class ApplicationFragmentBinding private constructor(
    val root: LinearLayout,
    val textView: TextView,
    val recyclerView: RecyclerView,
) {

    companion object {
        /**
         * Because there is no parent, the root's layout parameters from XML are not applied until
         * a caller adds it to a container.
         */
        fun inflate(inflater: LayoutInflater): ApplicationFragmentBinding = bind(inflater.inflate(R.layout.application_fragment, null, false))

        /**
         * It throws ClassCastException if the root is not a LinearLayout, and NullPointerException
         * if either id is missing.
         */
        fun bind(root: View): ApplicationFragmentBinding = ApplicationFragmentBinding(
            root as LinearLayout,
            root.findViewById<TextView>(R.id.text_view)!!,
            root.findViewById<RecyclerView>(R.id.recycler_view)!!,
        )
    }
}
