/*
 * Vertical LinearLayout that inflates consent_parameters_view into itself when constructed and
 * keeps references to the title, vendor text, buttons and sections container found in it. Consent
 * choices are read and written in bulk by walking the direct children of that container and acting
 * only on those that are ConsentSectionView. Children of any other type are skipped. Both bulk
 * operations do nothing when the container ID was not found.
 */
package com.welvelia.android.lordatia.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentChoice
import com.welvelia.android.lordatia.model.ConsentValue
import sections.ConsentSectionView

/**
 * [LinearLayout] containing the choice sections and allowing to en/disable all choices at once
 */
class ConsentParametersView : LinearLayout {

    private var titleBlock: ConstraintLayout? = null
    private var vendorsDescription: TextView? = null
    private var showVendorsButton: TextView? = null
    private var sectionsContainer: LinearLayout? = null
    private var acceptAllButton: Button? = null
    private var rejectAllButton: Button? = null
    private var saveButton: Button? = null

    /**
     * Only the attribute constructor exists, so this view can be built by layout inflation but not
     * from code with just a Context.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun bindViews(view: View) {
        titleBlock = view.findViewById(R.id.consent_parameters_vendors_title)
        vendorsDescription = view.findViewById(R.id.consent_parameters_vendors_description_tv)
        showVendorsButton = view.findViewById(R.id.consent_parameters_show_vendors_btn)
        sectionsContainer = view.findViewById(R.id.consent_parameters_sections_container)
        acceptAllButton = view.findViewById(R.id.consent_vendors_accept_all_button)
        rejectAllButton = view.findViewById(R.id.consent_vendors_reject_all_button)
        saveButton = view.findViewById(R.id.consent_vendors_save_button)
    }

    private fun init() {
        // With attachToRoot set to true, the layout's children are added to this view and the
        // inflated root is returned, so bindViews searches inside this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.consent_parameters_view, this, true)
        bindViews(view)
        orientation = VERTICAL
    }

    /**
     * Get a list of all [ConsentChoice]
     *
     * @return List of all [ConsentChoice]
     */
    fun getAllConsentChoices() : List<ConsentChoice>? {
        // Returns null when the container is missing. Otherwise it joins each section's choices in
        // child order and drops sections that return null, so sections holding 2 and 3 choices
        // give one list of 5.
        return sectionsContainer?.let {
            val sectionsViews = it.children
                .toList()
                .mapNotNull { view ->
                    return@mapNotNull if (view is ConsentSectionView) view else null
                }
            sectionsViews.mapNotNull { section ->
                return@mapNotNull section.getAllConsentChoices()
            }.flatten()
        }
    }

    /**
     * Set a [ConsentValue] to all [ConsentChoice] of the view
     */
    fun setAllConsentChoices(value: ConsentValue) {
        // Passes the same value to every direct ConsentSectionView child through setSectionChoice.
        // Views nested deeper than one level are not reached.
        sectionsContainer?.let {
            val sectionsViews = it.children
                .toList()
                .mapNotNull { view ->
                    return@mapNotNull if (view is ConsentSectionView) view else null
                }
            sectionsViews.forEach { section ->
                section.setSectionChoice(value)
            }
        }
    }
}
