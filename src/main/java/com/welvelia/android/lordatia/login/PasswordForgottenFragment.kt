/*
 * Runs a forgotten-password screen whose step is decided by pendingLogin and the radio group's
 * visibility. A submit whose login differs from pendingLogin, or made while no choices are shown,
 * fetches reset media from the authentication data service and turns them into radio buttons. A
 * second submit with the same login and a checked button asks for the reset on that medium, then
 * shows a success message or an error on the input layout. Any edit to the login clears
 * pendingLogin and hides the choices, so the next submit starts from the first step again. Both
 * requests deliver their results through LiveData observed with the view lifecycle.
 */
package com.welvelia.android.lordatia.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.dalrera.android.services.account.ui.view.LoginInstantAutoCompleteTextView
import com.dalrera.android.services.authent.model.ResetMedia
import com.google.android.material.textfield.TextInputLayout
import com.welvelia.android.lordatia.R
import accountlogin.LoginCallbacks
import loginlinks.ContactItem
import app.services.AppServices

/**
 * Lets the user reset a forgotten password in two steps: fetch the reset media for a login, then
 * send the reset to the medium the user picks. The host activity must implement LoginCallbacks.
 */
class PasswordForgottenFragment : Fragment(), ContactItem {

    /**
     * Comes from the arguments; while it is null, no request is sent.
     */
    private var accountProvider: LoginAccountProvider? = null
    private var userInputLayout: TextInputLayout? = null
    private var passwordInput: LoginInstantAutoCompleteTextView? = null
    private var submitButton: TextView? = null
    private var introText: TextView? = null
    private var helpImage: ImageView? = null
    private var choiceHeader: TextView? = null
    private var choiceRadioGroup: RadioGroup? = null
    private var progressBar: ProgressBar? = null
    private var callbackMessage: TextView? = null

    /**
     * The login that the displayed choices belong to; a submit only moves to the second step when
     * the typed login equals it.
     */
    private var pendingLogin: String? = null
    private var hostListener: LoginCallbacks? = null
    /**
     * Media behind the radio buttons, in button order: the button with id i stands for element i -
     * 1.
     */
    private var resetMediaList: List<ResetMedia> = arrayListOf()

