/*
 * Vertical LinearLayout that inflates consent_vendors_view into itself when constructed and keeps
 * references to the vendor RecyclerView and the accept-all, reject-all and save buttons found in
 * it.
 */
package com.welvelia.android.lordatia.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentValue
import com.welvelia.android.lordatia.model.VendorChoice

/**
 * [LinearLayout] containing the [RecyclerView] of the vendors list
 * and the accept all / reject all / save buttons
 */
class ConsentVendorsView : LinearLayout {

    private var vendorsList: RecyclerView? = null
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
        // Each field stays null if its ID is missing from the inflated layout.
        vendorsList = view.findViewById(R.id.consent_vendors_rv)
        acceptAllButton = view.findViewById(R.id.consent_vendors_accept_all_button)
        rejectAllButton = view.findViewById(R.id.consent_vendors_reject_all_button)
        saveButton = view.findViewById(R.id.consent_vendors_save_button)
    }

    private fun init() {
        // With attachToRoot set to true, the layout's children become children of this view, so
        // the lookups in bindViews search inside this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.consent_vendors_view, this, true)
        bindViews(view)
        orientation = VERTICAL
    }

    fun getAllVendorChoices() : List<VendorChoice> {
        return emptyList()
    }

    fun setAllVendorChoices(value: ConsentValue) {
    }
}
