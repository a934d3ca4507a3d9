/*
 * Builds its layout in code: a toolbar above a container that takes the remaining height. On first
 * creation it puts a NavHostFragment in that container, and onViewCreated sets the main graph on
 * it with the compose arguments. The window height is kept in the fragment arguments, so onStart
 * reapplies it after recreation. dismissIfAlive skips dismissal while the host activity is going
 * away.
 */
package mailcompose

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.welvelia.android.lordatia.R

/**
 * Tablet dialog holding the mail composer (the main graph's composer destination, in the nav host
 * tablet_mail_compose_fragment) with its own toolbar; the compose arguments go to the composer.
 */
class MailComposeDialog : DialogFragment() {

    private var toolbar: Toolbar? = null

    fun getToolbar(): Toolbar? = toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The toolbar is kept so that getToolbar can hand it out until onDestroyView clears it.
        val toolbar = Toolbar(context).also { this.toolbar = it }
        val host = FragmentContainerView(context).apply { id = R.id.tablet_mail_compose_fragment }
        // On recreation the fragment manager restores the host itself. Replacing it would discard
        // the restored host, and onViewCreated does not set a graph again.
        if (savedInstanceState == null) {
            // commitNow makes the host findable right away, which onViewCreated relies on.
            childFragmentManager.beginTransaction()
                .replace(host.id, NavHostFragment())
                .commitNow()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // A height of 0 with weight 1 lets the nav host fill whatever space the toolbar
            // leaves.
            addView(host, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            // The cast holds because onCreateView put a NavHostFragment in this container.
            val navController = (childFragmentManager.findFragmentById(R.id.tablet_mail_compose_fragment) as NavHostFragment).navController
            val graph = navController.navInflater.inflate(R.xml.main_nav_graph)
            // Overriding the start destination makes the dialog open directly on the composer,
            // whatever start the graph declares.
            graph.setStartDestination(R.id.mail_composer_fragment)
            navController.setGraph(graph, arguments?.getBundle(ARG_ARGS))
        }
    }

    override fun onStart() {
        super.onStart()
        // Reapplies the stored height on every start, including after recreation. A value of 0, as
        // set by newInstance, leaves the window size as it is.
        setDialogHeight(arguments?.getInt(ARG_HEIGHT) ?: 0)
    }

    override fun onDestroyView() {
        toolbar = null
        super.onDestroyView()
    }

    /** Sets the dialog window height (the activity passes its capped height). */
    fun setDialogHeight(height: Int) {
        // The height is stored before sizing, so a value set before the window exists or before
        // recreation is applied later in onStart.
        arguments?.putInt(ARG_HEIGHT, height)
        if (height > 0) dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /** Dismisses unless the activity is finishing or destroyed, or the dialog is not added. */
    fun dismissIfAlive(activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed || !isAdded) return
        // dismissAllowingStateLoss also works after the activity has saved its state.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val ARG_ARGS = "args"
        private const val ARG_HEIGHT = "height"

        fun newInstance(args: Bundle?) = MailComposeDialog().apply {
            arguments = bundleOf(ARG_ARGS to args, ARG_HEIGHT to 0)
        }
    }
}
