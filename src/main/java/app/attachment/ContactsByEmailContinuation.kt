package app.attachment

import kotlinx.coroutines.awaitAll
import mail.model.SimpleContact

/**
 * Every save starts before any is awaited, and results keep input order.
 */
internal suspend fun ContactDataServiceImpl.contactsByEmailContinuation(
    l: List<SimpleContact>
): List<SimpleContact> = l.mapNotNull { c ->
    val x = saveSimpleContactAsync(c)
    x
}.awaitAll()
