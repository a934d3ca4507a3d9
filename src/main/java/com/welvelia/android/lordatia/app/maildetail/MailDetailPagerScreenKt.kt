/*
 * Shows a pager of mail details driven by a MailDetailPagerViewModel, whose collected UI state
 * supplies the page count, per-page mail data and dialog flags. Page changes go to the view model,
 * which answers with new state and one-off events. Those events are collected here to open
 * attachments, scroll, leave or compose, and toolbar and contact actions go back to the caller
 * through the passed callbacks. Each time the lifecycle starts, the host activity's
 * storage-permission status is handed to the view model.
 */
package com.welvelia.android.lordatia.app.maildetail

import android.app.Activity
import android.widget.Toast
import analytics.Analytics
import app.core.ExtrasKeys
import app.mail.findActivity
import app.mail.openAttachment
import app.maildetail.compose.MailDetailView
import app.ui.custom.genericStateDialog
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import mail.model.Mail
import mail.model.ComposeType
import mail.model.SimpleContact
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

@Composable
fun MailDetailPagerScreen(
    params: MailDetailPagerViewModel.Params,
    writeToContact: (contact: SimpleContact) -> Unit,
    navigateToCompose: (mailPkId: Long, replyType: ComposeType) -> Unit,
    leaveScreen: () -> Unit,
    displayContact: (contact: SimpleContact) -> Unit,
    createContact: (info: SimpleContact) -> Unit,
    addMailToContact: (contactPkId: SimpleContact) -> Unit,
    updateToolBarDataByMail: (mail: Mail) -> Unit,
    showSubjectInToolBar: (showSubject: Boolean) -> Unit,
    paddingValues: PaddingValues
) {
    // The local context is the receiver for the whole body, so the bare findActivity() calls below
    // resolve against it.
    with(LocalContext.current) {
        // Throws IllegalStateException with this message when composed outside any
        // ViewModelStoreOwner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Copying the owner's default extras keeps what its default factory relies on, with params
        // added on top.
        val defaultExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // The screen parameters are handed to the view model through its creation extras
        val viewModel: MailDetailPagerViewModel = viewModel(
            MailDetailPagerViewModel::class.java,
            viewModelStoreOwner,
            null,
            null,
            MutableCreationExtras(defaultExtras)
                .apply {
                    set(ExtrasKeys.argumentsKey, params)
                }
        )

        val state = viewModel.uiState.collectAsState()

        // initialPage is read only on first composition; later jumps come through ScrollToItem
        // events.
        val pagerState =
            rememberPagerState(
                initialPage = state.value.currentPage,
            )

        // derivedStateOf notifies readers only when pageCount itself changes, not on every other
        // uiState update.
        val pageCountState = remember {
            derivedStateOf {
                state.value.pageCount
            }
        }

        val pageCount by pageCountState

        val uiState by state
        // Each page index passes through toAbsoluteIndex before indexing uiMails, and an entry may
        // be null. In that case the key falls back to one containing the page index, and the page
        // renders nothing.
        HorizontalPager(
            count = pageCount,
            state = pagerState,
            verticalAlignment = Alignment.Top,
            key = {
                uiState.uiMails[viewModel.toAbsoluteIndex(it)]?.let { data ->
                    "MailDetailView ${data.mailPkId}"
                } ?: "Mail Unavailable at index ${it}"
            }
        ) { page ->

            uiState.uiMails[viewModel.toAbsoluteIndex(page)]?.let { data ->
                MailDetailView(
                    data = data,
                    onDisplayContactClick = { viewModel.showContactActions(it, writeToContact, displayContact, createContact, addMailToContact) },
                    onStarChanged = viewModel::setCurrentMailFlagged,
                    onDownloadRequested = viewModel::onSaveAttachmentClicked,
                    onOpenExternalRequested = viewModel::onOpenAttachmentClicked,
                    onUnsubscribeClick = viewModel::onClickOnUnsubscribe,
                    showSubjectInToolBar = if (page == pagerState.currentPage) showSubjectInToolBar else null,
                    topContentPadding = paddingValues.calculateTopPadding()
                )
            }
        }



        // On confirm, the dialog first dismisses itself and then runs performCurrentMailAction.
        if (uiState.isUnsubscribeDialogVisible) {
            UnsubscribeDialog(onDismissRequest = viewModel::dismissUnsubscribeDialog, onConfirm = { viewModel.performCurrentMailAction() })
        }

        // Renders whatever generic state uiState carries; dismissing it clears that state in the
        // view model.
        genericStateDialog(
            genericState = uiState.uiState,
            onDismiss = viewModel::clearDialog
        )

        // snapshotFlow emits the starting page and then each distinct change, so the first mail is
        // bound without any swipe. Binding happens before onPageChanged for each page.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }
                .collect { newCurrentPage ->
                    viewModel.bindMailByIndex(newCurrentPage, true)
                    viewModel.onPageChanged(newCurrentPage)
                }
        }

        // Re-runs whenever the current page or uiMails changes, so the toolbar follows swipes and
        // catches up once the current page's mail is loaded. A missing entry leaves the toolbar untouched.
        LaunchedEffect(pagerState, pagerState.currentPage, uiState.uiMails) {
            uiState.uiMails[viewModel.toAbsoluteIndex(pagerState.currentPage)]?.originalMail?.let {
                updateToolBarDataByMail(it)
            }
        }


        // Keyed on Unit, so one collector lives as long as this composition, and events are
        // handled in order.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect {
                when (it) {
                    is MailDetailPagerViewModel.MailDetailEvent.OpenAttachmentEvent -> openAttachment(findActivity(), it.localAttachmentFile)
                    // ExitEvent only records an analytics event and shows the permission-denied
                    // toast; it does not leave the screen.
                    MailDetailPagerViewModel.MailDetailEvent.ExitEvent -> findActivity()?.onAttachmentPermissionDenied()
                    MailDetailPagerViewModel.MailDetailEvent.RequestStoragePermissionEvent -> {
                        (findActivity() as? LordaTiaAppActivity)?.requestStoragePermission()
                    }

                    is MailDetailPagerViewModel.MailDetailEvent.ScrollToItem -> {
                        // rawIndex is a pager page index, not an absolute one. The collector
                        // suspends until the scroll finishes.
                        pagerState.scrollToPage(it.rawIndex)
                    }

                    is MailDetailPagerViewModel.MailDetailEvent.LeaveScreenEvent -> leaveScreen()
                    is MailDetailPagerViewModel.MailDetailEvent.ComposeMail -> navigateToCompose(it.mailPkId, it.type)
                }
            }
        }


        val lifecycleOwner = LocalLifecycleOwner.current
        // Re-registers if the lifecycle owner changes, and removes the observer on dispose so the
        // lifecycle holds no reference to this screen.
        DisposableEffect(lifecycleOwner) {
            // A LifecycleEventObserver added to an already started lifecycle is replayed up to the
            // current state, so ON_START also fires right after registration. The permission is
            // then re-read on every later start.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    (findActivity() as? LordaTiaAppActivity)?.apply {
                        // Only runs when the activity is a LordaTiaAppActivity; otherwise the view
                        // model receives no permission data.
                        viewModel.initExternalStoragePermission(hasStoragePermission(), storagePermission.asFlow())
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)

            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}

@Composable
fun UnsubscribeDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,

    ) {
    // Dismissing from outside or through cancel only calls onDismissRequest, so the action runs
    // only from the confirm button.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = {
                onDismissRequest()
                onConfirm()
            }) {
                Text(
                    text = stringResource(id = R.string.mail_list_unsubscribe_dialog_confirm)
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) {
                Text(
                    text = stringResource(id = R.string.mail_list_unsubscribe_dialog_cancel)
                )
            }
        },
        text = {
            Text(
                text = stringResource(id = R.string.mail_list_unsubscribe_dialog_question)
            )
        }
    )

}

/**
 * Tracks the permission-denied analytics event first, then shows a long toast on this activity.
 */
private fun Activity.onAttachmentPermissionDenied() {
    Analytics.getInstance().track(
        Event.newBuilder()
            .s(getString(R.string.auth_event_type))
            .key(getString(R.string.other_event_attachment_open_external_permission_denied))
            .n(true)
            .build()
    )
    Toast.makeText(this, resources?.getString(R.string.error_attachment_download_permission_denied), Toast.LENGTH_LONG).show()
}
