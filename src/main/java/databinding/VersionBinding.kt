/*
 * Inflates the version screen and holds typed references to its text views and the feedback row
 * and button. inflate builds the layout without a parent and hands it to bind, which resolves each
 * child.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welvelia.android.lordatia.R

/**
 * View binding of layout version (the version screen), written out as the build generates none.
 */
class VersionBinding private constructor(
    val root: LinearLayout,
    val appName: TextView,
    val versionView: TextView,
    val copyright: TextView,
    val legalText: TextView,
    val feedbackRow: View,
    val feedbackButton: View,
) {

    companion object {
        fun inflate(inflater: LayoutInflater): VersionBinding = bind(inflater.inflate(R.layout.version, null, false))

        /**
         * The cast and each !! throw at bind time if the root is not a LinearLayout or a child id
         * is missing.
         */
        fun bind(root: View): VersionBinding = VersionBinding(
            root as LinearLayout,
            root.findViewById(R.id.app_name)!!,
            root.findViewById(R.id.version_view)!!,
            root.findViewById(R.id.copyright)!!,
            root.findViewById(R.id.legal_text)!!,
            root.findViewById(R.id.feedback_row)!!,
            root.findViewById(R.id.feedback_button)!!,
        )
    }
}
