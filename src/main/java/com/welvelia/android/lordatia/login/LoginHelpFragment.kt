/*
 * Shows a login help panel: a horizontal list of two account providers, and a block of text views
 * that fill with help text for whichever provider is picked. onCreateView inflates the layout,
 * then onViewCreated binds the views and builds the adapter with the provider list and this
 * fragment as its listener. The adapter then calls back into onProviderSelected. The nullable view
 * fields are the shared state: bindViews is the only place that sets them, and onProviderSelected
 * writes text into them.
 */
package com.welvelia.android.lordatia.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.welvelia.android.lordatia.R
import accountproviders.DefaultAccountProviders
import org.slf4j.LoggerFactory

/**
 * Login help panel
 *
 */
@StabilityInferred(parameters = 0)
class LoginHelpFragment : Fragment(), LoginHelpAdapter.OnProviderSelectedListener {

    /**
     * Fragment UI root
     */
    private var rootLayout: ViewGroup? = null

    /**
     * Provider list view
     */
    private var recyclerView: RecyclerView? = null
    /**
     * These text views stay null until bindViews runs, and also stay null if their id is missing
     * from the inflated layout, since findViewById then returns null. onProviderSelected writes
     * through ?. so a null view is skipped rather than failing.
     */
    private var helpTitle: AppCompatTextView? = null
    private var helpSubtitle: AppCompatTextView? = null
    private var lostDescription: AppCompatTextView? = null
    private var lostTitle2: AppCompatTextView? = null
    private var lostDescription2: AppCompatTextView? = null
    private var lostTitle3: AppCompatTextView? = null
    private var lostDescription3: AppCompatTextView? =  null
    private var lostTitle4: AppCompatTextView? = null
    private var lostDescription4: AppCompatTextView? =  null
    /**
     * The "first" views form a second help section that mirrors the "lost" one, filled by the same
     * selection call.
     */
    private var firstTitle: AppCompatTextView? = null
    private var firstTitle1: AppCompatTextView? = null
    private var firstDescription1: AppCompatTextView? = null
    private var firstTitle2: AppCompatTextView? = null
    private var firstDescription2: AppCompatTextView? = null
    private var firstLostTitle3: AppCompatTextView? = null
    private var firstLostDescription3: AppCompatTextView? = null
    private var firstLostDescription4: AppCompatTextView? = null

    /**
     * Provider list adapter
     */
    private var adapter: LoginHelpAdapter? = null

    /**
     * Displayed provider list
     */
    private var providers: List<LoginAccountProvider> = listOf(DefaultAccountProviders.DEFAULT_ACCOUNT, DefaultAccountProviders.ALTERNATE_ACCOUNT)

    /**
     * The logger lives in the companion object, so all instances share one logger for this class.
     */
    companion object {
        private val logger = LoggerFactory.getLogger(LoginHelpFragment::class.java)
    }

    /**
     * Looks up each view by id in the inflated root. This has to happen before any selection can
     * show text, because onProviderSelected only reaches the views through these fields.
     */
    private fun bindViews(view: View) {
        rootLayout = view.findViewById(R.id.login_help_fragment)
        recyclerView = view.findViewById(R.id.login_help_recycler_view)
        helpTitle = view.findViewById(R.id.login_help_fragment_title)
        helpSubtitle = view.findViewById(R.id.login_help_fragment_title_1)
        lostDescription = view.findViewById(R.id.login_help_fragment_help_lost_description)
        lostTitle2 = view.findViewById(R.id.login_help_fragment_help_lost_title_2)
        lostDescription2 = view.findViewById(R.id.login_help_fragment_help_lost_description_2)
        lostTitle3 = view.findViewById(R.id.login_help_fragment_help_lost_title_3)
        lostDescription3 = view.findViewById(R.id.login_help_fragment_help_lost_description_3)
        lostTitle4 = view.findViewById(R.id.login_help_fragment_help_lost_title_4)
        lostDescription4 = view.findViewById(R.id.login_help_fragment_help_lost_description_4)
        firstTitle = view.findViewById(R.id.login_help_first_title)
        firstTitle1 = view.findViewById(R.id.sfr_login_help_first_title_1)
        firstDescription1 = view.findViewById(R.id.sfr_login_help_first_description_1)
        firstTitle2 = view.findViewById(R.id.sfr_login_help_first_title_2)
        firstDescription2 = view.findViewById(R.id.sfr_login_help_first_description_2)
        firstLostTitle3 = view.findViewById(R.id.sfr_login_help_lost_title_3)
        firstLostDescription3 = view.findViewById(R.id.sfr_login_help_lost_description_3)
        firstLostDescription4 = view.findViewById(R.id.sfr_login_help_lost_description_4)
    }

