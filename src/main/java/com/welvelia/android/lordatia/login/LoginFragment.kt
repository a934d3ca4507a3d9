/*
 * Shows a login form that collects a login and password for one account provider and passes the
 * resulting token to the host activity through LoginCallbacks. onViewCreated binds views and sets
 * listeners, then onActivityCreated reads the argument bundle built by createSuggestionArgs or
 * createCredentialArgs. It locks or unlocks the login field, binds the provider and can load saved
 * logins for autocomplete. Connecting calls signIn when the bundle asked for confirmation and
 * addAccount otherwise, while choosing a suggested login calls getAccount instead. Each service
 * result is observed for the view's lifecycle and switches the shared loading state. It then
 * either reports success and shows the progress views, or puts a mapped error on a field.
 */
package com.welvelia.android.lordatia.login

import account.provider.ui.AccountProviderAdapter
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import accountlogin.LoginCallbacks
import callbacks.LoginLinkListener
import com.dalrera.android.services.account.ui.model.LoginAccountProvider
import com.dalrera.android.services.account.ui.view.LoginInstantAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welvelia.android.lordatia.R
import errors.ErrorMessages
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import accountproviders.DefaultAccountProviders
import app.result.DataResult
import app.services.AppServices

/**
 * Implements LoginLinkListener so that provider links reach the host callbacks through
 * onLoginLink. The class is open so subclasses can override onDiscover.
 */
open class LoginFragment : Fragment(), LoginLinkListener {
    private var helpView: ImageView? = null
    private var loginEditText: LoginInstantAutoCompleteTextView? = null
    private var passwordEditText: TextInputEditText? = null
    private var discoverView: AppCompatTextView? = null
    private var connectButton: Button? = null
    private var loginLayout: TextInputLayout? = null
    private var passwordLayout: TextInputLayout? = null
    /**
     * Spinner shown only while saved logins for autocomplete are being fetched in
     * onActivityCreated.
     */
    private var connectProgressView: ProgressBar? = null
    private var disconnectButton: Button? = null
    private var helpTextView: AppCompatTextView? = null
    /**
     * Spinner that setLoading swaps with the connect button during any service request.
     */
    private var connectProgressBar: ProgressBar? = null
    /**
     * Made visible together with textView by showLoginForm once a request returns a full token,
     * login and account type.
     */
    private var progressBar: ProgressBar? = null
    private var textView: TextView? = null
    private var rootLayout: ConstraintLayout? = null

    /**
     * Login read from the arguments. readArguments turns a missing value into an empty string
     * before it fills the field.
     */
    private var login: String? = null
    /**
     * Provider that every request is made for. While it is null, connecting, picking a suggestion
     * and validating on focus loss all do nothing.
     */
    private var accountProvider: LoginAccountProvider? = null
    private var accountProviders: List<LoginAccountProvider>? = null
    /**
     * When true, connect calls signIn and the login field is locked. When false, addAccount is
     * used and the field stays editable.
     */
    private var confirmLogin = false
    /**
     * Gate for the disconnect button: setDisconnectVisible never shows it unless this is true.
     */
    private var showDisconnect = false
    /**
     * When true, onActivityCreated requests the list of saved logins for autocomplete.
     */
    private var loginSuggestion = false
    private var adapter: AccountProviderAdapter? = null
    /**
     * Enabled state chosen by fillLogin. It is kept so that setLoading(false) restores it, rather
     * than re-enabling a login field that was locked.
     */
    private var loginEnabled = true

    // Callbacks
    private var callback: LoginCallbacks? = null

    /**
     * Hook with an empty body, called when the discover view is tapped. Subclasses override it to
     * act on that tap.
     */
    open fun onDiscover() {

    }

    /**
     * Manage on discover provider event
     */
    private fun onDiscoverClick(view: View) {
        onDiscover()
    }

    /**
     *  Text watcher to trace changes in login and password fields
     */
    private val textWatcher: TextWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // An edit in either field removes old errors before the text changes, so a message
            // from a failed attempt does not stay once the user starts correcting it.
            clearErrors()
            helpView?.visibility = View.VISIBLE
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     *  Auto complete listener for login auto complete field
     */
    private val itemClickListener = AdapterView.OnItemClickListener {
            // Forwards an autocomplete pick to onItemSelected with the adapter view and position,
            // which is where the chosen login is read back.
            parent,
            view,
            position,
            id ->
                onItemSelected(parent, view, position, id)
    }

