/*
 * Holds one mail header parsed from JSON by Gson, which maps each key given to the aliased
 * SerializedName annotation onto its property. The @field: target puts that annotation on the
 * backing field, where Gson reads it. Every property except id is nullable, so a key missing from
 * the payload just leaves null.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c

/**
 * Keep stops shrinking from renaming or removing these fields, which Gson finds by reflection.
 * Gson can build this class without calling its constructor, so id may still be null at runtime
 * when its key is absent.
 */
@Keep
data class MailHeaderDTO(
    @field:c("@readable") val readable: Boolean?,
    @field:c("id") val id: MailIdDTO,
    @field:c("priority") val priority: Int?,
    @field:c("subject") val subject: String?,
    @field:c("from") val from: String?,
    @field:c("to") val to: String?,
    @field:c("cc") val cc: String?,
    @field:c("cci") val cci: String?,
    @field:c("replyTo") val replyTo: String?,
    @field:c("phoneTo") val phoneTo: String?,
    @field:c("size") val size: Long?,
    @field:c("date") val date: String?,
    @field:c("unread") val unread: Boolean?,
    @field:c("flagged") val flagged: Boolean?,
    @field:c("replied") val replied: Boolean?,
    @field:c("forwarded") val forwarded: Boolean?,
    @field:c("spamRating") val spamRating: String?,
    @field:c("hasAttachment") val hasAttachment: Boolean?,
    @field:c("isCalendarEvent") val isCalendarEvent: Boolean?,
    @field:c("flagsList") val flagsList: List<Any>?,
    @field:c("isNewsletter") val isNewsletter: Boolean?,
    @field:c("unsubscribeNewsletterOk") val unsubscribeNewsletterOk: Boolean?,
    @field:c("hideUnsubscribeAction") val hideUnsubscribeAction: Boolean?,
    @field:c("attachmentNumber") val attachmentNumber: Int?,
    @field:c("hasBigFile") val hasBigFile: Boolean?,
    @field:c("cloudShareId") val cloudShareId: String?,
    @field:c("isPolled") val isPolled: Boolean?,
    @field:c("polledEmail") val polledEmail: String?,
    @field:c("context") val context: String?,
    @field:c("iCalMethod") val iCalMethod: String?,
    @field:c("extractsHighlights") val extractsHighlights: String?, // TODO Check content
    @field:c("isAttachmentHighlight") val isAttachmentHighlight: String?, // TODO Check content
)
