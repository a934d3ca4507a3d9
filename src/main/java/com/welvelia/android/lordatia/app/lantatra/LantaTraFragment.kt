/*
 * Hosts the mail composer as a Compose screen, reading its launch arguments from the fragment
 * bundle through the argument readers and handing the screen callbacks for navigation, attachments
 * and leaving. Camera, image and file pickers start with startActivityForResult under distinct
 * request codes, and onActivityResult routes OK results through handleFileResult to the view
 * model's attachUris. pendingPhotoUri carries the camera output URI from launch to result and is
 * deleted after a failed capture. Toolbar send, toolbar home and back press all go to the view
 * model. When the view is destroyed while the activity's compose dialog is active, actions from
 * the view model are offered in a bottom sheet.
 */
package com.welvelia.android.lordatia.app.lantatra

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.activity.addCallback
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.mail.DialogUtils
import app.lantatra.LantaTraArguments
import app.lantatra.LantaTraScreen
import app.lantatra.LantaTraViewModel
import app.networkhealth.BackPressFragment
import app.networkhealth.BundleArgs
import app.networkhealth.FragmentMenuDelegate
import app.theme.SFRTheme
import app.ui.custom.ActionViewData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import mail.model.ComposeType
import mail.model.ContactSource
import mail.model.RecipientType
import mail.model.SimpleContact

class LantaTraFragment : Fragment(), LifecycleObserver, BackPressFragment {

    /**
     * Owned by this fragment, since viewModels defaults to the fragment as owner, but created with
     * the activity's factory returned by the overridden defaultViewModelProviderFactory.
     */
    private val viewModel: LantaTraViewModel by viewModels { defaultViewModelProviderFactory }
    /**
     * Created on first use; it adds the menu provider in onViewCreated and removes it in
     * onDestroyView.
     */
    private val menuDelegate by lazy { FragmentMenuDelegate(this) }

    //store Uri to auto delete it if the photo attachement is cancelled
    private var pendingPhotoUri: Uri? = null

    /**
     * Inflates the composer menu; send and the toolbar home item go to the view model, and
     * returning false for other items leaves them to other handlers.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.mail_composer_menu, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            super.onPrepareMenu(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
            when (menuItem.itemId) {
                R.id.action_mail_send -> {
                    viewModel.onSendClicked()
                    true
                }

                android.R.id.home  -> {
                    viewModel.onCloseDraft()
                    true
                }

                else -> {
                    false
                }
            }

        override fun onMenuClosed(menu: Menu) {
            super.onMenuClosed(menu)
        }
    }

    /**
     * Uses requireActivity, so the view model must not be first accessed before the fragment is
     * attached, or this throws IllegalStateException.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    /**
     * Callback for LantaTraScreen: packs the contact id and recipient type with BundleArgs and
     * follows the contact picker action on this fragment's NavController.
     */
    private fun navigateToContactPicker(contactId: Long, recipientType: RecipientType) {
        val navController = findNavController()
        val args = BundleArgs.recipientArgs(contactId, recipientType)
        try {
            navController.navigate(R.id.action_contact_picker, args, null, null)
        } catch (e: Exception) {
            // navigation failures are ignored
        }
    }

    /**
     * Opens the contact details destination with the id and source bundled by BundleArgs; as with
     * the other navigate helpers, a throwing navigate call leaves the screen where it is.
     */
    private fun navigateToContactDetails(contactId: Long, source: ContactSource) {
        val navController = findNavController()
        val args = BundleArgs.contactSourceArgs(contactId, source)
        try {
            navController.navigate(R.id.display_contact_from_mail, args, null, null)
        } catch (e: Exception) {
            // navigation failures are ignored
        }
    }

    /**
     * Opens contact creation with the contact's name and email as arguments.
     */
    private fun navigateToCreateContact(contact: SimpleContact) {
        val navController = findNavController()
        val args = BundleArgs.personArgs(contact.name, contact.email)
        try {
            navController.navigate(R.id.create_contact_from_mail, args, null, null)
        } catch (e: Exception) {
            // navigation failures are ignored
        }
    }

