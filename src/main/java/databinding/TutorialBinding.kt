/*
 * Inflates the tutorial page and keeps typed references to its progress view and two image views.
 * The one-argument inflate passes no parent and no attaching. The three-argument one inflates,
 * optionally attaches the root, then resolves each child by id and throws if one is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.welvelia.android.lordatia.R

/**
 * View binding of layout tutorial (one tutorial page), written out as the build generates none.
 */
class TutorialBinding private constructor(
    val root: FrameLayout,
    val progress: View,
    val thumbnail: ImageView,
    val image: ImageView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TutorialBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TutorialBinding {
            // Inflating unattached lets a given parent supply layout params, while attaching stays
            // under the flag below.
            val root = inflater.inflate(R.layout.tutorial, parent, false) as FrameLayout
            if (attachToParent) {
                // With a null parent nothing is attached, even when the flag is true.
                parent?.addView(root)
            }
            return TutorialBinding(
                root,
                ViewCompat.requireViewById<View>(root, R.id.progress),
                ViewCompat.requireViewById<ImageView>(root, R.id.thumbnail),
                ViewCompat.requireViewById<ImageView>(root, R.id.image)
            )
        }
    }
}