    /**
     *  Click listener to launch login attempt
     */
    private val clickListener = View.OnClickListener { view ->
        onConnectClick(
            view
        )
    }

    /**
     * Bind view
     */
    private fun bindViews(view: View) {
        // Any lookup may return null if the layout lacks the id. Every later use goes through a
        // safe call, so a missing view only skips its own part. This must run before
        // readArguments, which writes into the login field and the disconnect button.
        helpView = view.findViewById(R.id.login_view_help)
        loginEditText = view.findViewById(R.id.login_edit_text)
        passwordEditText = view.findViewById(R.id.password_edit_text)
        discoverView = view.findViewById(R.id.mail_account_login_view_discover)
        connectButton = view.findViewById(R.id.mail_account_login_view_connect)
        loginLayout = view.findViewById(R.id.login_view_user)
        passwordLayout = view.findViewById(R.id.password_view_user)
        connectProgressView = view.findViewById(R.id.mail_account_login_view_progress)
        disconnectButton = view.findViewById(R.id.mail_account_login_view_disconnect)
        helpTextView = view.findViewById(R.id.mail_account_login_view_help)
        connectProgressBar =  view.findViewById(R.id.mail_account_login_view_connect_progress)
        progressBar = view.findViewById(R.id.progressBar)
        textView = view.findViewById(R.id.textView)
        rootLayout = view.findViewById(R.id.dalrera_account_login_root)
    }

    private fun onConnectClick(view: View) {
        // Characters up to and including the space character are cut from both ends, so a login
        // made only of spaces counts as empty. Example: "  bob " becomes "bob".
        val login = "${loginEditText?.text}".trim { it <= ' ' }
        val password = "${passwordEditText?.text}".trim { it <= ' ' }
        // Both checks always run, so an empty login and an empty password show their two errors at
        // the same time.
        var ok = true
        // Perform checks
        if (TextUtils.isEmpty(login)) {
            loginLayout?.error = view.context.getString(
                R.string.dalrera_account_error_login_missing
            )
            ok = false
        }
        if (TextUtils.isEmpty(password)) {
            passwordLayout?.error = view.context.getString(
                R.string.dalrera_account_error_password_missing
            )
            ok = false
        }
        // A request starts only when both fields are filled and the arguments supplied a provider.
        // Otherwise the tap just leaves the errors set above.
        if (ok && accountProvider != null) {
            // Ask for connection
            this.login(accountProvider!!, login, password)
        }
    }

    /**
     * Read and parse fragment arguments
     * @param arguments Bundle
     */
    private fun readArguments(arguments: Bundle?) {
        // These three values are cleared first, so a bundle lacking a key yields null rather than
        // a value from an earlier read. The three flags, by contrast, keep their previous values
        // when no bundle exists.
        login = null
        accountProvider = null
        accountProviders = null
        if (arguments != null) {
            login = arguments.getString(LOGIN_KBS_LOGIN)
            accountProvider = arguments.getParcelable(LOGIN_KBE_ACCOUNT_PROVIDER)
            accountProviders = arguments.getParcelableArrayList(LOGIN_KBP_ACCOUNT_PROVIDER_LIST)
            confirmLogin = arguments.getBoolean(LOGIN_KBB_LOGIN_CONFIRM, false)
            showDisconnect = arguments.getBoolean(LOGIN_KBB_LOGIN_CONFIRM_DISCONNECT, false)
            loginSuggestion = arguments.getBoolean(LOGIN_KBB_LOGIN_SUGGESTION, false)
        }
        // An absent login becomes empty text. The field stays editable only when confirmation is
        // off. Example: createCredentialArgs with confirm = true gives a locked, non-focusable
        // field showing the given login.
        if (login == null) {
            login = ""
        }
        // Config login field
        fillLogin(login!!, !confirmLogin)
        // This runs after setLoading(false) in onViewCreated, which hid the button while
        // showDisconnect was still false. Here the button is shown when the bundle asked for it.
        disconnectButton?.visibility = if (!showDisconnect) View.GONE else View.VISIBLE
    }

    /**
     * Clear layout error
     */
    private fun clearErrors() {
        // Called from the shared text watcher, so it clears both field errors whichever field
        // changed.
        loginLayout?.error = null
        passwordLayout?.error = null
    }

