/*
 * Provides two one-way conversions. toDto reduces the user's global and vendor choices to id and
 * boolean pairs for sending. toConsent copies the response field by field into the nested model:
 * introduction, sections of consent items, and vendors with their declarations. Nothing is
 * filtered or reordered, so each list keeps the response's order and size.
 */
package mapper

import com.welvelia.android.lordatia.model.Consent
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentSection
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.GlobalConsents
import com.welvelia.android.lordatia.model.Introduction
import com.welvelia.android.lordatia.model.SetConsent
import com.welvelia.android.lordatia.model.VendorItem
import com.welvelia.android.lordatia.model.VendorsConsents
import com.welvelia.android.lordatia.ws.consent.ConsentResponse
import com.welvelia.android.lordatia.ws.consent.ConsentSetting
import com.welvelia.android.lordatia.ws.consent.SetConsentDTO
import com.welvelia.android.lordatia.ws.consent.VendorSetting

/**
 * Maps the consent web-service bodies to the consent models and back. A choice is sent as true
 * only when it is YES.
 */
object ConsentMapper {

    /**
     * Global choices are identified by idConsent and vendor choices by id. Every value other than
     * YES becomes false.
     */
    fun toDto(setConsent: SetConsent): SetConsentDTO =
        SetConsentDTO(
            globalConsents = setConsent.globalConsents.map { ConsentSetting(it.idConsent, it.currentValue == ConsentValue.YES) },
            vendorsConsents = setConsent.vendorsConsents.map { VendorSetting(it.id, it.currentValue == ConsentValue.YES) }
        )

    /**
     * The TC string and the vendors' purposes, special purposes, features and special features are
     * passed through unchanged.
     */
    fun toConsent(response: ConsentResponse): Consent =
        Consent(
            consentsExpired = response.consentsExpired,
            introduction = response.introduction.let {
                // Arguments are positional, so their order must follow Introduction's parameters.
                // The policy link comes from the snake_case response field.
                Introduction(it.title, it.description, it.cookies_policy_url)
            },
            globalConsents = response.globalConsents.let { global ->
                GlobalConsents(global.title, global.sections.map { section ->
                    ConsentSection(section.title, section.description, section.consents.map {
                        // currentValue is copied as received, unlike toDto, which reduces it to a
                        // boolean.
                        ConsentItem(it.idConsent, it.currentValue, it.question, it.description, it.descriptionLegal)
                    })
                })
            },
            vendorsConsents = response.vendorsConsents.let { vendors ->
                VendorsConsents(
                    vendors.title,
                    vendors.description,
                    vendors.vendors.map {
                        // Fourteen positional arguments: any change to VendorItem's parameter
                        // order has to be mirrored here.
                        VendorItem(
                            it.id, it.currentValue, it.name, it.purposes, it.legIntPurposes,
                            it.specialPurposes, it.features, it.dataDeclaration, it.dataRetention,
                            it.specialFeatures, it.policyUrl, it.usesNonCookieAccess,
                            it.cookieMaxAgeSeconds, it.deviceStorageDisclosure
                        )
                    },
                    vendors.purposes,
                    vendors.specialPurposes,
                    vendors.features,
                    vendors.specialFeatures
                )
            },
            IABTCF_TCString = response.IABTCF_TCString
        )
}
