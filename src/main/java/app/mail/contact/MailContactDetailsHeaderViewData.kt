/*
 * Immutable holder for a mail header's from, to, cc and bcc contact lists, plus a date value.
 */
package app.mail.contact

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import mail.model.SimpleContact

/**
 * With no arguments, every list is an empty persistent list and date is zero.
 */
data class MailContactDetailsHeaderViewData(
    val fromContacts: ImmutableList<SimpleContact> = persistentListOf(),
    val toContacts: ImmutableList<SimpleContact> = persistentListOf(),
    val ccContacts: ImmutableList<SimpleContact> = persistentListOf(),
    val bccContacts: ImmutableList<SimpleContact> = persistentListOf(),
    val date: Long = 0)
