/*
 * Renders a contact picker in Jetpack Compose. ContactsView lays out ContactKey items under header
 * rows, and each row is drawn by ContactView, which builds a styled title with buildContactTitle,
 * picks an icon by model type, and can add an email-type dropdown and a selection control.
 * GroupView lists the members of one group the same way, under the group's name and a divider. The
 * two empty-state views and the search bar are standalone pieces. No state is held here:
 * selection, email types and search text all arrive through the models and parameters, and every
 * user action goes back out through callbacks.
 */
package app.contacts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.SFRTheme
import com.welvelia.android.lordatia.R
import app.ui.custom.checkbox
import app.ui.custom.textField
import mail.model.ContactKind

/**
 * Draws one row for a single contact or a group. Tapping the row and tapping its trailing control
 * both call the same onClick, so the caller cannot tell them apart. minHeight is a floor, not a
 * fixed height, so the row grows when its padded content is taller than the default 64 dp.
 */
@Composable
fun ContactView(
    modifier: Modifier = Modifier,
    uiModel: ContactKey,
    onClick: () -> Unit,
    onEmailType: (ContactKind?) -> Unit = {},
    showCheckbox: Boolean,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = SFRTheme.dimensions.horizontalPadding, vertical = SFRTheme.dimensions.verticalPadding
    ),
    minHeight: Dp = 64.dp
) {
    // Keyed on uiModel, so the styled title is rebuilt only when the model stops being equal to
    // the previous one, not on every recomposition.
    val name = remember(uiModel) { buildContactTitle(uiModel) }
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = minHeight)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Uses the same key as the title, and picks the drawable by model type: a person icon for
        // a single contact and a group icon for a group.
        val icon = remember(uiModel) {
            when (uiModel) {
                is OneContactUiModel -> {
                    R.drawable.ic_contacts
                }
                is GroupUiModel -> {
                    R.drawable.group_light
                }
            }
        }
        // The 16 dp end padding sits inside the 38 dp size, which leaves about 22 dp of width for
        // the drawing and a 16 dp gap before the title.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            Modifier
                .size(38.dp)
                .padding(end = 16.dp),
            tint = SFRTheme.colorScheme.primary
        )
        // weight(1f) gives the title all the width left after the icon, which pushes the menu and
        // the checkbox to the end of the row.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            style = SFRTheme.typography.bodyLarge2,
            color = SFRTheme.colorScheme.onSurface,
            textAlign = TextAlign.Start,
        )
        // Only single contacts get the email menu. It opens by itself whenever availableEmailTypes
        // is non-empty, with no tap needed.
        if (uiModel is OneContactUiModel) {
            //manage email types
            EmailMenu(uiModel.availableEmailTypes, onEmailType)
        }
        if (showCheckbox) {
            //manage checkbox and option checkbox
            val showOptions = when (uiModel) {
                is OneContactUiModel -> {
                    // A contact with two or more addresses gets the options icon instead of a
                    // plain checkbox. For example, 2 emails gives true, while 1 or 0 gives false.
                    uiModel.emails.size > 1
                }
                is GroupUiModel -> {
                    false
                }
            }
            val selected = when {
                // A group takes its selected state from its own flag. A single contact counts as
                // selected as soon as any one of its emails is, so a contact with 3 emails and 1
                // of them selected shows as checked.
                uiModel is GroupUiModel && uiModel.isSelected -> true
                uiModel is OneContactUiModel && uiModel.emails.any { it.isSelected } -> true
                else -> false
            }

            ContactCheckbox(showOptions, selected, onClick)
        }
    }
}

/**
 * Chooses between the options icon and the shared checkbox widget. Both receive the same checked
 * value and the same callback.
 */
@Composable
fun ContactCheckbox(showOptions: Boolean, checked: Boolean, onCheckChange: () -> Unit) {
    when (showOptions) {
        true -> ContactOptionsCheckbox(checked, onCheckChange)
        else -> checkbox(checked = checked, onCheckChange = onCheckChange)
    }
}

