package app.networkhealth

import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Delegate for functionality that is handled by the hosting mail activity.
 * Its methods set the menu and the toolbar title of the fragment.
 */
class FragmentMenuDelegate(private val fragment: Fragment) {
    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(FragmentMenuDelegate::class.java)
    }
    /**
     * The display type of the fragment, read from its arguments when a menu provider is added.
     */
    private var displayType: FragmentDisplay? = null

    /**
     * Read from the "bke_dft_dis" argument each time it is called.
     */
    private fun readDisplayType(): FragmentDisplay? {
        // Null when there are no arguments, the key is absent, or the string names no
        // FragmentDisplay.
        return fragment.arguments?.getString("bke_dft_dis", null)
            ?.let { FragmentDisplay.fromDisplayString(it) }
    }

    /**
     * Adds a menu provider.
     * @param menuProvider The menu provider to add.
     */
    fun addMenuProvider(menuProvider: MenuProvider, owner: LifecycleOwner, state: Lifecycle.State) {
        // Kept so removeMenuProvider uses the same placement that was used to add the provider.
        // Removing before any add passes a null placement. With no activity attached, nothing is
        // registered.
        displayType = readDisplayType()
        (fragment.activity as LordaTiaAppActivity?)?.addMenuProviderForPlacement(
            menuProvider,
            owner,
            state,
            displayType
        )
    }

    /**
     * Removes a menu provider.
     */
    fun removeMenuProvider(menuProvider: MenuProvider) {
        (fragment.activity as LordaTiaAppActivity?)?.removeMenuProviderForPlacement(
            menuProvider,
            displayType
        )
    }

    /**
     * Sets the title of the toolbar for the fragment.
     * @param charSequence The title to set.
     */
    fun setTitle(charSequence: CharSequence) {
        (fragment.activity as LordaTiaAppActivity?)?.setTitleForPlacement(
            charSequence,
            readDisplayType()
        )
    }
}
