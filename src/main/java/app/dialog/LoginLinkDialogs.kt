/*
 * Chooses how a text button offers login links: hidden when there are none, a direct click for
 * one, and a bottom sheet list for several. A chosen link reaches listeners the same way on both
 * paths: it is put under "brk_ll" in a Bundle and sent with FragmentManager.setFragmentResult on
 * request key "ld_rc_ll". The button's click fires it directly, and the sheet's adapter callback
 * fires it for the sheet, so whoever listens on that key cannot tell which path produced it.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.LoginLinkListener
import app.account.ui.LoginLinkAdapter
import org.slf4j.LoggerFactory
import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

object LoginLinkDialogs {

    private val LOG = LoggerFactory.getLogger(LoginLinkDialogs::class.java)


    @JvmStatic
    fun showLoginLinks(fragmentManager: FragmentManager, linkButton: TextView, loginLinkList: List<LoginAccountProvider.LoginLink>) {
        // INVISIBLE rather than GONE keeps the button's space in the layout. With several links
        // the button text is left as it was; only the single-link case sets it to that link's
        // linkRes.
        when (loginLinkList.size) {
            0 -> linkButton.visibility = View.INVISIBLE
            1 -> {
                linkButton.visibility = View.VISIBLE
                val loginLink = loginLinkList[0]
                linkButton.setText(loginLink.linkRes)
                // The link is captured when showLoginLinks runs, so a changed list needs another
                // call to rebind the click.
                linkButton.setOnClickListener { v -> onLinkClicked(loginLink, fragmentManager, v) }
            }
            else -> {
                linkButton.visibility = View.VISIBLE
                linkButton.setOnClickListener { v -> showLinkSheet(loginLinkList, fragmentManager, v) }
            }
        }
    }

    private fun onLinkClicked(
        loginLink: LoginAccountProvider.LoginLink,
        fragmentManager: FragmentManager,
        view: View
    ) {
        val result = Bundle()
        result.putParcelable("brk_ll", loginLink)
        fragmentManager.setFragmentResult("ld_rc_ll", result)
    }

    private fun showLinkSheet(
        loginLinkList: List<LoginAccountProvider.LoginLink>,
        fragmentManager: FragmentManager,
        view: View
    ) {
        val loginLinkSheet = LoginLinkSheet.newInstance(loginLinkList)
        loginLinkSheet.show(fragmentManager, "")
    }

    class LoginLinkSheet : BottomSheetDialogFragment() {
        companion object {
            fun newInstance(
                links: List<LoginAccountProvider.LoginLink>
            ): LoginLinkSheet {

                val instance = LoginLinkSheet()
                val args = Bundle()
                // The links are copied into an ArrayList because putParcelableArrayList requires
                // one, and fragment arguments survive recreation where constructor parameters
                // would not.
                args.putParcelableArrayList("ld_bkp_lll", ArrayList(links))
                instance.arguments = args
                return instance
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = super.onCreateDialog(savedInstanceState)
            val recyclerView = RecyclerView(requireContext())
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // A missing argument bundle gives an empty list instead of a crash.
            recyclerView.adapter =
                LoginLinkAdapter(
                    arguments?.getParcelableArrayList("ld_bkp_lll") ?: ArrayList(),
                    object : LoginLinkListener {
                        override fun onLoginLink(loginLink: LoginAccountProvider.LoginLink) {
                            // isAdded guards parentFragmentManager, which throws once the sheet is
                            // detached; the dialog is dismissed either way.
                            if (isAdded) {
                                parentFragmentManager.setFragmentResult("ld_rc_ll", Bundle().apply {
                                    putParcelable("brk_ll", loginLink)
                                })
                            }
                            dialog.dismiss()
                        }
                    }
                )

            // The RecyclerView built in code becomes the dialog's entire content.
            dialog.setContentView(recyclerView)

            return dialog
        }
    }

}
