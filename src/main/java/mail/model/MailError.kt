/*
 * Pairs a mail's primary key with a SendMailError describing its failure.
 */
package mail.model

import com.welvelia.android.lordatia.model.SendMailError

data class MailError(val mailPkId: Long, val error: SendMailError)