    private val loginTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        // Any edit, including a programmatic setText, drops the pending login and returns the
        // screen to its intro state.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            userInputLayout?.error = null
            setPendingLogin(null)
            choiceRadioGroup?.visibility = View.GONE
            choiceHeader?.visibility = View.GONE
            introText?.visibility = View.VISIBLE
            helpImage?.visibility = View.VISIBLE
        }
    }

    companion object {

        private val LOG = org.slf4j.LoggerFactory.getLogger(PasswordForgottenFragment::class.java)

        /**
         * Bundle keys written by createArguments and read back by restoreArguments.
         */
        private const val FPF_KBP_AP = "fpf_kbp_ap"
        private const val FPF_KBS_L = "fpf_kbs_l"

        /**
         * @param accountProvider The `LoginAccountProvider` concerned by this login activity.
         * @param login           the login to use when sending resetting password
         */
        fun createArguments(accountProvider: LoginAccountProvider, login: String?): Bundle {
            // The provider goes in as a Parcelable, which restoreArguments reads back with
            // getParcelable; a null login is stored as null.
            return bundleOf(FPF_KBP_AP to accountProvider, FPF_KBS_L to login)
        }
    }

    override fun onLoginLinkClicked(loginLink: LoginAccountProvider.LoginLink) {
        // Link clicks arriving while no host is attached are dropped.
        val listener = hostListener ?: return
        // Interaction 2 opens the link's URL string and 0 shows login help; other values do
        // nothing here.
        when (loginLink.interaction) {
            2 -> {
                val link = getString(loginLink.urlRes)
                listener.openUrl(link)
            }
            0 -> listener.showLoginHelp(loginLink.linkRes, loginLink.arrayTextRes)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement LoginCallbacks throws, so hostListener is
        // set whenever the fragment is attached.
        if (context !is LoginCallbacks) {
            throw IllegalArgumentException("Activity should implements " + LoginCallbacks::class.java.name)
        } else {
            hostListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mail_account_forgot_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listeners set on the input and submit views of the layout being destroyed.
        clearListeners()
    }

    override fun onDetach() {
        super.onDetach()
        hostListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)

        choiceRadioGroup?.apply {
            val animation = AnimationUtils.loadAnimation(this@PasswordForgottenFragment.context, R.anim.dalrera_account_anim_slide_in_top)
            val animationController = LayoutAnimationController(animation)
            // Choices animate in from last to first when showResetChoices calls
            // scheduleLayoutAnimation.
            animationController.order = LayoutAnimationController.ORDER_REVERSE
            layoutAnimation = animationController
        }

        passwordInput?.addTextChangedListener(loginTextWatcher)

        submitButton?.setOnClickListener { onSubmitClicked(it) }

        // Restore login passed through fragment arguments
        restoreArguments(arguments)

        // The watcher is already registered, so writing the restored login here also runs
        // onTextChanged, which sets pendingLogin back to null.
        pendingLogin?.let {
            passwordInput?.setText(it)
        }
        // The intro text names the provider's brand.
        accountProvider?.let { provider ->
            introText?.text = getString(R.string.dalrera_account_forgot_password_intro, getString(provider.brandResId))

            val filteredLinks: MutableList<LoginAccountProvider.LoginLink> = ArrayList()
            for (loginLink in provider.loginLinks) {
                if (loginLink.interaction != 1) {
                    filteredLinks.add(loginLink)
                }
            }
        }

        // The help image leaves this screen for the login help destination.
        helpImage?.setOnClickListener {
            onHelpClicked(it)
        }
    }

    fun clearListeners() {
        passwordInput?.apply {
            onFocusChangeListener = null
            removeTextChangedListener(loginTextWatcher)
            setOnClickListener(null)
        }

        submitButton?.setOnClickListener(null)
    }

    fun setPendingLogin(pendingLogin: String?) {
        this.pendingLogin = pendingLogin
    }

    private fun bindViews(view: View) {
        choiceRadioGroup = view.findViewById(R.id.mail_account_forgot_password_choices_radio_group)
        passwordInput = view.findViewById(R.id.password_forgotten_edit_text)
        submitButton = view.findViewById(R.id.mail_account_forgot_password_submit)
        userInputLayout = view.findViewById(R.id.mail_account_forgot_password_user)
        introText = view.findViewById(R.id.mail_account_forgot_password_intro)
        helpImage = view.findViewById(R.id.help_imageView)
        choiceHeader = view.findViewById(R.id.mail_account_forgot_password_choice_header)
        progressBar = view.findViewById(R.id.mail_account_forgot_password_progress)
        callbackMessage = view.findViewById(R.id.mail_account_forgot_password_callback_message)
    }

    // Maps an authentication error code to the message shown to the user
    private fun buildErrorText(exceptionType: Int, provider: LoginAccountProvider): CharSequence {
        // Codes 0–2, 4–6, 9 and 10, and any unlisted code, give the unavailable-service text; only
        // 3, 7 and 8 have their own messages, and 8 inserts the provider's brand name.
        return when (exceptionType) {
            0,
            1,
            2,
            4,
            5,
            6,
            9,
            10 -> {
                getString(R.string.dalrera_account_error_unavailable_service)
            }
            3 -> {
                getString(R.string.dalrera_common_error_network)
            }
            7 -> {
                getString(R.string.dalrera_account_error_bad_country)
            }
            8 -> {
                getString(R.string.dalrera_account_error_forgot_password_bad_login, getString(provider.brandResId))
            }
            else -> {
                getString(R.string.dalrera_account_error_unavailable_service)
            }
        }
    }

    private fun onHelpClicked(view: View) {
        val navController = findNavController()
        try {
            // Navigation exceptions are swallowed, so a tap that cannot navigate just does
            // nothing.
            navController.navigate(R.id.action_account_login_forgot_password_to_account_login_help, null, null, null)
        } catch (t: Exception) {
            // navigation failures are ignored
        }
    }

    private fun onSubmitClicked(view: View) {

        val inputPassword = passwordInput?.text.toString()

        val radioGroup = this.choiceRadioGroup

        // Example: pendingLogin is "a@b", choices are shown and the input still reads "a@b", so
        // the third branch runs; had the input been edited, the watcher would already have cleared
        // pendingLogin and hidden the group, leading back to requestResetMedia.
        if (inputPassword.isEmpty()) {
            userInputLayout?.error = getString(R.string.dalrera_account_error_login_missing)
        } else if (radioGroup == null || radioGroup.visibility != View.VISIBLE || inputPassword != pendingLogin) {
            // choice mode is not displayed, so we display it
            requestResetMedia(inputPassword)
        } else {
            // checkedRadioButtonId is -1 when nothing is checked, which fails the > 0 test; with
            // button id 2 checked and three media, the reset goes to resetMediaList[1].
            radioGroup.checkedRadioButtonId.let { checkedIndex ->
                if (checkedIndex > 0 && resetMediaList.isNotEmpty() && checkedIndex <= resetMediaList.size) {
                    // submit asked password reset to chosen media
                    requestResetByMedia(inputPassword, resetMediaList[checkedIndex -1])
                } else {
                    userInputLayout?.error = getString(R.string.dalrera_account_forgot_password_choice_missing)

                }
            }
        }
    }

    /**
     * Does nothing without a provider; the provider's accountType string serves as the service's
     * provider id.
     */
    private fun requestResetByMedia(submittedLogin: String, resetMedia: ResetMedia) {
        accountProvider?.let { accountProvider ->

            setLoading(true)

            val authentService = AppServices.instance.authenticationDataService
            val providerId: String = getString(accountProvider.accountType)
            val liveData = authentService.requestPasswordReset(providerId, submittedLogin, resetMedia)
            // Observing with viewLifecycleOwner stops delivery once the view is destroyed; null
            // results are ignored and leave the spinner showing.
            liveData.observe(viewLifecycleOwner, Observer { resetResult ->
                resetResult?.let {
                    setLoading(false)

                    if (it.exception == null) {
                        // Media of type 1 get the SMS success text and every other type the email
                        // text, both filled with the medium's value.
                        val successText: String = getString(if (resetMedia.type == 1) {
                            R.string.dalrera_account_forgot_password_sms_success
                        } else {
                            R.string.dalrera_account_forgot_password_email_success
                        }, resetMedia.value)
                        showCallbackMessage(successText)
                    } else {
                        // The error text comes from the result's status code, not from the
                        // exception itself.
                        userInputLayout?.error = buildErrorText(it.status, this@PasswordForgottenFragment.accountProvider!!)
                    }
                }
            })
        }
    }

    private fun requestResetMedia(submittedLogin: String) {

        setLoading(true)

        accountProvider?.let { accountProvider ->
            val authentService = AppServices.instance.authenticationDataService
            val providerId: String = getString(accountProvider.accountType)

            // Each non-null emission stops the spinner and either reports an error or rebuilds the
            // choices.
            authentService.getResetMedia(providerId, submittedLogin).observe(viewLifecycleOwner, Observer { mediaResult ->
                mediaResult?.let {
                    setLoading(false)
                    val list = mediaResult.resetMedia
                    // A null or empty media list counts as a failure and is reported from the
                    // result's status.
                    if (list.isNullOrEmpty()) {
                        userInputLayout?.error = buildErrorText(it.status, accountProvider)
                    } else {
                        showResetChoices(submittedLogin, list)
                    }
                }
            })
        }
    }

    private fun setLoading(loading: Boolean) {
        // The input is disabled and the submit button hidden while a request runs, so one request
        // at a time comes from the button; any earlier error is cleared.
        if (loading) {
            userInputLayout?.error = null
            progressBar?.visibility = View.VISIBLE
            submitButton?.visibility = View.GONE
            userInputLayout?.isEnabled = false
        } else {
            progressBar?.visibility = View.GONE
            submitButton?.visibility = View.VISIBLE
            userInputLayout?.isEnabled = true
        }
    }

    /**
     * Leaves the screen in a final state: input disabled, submit, intro and choices hidden, so no
     * further submit is possible from this view.
     */
    private fun showCallbackMessage(message: CharSequence?) {
        callbackMessage?.text = message
        callbackMessage?.visibility = View.VISIBLE
        userInputLayout?.isEnabled = false
        introText?.visibility = View.GONE
        submitButton?.visibility = View.GONE
        choiceRadioGroup?.visibility = View.GONE
        choiceHeader?.visibility = View.GONE
    }

    private fun showResetChoices(submittedLogin: String?, resetMedia: List<ResetMedia>) {
        // Recording the login first ties these choices to it, which is what lets the next submit
        // with the same text take the second step.
        pendingLogin = submittedLogin
        resetMediaList = resetMedia
        choiceRadioGroup?.apply {
            // Old buttons are removed so the group only holds the media of the latest result.
            removeAllViews()

            // add all choices
            var i = 1

            resetMedia.forEach { media ->
                (layoutInflater.inflate(R.layout.dalrera_account_forgot_password_radio, this, false) as RadioButton).apply {
                    // Ids start at 1 so they never match the -1 of "nothing checked" and map to
                    // list index id - 1.
                    id = i

                    // Types other than 1 and 2 keep the inflated layout's default text.
                    when(media.type) {
                        1 -> {
                            text = getString(R.string.dalrera_account_forgot_password_choice_sms, media.value)
                        }
                        2 -> {
                            text = getString(R.string.dalrera_account_forgot_password_choice_email, media.value)
                        }
                    }
                    // A lone medium is pre-checked, so the second submit can go straight to the
                    // reset.
                    if (resetMedia.size == 1) {
                        // only choice -> selected
                        isChecked = true
                    }
                }.also {
                    addView(it)
                }
                i++
            }
            // play "animation" of choices
            scheduleLayoutAnimation()

            visibility = View.VISIBLE
        }
        choiceHeader?.visibility = View.VISIBLE
        introText?.visibility = View.GONE
    }

    private fun restoreArguments(arguments: Bundle?) {
        var pendingUser: String? = null
        arguments?.let { bundle ->
            pendingUser = bundle.getString(FPF_KBS_L)
            accountProvider = bundle.getParcelable(FPF_KBP_AP)
        }
        // A missing or empty login becomes "", so pendingLogin is never null right after arguments
        // are read; without arguments accountProvider stays null.
        pendingLogin = if (TextUtils.isEmpty(pendingUser)) "" else pendingUser
    }

}
