/*
 * Shows one screen of the main navigation graph inside a dialog, with a toolbar of its own.
 * newInstance stores the type name, the destination arguments and the height in the fragment
 * arguments. onCreateView stacks the toolbar over a container that holds a NavHostFragment.
 * onViewCreated then inflates the graph, starts it at the type's destination and passes the stored
 * arguments. onStart applies the stored height, so the fragment must be created through
 * newInstance because type and onStart both read requireArguments.
 */
package com.welvelia.android.lordatia.app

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
 * Tablet dialog showing one settings-side screen of the main graph (settings, help, contacts, folder
 * and mailbox screens) above the mailbox, with its own toolbar. The screen is chosen by [type].
 */
class SettingsDialogFragment : DialogFragment() {

    enum class DialogType(val destination: Int) {
        DIALOG_SETTINGS(R.id.settingsFragment),
        DIALOG_HELP(R.id.help_fragment),
        DIALOG_CONTACTS(R.id.contacts_list_fragment),
        DIALOG_ADD_FOLDER(R.id.add_folder_fragment),
        DIALOG_ADD_SFR_MAILBOX(R.id.add_sfr_mailbox),
        DIALOG_EXTERNAL_ACCOUNT_DETAIL(R.id.settings_mailbox_detail),
        DIALOG_CONTACT_DETAIL(R.id.contact_detail_fragment),
        DIALOG_ADD_EMAIL_TO_CONTACT(R.id.contacts_add_email_fragment),
    }

    /**
     * type is read from the arguments on every access, and it throws if ARG_TYPE is missing or
     * does not name a DialogType.
     */
    val type: DialogType
        get() = DialogType.valueOf(requireArguments().getString(ARG_TYPE)!!)

    private var toolbar: Toolbar? = null

    fun getToolbar(): Toolbar? = toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // The toolbar is kept so that getToolbar can return it, and onDestroyView clears it so the
        // fragment does not hold the old view.
        val toolbar = Toolbar(context).also { this.toolbar = it }
        val host = FragmentContainerView(context).apply { id = R.id.settings_dialog_nav_host }
        // After recreation the child fragment manager restores the NavHostFragment and its back
        // stack, so a new one is added only on first creation. commitNow makes it findable by the
        // time onViewCreated calls navHost().
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(host.id, NavHostFragment())
                .commitNow()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // A height of 0 with weight 1 gives the nav host all the height left below the
            // toolbar.
            addView(host, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = navHost().navController
        val graph = navController.navInflater.inflate(R.xml.main_nav_graph)
        // The start destination is changed before setGraph, so the dialog opens directly on the
        // type's screen with the ARG_ARGS bundle, which may be null.
        graph.setStartDestination(type.destination)
        navController.setGraph(graph, requireArguments().getBundle(ARG_ARGS))
    }

    override fun onStart() {
        super.onStart()
        // The height is applied again on each start because the dialog window's layout is set only
        // here and in setHeight.
        setHeight(requireArguments().getInt(ARG_HEIGHT))
    }

    override fun onDestroyView() {
        toolbar = null
        super.onDestroyView()
    }

    /** Opens [destination] of the main graph inside this dialog. */
    fun navigateTo(destination: Int, args: Bundle?) {
        navHost().navController.navigate(destination, args)
    }

    /** Sets the dialog window height (the activity passes its capped height). */
    fun setHeight(height: Int) {
        // The height is stored in the arguments so that onStart applies it again after recreation.
        // A value of 0 or less is stored but leaves the window layout as it is; for example, 1200
        // gives a full-width window 1200 px tall.
        arguments?.putInt(ARG_HEIGHT, height)
        if (height > 0) dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /** Dismisses unless the activity is finishing or destroyed, or the dialog is not added. */
    fun dismissIfAlive(activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed || !isAdded) return
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        dismissAllowingStateLoss()
    }

    /**
     * The cast throws if called before the nav host transaction has run.
     */
    private fun navHost() = childFragmentManager.findFragmentById(R.id.settings_dialog_nav_host) as NavHostFragment

    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_ARGS = "args"
        private const val ARG_HEIGHT = "height"

        fun newInstance(type: DialogType, args: Bundle?, height: Int) = SettingsDialogFragment().apply {
            arguments = bundleOf(ARG_TYPE to type.name, ARG_ARGS to args, ARG_HEIGHT to height)
        }
    }
}
