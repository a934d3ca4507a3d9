package app.settings.consent

import androidx.compose.ui.state.ToggleableState
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.mail.injection.MailInjector
import app.mail.repository.AuthRepository
import app.mail.repository.ConsentRepository
import mail.model.MailSource
import com.welvelia.android.lordatia.model.Consent
import com.welvelia.android.lordatia.model.ConsentChoice
import com.welvelia.android.lordatia.model.ConsentItem
import com.welvelia.android.lordatia.model.ConsentSection
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.Result
import com.welvelia.android.lordatia.model.SetConsent
import com.welvelia.android.lordatia.model.VendorChoice
import com.welvelia.android.lordatia.model.VendorItem
import org.slf4j.LoggerFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ConsentViewModel(
    private val mailInjector: MailInjector,
    private val authDataService: AuthRepository
) : ViewModel() {


    private var initialized = false

    /**
     * Resolved on first use rather than at construction.
     */
    private val service: ConsentRepository by lazy {
        mailInjector.consentRepository
    }
    /**
     * Each read calls observeConsent again instead of caching the result.
     */
    val consent: LiveData<Consent?>
        get() = service.observeConsent()


    // État du consentement UI
    private val consentState = MutableStateFlow(ConsentScreenData())
    val consentStateFlow: StateFlow<ConsentScreenData> = consentState.asStateFlow()


    @Volatile
    private var consentChoices: List<ConsentChoice> = mutableListOf()
    @Volatile
    private var vendorChoices: List<VendorChoice> = mutableListOf()


    init {
        viewModelScope.launch(Dispatchers.IO) {
            // -- (1) Récupérer le compte --
            launch {
                // Same compare-and-set retry as the other state updates, so the account name is
                // not lost if an emission from the consent observer updates the state
                // concurrently.
                while (true) {
                    val oldState = consentState.value
                    val token = authDataService.getAuthUser() ?:""
                    val newState = oldState.copy(accountName = token)
                    if (consentState.compareAndSet(oldState, newState)) {
                        break
                    }
                }
            }
            // -- (2) Observer la data de consentement --
            launch {
                service.observeConsent().asFlow()
                    .collect { newConsent ->
                        // Quand on reçoit une nouvelle version du consent,
                        // on génère la liste des choices
                        newConsent?.let {
                            // Rebuilt on every non-null emission, with unanswered items defaulted
                            // to NEUTRAL. Until acceptAll overwrites every value, any unanswered
                            // item keeps submitConsents from uploading. Later UI edits do not
                            // reach these lists.
                            consentChoices  = buildChoicesFromConsent(it)
                            vendorChoices = buildVendorChoices(it)
                            while (true) {
                                val oldState = consentState.value
                                val newState = oldState.copy(consent = it)
                                if (consentState.compareAndSet(oldState, newState)) {
                                    break
                                }
                            }
                        }
                    }
            }
        }
    }

    fun pushFirstScreen(firstScreen: ConsentStep) {
        // Only the first call pushes a screen. Later calls, for example after recomposition, leave
        // the history alone.
        if (!initialized) {
            pushScreen(firstScreen)
            initialized = true
        }
    }

    fun pushScreen(newPosition: ConsentStep) {
        val currentList = consentState.value.positionHistory.toMutableList()
        currentList.add(newPosition)
        // Retries until no other update slipped in between reading and writing the state.
        // compareAndSet fails if the state changed since it was read.
        while (true) {
            val oldState = consentState.value
            val newState = oldState.copy(positionHistory = currentList.toList())
            if (consentState.compareAndSet(oldState, newState)) {
                break
            }
        }
    }

    fun navigateBack(navigateUp: () -> Boolean) {
        // Only pops when a previous screen remains in the history
        if (consentState.value.positionHistory.lastIndex - 1 > -1) {
            // With history [A, B] this leaves [A]. With only [A], navigateUp is called instead and
            // the history is kept.
            val currentList = consentState.value.positionHistory.toMutableList()
            currentList.removeLast()
            while (true) {
                val oldState = consentState.value
                val newState = oldState.copy(positionHistory = currentList.toList())
                if (consentState.compareAndSet(oldState, newState)) {
                    break
                }
            }
        } else {
            navigateUp()
        }
    }


    /**
     * To know if mail feature is enabled
     */
    fun isMailEnabled(): Boolean {
        return mailInjector.appConfig.isTcfV2ConsentEnabled
    }

    /**
     * Fetches the consent data from the service.
     * @param forceRefresh If true, forces a refresh of the consent data.
     */
    fun fetchConsent(forceRefresh: Boolean) = service.refreshConsent(forceRefresh)



    // Maj all toggles

    private fun applyConsentChoices(value: ConsentValue) {
        // Mutates the existing ConsentChoice objects rather than replacing the list.
        consentChoices.forEach { item ->
            item.currentValue = value
        }
    }

    /**
     * Changes the UI state only. The choice lists used for upload are left as they were, and
     * nothing is sent.
     */
    fun setAllConsents(consentValue: ConsentValue) {
        setVendorsValue(consentValue)
        applyGlobalValue(consentValue)
    }

    /**
     * Sends the "Accept" action by applying the given value to all choices,
     * then uploading them through [uploadConsentsAsync].
     *
     * @param consentValue The consent value to apply to each choice before upload.
     * @return `true` if the upload was launched (no choice left neutral).
     */
    fun acceptAll(consentValue: ConsentValue,uploadConsentsAsync: (MailSource, SetConsent) -> Deferred<Boolean>,): Boolean {
        // 1) Mettre à jour chaque choix
        applyConsentChoices(consentValue)
        applyVendorChoices(consentValue)
        // 2) Appel du service
        return submitConsents(MailSource.FROM_INTRODUCTION,uploadConsentsAsync)
    }



    /**
     * Rebuilds the consent choices and vendor choices from the answered items of the
     * current consent state, then uploads them through [uploadConsentsAsync].
     *
     * This function calls [submitConsents] with the rebuilt lists.
     *
     * @return `true` if the upload request was launched; `false` if a choice is neutral.
     */
    fun submitFromOthers(uploadConsentsAsync: (MailSource, SetConsent) -> Deferred<Boolean>,): Boolean {
        // These replace the lists built from the observed consent. Unanswered items are skipped
        // rather than defaulted to NEUTRAL, so only a value already NEUTRAL in the UI state blocks
        // the upload. A later acceptAll applies its value to these lists, not to the full ones.
        consentChoices  = collectConsentChoices()
        vendorChoices=  collectVendorChoices()
        return submitConsents(MailSource.FROM_OTHERS,uploadConsentsAsync)
    }

    /**
     * Uploads the provided [SetConsent] object through the [ConsentRepository] service.
     *
     * This function is used to asynchronously submit user consent preferences
     * (both global and vendor-specific).
     *
     * @param fromScreen The source of the request, indicating which screen initiated the consent upload.
     * @param consents The [SetConsent] object containing the lists of [ConsentChoice] and [VendorChoice].
     * @return A [Deferred] holding the [Result] of the upload.
     */
    fun uploadConsents(fromScreen: MailSource,consents: SetConsent): Deferred<Result<*>> {
        return service.submitConsent(
            fromScreen = fromScreen,
            setConsentInfoFromUi = consents,
        )
    }

    /**
     * Updates the UI state by setting all vendor consent values to the specified value.
     *
     * @param consentValue The new [ConsentValue] to apply to all vendors.
     */
    fun setVendorsValue(consentValue: ConsentValue) {
        // Compare-and-set retry loop, as in pushScreen. If vendorsConsents is null it stays null,
        // and no vendor list is created.
        while (true) {
            val oldState = consentState.value
            val updatedConsent = oldState.consent.copy(
                vendorsConsents = oldState.consent.vendorsConsents?.copy(
                    vendors = getVendorState(consentValue)
                )
            )
            val newState = oldState.copy(consent = updatedConsent)
            if (consentState.compareAndSet(oldState, newState)) {
                break
            }
        }
    }



    /**
     * Updates a consent item in the UI state with the specified value.
     *
     * This function copies the current consent state, updates the [globalConsents] sections
     * by replacing the matching [ConsentItem], and applies the new [ConsentValue].
     * The update is done atomically using a compare-and-set loop to ensure thread safety.
     *
     * @param consentItem The consent item to update.
     * @param consentValue The new consent value to apply.
     */
    fun setConsentItemValue(consentItem: ConsentItem, consentValue: ConsentValue) {
        while (true) {
            val oldState = consentState.value
            val updatedConsent = oldState.consent.copy(
                globalConsents = oldState.consent.globalConsents?.copy(
                    sections = updateGlobalItem(consentItem, consentValue)
                )
            )
            val newState = oldState.copy(consent = updatedConsent)
            if (consentState.compareAndSet(oldState, newState)) {
                break
            }
        }
    }

    /**
     * Updates a consent section in the UI state with the specified new value.
     *
     * This function copies the current consent state, updates the [globalConsents] sections
     * by applying the new [ConsentValue] to the matching [ConsentSection], and updates the UI.
     *
     * The change is applied atomically using a compare-and-set loop to avoid race conditions
     * in a concurrent environment.
     *
     * @param consentSection The section to update.
     * @param consentValue The new value to apply to the section.
     */
    fun setSectionValue(consentSection: ConsentSection, consentValue: ConsentValue) {
        while (true) {
            val oldState = consentState.value
            val updatedConsent = oldState.consent.copy(
                globalConsents = oldState.consent.globalConsents?.copy(
                    sections = updateGlobalSection(consentSection, consentValue)
                )
            )
            val newState = oldState.copy(consent = updatedConsent)
            if (consentState.compareAndSet(oldState, newState)) {
                break
            }
        }
    }

    /**
     * Updates a specific vendor item's consent state in the UI state.
     *
     * This function creates a new [VendorItem] with the updated [consentValue] and
     * copies it into the list of vendors in the UI state, using a compare-and-set loop
     * to safely update the state in a concurrent environment.
     *
     * @param vendorItem The vendor whose consent needs to be updated.
     * @param consentValue The new [ConsentValue] to apply to the vendor.
     */
    fun setVendorValue(vendorItem: VendorItem, consentValue: ConsentValue) {
        while (true) {
            val oldState = consentState.value
            val updatedConsent = oldState.consent.copy(
                vendorsConsents = oldState.consent.vendorsConsents?.copy(
                    vendors = updateVendorItem(vendorItem, consentValue)
                )
            )
            val newState = oldState.copy(
                consent = updatedConsent
            )
            if (consentState.compareAndSet(oldState, newState)) {
                break
            }
        }
    }

    /**
     * Checks whether the user has answered at least one consent item in the given section.
     *
     * An item is considered "answered" if it has a non-null [ConsentItem.currentValue].
     * If the section has no consents, the result will be `false`.
     */
    fun hasAnswered(consentSection: ConsentSection): Boolean {
        // NEUTRAL counts as answered because only null is excluded.
        return (consentSection.consents.orEmpty().any { it.currentValue != null })
    }


    // --- Private methods ---



    private fun applyVendorChoices(value: ConsentValue) {
        vendorChoices.forEach { item ->
            item.currentValue = value
        }
    }

    /**
     * Every item in every section receives the same value. A null globalConsents stays null.
     */
    private fun applyGlobalValue(value: ConsentValue) {
        while (true) {
            val oldState = consentState.value
            val newState = oldState.copy(
                consent = oldState.consent.copy(
                    globalConsents = oldState.consent.globalConsents?.copy(
                        sections = getSectionsState(value)
                    )
                )
            )
            if (consentState.compareAndSet(oldState, newState)) {
                break
            }
        }
    }

    /**
     * Returns an empty list when there is no consent or no vendors.
     */
    private fun getVendorState(value: ConsentValue) = consentState.value.consent?.vendorsConsents?.vendors?.map {
        it.copy(currentValue = value)
    }.orEmpty()
    private fun updateVendorItem(
        vendorItem: VendorItem,
        value: ConsentValue
    ) = consentState.value.consent?.vendorsConsents?.vendors?.toMutableList()?.apply {
        // Matched by equals, so the caller must pass the item as currently held in state. A copy
        // that differs in a compared field is not found, and the list comes back unchanged.
        val index = this.indexOf(vendorItem)
        if (index != -1) {
            val updateItem = vendorItem.copy(currentValue = value)
            this[index] = updateItem
        }
    }?.toList()




    private fun getSectionsState(value: ConsentValue) =
        consentState.value.consent?.globalConsents?.sections?.map {
            getSectionState(it, value)
        }.orEmpty()





    /**
     * Updates a consent item within the appropriate consent section and returns the updated list of sections.
     *
     * This function searches through the list of [ConsentSection]s to find the one that contains
     * the given [ConsentItem], and replaces it with a new [ConsentItem] that has updated [ConsentValue].
     * The updated section is then substituted back into the list.
     *
     * @param consentItem The item to update within the consent sections.
     * @param value The new [ConsentValue] to apply to the consent item.
     * @return The updated list of [ConsentSection]s, or `null` if the consent section is missing.
     */
    private fun updateGlobalItem(
        consentItem: ConsentItem,
        value: ConsentValue
    ): List<ConsentSection>? {
        return consentState.value
            .consent
            ?.globalConsents
            ?.sections
            ?.toMutableList()
            ?.apply {
                // The section is located by whether it contains an item equal to consentItem. Only
                // the first matching section is updated.
                val indexSection = this.indexOfFirst {
                    it.consents?.contains(consentItem) == true
                }
                if (indexSection != -1) {
                    val updatedSection = getItemState(
                        section = this[indexSection],
                        consentItem = consentItem,
                        consentValue = value
                    )
                    this[indexSection] = updatedSection
                }
            }?.toList()
    }

    private fun getSectionState(
        section: ConsentSection,
        consentValue: ConsentValue
    ): ConsentSection {
        // A null consents list becomes an empty list here, whereas getItemState keeps null.
        val updatedConsents = section.consents
            .orEmpty()
            .map { it.copy(currentValue = consentValue) }

        return ConsentSection(
            title = section.title,
            description = section.description,
            consents = updatedConsents
        )
    }

    private fun updateGlobalSection(
        consentSection: ConsentSection,
        value: ConsentValue
    ): List<ConsentSection>? {
        return consentState.value
            .consent
            ?.globalConsents
            ?.sections
            ?.toMutableList()
            ?.apply {
                // The section is matched by equals against the current state. A section captured
                // before one of its items changed may no longer match, and then nothing is
                // updated.
                val sectionIndex = this.indexOf(consentSection)
                if (sectionIndex != -1) {
                    val updatedSection = getSectionState(this[sectionIndex], value)
                    this[sectionIndex] = updatedSection
                }
            }?.toList()
    }

    private fun getItemState(
        section: ConsentSection,
        consentItem: ConsentItem,
        consentValue: ConsentValue
    ): ConsentSection {
        val updatedConsents = section.consents
            ?.toMutableList()
            ?.also { list ->
                val index = list.indexOf(consentItem)
                if (index != -1) {
                    list[index] = consentItem.copy(currentValue = consentValue)
                }
            }
            ?.toList()

        return ConsentSection(
            title = section.title,
            description = section.description,
            consents = updatedConsents
        )
    }

    /**
     * Uploads the current consent and vendor choices through [uploadConsentsAsync]
     * when none of them is neutral.
     *
     * @param fromScreen The [MailSource] indicating which screen initiated the request.
     * @param uploadConsentsAsync The upload to launch with the current choices.
     * @return `true` if the upload was launched, `false` if at least one choice is still neutral.
     */
    private fun submitConsents(
        fromScreen: MailSource,
        uploadConsentsAsync: (MailSource, SetConsent) -> Deferred<Boolean>,
    ): Boolean {
        // Both lists must be free of NEUTRAL before anything is sent. With choices [YES, NEUTRAL]
        // nothing is uploaded and false is returned. Empty lists pass.
        val isAllVendorsNeutrals = allVendorsNeutral(vendorChoices)
        val isAllConsentNeutrals = allConsentsNeutral(consentChoices)

        // Appel du service pour l'envoi réel
        if (isAllVendorsNeutrals && isAllConsentNeutrals) {
            // The returned Deferred is not awaited here, so a true result from this method means
            // the upload was started, not that it succeeded.
            uploadConsentsAsync(
                fromScreen,
                SetConsent(consentChoices, vendorChoices)
            )
        }
        return isAllVendorsNeutrals && isAllConsentNeutrals
    }

    /**
     * Builds the list of consent choices from the answered items of the current consent state.
     *
     * Items without a current value are skipped.
     * @return The list of [ConsentChoice] items.
     */
    private fun collectConsentChoices(): List<ConsentChoice> {
        return consentState.value.consent?.globalConsents?.sections.orEmpty()
            .flatMap { choicesOf(it) }
    }

    /**
     * Builds the list of vendor consent choices from the answered vendors of the current consent state.
     *
     * Vendors without a current value are skipped.
     * @return The list of [VendorChoice] items.
     */
    private fun collectVendorChoices() : List<VendorChoice> {
        // Vendors with no current value produce no VendorChoice.
        return consentState.value.consent?.vendorsConsents?.vendors.orEmpty().mapNotNull { vendor ->
            vendor.currentValue?.let { value ->
                VendorChoice(
                    vendor.id,
                    value
                )
            }
        }
    }

    /**
     * Checks that no consent choice is neutral.
     *
     * This function evaluates if no [ConsentChoice] in the given list has a [currentValue]
     * set to [ConsentValue.NEUTRAL].
     *
     * @param choices The list of consent choices to evaluate.
     * @return `true` if no choice is neutral (also for an empty list); `false` otherwise.
     */
    private fun allConsentsNeutral(choices: List<ConsentChoice>): Boolean =
        choices.none { it.currentValue == ConsentValue.NEUTRAL }

    /**
     * Checks that no vendor choice is neutral.
     *
     * This function evaluates if no [VendorChoice] in the list has a [currentValue]
     * set to [ConsentValue.NEUTRAL].
     *
     * @param choices The list of vendor consent choices to evaluate.
     * @return `true` if no vendor choice is neutral (also for an empty list); `false` otherwise.
     */
    private fun allVendorsNeutral(choices: List<VendorChoice>): Boolean =
        choices.none { it.currentValue == ConsentValue.NEUTRAL }

    /**
     * Extracts the answered consent choices from the given [consentSection].
     *
     * Each [ConsentItem] with a [currentValue] is converted into a [ConsentChoice];
     * items without a value are skipped.
     *
     * @param consentSection The section from which to generate consent choices.
     * @return A list of [ConsentChoice] objects corresponding to the section's answered consent items.
     */
    private fun choicesOf(consentSection: ConsentSection): List<ConsentChoice> =
        consentSection.consents.orEmpty().mapNotNull { consentItem ->
            consentItem.currentValue
                ?.let { consentValue ->
                    ConsentChoice(
                        consentItem.idConsent,
                        consentValue
                    )
                }
        }

    /**
     * Determines the toggle state for a given [ConsentSection].
     *
     * - Returns [ToggleableState.On] if all consent items are set to [ConsentValue.YES].
     * - Returns [ToggleableState.Off] if all consent items are set to [ConsentValue.NO].
     * - Returns [ToggleableState.Indeterminate] if items have mixed or unset values.
     *
     * @param consentSection The section to evaluate.
     * @return The appropriate [ToggleableState] for UI toggles.
     */
    fun sectionToggleState(consentSection: ConsentSection): ToggleableState {
        // Unset items are kept as null, so [YES, null] gives Indeterminate. all() is true on an
        // empty list, so a section without items gives On.
        val choices: List<ConsentValue?> = consentSection.consents.orEmpty().map { it.currentValue }
        return when {
            choices.all { it == ConsentValue.YES } -> ToggleableState.On
            choices.all { it == ConsentValue.NO } -> ToggleableState.Off
            else -> ToggleableState.Indeterminate
        }
    }

    /**
     * Determines the toggle state representing the global vendor consent status.
     *
     * This method evaluates all vendors in the current consent state and returns:
     * - [ToggleableState.On] if all vendors have consented ([ConsentValue.YES]),
     * - [ToggleableState.Off] if none have consented ([ConsentValue.NO]),
     * - [ToggleableState.Indeterminate] if the consent states are mixed or undefined.
     *
     * @return A [ToggleableState] representing the aggregate consent state for vendors.
     */
    fun vendorsToggleState(): ToggleableState {
        // Unlike sections, unset vendors are kept as null here. [YES, null] gives Indeterminate,
        // while an empty vendor list gives On.
        val choices: List<ConsentValue?> = consentState.value.consent?.vendorsConsents?.vendors.orEmpty()
            .map { item ->
                item.currentValue

            }
        return when {
            choices.all { it == ConsentValue.YES } -> ToggleableState.On
            choices.all { it == ConsentValue.NO } -> ToggleableState.Off
            else -> ToggleableState.Indeterminate
        }
    }


    /**
     * Generates a list of [ConsentChoice] for the given [ConsentSection].
     *
     * Each [ConsentItem] is converted into a [ConsentChoice], using the item's current value,
     * or defaulting to [ConsentValue.NEUTRAL] if none is defined.
     *
     * @param section The consent section to process.
     * @return A list of [ConsentChoice] objects representing user consent.
     */
    private fun buildConsentChoices(section: ConsentSection): List<ConsentChoice> =
        section.consents.orEmpty().map { consentItem ->
            ConsentChoice(
                consentItem.idConsent,
                consentItem.currentValue ?: ConsentValue.NEUTRAL
            )
        }

    /**
     * Transforms a [Consent] object into a flat list of [ConsentChoice], by
     * gathering all consent items from every [ConsentSection] and mapping
     * each [ConsentItem] to its corresponding [ConsentChoice].
     *
     * @param consentData The consent data containing global consent sections.
     * @return A flat list of [ConsentChoice] representing all consent selections.
     */
    private fun buildChoicesFromConsent(consentData: Consent): List<ConsentChoice> =
        consentData.globalConsents?.sections.orEmpty().flatMap { section ->
            buildConsentChoices(section)
        }

    /**
     * Converts the vendor consents from the provided [consentData] into a list of [VendorChoice].
     *
     * Each [VendorItem] is mapped to a [VendorChoice], using the vendor's current consent value,
     * or defaulting to [ConsentValue.NEUTRAL] if no value is explicitly set.
     *
     * @param consentData The [Consent] object containing the vendor consent data.
     * @return A list of [VendorChoice] objects representing the vendor consent preferences.
     */
    private fun buildVendorChoices(consentData: Consent): List<VendorChoice> =
        consentData.vendorsConsents?.vendors.orEmpty().map { vendor ->
            VendorChoice(
                vendor.id,
                vendor.currentValue ?: ConsentValue.NEUTRAL
            )
        }


    companion object {
        private val LOG = LoggerFactory.getLogger(ConsentViewModel::class.java)
    }
}
