/*
 * Turns an inflated SeekBar into a consent switch holding NO, NEUTRAL or YES, with the state kept
 * only in the bar's max and progress. setChoice writes a value as a max, a progress and a tint,
 * and getChoice decodes that max and progress back into a value. When the user drags,
 * onProgressChanged decodes the new position, re-applies it through setChoice, then passes it to
 * the lambda set by setOnChoiceChangedListener. Tint lists are cached in companion fields shared
 * by every instance.
 */
package com.welvelia.android.lordatia.views.atoms

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.model.ConsentValue

class ConsentChoiceSwitch(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SeekBar.OnSeekBarChangeListener {

    /**
     * Leaves seekBar null when the layout lacks the id; then getChoice reports NEUTRAL and
     * setChoice does nothing.
     */
    private fun bindSeekBar(view: View) {
        seekBar = view.findViewById(R.id.consent_choice_switch_seekbar)
    }

    private var seekBar: SeekBar? = null
    /**
     * Holds at most one listener, and each setOnChoiceChangedListener call replaces the previous
     * one.
     */
    private var choiceListener: ChoiceListener? = null

    init {
        initView()
    }

    private fun initView() {
        // With attachToRoot true the layout's views become children of this switch, and the
        // returned view is the switch itself.
        val rootView = LayoutInflater.from(context).inflate(R.layout.consent_choice_switch, this, true)
        bindSeekBar(rootView)
        seekBar?.setOnSeekBarChangeListener(this)
    }


    fun getChoice(): ConsentValue {
        // A max of 1 is a two-position switch, a max of 2 adds a neutral middle position
        return seekBar?.let {
            when (it.max) {
                1 -> {
                    if (it.progress == 0)
                        ConsentValue.NO
                    else
                        ConsentValue.YES
                }
                2 -> {
                    when (it.progress) {
                        0 -> ConsentValue.NO
                        1 -> ConsentValue.NEUTRAL
                        else -> ConsentValue.YES
                    }
                }
                else -> ConsentValue.NEUTRAL
            }


        } ?: ConsentValue.NEUTRAL

    }

    /**
     * Only user drags act here; progress set from setChoice arrives with fromUser false, so this
     * does not loop. Example: from NEUTRAL (max 2, progress 1), a drag to 0 decodes to NO, and
     * setChoice then shrinks max to 1, so dragging can no longer reach the middle position.
     */
    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            setChoice(getChoice())
            choiceListener?.onChoiceChanged(getChoice())
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {

    }

    override fun onStopTrackingTouch(bar: SeekBar?) {

    }

    /**
     * Updates the bar without calling the choice listener.
     */
    fun setChoice(choice: ConsentValue) {
        seekBar?.let {
            when (choice) {
                ConsentValue.NEUTRAL -> {
                    it.max = 2
                    it.progress = 1
                    it.backgroundTintList = greyTint(it)
                }

                ConsentValue.NO -> {
                    it.max = 1
                    it.progress = 0
                    it.backgroundTintList = redTint(it)
                }

                ConsentValue.YES -> {
                    it.max = 1
                    it.progress = 1
                    it.backgroundTintList = greenTint(it)
                }
            }
        }
    }


    fun setOnChoiceChangedListener(listener: (ConsentValue) -> Unit) {
        choiceListener = ChoiceListenerAdapter(listener)
    }

    private interface ChoiceListener {
        fun onChoiceChanged(choice: ConsentValue)
    }

    private class ChoiceListenerAdapter(private val callback: (ConsentValue) -> Unit) : ChoiceListener {
        override fun onChoiceChanged(choice: ConsentValue) {
            callback(choice)
        }

    }

    // Tints are loaded lazily once and shared between all instances
    companion object ColorTints {

        private var greyTint: ColorStateList? = null

        private var redTint: ColorStateList? = null

        private var greenTint: ColorStateList? = null

        /**
         * Loads the list, with no theme, through the first view passed in, and returns that cached
         * list on every later call.
         */
        private fun greyTint(it: View): ColorStateList {
            return greyTint ?: run {
                greyTint = it.resources.getColorStateList(R.color.sfr_dark_grey_on_white, null)
                greyTint!!
            }
        }

        private fun redTint(it: View): ColorStateList {
            return redTint ?: run {
                redTint = it.resources.getColorStateList(R.color.sfr_red, null)
                redTint!!
            }
        }

        private fun greenTint(it: View): ColorStateList {
            return greenTint ?: run {
                greenTint = it.resources.getColorStateList(R.color.sfr_green, null)
                greenTint!!
            }
        }

    }
}
