/*
 * Places a value row: its top is aligned with the reference's top, and it stretches from the
 * reference label's end to the parent's end edge.
 */
package app.mail.contact

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ValueRowConstraints(
    private val topReference: ConstrainedLayoutReference,
    private val startReference: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(topReference.top)
        constrainAs.start.linkTo(startReference.end)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // fillToConstraints sets the width to the span between the start and end links, not to the
        // width the content would choose.
        constrainAs.width = Dimension.fillToConstraints
    }
}
