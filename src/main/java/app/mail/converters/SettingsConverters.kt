package app.mail.converters

import app.database.entity.AliasEntity
import app.database.entity.ExternalAccountEntity
import app.database.entity.MailSignatureEntity
import com.welvelia.android.lordatia.ws.accounts.AliasDTO
import com.welvelia.android.lordatia.ws.accounts.ExternalAccountDTO
import com.welvelia.android.lordatia.ws.accounts.MailSignatureDTO
import mail.model.FolderType
import mail.model.MailSignature
import mail.model.ResultCode

/**
 * The stored row of a signature edited in the app. Its plain text is private to the model, so the
 * row keeps the entity's default until the server's list replaces it.
 */
fun MailSignature.toEntity() = MailSignatureEntity(
    signId = signId,
    signName = signName,
    signHtml = signHtml,
    signDefault = signDefault
)

/**
 * A signature as the server sends it; missing fields take the entity's defaults.
 */
fun MailSignatureDTO.toEntity() = MailSignatureEntity(
    signId = signId ?: -1,
    signName = signName ?: "",
    signPlainText = signPlainText ?: "",
    signHtml = signHtml ?: "",
    signDefault = signDefault ?: false
)

/**
 * An alias as the server sends it, with the quota state shared by the whole list.
 */
fun AliasDTO.toEntity(isAliasQuotaExceeded: Boolean) = AliasEntity(
    aliasDefault = aliasDefault,
    aliasEmail = aliasEmail,
    aliasId = aliasId,
    aliasName = aliasName,
    aliasType = FolderType.fromId(aliasType),
    dedicatedFolderName = dedicatedFolderName,
    isDedicated = isDedicated,
    isAliasQuotaExceeded = isAliasQuotaExceeded
)

/**
 * An external account as the server sends it. fromDisplayName is the name of its sending
 * address; a missing name is stored empty.
 */
fun ExternalAccountDTO.toEntity(fromDisplayName: String?) = ExternalAccountEntity(
    externalId = id,
    protocol = protocol,
    externalFolder = externalFolder,
    localFolder = localFolder,
    address = address,
    displayName = displayName ?: "",
    fromDisplayName = fromDisplayName ?: "",
    serverAddress = serverAddress,
    login = login,
    port = port,
    pollingType = pollingType,
    leave = leave,
    lastErrorType = ResultCode.fromCode(lastErrorType),
    isDedicated = isDedicated
)