    /**
     * On login suggestion selected
     * @param parent AdapterView<*>
     * @param view View
     * @param position Int
     * @param id Long
     */
    private fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The item comes from the ArrayAdapter built from getLogins, so it is read back as a
        // nullable String. A pick made while there is no provider is ignored.
        val login = parent.getItemAtPosition(position) as String?
        if (login != null && accountProvider != null) {
            // Ask for credentials values
            loadAccountSuggestion(accountProvider!!, login)
        }
    }

    /**
     * On disconnect button clicked
     * @param view View
     */
    private fun onDisconnectClick(view: View) {
        // Leaves the disconnect flow and finishing to the host activity.
        requestDisconnect()
    }

    /**
     * On login field focus changed
     * @param view View
     * @param hasFocus Boolean
     */
    private fun onLoginFocusChanged(view: View, hasFocus: Boolean) {
        // Any focus change first removes the end icon left by an earlier validation, so an old
        // check mark does not stay while the text is being edited.
        loginEditText?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        if (!hasFocus) {
            val login = "${loginEditText?.text}".trim()
            // The login is checked only on focus loss, with non-blank text and a known provider.
            // The provider's accountType is a string resource id, resolved here into the account
            // type text.
            if (!TextUtils.isEmpty(login) && accountProvider != null) {
                val accountType = getString(accountProvider!!.accountType)
                this.observeValidation(accountType, login)
            }
        }
    }

    /**
     * Load account credentials for the selected login suggestion
     * @param accountProvider LoginAccountProvider
     * @param login String
     */
    private fun loadAccountSuggestion(accountProvider: LoginAccountProvider, login: String) {
        // Start loading
        setLoading(true)
        // Ask credentials for the selected login
        AppServices.instance.authenticationDataService.getAccount(
            getString(accountProvider.accountType),
            login
        ).observe(viewLifecycleOwner, {
                // Null emissions are ignored and leave the loading state on. A non-null result
                // always ends loading before it is examined.
                accountTypeResponse ->
                    if (accountTypeResponse != null) {
                        // Stop loading
                        setLoading(false)
                        val credential = accountTypeResponse.token
                        val newLogin = accountTypeResponse.login
                        val accountType = accountTypeResponse.accountType
                        // Success needs all three of token, login and account type. If any is
                        // missing, the status is mapped with false as the second argument and
                        // shown under the password field.
                        if (credential != null && newLogin != null && accountType != null) {
                            // Callback
                            callback?.onLoginSuccess(
                                newLogin,
                                accountType,
                                credential
                            )
                            // After a success, showLoginForm hides the connect button and spinner
                            // and shows the progress views, leaving no connect button to tap.
                            showLoginForm()
                        }
                        else {
                            // Show error message
                            passwordLayout?.error = getString(ErrorMessages.toStringRes(
                                accountTypeResponse.status,
                                false
                            ))
                        }
                    }
        })
    }

    /**
     * On login attempt
     * @param accountProvider LoginAccountProvider
     * @param login String
     * @param password String
     */
    private fun login(accountProvider: LoginAccountProvider, login: String, password: String) {
        // Loading starts before the request. It disables the login field and hides connect and
        // disconnect until a non-null response arrives.
        setLoading(true)
        // The bundle's confirmation flag picks the service call: signIn when it is set, addAccount
        // otherwise.
        if (confirmLogin) {
            AppServices.instance.authenticationDataService.signIn(
                getString(accountProvider.accountType),
                login,
                password
            ).observe(viewLifecycleOwner, {
                    response ->
                        if (response != null) {
                            // Stop loading
                            setLoading(false)
                            val credential = response.token
                            val newLogin = response.login
                            val accountType = response.accountType
                            // On sign-in the error goes to the password field, mapped with true as
                            // the second argument. This is the only mapping call in this class
                            // that passes true.
                            if (credential != null && newLogin != null && accountType != null) {
                                // Callback
                                callback?.onLoginSuccess(
                                    newLogin,
                                    accountType,
                                    credential
                                )
                                showLoginForm()
                            }
                            else {
                                // Show error message
                                passwordLayout?.error = getString(ErrorMessages.toStringRes(
                                    response.status,
                                    true
                                ))
                            }
                        }
                    })
        }
        else {
            AppServices.instance.authenticationDataService.addAccount(
                getString(accountProvider.accountType),
                login,
                password
            ).observe(viewLifecycleOwner, {
                    response ->
                if (response != null) {
                    // Stop loading
                    setLoading(false)
                    val credential = response.token
                    val newLogin = response.login
                    val accountType = response.accountType
                    // Failures from addAccount are split by status. Every status other than 9 is
                    // shown under the login field, and both branches map with false.
                    if (credential != null && newLogin != null && accountType != null) {
                        // Callback
                        callback?.onLoginSuccess(
                            newLogin,
                            accountType,
                            credential
                        )
                        showLoginForm()
                    }
                    else if (response.status == 9) {
                        // Status 9 is reported on the password field
                        passwordLayout?.error = getString(ErrorMessages.toStringRes(
                            response.status,
                            false
                        ))
                    }
                    else {
                        // Show error message
                        loginLayout?.error = getString(ErrorMessages.toStringRes(
                            response.status,
                            false
                        ))
                    }
                }
            })
        }
    }

    /**
     * Request for disconnect from the host activity
     */
    private fun requestDisconnect() {
        // When no host is attached, callback is null and this call does nothing.
        callback?.observeDisconnectAndFinish()
    }

    /**
     * Show the progress indicator and text, hiding the connect controls
     */
    private fun showLoginForm() {
        // Called only after a success result. Nothing in this class hides progressBar and textView
        // again.
        progressBar?.visibility = View.VISIBLE
        textView?.visibility = View.VISIBLE
        connectButton?.visibility = View.GONE
        setDisconnectVisible(false)
        connectProgressBar?.visibility = View.GONE
    }

    /**
     * Observe validity of the login
     * @param accountType String
     * @param login String
     */
    private fun observeValidation(accountType: String, login: String) {
        AppServices.instance.authenticationDataService.verifyLogin(
            accountType,
            login
        ).observe(viewLifecycleOwner, {
            // The login counts as valid only when the result is a SuccessResult whose value is
            // true. An error result and a false value both leave the end icon empty.
            val valid = (it is DataResult.SuccessResult<*>) && (it.value as Boolean)
            loginEditText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (valid) R.drawable.dalrera_account_validate_edit_text else 0,
                0
            )
        })
    }

    /**
     * Set providers to use for discover
     * @param defaultProvider LoginAccountProvider
     * @param providers List<LoginAccountProvider>
     */
    private fun setProviders(defaultProvider: LoginAccountProvider, providers: List<LoginAccountProvider>?) {
        // Set default
        bindProvider(defaultProvider)
        // Set other providers
        val values = ArrayList<LoginAccountProvider>()
        // The list is copied and the first entry equal to the default is removed. Example:
        // providers [A, B, C] with default B give [A, C]. A null list gives an empty one.
        if (providers != null) {
            values.addAll(providers)
            values.remove(defaultProvider)
        }
        updateAdapter(values)
    }

    /**
     * Update adapter dataset
     * @param providers List<LoginAccountProvider>?
     */
    private fun updateAdapter(providers: List<LoginAccountProvider>?) {
        // A null or empty list leaves the adapter's current data untouched rather than clearing
        // it.
        if (providers != null && providers.isNotEmpty()) {
            adapter?.setAccountProviders(providers)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Set loading indicator
     * @param loading Boolean
     */
    private fun setLoading(loading: Boolean) {
        // Loading disables the login field. Ending it sets the field back to loginEnabled and
        // leaves the disconnect button to setDisconnectVisible, so a locked login field stays
        // locked after a request.
        if (loading) {
            // Update view
            connectProgressBar?.visibility = View.VISIBLE
            connectButton?.visibility = View.GONE
            setDisconnectVisible(false)
            loginEditText?.isEnabled = false

        }
        else {
            // Update view
            connectProgressBar?.visibility = View.GONE
            connectButton?.visibility = View.VISIBLE
            setDisconnectVisible(true)
            loginEditText?.isEnabled = loginEnabled
        }
    }

    /**
     * Bind provider information to layout
     * @param accountProvider LoginAccountProvider
     */
    private fun bindProvider(accountProvider: LoginAccountProvider) {
        // Attaches the help and forgot-password listeners each time a provider is bound.
        // onDestroyView removes them.
        helpView?.setOnClickListener {
                view -> onHelpClick(view)
        }
        helpTextView?.setOnClickListener {
                view -> onForgotPasswordClick(view)
        }
        // The background changes only when the provider has a background resource. A null value
        // keeps the layout's own background.
        accountProvider.backgroundRes?.let {
            rootLayout?.setBackgroundResource(it)
        }
    }

    /**
     * Process on help pressed event
     * @param view View
     */
    private fun onHelpClick(view: View) {
        // Navigates to the help destination without arguments.
        val navController = findNavController()
        try {
            navController.navigate(
                R.id.action_account_login_to_account_login_help, null,
                null, null
            )
        }
        catch (e: Exception) {
            // Navigation failures are ignored
        }
    }

    private fun onForgotPasswordClick(view: View) {
        // Uses the same trimming as onConnectClick, so the next screen gets the login without
        // surrounding whitespace.
        val login = "${loginEditText?.text}".trim { it <= ' ' }
        // Navigate
        val navController = findNavController()
        // The bundle always carries DefaultAccountProviders.DEFAULT_ACCOUNT, not the bound
        // accountProvider, together with the trimmed login text.
        val bundle = PasswordForgottenFragment.createArguments(
            DefaultAccountProviders.DEFAULT_ACCOUNT,
            login
        )
        try {
            navController.navigate(
                R.id.action_account_login_to_account_login_forgot_password,
                bundle,
                null,
                null
            )
        }
        catch (e: Exception) {
            // Navigation failures are ignored
        }
    }

    /**
     * Change disconnect visibility
     * @param visible Boolean
     */
    private fun setDisconnectVisible(visible: Boolean) {
        // Requires both the bundle's permission and the caller's request. Example: showDisconnect
        // false keeps the button gone in every case, and loading hides it even when allowed.
        disconnectButton?.visibility = if (showDisconnect && visible) View.VISIBLE else View.GONE
    }

    /**
     * Fill login field
     * @param login CharSequence
     * @param enabled Boolean
     */
    private fun fillLogin(login: CharSequence, enabled: Boolean) {
        loginEnabled = enabled
        loginEditText?.setText(login)
        loginEditText?.isEnabled = enabled
        // Focusability follows the enabled state, so a locked field cannot take focus and never
        // triggers validation in onLoginFocusChanged.
        loginEditText?.isFocusable = enabled
    }

    /**
     * On login link click callback
     * @param loginLink LoginLink
     */
    override fun onLoginLink(loginLink: LoginAccountProvider.LoginLink) {
        // Links are ignored when no host is attached.
        if (callback != null) {
            when (loginLink.interaction) {
                // The interaction value selects the action; values other than 0, 1 and 2 do
                // nothing. Value 0 passes the link's text resources to showLoginHelp. Value 1
                // opens forgot-password, and value 2 resolves urlRes and asks the host to open it.
                0 -> {
                    // Show dialog
                    callback!!.showLoginHelp(loginLink.linkRes, loginLink.arrayTextRes)
                }

                1 -> {
                    // With no provider, value 1 does nothing. The login text is passed untrimmed
                    // and may be null.
                    if (accountProvider != null) {
                        callback!!.navigateToForgotPassword(accountProvider!!,
                            loginEditText?.text?.toString())
                    }
                }

                2 -> {
                    // Open url
                    val urls = getString(loginLink.urlRes)
                    callback!!.openUrl(urls)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // This runs after onViewCreated, so the views used by readArguments and setProviders are
        // already bound.
        super.onActivityCreated(savedInstanceState)
        // Read arguments
        readArguments(arguments)
        loginEditText?.onFocusChangeListener = View.OnFocusChangeListener {
                view,
                b ->
                    onLoginFocusChanged(view, b)
        }

        // Provider setup and autocomplete happen only when the arguments carried a provider.
        if (accountProvider != null) {
            // Config view
            setProviders(accountProvider!!, accountProviders)
            // configure login
            if (loginSuggestion) {
                // Auto complete login
                connectProgressView?.visibility = View.VISIBLE
                // The spinner is hidden once a non-null list of logins arrives. The adapter is
                // built with the spinner's context, so if that view is missing no suggestions are
                // attached.
                AppServices.instance.authenticationDataService.getLogins(
                    getString(accountProvider!!.accountType)).observe(viewLifecycleOwner, {
                        response ->
                            if (response != null) {
                                connectProgressView?.visibility = View.GONE
                                val context = connectProgressView?.context
                                if (context != null) {
                                    val adapter = ArrayAdapter(context,
                                        R.layout.support_simple_spinner_dropdown_item, response)
                                    loginEditText?.setAdapter(adapter)
                                }
                            }
                })
            }
        }

        // disconnect button
        disconnectButton?.setOnClickListener {
                view -> onDisconnectClick(view)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement LoginCallbacks. Any other host fails at attach time with
        // IllegalArgumentException.
        if (context !is LoginCallbacks) {
            throw IllegalArgumentException("Activity should implements " + LoginCallbacks::class.java.name)
        }
        callback = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mail_account_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the watcher and the item and click listeners set in onViewCreated and
        // bindProvider, then clears both field errors.
        loginEditText?.removeTextChangedListener(textWatcher)
        loginEditText?.onItemClickListener = null
        passwordEditText?.removeTextChangedListener(textWatcher)
        helpView?.setOnClickListener(null)
        helpTextView?.setOnClickListener(null)
        discoverView?.setOnClickListener(null)
        connectButton?.setOnClickListener(null)
        loginLayout?.error = null
        passwordLayout?.error = null
    }

    override fun onDetach() {
        super.onDetach()
        // Every later use of callback goes through a null check or safe call, so results that
        // arrive after detach reach no host.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind view
        bindViews(view)
        // Watch for changes to clear error
        loginEditText?.addTextChangedListener(textWatcher)
        // Picks from the autocomplete list go to onItemSelected. The list itself is attached
        // later, in onActivityCreated.
        loginEditText?.onItemClickListener = itemClickListener
        passwordEditText?.addTextChangedListener(textWatcher)
        // Discover
        discoverView?.setOnClickListener {
            view -> onDiscoverClick(view)
        }
        // Connect button
        connectButton?.setOnClickListener(clickListener)
        // Setup view
        setLoading(false)
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(
            LoginFragment::class.java
        )

        // Arguments keys
        private const val LOGIN_KBE_ACCOUNT_PROVIDER = "lf_kbp_dap"
        /**
         * Keys shared by the two factory methods and readArguments. A key missing from a bundle
         * reads back as null or false.
         */
        private const val LOGIN_KBP_ACCOUNT_PROVIDER_LIST = "lf_kbp_aapl"
        private const val LOGIN_KBS_LOGIN = "lf_kbs_l"
        private const val LOGIN_KBB_LOGIN_CONFIRM = "lf_kbb_lc"
        private const val LOGIN_KBB_LOGIN_CONFIRM_DISCONNECT = "lf_kbb_lcd"
        private const val LOGIN_KBB_LOGIN_SUGGESTION = "lf_kbb_ls"

        /**
         * Create login suggestion arguments fragment bundle
         * @param accountProvider LoginAccountProvider
         * @param login String?
         * @param accountProviderList List<LoginAccountProvider>?
         * @param activateLoginSuggestion Boolean
         * @return Bundle
         */
        fun createSuggestionArgs(
            accountProvider: LoginAccountProvider,
            login: String?,
            accountProviderList: List<LoginAccountProvider>?,
            activateLoginSuggestion: Boolean
        ): Bundle {
            // Sets no confirm or disconnect flags, so the fragment reads them as false. As a
            // result the login stays editable, connect uses addAccount and the disconnect button
            // stays hidden.
            val bundle = Bundle()
            bundle.putParcelable(
                LOGIN_KBE_ACCOUNT_PROVIDER, accountProvider
            )
            bundle.putString(LOGIN_KBS_LOGIN, login)
            // The list is stored only when given, copied into an ArrayList for the bundle. Without
            // it, setProviders gets a null list and leaves the adapter as it was.
            if (accountProviderList != null) {
                bundle.putParcelableArrayList(
                    LOGIN_KBP_ACCOUNT_PROVIDER_LIST,
                    ArrayList(accountProviderList)
                )
            }
            bundle.putBoolean(LOGIN_KBB_LOGIN_SUGGESTION, activateLoginSuggestion)
            return bundle
        }

        /**
         * Create login credential arguments fragment bundle
         * @param accountProvider LoginAccountProvider
         * @param login String
         * @param confirm Boolean
         * @param showDisconnectButton Boolean
         * @return Bundle
         */
        fun createCredentialArgs(
            accountProvider: LoginAccountProvider,
            login: String,
            confirm: Boolean,
            showDisconnectButton: Boolean
        ): Bundle {
            // Carries no provider list and no suggestion flag, so no autocomplete is loaded.
            // Example: confirm = true with showDisconnectButton = true gives a locked login field,
            // signIn on connect, and a disconnect button whenever no request is loading.
            val bundle = Bundle()
            bundle.putParcelable(
                LOGIN_KBE_ACCOUNT_PROVIDER, accountProvider
            )
            bundle.putString(LOGIN_KBS_LOGIN, login)
            bundle.putBoolean(LOGIN_KBB_LOGIN_CONFIRM, confirm)
            bundle.putBoolean(LOGIN_KBB_LOGIN_CONFIRM_DISCONNECT, showDisconnectButton)
            return bundle
        }
    }
}
