/*
 * Turns mail-sending failures into UiText for error dialogs. ServerStatusError carries a
 * SendResultCode and optional status details, and toMessage routes only that type through
 * buildMessage. buildMessage picks a string resource by result code and, for partial or recipient
 * failures, by the rejection reasons decoded from the details. Every other Failure, including the
 * network, server and internal objects, gets the generic not-sent message.
 */
package com.welvelia.android.lordatia.model

import android.text.format.Formatter
import app.mail.EmailValidator
import app.mail.UiText
import app.mail.convert.SmtpRejectCode
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.ws.commons.WsEmbeddedStatusDetails
import mail.model.ErrorType
import mail.model.MailboxState
import mail.model.RejectionReason
import mail.model.SendResultCode

/**
 * The ErrorType name becomes the Failure message, so subclasses sharing a type, such as the SERVER
 * ones, share a message.
 */
sealed class SendMailError(errorType: ErrorType) : Failure(errorType.name) {

    class ServerStatusError(
        val errorType: SendResultCode,
        val errorSubtypes: List<WsEmbeddedStatusDetails>? = null
    ) : SendMailError(ErrorType.SERVER)

    /**
     * Carries a MailboxState, but toMessage gives it the generic message because it inspects only
     * ServerStatusError.
     */
    class ServerErrorType(val errorType: MailboxState) : SendMailError(ErrorType.SERVER)

    companion object SendMailErrorMapper {
        fun toMessage(errorResult: Failure, withDetails: Boolean = false): UiText {

            return if (errorResult is ServerStatusError) {
                buildMessage(errorResult, withDetails)
            } else {
                UiText.ResourceValue(R.string.dialog_error_email_not_sent)
            }
        }

        private fun buildMessage(sendMailError: ServerStatusError, withDetails: Boolean): UiText {
            // Decodes each detail code into a rejection reason, and unknown codes become null
            // entries. A null detail list leaves the result null.
            val errorSubtypes = sendMailError.errorSubtypes?.map {
                SmtpRejectCode.findByCode(it.code)?.sendMailErrorSubtype
            }

            return when (sendMailError.errorType) {
                SendResultCode.OK_BUT_ERRORS, SendResultCode.OK_BUT_ERRORS_AND_OVERQUOTA,
                SendResultCode.BAD_MAIL_RECIPIENTS -> {
                    if (errorSubtypes == null) {
                        UiText.ResourceValue(R.string.dialog_error_email_not_sent)
                    } else {
                        // Address rejection is checked before spam, so when both reasons occur the
                        // address message wins. An empty list matches neither and falls to the
                        // generic message.
                        if (errorSubtypes.contains(RejectionReason.ADDRESS_REJECTED)) {
                            if (withDetails) {
                                var list = mutableListOf<UiText>(
                                    UiText.ResourceValue(R.string.dialog_error_email_ok_but_errors_detailed)
                                )
                                // Adds a line for every detail whose description yields an email,
                                // not only the address-rejected ones, and drops details without
                                // one. For example, two details where only one description holds
                                // an address give the header plus one address line.
                                list.addAll(sendMailError.errorSubtypes?.mapNotNull {
                                    EmailValidator.extractEmail(it.description)
                                }?.map {
                                    UiText.ResourceValue(
                                        R.string.dialog_error_email_not_sent_bad_address_detailed,
                                        it
                                    )
                                } ?: emptyList())
                                // The header comes first, and each address line follows on its own
                                // line.
                                UiText.JoinedValue(list.toTypedArray(), separator = UiText.StringValue("\n"))
                            } else {
                                // Without details, a full recipient rejection and a partial
                                // delivery get different short messages.
                                if (sendMailError.errorType == SendResultCode.BAD_MAIL_RECIPIENTS) {
                                    UiText.ResourceValue(R.string.dialog_error_email_recipient_rejected)
                                } else {
                                    UiText.ResourceValue(R.string.dialog_error_email_ok_but_errors)
                                }
                            }
                        } else if (errorSubtypes.contains(RejectionReason.CONSIDERED_AS_SPAM)) {
                            if (withDetails) {
                                UiText.ResourceValue(R.string.dialog_error_email_not_sent_spam_protection_detailed)
                            } else {
                                UiText.ResourceValue(R.string.dialog_error_email_not_sent_spam_protection)
                            }
                        } else {
                            UiText.ResourceValue(R.string.dialog_error_email_not_sent)
                        }
                    }
                }
                SendResultCode.BAD_MAIL_ID -> {
                    UiText.ResourceValue(R.string.dialog_error_email_origin_mail_missing)
                }
                SendResultCode.ADD_ATTCHMENT_FILE_NOT_FOUND -> {
                    UiText.ResourceValue(R.string.dialog_error_email_attachment_file_not_found)
                }
                SendResultCode.ONE_ATTACHMENT_OVERSIZED -> {
                    // LazyValue defers formatting until a Context is supplied, then
                    // Formatter.formatFileSize turns 10 * 1000 * 1000 bytes into a locale-aware
                    // size string for the message.
                    UiText.LazyValue { context ->
                        context.getString(
                            R.string.error_attachment_oversized_single,
                            Formatter.formatFileSize(context, 10 * 1000 * 1000)
                        )
                    }
                }
                SendResultCode.ATTACHMENT_TOTAL_OVERSIZED -> {
                    // The same lazy formatting, here with 15 * 1000 * 1000 bytes for the
                    // total-size message.
                    UiText.LazyValue { context ->
                        context.getString(
                            R.string.error_attachment_oversized_total,
                            Formatter.formatFileSize(context, 15 * 1000 * 1000)
                        )
                    }
                }
                else -> UiText.ResourceValue(R.string.dialog_error_email_not_sent)
            }
        }
    }

    /**
     * These objects carry only an ErrorType, and toMessage always maps them to the generic
     * not-sent message.
     */
    object NetworkError : SendMailError(ErrorType.NETWORK)
    object ServerError : SendMailError(ErrorType.SERVER)
    object InternalError : SendMailError(ErrorType.INTERNAL)
}
