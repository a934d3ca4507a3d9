/*
 * Looks up an email against the known contacts and stores the Boolean result in a shared
 * BooleanRef for the caller to read. knownContacts.element is read on each call, so a reassigned
 * list is seen.
 */
package app.lantatra

import kotlin.jvm.internal.Ref
import mail.model.SimpleContact

internal class EmailLookupLambda(
    private val result: Ref.BooleanRef,
    private val viewModel: LantaTraViewModel,
    private val knownContacts: Ref.ObjectRef<List<SimpleContact>>
) : Function1<String, Unit> {
    override fun invoke(email: String) {
        result.element = viewModel.contactRepository.lookup(email, knownContacts.element)
    }
}