    /**
     * Both branches fill the same sixteen views, and twelve of them get identical strings. Only
     * lostDescription2, lostDescription4, firstDescription1 and firstLostDescription4 differ. For
     * example, index 1 puts the "_2_red" string into lostDescription2, while index 0 puts the
     * "_2_sfr" one there. Any other index changes nothing, and the views keep their earlier text.
     */
    override fun onProviderSelected(index: Int) {
        if(index == 1){
            helpTitle?.text = getText(R.string.dalrera_account_login_help_lost_title)
            helpSubtitle?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_1)
            lostDescription?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_1)
            lostTitle2?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_2)
            lostDescription2?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_2_red)
            lostTitle3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_3)
            lostDescription3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_3)
            lostTitle4?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_4)
            lostDescription4?.text =getText(R.string.dalrera_account_sfr_login_help_lost_description_4_red)

            firstTitle?.text = getText(R.string.dalrera_account_login_help_first_title)
            firstTitle1?.text = getText(R.string.dalrera_account_sfr_login_help_first_title_1)
            firstDescription1?.text = getText(R.string.dalrera_account_sfr_login_help_first_description_1_red)
            firstTitle2?.text = getText(R.string.dalrera_account_sfr_login_help_first_title_2)
            firstDescription2?.text = getText(R.string.dalrera_account_sfr_login_help_first_description_2)
            // firstLostTitle3 and firstLostDescription3 get the same strings as lostTitle3 and
            // lostDescription3 above.
            firstLostTitle3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_3)
            firstLostDescription3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_3)
            firstLostDescription4?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_4_red)
        }
        // This is a separate if, not an else. Since index cannot be both 0 and 1, at most one
        // branch runs per call.
        if(index == 0){
            helpTitle?.text = getText(R.string.dalrera_account_login_help_lost_title)
            helpSubtitle?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_1)
            lostDescription?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_1)
            lostTitle2?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_2)
            lostDescription2?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_2_sfr)
            lostTitle3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_3)
            lostDescription3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_3)
            lostTitle4?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_4)
            lostDescription4?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_4_sfr)

            firstTitle?.text = getText(R.string.dalrera_account_login_help_first_title)
            firstTitle1?.text = getText(R.string.dalrera_account_sfr_login_help_first_title_1)
            firstDescription1?.text = getText(R.string.dalrera_account_sfr_login_help_first_description_1_sfr)
            firstTitle2?.text = getText(R.string.dalrera_account_sfr_login_help_first_title_2)
            firstDescription2?.text = getText(R.string.dalrera_account_sfr_login_help_first_description_2)
            firstLostTitle3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_title_3)
            firstLostDescription3?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_3)
            firstLostDescription4?.text = getText(R.string.dalrera_account_sfr_login_help_lost_description_4_sfr)
        }


    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.mail_account_login_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding comes first so the fields are set before the adapter can report a selection.
        bindViews(view)

        // Passing this as the OnProviderSelectedListener is what routes selections from the list
        // back into onProviderSelected.
        adapter = LoginHelpAdapter(providers, this)

        // The list is only set up when the recycler view id was found. Otherwise the adapter is
        // built but never attached.
        recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = adapter
        }
    }
}
