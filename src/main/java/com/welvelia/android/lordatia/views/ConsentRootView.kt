/*
 * Hosts the introduction, parameters and vendors steps in one vertical layout and shows one step
 * view at a time. showStep hides the current view and shows the target inside an animated
 * transition. It also sets the title, logs a screen-view analytics event and records the step in
 * stepHistory. navigateBack, which the back button also calls, asks showStep for the entry before
 * the last one, and showStep trims the history back to that entry. The transitioning flag blocks
 * new steps until onTransitionEnd clears it. The parameters and vendors steps read their titles
 * from consent.
 */
package com.welvelia.android.lordatia.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import analytics.Analytics
import com.dalrera.android.services.common.api.data.Event
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.Consent
import com.welvelia.android.lordatia.views.molecules.ConsentIntroductionView
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Root [View] of the consent screen.
 * It contains :
 *  * The [ConsentIntroductionView]
 *  * The [ConsentParametersView] showing the main consent/legitim preferences
 *  * The [ConsentVendorsView] showing the list of the vendors
 */
class ConsentRootView : LinearLayout {

    /**
     * Values stored in stepHistory. The last entry is the step on screen, and INTRODUCTION is
     * taken as current while the history is empty.
     */
    enum class Step {
        INTRODUCTION,
        PARAMETERS,
        VENDORS
    }

    companion object {
        private val log: Logger = LoggerFactory.getLogger(ConsentRootView::class.java)
    }

    private var backButton : ImageView? = null
    private var titleBlock : ConstraintLayout? = null
    private var introductionView : ConsentIntroductionView? = null
    private var parametersView : ConsentParametersView? = null
    private var vendorsView : ConsentVendorsView? = null
    private var titleText : TextView? = null

    private lateinit var consent: Consent

    private var titleListener : ((title: String?) -> Unit)? = null

    /**
     * Set while a transition runs and cleared in onTransitionEnd. Volatile makes a write from one
     * thread visible to reads on another.
     */
    @Volatile
    private var transitioning = false

