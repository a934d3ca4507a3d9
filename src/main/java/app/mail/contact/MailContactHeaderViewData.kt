/*
 * Groups what a mail contact header displays: a pastille, the sender name, the reply state, a
 * favorite flag, optional detail text and nested recipient details.
 */
package app.mail.contact

import app.mail.UiText
import com.welvelia.android.lordatia.R
import pastille.PastilleData

/**
 * The defaults give the no-sender string resource, ReplyState.NONE, no detail text and an empty
 * details block.
 */
data class MailContactHeaderViewData(
    val pastilleData: PastilleData = PastilleData("", 0),
    val senderName: UiText = UiText.ResourceValue(R.string.no_sender),
    val replyForwardState: ReplyState = ReplyState.NONE,
    val isFavorite: Boolean = false,
    val detailText: UiText? = null,
    val details: MailContactDetailsHeaderViewData = MailContactDetailsHeaderViewData(),
)