    private fun navigateToAddEmailToContact(contact: SimpleContact) {
        val navController = findNavController()
        val args = BundleArgs.contactArgs(contact)
        try {
            navController.navigate(R.id.add_to_contact_from_mail, args, null, null)
        } catch (e: Exception) {
            // navigation failures are ignored
        }
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // resolveActivity returns null when no activity handles image capture, in which case
        // nothing is launched.
        intent.resolveActivity(requireContext().packageManager)?.also {
            // retrieve the uri to store the picture
            lifecycleScope.launch {
                // The temp URI comes from the view model asynchronously; a null URI means the
                // camera is not started, and lifecycleScope cancels the wait if the fragment is
                // destroyed.
                val photoFileUri = viewModel.createTempPhotoUri().await()
                photoFileUri?.let {
                    // Kept for onActivityResult, since the camera writes to EXTRA_OUTPUT and the
                    // result Intent is not used to find the photo; it also lets a failed capture
                    // delete the file.
                    pendingPhotoUri = it
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
                    // The keyboard is hidden before leaving for the camera; the step is skipped if
                    // the view, its window token, the activity or the service is missing.
                    this@LantaTraFragment.view?.windowToken?.let {
                        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(it, 0)
                    }
                    // photo capture request
                    startActivityForResult(intent, 2752)
                }
            }
        }
    }

