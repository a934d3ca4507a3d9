/*
 * Places the header labels for from, to, cc, bcc and date in a ConstraintLayout scope, stacked
 * from top to bottom. Each label takes its top anchor from the bottom of a reference for the row
 * above. A label's visibility follows whether its contact list has entries, except date, which is
 * always visible. All references come from the caller, which must pass the same objects it uses to
 * place the value rows.
 */
package app.mail.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.welvelia.android.lordatia.R

/**
 * Only some constructor references are read here: the value references for from, cc and bcc serve
 * only as top anchors.
 */
class ContactHeaderContent(
    private val scope: ConstraintLayoutScope,
    private val viewData: MailContactDetailsHeaderViewData,
    private val fromRef: ConstrainedLayoutReference,
    private val toRef: ConstrainedLayoutReference,
    private val fromValueRef: ConstrainedLayoutReference,
    private val ccRef: ConstrainedLayoutReference,
    private val ccValueRef: ConstrainedLayoutReference,
    private val bccRef: ConstrainedLayoutReference,
    private val bccValueRef: ConstrainedLayoutReference,
    private val dateRef: ConstrainedLayoutReference,
    private val dateValueRef: ConstrainedLayoutReference,
) {
    @Composable
    operator fun invoke() {
        // The from label heads the stack, so it gets no top anchor.
        scope.ContactLabel(
            visible = viewData.fromContacts.isNotEmpty(),
            text = stringResource(R.string.mail_header_from_without_dot),
            constrainAs = fromRef,
            top = null
        )

        scope.ContactLabel(
            visible = viewData.toContacts.isNotEmpty(),
            text = stringResource(R.string.mail_header_to_without_dot),
            constrainAs = toRef,
            top = fromValueRef.bottom,
        )

        // The cc label sits under the to label's own bottom, because no to-value reference is
        // passed in.
        scope.ContactLabel(
            visible = viewData.ccContacts.isNotEmpty(),
            text = stringResource(R.string.mail_header_cc_without_dot),
            constrainAs = ccRef,
            top = toRef.bottom,
        )

        scope.ContactLabel(
            visible = viewData.bccContacts.isNotEmpty(),
            text = stringResource(R.string.mail_header_bcc),
            constrainAs = bccRef,
            top = ccValueRef.bottom,
        )

        // The date label is shown even when every contact list is empty; it sits under the bcc
        // value row.
        scope.ContactLabel(
            visible = true,
            text = stringResource(R.string.mail_header_date_without_dot),
            constrainAs = dateRef,
            top = bccValueRef.bottom,
        )
    }
}
