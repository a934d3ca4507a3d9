/*
 * Renders a contact picker: a search bar above a tab row and a horizontal pager with one page per
 * ContactsSource, plus a dialog for choosing among one contact's email addresses. All data comes
 * from ContactsPickerViewModel's uiStateFlow, and user input goes back to the view model through
 * method references. Page and source are kept in sync in both directions: swiping reports the new
 * page to the view model, and the view model's PickerAction stream scrolls the pager, asks for
 * contacts permission or leaves the screen. The tab indicator and tab text colours follow the
 * pager's live scroll offset, not only its settled page.
 */
package app.contacts.picker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import app.ui.custom.EmptyCard
import app.ui.custom.ScreenState
import app.ui.custom.genericStateDialog
import app.ui.custom.PrimaryButton
import app.contacts.ContactCheckbox
import app.contacts.ContactsSearchBar
import app.contacts.ContactsView
import app.contacts.EmailContactUiModel
import app.contacts.NoContactsSearchingView
import app.contacts.OneContactUiModel
import app.contacts.buildContactTitle
import app.contacts.picker.ContactsPickerViewModel.PickerAction
import app.theme.AppTheme
import app.theme.emphasizedTextStyle
import app.theme.getGreyTypo
import kotlin.math.abs
import kotlin.math.absoluteValue
import com.welvelia.android.lordatia.R

@OptIn(ExperimentalPagerApi::class)
@Composable
fun ContactsPickerScreen(
    askForContactsPermission: () -> Unit,
    navigateUp: () -> Unit,
) {
    // The view model is obtained from the nearest ViewModelStoreOwner, so the same instance is
    // returned on every recomposition and its state outlives them.
    val vm = viewModel<ContactsPickerViewModel>()
    // Every emission of uiStateFlow recomposes this function, so all the branches below reflect
    // the latest state.
    val uiState by vm.uiStateFlow.collectAsState()

    // Both callbacks are empty lambdas, so the generic dialog reports nothing back to this screen.
    genericStateDialog(uiState.uiState, {}, {})


    // The email dialog appears only when the screen state is Hidden and a contact is waiting for
    // an email choice; any other screen state suppresses it, even if a contact is set.
    uiState.contactForEmailPicker.let { contact ->
        when {
            uiState.uiState !is ScreenState.Hidden -> {
                // hide, state takes precedence
            }
            contact != null -> {
                ContactEmailsPickerDialog(
                    contact = contact,
                    onDismiss = vm::cancelSelection,
                    onValidate = vm::confirmSelection,
                    onSelectEmail = vm::toggleEmailAt,
                )
            }
        }
    }

    // The pager state is remembered here, outside the inline-loading check, so the current page is
    // kept while the tabs and pager are hidden.
    val pagerState = rememberPagerState()

    Surface(
        shape = RectangleShape,
        color = AppTheme.colorScheme.background,
        contentColor = AppTheme.colorScheme.onBackground,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ContactsSearchBar(Modifier.fillMaxWidth(), uiState.searchValue, vm::changeSearchValue)

            // While inline loading is active, only the search bar is shown and the whole tab row
            // and pager are left out.
            if (!uiState.uiState.isInlineLoading) {
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .requiredHeightIn(min = 0.dp, max = Dp.Infinity),
                    indicator = { tabPositions ->
                        TabRowDefaults.Indicator(
                            Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                        )
                    }
                ) {
                    // Tabs are built in enum order, so each tab's index equals its source's
                    // ordinal, and that index is also the pager page. Tapping a tab only notifies
                    // the view model; the pager moves later, when a ChangeSource action is
                    // collected below.
                    ContactsSource.values().forEach { source ->
                        Tab(
                            selected = uiState.contactsSource == source,
                            onClick = { vm.changeContactsSource(source) },
                            text = {
                                Text(
                                    source.title.asString(), color =
                                    if (pagerState.highlightedPage == source.ordinal) AppTheme.colorScheme.onSurface
                                    else AppTheme.colorScheme.getGreyTypo()
                                )
                            }
                        )
                    }
                }

                HorizontalPager(
                    count = ContactsSource.values().size,
                    state = pagerState,
                ) { position ->
                    val tabSource = ContactsSource.values().get(position)
                    // A source with no entry in the map is shown as an empty list rather than
                    // failing.
                    val contactsByHeaders = uiState.contactsByHeaderBySource[tabSource] ?: emptyMap()

                    when(tabSource) {
                        ContactsSource.Remote -> {
                            // The no-results view is used only when the list is empty because of a
                            // search; an empty list with an empty search still goes to
                            // ContactsView with no entries.
                            if (contactsByHeaders.isEmpty() && uiState.searchValue.isNotEmpty()) {
                                NoContactsSearchingView(modifier = Modifier.fillMaxSize())
                            } else {
                                ContactsView(
                                    modifier = Modifier.fillMaxSize(),
                                    contactsByHeader = contactsByHeaders,
                                    clickOnContact = vm::toggleContact,
                                    showCheckbox = true,
                                )
                            }
                        }
                        ContactsSource.Local -> {
                            // Local contacts are shown only after the permission is granted;
                            // otherwise the page shows a warning with a button to request it.
                            if (uiState.haveContactPermission) {
                                if (contactsByHeaders.isEmpty() && uiState.searchValue.isNotEmpty()) {
                                    NoContactsSearchingView(modifier = Modifier.fillMaxSize())
                                } else {
                                    ContactsView(
                                        modifier = Modifier.fillMaxSize(),
                                        contactsByHeader = contactsByHeaders,
                                        clickOnContact = vm::toggleContact,
                                        showCheckbox = true,
                                    )
                                }
                            } else {
                                ContactsPermissionWarningView(
                                    vm::askForContactsPermission
                                )
                            }
                        }
                        else -> { /* noop */ }
                    }
                }
            }
        }
    }

    // Every back press is consumed here and turned into navigateUp.
    BackHandler {
        navigateUp()
    }

    // snapshotFlow emits the starting page and then each later change of currentPage, so the view
    // model learns the source for the first page at launch and after every settled swipe. Keying
    // on pagerState restarts this collector only if the pager state instance changes.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            vm.setContactsSource(ContactsSource.values()[page])
        }
    }

    // Keyed on Unit, this collector runs once for as long as the screen stays in composition and
    // turns one-off view model actions into UI effects.
    LaunchedEffect(Unit) {
        vm.actions.collect { action ->
            when (action) {
                is PickerAction.ChangeSource -> {
                    // The target page is the source's ordinal, which matches the tab and page
                    // order built above.
                    pagerState.animateScrollToPage(action.targetSource.ordinal)
                }
                PickerAction.RequestPermission -> {
                    // The system permission request itself is made by the caller's callback, not
                    // by the view model.
                    askForContactsPermission()
                }
                PickerAction.Confirm -> {
                    navigateUp()
                }
            }
        }
    }
}

