/*
 * Inflates privacy_layout into this vertical LinearLayout and binds its nine link, text and button
 * views to private fields. The fields are set once during construction, and each stays null when
 * its id is missing from the layout.
 */
package com.welvelia.android.lordatia.views.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.welvelia.android.lordatia.R

class ConsentIntroductionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var denyAllLink: TextView? = null
    private var vendorsLink: TextView? = null
    private var policyLink: TextView? = null
    private var pseudoText: TextView? = null
    private var titleText: TextView? = null
    private var headlineText: TextView? = null
    private var introText: TextView? = null
    private var acceptButton: Button? = null
    private var detailsButton: Button? = null

    init {
        initView()
    }

    private fun bindViews(view: View) {
        denyAllLink = view.findViewById(R.id.privacy_link_deny_all)
        vendorsLink = view.findViewById(R.id.privacy_link_vendors)
        policyLink = view.findViewById(R.id.privacy_link_policy)
        pseudoText = view.findViewById(R.id.privacy_pseudo)
        titleText = view.findViewById(R.id.privacy_title)
        headlineText = view.findViewById(R.id.privacy_headline)
        introText = view.findViewById(R.id.privacy_intro)
        acceptButton = view.findViewById(R.id.privacy_btn_accept)
        detailsButton = view.findViewById(R.id.privacy_btn_consent_details)
    }

    private fun initView() {
        // With attachToRoot true the layout's content goes under this view, so lookups on the
        // returned view search the whole inflated tree.
        val innerView = LayoutInflater.from(context).inflate(R.layout.privacy_layout, this, true)
        bindViews(innerView)
        // Set in code after the superclass has read attrs, so it overrides any orientation given
        // there.
        orientation = VERTICAL
    }


}