    /**
     * Starts a chooser for local openable images, allowing several at once; the result arrives in
     * onActivityResult under this request code.
     */
    private fun launchImagePicker() {
        val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
        chooseFile.type = "image/*"
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE)
        chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        val intent = Intent.createChooser(chooseFile, "")
        this@LantaTraFragment.view?.windowToken?.let {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(it, 0)
        }
        // image picker request
        startActivityForResult(intent, 845)
    }

    /**
     * Works like launchImagePicker but accepts any MIME type; its own request code is the only
     * thing that tells its results apart.
     */
    private fun launchFilePicker() {
        val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
        chooseFile.type = "*/*"
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE)
        chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        //select several files at the same time
        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        val intent = Intent.createChooser(chooseFile, "")

        this@LantaTraFragment.view?.windowToken?.let {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(it, 0)
        }
        // file picker request
        startActivityForResult(intent, 6835)
    }

    /**
     * Each request code matches the one used by its launcher; picker results need both RESULT_OK
     * and data, while the photo result needs only RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check which request we're responding to
        when (requestCode) {

            // image picker
            845 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleFileResult(data)
                }
            }

            // file picker
            6835 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleFileResult(data)
                }
            }


            // photo capture
            2752 -> {
                // Builds an Intent whose data is the stored URI, so handleFileResult treats the
                // photo like a single picked file; if the URI is null, nothing is attached.
                if (resultCode == Activity.RESULT_OK) {
                    //use stored uri for return result
                    handleFileResult(Intent().setData(pendingPhotoUri))
                }
            }
        }

        // Any non-OK result for the camera request, such as a cancel, deletes the temp file and
        // clears the URI; for the pickers nothing else happens.
        if (resultCode != Activity.RESULT_OK) {
            // if photo capture failed, we remove the photo uri
            when (requestCode) {
                2752 -> {
                    pendingPhotoUri?.let {
                        viewModel.deleteTempPhotoFile(it)
                        pendingPhotoUri = null
                    }
                }
            }
        }
    }

    /**
     * A picker may return one URI in data, several in clipData, or both; each group goes to the
     * view model in turn, with the same list passed to both calls.
     */
    private fun handleFileResult(intent: Intent?) = lifecycleScope.launch {

        val addedUris = mutableListOf<String>()
        val dataUri: Uri? = intent?.data
        if (dataUri != null) {
            attachUris(listOf(dataUri), addedUris)
        }
        val clipData = intent?.clipData
        if (clipData != null) {
            // Items without a URI are dropped; for example, three picked images give itemCount 3
            // and at most three URIs.
            val clipItems =
                (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it)?.uri }
            attachUris(clipItems, addedUris)
        }
    }

    /**
     * Suspends until the view model's attachUris returns; it is called only from the coroutine in
     * handleFileResult.
     */
    private suspend fun attachUris(uris: List<Uri>, handledUris: MutableList<String>) {
        viewModel.attachUris(uris, handledUris)
    }

    /**
     * When the composer is shown as a dialog by LordaTiaAppActivity, the dialog is dismissed.
     * Otherwise the screen navigates up.
     */
    private fun leaveScreen() {
        val activity = activity as? LordaTiaAppActivity?
        if (activity?.isComposeActive() == true) {
            activity.dismissComposeDialog()
        } else {
            findNavController().navigateUp()
        }
    }

    /**
     * Called after sending: the compose dialog is dismissed if active; otherwise the back stack is
     * popped to the mail detail screen, which stays on the stack.
     */
    private fun leaveScreenAfterSendMail() {
        val activity = activity as? LordaTiaAppActivity?
        if (activity?.isComposeActive() == true) {
            activity.dismissComposeDialog()
        } else {
            //first try to pop up back stack till detail mail
            if(!findNavController().popBackStack(R.id.mail_detail_fragment, false)) {
                // Mail detail was not on the back stack, so pop to the mailbox instead; if that is
                // missing too, popBackStack returns false and the screen stays.
                findNavController().popBackStack(R.id.mailbox_fragment, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the process lifecycle here and removed in onDestroy, so the observer
        // does not outlive the fragment.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel.setEditable(true)
        return ComposeView(requireActivity()).apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SFRTheme {
                    // remember keeps the arguments built once per composition rather than
                    // rereading the bundle on each recomposition.
                    val composerArgs = remember { buildArguments() }
                    // The screen receives these function references as callbacks, so navigation,
                    // pickers and leaving are all carried out by this fragment.
                    LantaTraScreen(
                        composerArgs,
                        ::navigateToContactPicker,
                        ::navigateToContactDetails,
                        ::navigateToCreateContact,
                        ::navigateToAddEmailToContact,
                        ::launchCamera,
                        ::launchImagePicker,
                        ::launchFilePicker,
                        ::leaveScreen,
                        ::leaveScreenAfterSendMail
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * When the composer is the activity's compose dialog, the view model's onBackPressed may
     * return actions, which are shown in a bottom sheet before the view goes.
     */
    override fun onDestroyView() {
        val activity = activity as? LordaTiaAppActivity?
        if (activity?.isComposeActive() == true) {
            val dialogActions = viewModel.onBackPressed()
            if (dialogActions != null) {
                showActionsDialog(dialogActions)
            }
        }
        menuDelegate.removeMenuProvider(menuProvider)
        super.onDestroyView()
    }

    /**
     * The list must not be empty, since first() throws. With a single action, both buttons run
     * that action. If the activity is not LordaTiaAppActivity, the screen is left instead.
     */
    private fun showActionsDialog(actions: List<ActionViewData>) {
        val activity = activity as? LordaTiaAppActivity?
        if (activity != null) {
            val inflater = LayoutInflater.from(activity)
            val themedContext = activity
            val dialog = BottomSheetDialog(themedContext)
            val dialogView = inflater.inflate(R.layout.dialog_confirm_bottom_sheet, null)
            dialog.setContentView(dialogView)
            dialog.behavior.peekHeight = 1000
            val actionListener1 = dialog.findViewById<Button>(R.id.bs_action1_btn)
            // findViewById returns null if the layout lacks the button, in which case that button
            // is left unset.
            if (actionListener1 != null) {
                actionListener1.visibility = View.VISIBLE
                val buttonData = actions.first()
                actionListener1.text = buttonData.title.asString(requireContext())
                actionListener1.setOnClickListener(
                    PrimaryActionClickListener(buttonData, dialog, activity)
                )
            }
            val actionListener2 = dialog.findViewById<Button>(R.id.bs_action2_btn)
            if (actionListener2 != null) {
                actionListener2.visibility = View.VISIBLE
                val buttonData = actions.last()
                actionListener2.text = buttonData.title.asString(requireContext())
                actionListener2.setOnClickListener(
                    SecondaryActionClickListener(buttonData, dialog, activity)
                )
            }
            dialog.setOnDismissListener { di -> this.dismissed(di) }
            DialogUtils.showDialogIfAlive(dialog, activity)
        } else {
            leaveScreen()
        }
    }

    private fun dismissed(di: DialogInterface) {
        //nothing to do
    }

    /**
     * Each lazy is read when passed to the constructor below, so all arguments are resolved here;
     * the argument classes work as lazy initializers because they are function types.
     */
    private fun buildArguments(): LantaTraArguments {
        // With the non-null defaults given, mode, mailId and attachments never throw: missing keys
        // give ComposeType.NEW, -1 and an empty list.
        val mode by lazy(MailModeArgument(this, "bke_ct", ComposeType.NEW))
        val mailId by lazy(LongArgument(this, "bkl_mi", -1L))
        val replyTo by lazy(ReplyRecipientsArgument(this, "bkl_rm", null))
        val cc by lazy(CcRecipientsArgument(this, "bkl_cr", null))
        val bcc by lazy(BccRecipientsArgument(this, "bkl_br", null))
        val subject by lazy(StringArgument(this, "bks_sm", null))
        val body by lazy(CharSequenceArgument(this, "bkc_bm", null))

        val attachments by lazy(UriListArgument(this, "bku_am", emptyList()))

        return LantaTraArguments(
            mode,
            mailId,
            replyTo,
            cc,
            bcc,
            subject,
            body,
            attachments
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the title of the toolbar
        menuDelegate.setTitle(getString(R.string.mail_composer_title))
        // Add menu items without overriding methods in the Activity
        menuDelegate.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        // Bound to the view lifecycle, so the callback goes away with the view; back press closes
        // the draft just like the toolbar home item.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onCloseDraft()
        }

    }

    companion object {
        private val LOG = LoggerFactory.getLogger(LantaTraFragment::class.java)
    }
}
