/*
 * Holds one mail header as Gson reads it from a web service response, with each JSON key bound to
 * a property through SerializedName, imported under the alias c. Every property except id is
 * nullable, so keys missing from the payload become null and callers must handle that.
 */
package com.welvelia.android.lordatia.ws.mails

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c
import app.mail.convert.FilterReason

/**
 * Keep stops R8 or ProGuard from stripping or renaming this class and its members, which Gson
 * reaches only by reflection. Because flagsList is List<Any>, Gson fills it with generic values
 * such as strings, doubles or maps, whatever the JSON holds.
 */
@Keep
data class FullMailHeaderDTO(
    @c("id")
    val id: MailIdDTO,
    @c("priority")
    val priority: Int?,
    @c("subject")
    val subject: String?,
    @c("fromList")
    val fromList: FromListDTO?,
    @c("toList")
    val toList: ToListDTO?,
    @c("ccList")
    val ccList: CcListDTO?,
    @c("cciList")
    val cciList: CciListDTO?,
    @c("replyToList")
    val replyToList: ReplyTosDTO?,
    @c("phoneTo")
    val phoneTo: String?,
    @c("size")
    val size: Long?,
    @c("date")
    val date: String?,
    @c("unread")
    val unread: Boolean?,
    @c("flagged")
    val flagged: Boolean?,
    @c("hasAttachment")
    val hasAttachment: Boolean?,
    @c("replied")
    val replied: Boolean?,
    @c("forwarded")
    val forwarded: Boolean?,
    @c("spamRating")
    val spamRating: FilterReason?,
    @c("isCalendarEvent")
    val isCalendarEvent: Boolean?,
    @c("askMDN")
    val askMDN: Boolean?, // Demande d'accusé de réception
    @c("isNewsletter")
    val isNewsletter: Boolean?, // Mail d'une newsletter
    @c("unsubscribeNewsletterOk")
    val unsubscribeNewsletterOk: Boolean?,
    @c("hideUnsubscribeAction")
    val hideUnsubscribeAction: Boolean?,
    @c("attachmentNumber")
    val attachmentNumber: Int?,
    @c("hasBigFile")
    val hasBigFile: Boolean?,
    @c("cloudShareId")
    val cloudShareId: String?,
    @c("messageType")
    val messageType: String?,
    @c("additionalHeaders")
    val additionalHeaders: Map<String,String>?,
    @c("flagsList")
    val flagsList: List<Any>?,               // valeurs inconnues
    @c("context")
    val context: String?,
)