// current page while it is scrolled by at most half a page, otherwise the target page
@OptIn(ExperimentalPagerApi::class)
private val PagerState.highlightedPage: Int
    get() {
        // The bounds are inclusive: an offset of 0.5 still highlights the current page, while 0.6
        // already highlights the target page.
        val offset = this.currentPageOffset
        return if (offset in -.5f..0.5f)
            this.currentPage
        else
            this.targetPage
    }

/**
 * Moves and resizes the tab indicator between the current tab and the
 * target tab of [pagerState], following the scroll of the pager.
 */
@OptIn(ExperimentalPagerApi::class)
private fun Modifier.pagerTabIndicatorOffset(
    pagerState: PagerState,
    tabPositions: List<TabPosition>
): Modifier =
    composed {
        // With no pages there is nothing to track, so the modifier is returned unchanged.
        if (pagerState.pageCount == 0) {
            return@composed this
        }

        // The page index is clamped to the last tab, so a page count larger than the tab count
        // cannot index past the list.
        val currentTab = tabPositions[minOf(tabPositions.lastIndex, pagerState.currentPage)]
        val targetPage = pagerState.targetPage
        // A target page with no matching tab gives null, and the indicator then stays on the
        // current tab.
        val nextTab = tabPositions.getOrNull(targetPage)

        val indicatorOffset: Dp
        val indicatorWidth: Dp
        if (nextTab != null) {
            // Dividing by the distance spreads the scroll offset over every tab between the two
            // pages; maxOf keeps the divisor at least 1 when target and current page are equal.
            // For example, current 1, target 2 and offset 0.25 give distance 1 and fraction 0.25,
            // so the indicator's left edge sits a quarter of the way from tab 1's left to tab 2's
            // left.
            val distance = abs(targetPage - pagerState.currentPage)
            val fraction = abs(pagerState.currentPageOffset / maxOf(distance, 1))

            indicatorOffset = lerp(currentTab.left, nextTab.left, fraction)
            // The interpolated width is forced non-negative before use.
            indicatorWidth = lerp(currentTab.width, nextTab.width, fraction).value.absoluteValue.dp
        } else {
            indicatorOffset = currentTab.left
            indicatorWidth = currentTab.width
        }
        // The indicator is first stretched across the row, then pinned to its bottom-left corner,
        // so the offset is measured from the row's left edge.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorOffset)
            .width(indicatorWidth)
    }

