/*
 * Composes one mail's detail page. It fetches a MailDetailViewModel from the current
 * ViewModelStoreOwner, draws from that view model's state flow and passes favorite events up as
 * star changes. The header content and the WebView body share one multi-scroll state, so together
 * they scroll as a single column. That scroll offset, compared with the subject's measured height,
 * drives the toolbar callback on the page that gets one.
 */
package app.maildetail.compose

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.attachment.ui.mailAttachmentGroup
import app.core.ExtrasKeys
import app.mail.contact.MailContactHeaderView
import app.nestedscroll.MailDetailNestedWebView
import app.nestedscroll.nestedScrollWithWebView
import app.nestedscroll.rememberMailDetailNestedWebViewState
import app.nestedscroll.rememberNestedWebViewMultiScrollState
import app.theme.AppTheme
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.maildetail.MailDetailUiModel
import kotlinx.coroutines.flow.distinctUntilChanged
import mail.model.SimpleContact

/**
 * One page of the mail detail pager: subject, contact header, unsubscribe header, attachments and
 * the mail body in a nested WebView, all scrolling together. Each mail gets its own
 * MailDetailViewModel, keyed on mailPkId and fed the page's data through the creation extras.
 * showSubjectInToolBar is given only for the current page; it learns whether the subject has
 * scrolled out of view.
 */
@Composable
fun MailDetailView(
    data: MailDetailUiModel,
    onDisplayContactClick: (SimpleContact) -> Unit,
    onStarChanged: (Boolean) -> Unit,
    onDownloadRequested: (Long) -> Unit,
    onOpenExternalRequested: (Long) -> Unit,
    onUnsubscribeClick: () -> Unit,
    showSubjectInToolBar: ((Boolean) -> Unit)?,
    topContentPadding: Dp
) {
    // Throws IllegalStateException when no owner is in scope. The owner decides how long each
    // mail's view model lives.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // The owner's default extras are copied when it has any, so entries the default factory
    // expects are kept and the arguments entry is added on top.
    val defaultExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    // No factory is passed, so the owner's default factory builds the instance. The extras, and
    // Parameters(data) with them, are used only when the key is new; recomposing the same page
    // returns the existing instance.
    val viewModel: MailDetailViewModel = viewModel(
        MailDetailViewModel::class.java,
        viewModelStoreOwner,
        "MailDetailViewModel ${data.mailPkId}",
        null,
        MutableCreationExtras(defaultExtras).apply {
            set(ExtrasKeys.argumentsKey, MailDetailViewModel.Parameters(data))
        }
    )
    // Every new state from the view model recomposes the page.
    val viewData by viewModel.state.collectAsState()

    // The view model is built once per mail; later versions of the page's data are pushed in.
    LaunchedEffect(data) {
        viewModel.updateMailDetail(data)
    }

    // The event carries the state before the toggle, so the new state is its inverse.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is MailDetailViewModel.MailDetailEvent.OnClickOnFavoriteEvent -> onStarChanged(!event.isFavorite)
            }
        }
    }

    // The dispatcher and the empty connection are remembered, so the scroll modifier gets the same
    // objects on every recomposition. subjectHeight is 0 until the subject is measured, so until
    // then any positive offset counts as past the subject.
    val multiScrollState = rememberNestedWebViewMultiScrollState()
    val nestedScrollDispatcher = remember { NestedScrollDispatcher() }
    val nestedScrollConnection = remember { object : NestedScrollConnection {} }
    val subjectHeight = remember { mutableIntStateOf(0) }

    // The toolbar shows the subject once the in-page subject has scrolled out of view.
    LaunchedEffect(multiScrollState, showSubjectInToolBar) {
        // Pages without the callback never collect.
        if (showSubjectInToolBar == null) return@LaunchedEffect
        // Gives true once the scroll offset passes the subject's height and false at or below it.
        // distinctUntilChanged passes only the flips: with a 60 px subject, offsets 10, 50 and 90
        // send false, then true.
        snapshotFlow { multiScrollState.verticalScrollState.value > subjectHeight.intValue }
            .distinctUntilChanged()
            .collect { showSubjectInToolBar(it) }
    }

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // maxHeight from BoxWithConstraints is the tallest the WebView may be. The state is keyed
        // on mailPkId.
        val webViewState = rememberMailDetailNestedWebViewState(
            stateKey = data.mailPkId,
            data = viewData.webViewData,
            maxHeight = maxHeight,
            minHeight = 0.dp
        )
        // The modifier feeds this column's scrolling into the multi-scroll state that the WebView
        // is bound to below.
        Column(
            Modifier
                .fillMaxSize()
                .nestedScrollWithWebView(multiScrollState, nestedScrollConnection, nestedScrollDispatcher)
                .padding(top = topContentPadding)
        ) {
            Column(Modifier.padding(horizontal = AppTheme.dimensions.spacingMd)) {
                // Its height is stored on every size change for the toolbar check above.
                Text(
                    text = data.subject,
                    style = AppTheme.typography.titleLarge2,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = AppTheme.dimensions.spacingSm)
                        .onSizeChanged { subjectHeight.intValue = it.height }
                )
                MailContactHeaderView(
                    data = viewData.headerData.contactData,
                    onClickOnContact = onDisplayContactClick,
                    onClickOnFavoriteButton = viewModel::onClickOnFavoriteButton
                )
                // Shown while the header says images are hidden. The click goes to the view model,
                // not to the caller.
                if (viewData.headerData.hideImages) {
                    TextButton(onClick = viewModel::onShowImagesClicked) {
                        Text(stringResource(R.string.action_show_images))
                    }
                }
                if (viewData.headerData.showUnsubscribeHeader) {
                    TextButton(onClick = onUnsubscribeClick) {
                        Text(stringResource(R.string.action_unsubscribe))
                    }
                }
            }
            // The group is left out when there are no attachments.
            if (viewData.headerData.attachmentData.attachments.isNotEmpty()) {
                mailAttachmentGroup(
                    data = viewData.headerData.attachmentData,
                    onDownloadClick = onDownloadRequested,
                    onOpenClick = onOpenExternalRequested
                )
            }
            // bindWebView registers the WebView with the shared state, so the body's scrolling
            // continues the header's.
            MailDetailNestedWebView(
                state = webViewState,
                setupMultiScrollState = multiScrollState::bindWebView,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
