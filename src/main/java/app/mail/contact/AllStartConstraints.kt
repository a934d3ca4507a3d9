/*
 * Supplies a ConstrainScope block that links the constrained item's start edge to the end edge of
 * the from, to, cc, bcc and date labels, one call per label.
 */
package app.mail.contact

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** Links the start edge after the end of each of the given labels. */
private class AllStartConstraints(
    private val fromRef: ConstrainedLayoutReference,
    private val toRef: ConstrainedLayoutReference,
    private val ccRef: ConstrainedLayoutReference,
    private val bccRef: ConstrainedLayoutReference,
    private val dateRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        // Each call targets the same start anchor, in label order: from, to, cc, bcc, then date.
        constrainAs.start.linkTo(fromRef.end)
        constrainAs.start.linkTo(toRef.end)
        constrainAs.start.linkTo(ccRef.end)
        constrainAs.start.linkTo(bccRef.end)
        constrainAs.start.linkTo(dateRef.end)
    }
}
