/*
 * Sets the layout's Measurer as the designInfoProvider semantics property, so design tooling can
 * read layout information through the semantics tree.
 */
package app.mail.contact

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class ContactHeaderSemantics(
    private val measurer: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }
}