@Composable
fun ContactOptionsCheckbox(checked: Boolean, onCheckChange: () -> Unit) {
    // Selection is shown only through the tint: primary when checked, onSurfaceVariant otherwise.
    val tint = when (checked) {
        true -> SFRTheme.colorScheme.primary
        else -> SFRTheme.colorScheme.onSurfaceVariant
    }
    IconButton(onClick = onCheckChange) {
        Icon(
            painter = painterResource(R.drawable.ic_option),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint
        )
    }
}

@Composable
fun EmailMenu(emailTypes: List<ContactKind>, onClickEmail: (ContactKind?) -> Unit) {
    // The menu's open state comes straight from the list. It stays open while the caller keeps the
    // list non-empty and closes only when the caller empties it.
    val expanded = emailTypes.isNotEmpty()

    // Dismissing the menu, by tapping outside it or pressing back, reports null instead of a kind.
    // The lambda is remembered on onClickEmail, so the menu gets the same instance across
    // recompositions.
    val dismissHandler: () -> Unit = remember(onClickEmail) { { onClickEmail(null) } }

    DropdownMenu(
        expanded, dismissHandler
    ) {
        // Adds one item per kind, in list order. Each click lambda is keyed on both the callback
        // and the kind, so it reports the kind of its own item.
        emailTypes.forEach { type ->
            DropdownMenuItem(text = {
                EmailTypeLabel(type)
            }, onClick = remember(onClickEmail, type) { { onClickEmail(type) } })
        }
    }
}

/**
 * An empty map shows the no-contacts placeholder instead of a list. Otherwise headers and rows
 * appear in the map's iteration order. The email-type callback is handed to every row unchanged,
 * so it receives only the chosen kind, not the contact it came from.
 */
