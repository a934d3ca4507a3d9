/*
 * Fetches auto-completion contacts for the keywords from the view model's contact repository and
 * hands them back through the shared holder, which the caller reads once the block has completed.
 */
package app.lantatra

import kotlinx.coroutines.CoroutineScope
import mail.model.Searchable
import kotlin.jvm.internal.Ref

/**
 * Suspendable block used to load suggestions from search filter.
 */
class AutoCompletionLoader(
    private val viewModel: LantaTraViewModel, private val holder: Ref.ObjectRef<List<Searchable>>,
    private val keywords: Set<String>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.element = viewModel.contactRepository.getAutoCompletionContacts(keywords.toList())
    }
}