    /**
     * Steps shown so far, oldest first. The last entry is the current step, and the list size
     * decides whether the back button is shown.
     */
    private val stepHistory = mutableListOf<Step>()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.consent_root_back_btn)
        titleBlock = view.findViewById(R.id.consent_root_title_block)
        introductionView = view.findViewById(R.id.consents_introduction_view)
        parametersView = view.findViewById(R.id.consents_parameters_view)
        vendorsView = view.findViewById(R.id.consents_vendors_view)
        titleText = view.findViewById(R.id.consent_root_title_tv)
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.consent_root_view, this, true)
        bindViews(view)
        orientation = VERTICAL

        backButton?.setOnClickListener(::onBackClicked)
    }

    private fun showStep(step: Step, rewind: Boolean = false) {
        // A request that arrives during an animation is dropped, not queued.
        if (transitioning) {
            return
        }

        // The lock is not taken on the first call, so a second request can start before that first
        // animation ends.
        if (stepHistory.isNotEmpty()) {
            transitioning = true
        }

        val currentStep = stepHistory.lastOrNull() ?: Step.INTRODUCTION

        if (currentStep == step) {
            return
        }

        // The target's position in the history. A value of zero or more means the step was visited
        // before, so the move is handled as a return.
        val previousIndex = stepHistory.indexOf(step)
        val visibleView = when (currentStep) {
            Step.INTRODUCTION -> introductionView
            Step.PARAMETERS -> parametersView
            Step.VENDORS -> vendorsView
        }
        // Each branch names this screen-view event after the target step, and the event is logged
        // before any animation starts.
        val event = Event.builder().screenView()
        val targetView = when (step) {
            Step.INTRODUCTION -> {
                setTitle(resources.getString(R.string.app_name))
                event.screenView().name(resources.getString(R.string.mail_event_view_consent))
                introductionView
            }
            Step.PARAMETERS -> {
                setTitle(consent.globalConsents?.title)
                event.screenView().name(resources.getString(R.string.mail_event_view_consent_settings))
                parametersView
            }
            Step.VENDORS -> {
                setTitle(consent.vendorsConsents?.title)
                event.screenView().name(resources.getString(R.string.mail_event_view_consent_vendors))
                vendorsView
            }
        }

        event.build().let { Analytics.getInstance().logEvent(it) }


        // Both step slides run along the bottom edge. slideTransition targets only the back button
        // and plays alongside them.
        val slideLeft = Slide(Gravity.BOTTOM)
        val slideRight = Slide(Gravity.BOTTOM)
        val slideTransition = Slide(Gravity.START)
        backButton?.let { slideTransition.addTarget(it) }

        val transition = TransitionSet()
        transition.ordering = TransitionSet.ORDERING_TOGETHER

        // forwardStep plays its slides one after another, while the outer set plays it together
        // with the back-button slide.
        var forwardStep = TransitionSet()
        forwardStep.ordering = TransitionSet.ORDERING_SEQUENTIAL


        // A step that is not in the history and is not a rewind is a forward move: the target's
        // slide runs first, then the old view's.
        if (previousIndex < 0 && !rewind) {
            // Transition between [visibleView] and [targetView]
            visibleView?.let { slideRight.addTarget(it) }
            targetView?.let { slideLeft.addTarget(it) }

            forwardStep
                .addTransition(slideLeft)
                .addTransition(slideRight)

        } else {
            // Going backward: only the visible view is animated
            visibleView?.let { slideRight.addTarget(it) }
            forwardStep.addTransition(slideRight)

            // A rewind replaces the current step. With history [INTRODUCTION, PARAMETERS],
            // rewinding to VENDORS leaves [INTRODUCTION, VENDORS].
            if (rewind) {
                // Remove [lastStep] because it is replaced
                stepHistory.removeAt(stepHistory.lastIndex)
            }
            // Removes the target and every step after it so the add below puts it back exactly
            // once. From [INTRODUCTION, PARAMETERS, VENDORS], going to PARAMETERS leaves
            // [INTRODUCTION], then [INTRODUCTION, PARAMETERS].
            if (previousIndex >= 0) {
                // Remove all next steps
                while (stepHistory.lastIndex >= previousIndex) {
                    stepHistory.removeAt(stepHistory.lastIndex)
                }
            }
        }

        // Save history
        stepHistory.add(step) // New step

        transition
            .addTransition(forwardStep)
            .addTransition(slideTransition)
            .addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(animation: Transition) {
                    transitioning = false
                }

                override fun onTransitionResume(animation: Transition) {
                }

                override fun onTransitionPause(animation: Transition) {
                }

                override fun onTransitionCancel(animation: Transition) {
                }

                override fun onTransitionStart(animation: Transition) {
                }

            })

        // This call must come before the visibility changes below, because it captures the current
        // state and animates to the layout that follows them.
        TransitionManager.beginDelayedTransition(this@ConsentRootView, transition)

        // The back button shows only when an earlier step exists to return to.
        backButton?.visibility = if (stepHistory.size <= 1) GONE else VISIBLE
        visibleView?.visibility = GONE
        targetView?.visibility = VISIBLE
    }

    /**
     * When a listener is registered it receives the title in place of the built-in TextView. A
     * null title is passed on unchanged.
     */
    private fun setTitle(title: String?) {
        val titleListener = titleListener
        if (titleListener != null) {
            titleListener.invoke(title)
        } else {
            titleText?.text = title
        }
    }

    /**
     * Returns false when the history has zero or one entries. Otherwise it requests the
     * second-to-last step and returns true even if showStep drops the request during a transition.
     * For example, history [INTRODUCTION, PARAMETERS] requests INTRODUCTION.
     */
    fun navigateBack(): Boolean {
        val previousIndex = stepHistory.lastIndex - 1
        return if (previousIndex > -1) {
            val previousStep = stepHistory[previousIndex]
            showStep(previousStep)
            true
        } else {
            false
        }
    }

    /**
     * Matches the View.OnClickListener signature. The clicked view is not used, and the Boolean
     * result of navigateBack is discarded.
     */
    private fun onBackClicked(view: View?) {
        navigateBack()
    }
}