@Composable
fun ContactsView(
    modifier: Modifier = Modifier,
    contactsByHeader: Map<String, List<ContactKey>>,
    clickOnContact: (ContactKey) -> Unit,
    onContactField: (ContactKind?) -> Unit = {},
    showCheckbox: Boolean,
) {
    when (contactsByHeader.isEmpty()) {
        true -> NoContactsView(modifier = modifier)
        else -> {
            Surface(
                shape = RectangleShape, color = SFRTheme.colorScheme.surface, contentColor = SFRTheme.colorScheme.onSurface
            ) {
                LazyColumn(
                    modifier
                ) {
                    // Each entry adds one header item followed by its contacts, so an entry with
                    // an empty list still produces a header.
                    contactsByHeader.forEach { (header, contacts) ->
                        item { HeaderView(header = header) }
                        items(contacts) { contact ->
                            ContactView(
                                uiModel = contact,
                                onClick = { clickOnContact(contact) },
                                onEmailType = onContactField,
                                showCheckbox = showCheckbox
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lists the members of one group under its name and a divider. It passes no email-type callback,
 * so any email menu a member shows uses ContactView's default empty handler.
 */
@Composable
fun GroupView(
    groupName: String,
    contactsInGroup: List<OneContactUiModel>,
    clickOnContact: (OneContactUiModel) -> Unit,
    showCheckbox: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(top = SFRTheme.dimensions.groupTopSpacing),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = groupName,
            modifier = Modifier.padding(
                start = SFRTheme.dimensions.horizontalPadding,
                end = SFRTheme.dimensions.horizontalPadding,
                bottom = SFRTheme.dimensions.groupBottomPadding
            ),
            style = SFRTheme.typography.bodyMedium2
        )
        Divider(
            modifier = Modifier.padding(horizontal = SFRTheme.dimensions.horizontalPadding),
        )
        LazyColumn {
            items(contactsInGroup) { contact ->
                ContactView(
                    uiModel = contact,
                    onClick = { clickOnContact(contact) },
                    showCheckbox = showCheckbox
                )
            }
            item { }
        }
    }
}

/**
 * The given modifier goes on the inner Box, not on the Surface. Because the Box fills the width,
 * the background colour spans the whole row.
 */
@Composable
fun HeaderView(
    modifier: Modifier = Modifier,
    header: String,
    headerPadding: PaddingValues = PaddingValues(
        horizontal = SFRTheme.dimensions.headerHorizontalPadding, vertical = SFRTheme.dimensions.headerVerticalPadding
    ),
) {
    Surface(
        shape = RectangleShape, color = SFRTheme.colorScheme.background, contentColor = SFRTheme.colorScheme.onBackground
    ) {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // align(CenterStart) overrides the Box's TopStart alignment for this text, centring it
            // vertically.
            Text(
                text = header,
                modifier = Modifier
                    .padding(headerPadding)
                    .align(Alignment.CenterStart),
                style = SFRTheme.typography.bodyMedium2
            )
        }
    }
}


/**
 * ContactsView shows this when the map has no headers at all. The bottom padding sits inside the
 * 80 dp icon size, so it shrinks the drawing instead of adding space below it.
 */
@Composable
private fun NoContactsView(modifier: Modifier = Modifier) {
    Box(
        modifier, contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = SFRTheme.dimensions.noContactsPadding)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_contacts),
                tint = SFRTheme.colorScheme.primary,
                contentDescription = null,
                modifier = Modifier
                    .size(80.dp)
                    .padding(bottom = SFRTheme.dimensions.verticalPadding)
            )
            Text(
                text = stringResource(R.string.contacts_no_contact), style = SFRTheme.typography.bodyMedium2
            )
        }
    }
}

/**
 * Uses the same layout as the no-contacts view, with a search icon and its own message.
 * ContactsView never picks it, so the caller decides when to show it.
 */
@Composable
fun NoContactsSearchingView(modifier: Modifier = Modifier) {
    Box(
        modifier, contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = SFRTheme.dimensions.noContactsPadding)
        ) {
            Icon(
                painter = painterResource(R.drawable.research_light),
                tint = SFRTheme.colorScheme.primary,
                contentDescription = null,
                modifier = Modifier
                    .size(88.dp)
                    .padding(bottom = SFRTheme.dimensions.verticalPadding)
            )
            Text(
                text = stringResource(R.string.contacts_search_no_contact), style = SFRTheme.typography.bodyMedium2
            )
        }
    }
}

/**
 * Stateless search field: the caller owns value, and every edit is passed to onSearch.
 */
@Composable
fun ContactsSearchBar(modifier: Modifier = Modifier, value: String, onSearch: (String) -> Unit) {
    Surface(modifier, RectangleShape, SFRTheme.colorScheme.surface, SFRTheme.colorScheme.onSurface) {
        // The clear button exists only while there is text. Tapping it sends an empty string
        // through the same onSearch path as typing.
        textField(label = { },
            value = value,
            onValueChange = onSearch,
            placeholder = { },
            trailingIcon = if (value.isNotEmpty()) {
                {
                    // clears the current search
                    IconButton(onClick = { onSearch("") }) {
                        Icon(imageVector = Icons.Filled.Clear, contentDescription = null)
                    }
                }
            } else null,
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Search
            ),
            singleLine = true)
    }
}

/**
 * Builds the row title as an optional plain first name followed by a bold name. For a contact with
 * firstname A and name B, the result is "A " unstyled, then "B" in ExtraBold. A group, or a
 * contact with an empty firstname, gets only the bold name with no leading space.
 */
fun buildContactTitle(contact: ContactKey): AnnotatedString = buildAnnotatedString {
    // The as? cast yields null for a group, and the elvis turns that into an empty string, so the
    // check below skips the first name.
    val firstname = (contact as? OneContactUiModel)?.firstname ?: ""

    if (firstname.isNotEmpty()) {
        append("$firstname ")
    }

    withStyle(style = SpanStyle(fontWeight = FontWeight.ExtraBold)) {
        val name = when (contact) {
            is OneContactUiModel -> contact.name
            is GroupUiModel -> contact.name
        }
        append(name)
    }
}
