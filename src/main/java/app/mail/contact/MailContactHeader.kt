/*
 * Renders a mail message header: a compact row with the sender's pastille, an optional reply or
 * forward icon, the sender name, an optional detail line that expands, and a favorite star,
 * followed by an animated details panel. MailContactHeaderView holds the expanded flag, and
 * setting it reveals MailContactDetailsHeaderView. That panel lays out each non-empty From, To, Cc
 * and Bcc group in one ConstraintLayout as a ContactLabel next to a column of ContactInfo lines,
 * and each line passes clicks on to onClickOnContact. Groups stack vertically, each label
 * anchoring below the nearest non-empty group above it and falling back to From, and the date sits
 * under the last non-empty group.
 */
package app.mail.contact

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import app.mail.DateFormatter
import app.theme.AppTheme
import app.theme.emphasizedTextStyle
import app.theme.getGreyTypo
import mail.model.SimpleContact
import pastille.PastilleView
import com.welvelia.android.lordatia.R

/**
 * Shows one contact as a single clickable line: the display name in the primary color, then a
 * space and the email in grey.
 */
@Composable
fun ContactInfo(contact: SimpleContact, onClick: (SimpleContact) -> Unit) {
    val color = AppTheme.colorScheme.primary
    val greyTypo = AppTheme.colorScheme.getGreyTypo()
    val name = buildAnnotatedString {
        withStyle(style = AppTheme.typography.bodyMedium2.toParagraphStyle()) {
            withStyle(style = SpanStyle(color = color)) {
                append(contact.name?.takeIf { it.isNotBlank() } ?: (contact.email ?: ""))
            }
            withStyle(style = SpanStyle(color = greyTypo)) {
                append(' ')
                append(contact.email ?: "")
            }
        }
    }

    // softWrap off together with maxLines 1 keeps every contact on one row, and overflow is cut
    // with an ellipsis. The whole text is the click target and hands the same contact back.
    Text(
        modifier = Modifier.clickable { onClick(contact) },
        text = name,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

// Label linked below the given anchor (or the parent top); its top margin collapses when hidden.
@Composable
fun ConstraintLayoutScope.ContactLabel(
    visible: Boolean,
    text: String,
    constrainAs: ConstrainedLayoutReference,
    top: ConstraintLayoutBaseScope.HorizontalAnchor?
) = with(AppTheme.dimensions) {
    Box(modifier = Modifier.constrainAs(constrainAs) {
        this.top.linkTo(top ?: parent.top, if (visible) spacingMd else 0.dp)
        start.linkTo(parent.start)
    },
        contentAlignment = Alignment.TopStart) {
        // The Box is composed even when hidden, so its reference always has constraints that later
        // groups can chain from. It simply has no content.
        if (visible)
            Text(text)
    }
}

@Composable
fun MailContactDetailsHeaderView(
    data: MailContactDetailsHeaderViewData,
    onClickOnContact: (SimpleContact) -> Unit
) {
    // Brings spacingMd and spacingSm into scope for the padding, the arrangement and every
    // constraint margin below.
    with(AppTheme.dimensions) {
        val resources = LocalContext.current.resources

        // The formatter is built once and then kept across recompositions, because remember is
        // given no keys.
        val dateFormatter = remember { DateFormatter.get(resources) }

        Row(
            Modifier
                .fillMaxWidth()
                .clip(AppTheme.shapes.medium)
                .background(AppTheme.colorScheme.background)
                .padding(
                    horizontal = spacingMd,
                    vertical = spacingMd
                ),
            horizontalArrangement = Arrangement.spacedBy(spacingMd),
            verticalAlignment = Alignment.Top
        ) {
            // Sets bodyMedium2 as the default text style, so the plain Text inside each
            // ContactLabel picks it up.
            ProvideTextStyle(AppTheme.typography.bodyMedium2) {
                // Nine references are created, one label and one address column for each of the
                // four groups, plus one for the date.
                ConstraintLayout(Modifier.fillMaxWidth()) {
                    val fromAddressesConstraint = createRef()
                    val toAddressesConstraint = createRef()
                    val ccAddressesConstraint = createRef()
                    val bccAddressesConstraint = createRef()
                    val dateConstraint = createRef()
                    val fromAddressLabelConstraint = createRef()
                    val toAddressLabelConstraint = createRef()
                    val ccAddressLabelConstraint = createRef()
                    val bccAddressLabelConstraint = createRef()


                    // With a null anchor, the From label links to the parent's top, with a
                    // spacingMd margin only when there are From contacts.
                    ContactLabel(
                        data.fromContacts.isNotEmpty(),
                        "De :",
                        fromAddressLabelConstraint,
                        null
                    )

                    if (data.fromContacts.isNotEmpty()) {
                        // The address column starts level with its label's top, spacingSm after
                        // the label's end, and stretches to the parent's end through
                        // fillToConstraints. That bounded width is what lets each ContactInfo line
                        // ellipsize.
                        Column(modifier = Modifier.constrainAs(fromAddressesConstraint) {
                            top.linkTo(fromAddressLabelConstraint.top)
                            start.linkTo(
                                fromAddressLabelConstraint.end,
                                margin = spacingSm
                            )
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }) {
                            data.fromContacts.forEach { ContactInfo(contact = it, onClick = onClickOnContact) }
                        }
                    }

                    // The To label hangs off the From address box's bottom rather than the From
                    // label, so the spacing follows the address column.
                    ContactLabel(
                        data.toContacts.isNotEmpty(),
                        "À :",
                        toAddressLabelConstraint,
                        fromAddressesConstraint.bottom
                    )

                    if (data.toContacts.isNotEmpty()) {
                        // Same layout as the From column, but aligned to the To label, which sits
                        // below the From column.
                        Column(modifier = Modifier.constrainAs(toAddressesConstraint) {
                            top.linkTo(toAddressLabelConstraint.top)
                            start.linkTo(
                                toAddressLabelConstraint.end,
                                margin = spacingSm
                            )
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }) {
                            data.toContacts.forEach { ContactInfo(contact = it, onClick = onClickOnContact) }
                        }
                    }


                    // The Cc label goes under To when To has contacts and under From otherwise.
                    // For example, with only From and Cc filled in, Cc sits directly under the
                    // From column.
                    ContactLabel(
                        data.ccContacts.isNotEmpty(),
                        "Cc :",
                        ccAddressLabelConstraint,
                        if (data.toContacts.isNotEmpty()) toAddressesConstraint.bottom else fromAddressesConstraint.bottom
                    )

                    if (data.ccContacts.isNotEmpty()) {
                        Column(modifier = Modifier.constrainAs(ccAddressesConstraint) {
                            top.linkTo(ccAddressLabelConstraint.top)
                            start.linkTo(
                                ccAddressLabelConstraint.end,
                                margin = spacingSm
                            )
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }) {
                            data.ccContacts.forEach { ContactInfo(contact = it, onClick = onClickOnContact) }
                        }
                    }


                    // The anchor is the first non-empty group among Cc, To and From, checked in
                    // that order. With From and To filled and Cc empty, Bcc hangs under the To
                    // column.
                    ContactLabel(
                        data.bccContacts.isNotEmpty(),
                        "Cci :",
                        bccAddressLabelConstraint,
                        when {
                            data.ccContacts.isNotEmpty() -> ccAddressesConstraint.bottom
                            data.toContacts.isNotEmpty() -> toAddressesConstraint.bottom
                            else -> fromAddressesConstraint.bottom
                        }

                    )

                    if (data.bccContacts.isNotEmpty()) {
                        Column(modifier = Modifier.constrainAs(bccAddressesConstraint) {
                            top.linkTo(bccAddressLabelConstraint.top)
                            start.linkTo(
                                bccAddressLabelConstraint.end,
                                margin = spacingSm
                            )
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }) {
                            data.bccContacts.forEach { ContactInfo(contact = it, onClick = onClickOnContact) }
                        }
                    }

                    // The date goes under the lowest non-empty group, right-aligned against the
                    // parent's end. With only From filled, it sits under the From column.
                    Box(modifier = Modifier.constrainAs(dateConstraint) {
                        top.linkTo(
                            when {
                                data.bccContacts.isNotEmpty() -> bccAddressesConstraint.bottom
                                data.ccContacts.isNotEmpty() -> ccAddressesConstraint.bottom
                                data.toContacts.isNotEmpty() -> toAddressesConstraint.bottom
                                else -> fromAddressesConstraint.bottom
                            }
                        )
                        end.linkTo(parent.end)
                    }) {
                        // Shows the full formatted date in the small grey style, set apart from
                        // the contact lines.
                        Text(
                            text = dateFormatter.formatFullDate(data.date),
                            style = AppTheme.typography.bodySmall2,
                            color = AppTheme.colorScheme.getGreyTypo()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Compact mail header whose detail line toggles a details panel listing every recipient group.
 * Contact clicks go to onClickOnContact and star taps go to onClickOnFavoriteButton.
 */
@Composable
fun MailContactHeaderView(
    data: MailContactHeaderViewData,
    onClickOnContact: (SimpleContact) -> Unit,
    onClickOnFavoriteButton: () -> Unit
) {
    // Starts collapsed and is kept across recompositions. Only the detail row and its arrow button
    // change it.
    var expanded by remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.spacedBy(AppTheme.dimensions.spacingMd),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(AppTheme.dimensions.spacingSm),
            modifier = Modifier.fillMaxWidth()
        ) {
            PastilleView(pastilleData = data.pastilleData)

            // weight(1f) gives this column all the width left between the pastille and the
            // favorite button.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppTheme.dimensions.spacingSm),
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon appears only when the state is not NONE. Any value other than REPLY
                    // or FORWARD also uses the reply drawable.
                    if (data.replyForwardState != ReplyState.NONE)
                        Icon(
                            painter = when (data.replyForwardState) {
                                ReplyState.REPLY -> painterResource(R.drawable.ic_repondre)
                                ReplyState.FORWARD -> painterResource(R.drawable.ic_transferer)
                                else -> painterResource(R.drawable.ic_repondre)
                            },
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = AppTheme.colorScheme.primary
                        )


                    Text(
                        text = data.senderName.asString(),
                        style = AppTheme.typography.titleMedium2
                    )
                }

                // Without detailText this row is absent, and nothing else flips expanded, so the
                // details panel can then never open.
                if (data.detailText != null)
                    Row(
                        modifier = Modifier.clickable { expanded = !expanded },
                        horizontalArrangement = Arrangement.spacedBy(AppTheme.dimensions.spacingSm),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = data.detailText.asString(),
                            style = AppTheme.typography.bodyMedium2.emphasizedTextStyle()
                        )

                        // The button and the row around it both flip the same flag, so tapping
                        // either the text or the arrow toggles the panel.
                        IconButton(
                            onClick = { expanded = !expanded },
                            modifier = Modifier.size(16.dp),
                            colors = IconButtonDefaults.iconButtonColors(
                                contentColor = AppTheme.colorScheme.getGreyTypo()
                            )
                        ) {
                            // Animates between 0 and 180 degrees, so the down arrow turns to point
                            // up while expanded.
                            val animatedRotate by animateFloatAsState(if (expanded) 180f else 0f)
                            Icon(
                                painter = painterResource(R.drawable.ic_arrowdown_encoche_fermee),
                                contentDescription = null,
                                modifier = Modifier.rotate(animatedRotate)
                            )
                        }
                    }
            }

            // The icon follows data.isFavorite, so it changes only when the caller passes new data
            // after handling the tap.
            IconButton(
                onClick = onClickOnFavoriteButton,
            ) {
                // A filled star is used when the message is a favorite, and the outline favorite
                // icon otherwise. Both are tinted with the primary color.
                Icon(
                    painter = if (data.isFavorite)
                        painterResource(R.drawable.star_light)
                    else
                        painterResource(R.drawable.ic_favoris),
                    contentDescription = null,
                    tint = AppTheme.colorScheme.primary
                )
            }
        }

        // Animates the details panel in and out whenever expanded changes. It uses data.details
        // and the same contact click callback.
        AnimatedVisibility(visible = expanded) {
            MailContactDetailsHeaderView(data = data.details, onClickOnContact = onClickOnContact)
        }
    }
}
