/*
 * Maps an email address to a provider colour, either as a colour resource id for views or as a
 * MailProviderColor value, by testing the text after the first "@" against the ProviderDomains
 * lists and fixed keywords. Both functions run the same checks in the same order, so a change to
 * one should be copied to the other to keep them in agreement. The isMainAccount flag only matters
 * for addresses that match ispDomains.
 */
package app.mail

import androidx.annotation.ColorRes
import com.welvelia.android.lordatia.R

@ColorRes
fun mainAccountColor(): Int = R.color.sfr_mail_bullet_sfr_primary

fun mainAccountBrandColor(): MailProviderColor = MailProviderColor.SFR

@ColorRes
fun String.getColor(isMainAccount: Boolean): Int {
    if (!this.contains("@")) {
        return R.color.sfr_mail_bullet_other
    }
    val domain = this.split("@")[1]

    // The first matching branch wins, so a domain that matches both ispDomains and a later keyword
    // gets the ispDomains colour.
    return when {
        ProviderDomains.ispDomains.any { domain.contains(it) } ->
            if (isMainAccount) mainAccountColor() else R.color.sfr_mail_bullet_sfr_secondary
        ProviderDomains.orangeDomains.any { domain.contains(it) } ->
            R.color.sfr_mail_bullet_orange
        domain.contains("gmail") -> R.color.sfr_mail_bullet_gmail
        domain.contains("free") -> R.color.sfr_mail_bullet_free
        domain.contains("laposte") -> R.color.sfr_mail_bullet_laposte
        domain.contains("yahoo") -> R.color.sfr_mail_bullet_yahoo
        ProviderDomains.microsoftDomains.any { domain.contains(it) } ->
            R.color.sfr_mail_bullet_live
        ProviderDomains.bouyguesDomains.any { domain.contains(it) } ->
            R.color.sfr_mail_bullet_bouygues
        else -> R.color.sfr_mail_bullet_other
    }
}

/**
 * A null receiver or a string without "@" yields OTHER. isMainAccount defaults to false, so an
 * ispDomains address gets SECONDARY_SFR unless the caller passes true.
 */
fun String?.brandColor(isMainAccount: Boolean = false): MailProviderColor {
    if (this == null || !this.contains("@")) {
        return MailProviderColor.OTHER
    }
    val domain = this.split("@")[1]
    return when {
        ProviderDomains.ispDomains.any { domain.contains(it) } ->
            if (isMainAccount) mainAccountBrandColor() else MailProviderColor.SECONDARY_SFR
        ProviderDomains.orangeDomains.any { domain.contains(it) } -> MailProviderColor.ORANGE
        domain.contains("gmail") -> MailProviderColor.GMAIL
        domain.contains("free") -> MailProviderColor.FREE
        domain.contains("laposte") -> MailProviderColor.LAPOSTE
        domain.contains("yahoo") -> MailProviderColor.YAHOO
        ProviderDomains.microsoftDomains.any { domain.contains(it) } -> MailProviderColor.LIVE
        ProviderDomains.bouyguesDomains.any { domain.contains(it) } -> MailProviderColor.BOUYGUES
        else -> MailProviderColor.OTHER
    }
}