/**
 * Adds one row per email address to a lazy list and reports the tapped row's index, its position
 * in the list, to onClick. The modifier parameter is applied only to the dividers.
 */
private fun LazyListScope.addContactsList(
    modifier: Modifier,
    list: List<EmailContactUiModel>,
    onClick: (contactPosition: Int) -> Unit,
) {
    // A divider is drawn above every row except the first, so the rows are only separated by
    // dividers and none is added after the last row.
    itemsIndexed(list) { index, contact ->
        if (index > 0) {
            Divider(
                modifier
                    .padding(horizontal = AppTheme.dimensions.horizontalPadding),
            )
        }
        // Tapping the row and tapping its checkbox both call onClick with the same index, so both
        // act as the same toggle.
        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .clickable { onClick.invoke(index) }
                .heightIn(min = 64.dp)
                .padding(horizontal = AppTheme.dimensions.horizontalPadding)
        ) {
            Text(
                contact.address,
                Modifier.weight(1f),
                color = AppTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The checkbox only mirrors the model's isSelected flag; it holds no state of its own.
            ContactCheckbox(
                false,
                checked = contact.isSelected,
                onCheckChange = { onClick(index) }
            )
        }
    }
}

/**
 * Shows the contact's title, a prompt and its email addresses with checkboxes, then Cancel and OK
 * buttons wired to onDismiss and onValidate.
 */
@Composable
private fun ContactEmailsPickerDialog(
    contact: OneContactUiModel,
    onSelectEmail: (Int) -> Unit,
    onDismiss: () -> Unit,
    onValidate: () -> Unit,
) {
    // The dismiss request is an empty lambda, so tapping outside or pressing back does not close
    // the dialog; only the Cancel and OK buttons report back. Turning off the platform default
    // width lets the fixed width below take effect.
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val shape = AppTheme.shapes.large
        Surface(
            shape = shape,
            color = AppTheme.colorScheme.surface,
            contentColor = AppTheme.colorScheme.onSurface,
        ) {
            // The list is limited to the screen height, so a contact with many emails scrolls
            // inside the dialog instead of growing past the screen.
            LazyColumn(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .width(320.dp)
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp)
                    .padding(top = AppTheme.dimensions.spacingSm, bottom = AppTheme.dimensions.verticalPadding),
            ) {
                // Title, prompt and divider form a single lazy item, so they scroll together as
                // one block above the emails.
                item {
                    Text(
                        text = buildContactTitle(contact),
                        style = AppTheme.typography.titleMedium2,
                        modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding),
                    )
                    Text(
                        text = stringResource(R.string.dialog_select_email_for_contact_title),
                        style = AppTheme.typography.bodyMedium2.emphasizedTextStyle(),
                        modifier = Modifier.padding(
                            start = AppTheme.dimensions.horizontalPadding,
                            end = AppTheme.dimensions.horizontalPadding,
                            bottom = AppTheme.dimensions.spacingXl,
                        ),
                    )
                    Divider(Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding))
                }
                // The index from each row is passed straight to onSelectEmail, so it must match
                // the position in contact.emails.
                addContactsList(
                    modifier = Modifier,
                    list = contact.emails,
                    onClick = onSelectEmail,
                )
                // The buttons are the last item of the list, so with many emails they are reached
                // by scrolling to the end.
                item {
                    Spacer(Modifier.height(AppTheme.dimensions.spacingXl))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                end = AppTheme.dimensions.horizontalPadding,
                            ),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        TextButton(
                            onClick = onDismiss
                        ) {
                            Text(stringResource(R.string.btn_cancel))
                        }
                        TextButton(
                            onClick = onValidate
                        ) {
                            Text(stringResource(R.string.ok))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a card with the permission message and a button; the screen passes the view model's
 * handler, so tapping the button goes through the view model rather than asking the system
 * directly.
 */
@Composable
private fun ContactsPermissionWarningView(onRequestPermission: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        EmptyCard {
            Text(
                text = stringResource(R.string.contact_permission_request),
                modifier = Modifier.padding(
                    horizontal = AppTheme.dimensions.horizontalPadding,
                    vertical = AppTheme.dimensions.verticalPadding,
                )
            )

            PrimaryButton(
                text = stringResource(R.string.btn_permissions),
                onClick = onRequestPermission,
                modifier = Modifier.padding(
                    bottom = AppTheme.dimensions.verticalPadding,
                )
            )
        }
    }
}
