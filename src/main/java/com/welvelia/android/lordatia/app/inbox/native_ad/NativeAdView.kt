/*
 * Wraps a Compose-rendered native ad in a classic FrameLayout so it can sit in View-based layouts.
 * The ad data lives in a Compose MutableState that the content lambda reads, so swapping it with
 * setData recomposes the ComposeView added at construction. The data object is notified through
 * onViewCreated and onViewDismissed when a child view is added or removed and when the data is
 * replaced.
 */
package com.welvelia.android.lordatia.app.inbox.native_ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import mail.model.CommercialNativeAdData
import app.inbox.nativead.NativeAdContentView
import app.theme.SFRTheme

class NativeAdView(
    context: Context,
    attrs: AttributeSet
) :
    FrameLayout(context, attrs) {

    /**
     * Starts as a default-constructed CommercialNativeAdData until setData is called, so the first
     * composition and the first callbacks see that default instance.
     */
    private val commercialNativeAdState: MutableState<CommercialNativeAdData> =
        mutableStateOf(CommercialNativeAdData())

    /**
     * Reads and writes go through the state, so an assignment here invalidates the composition
     * that read it.
     */
    private var commercialNativeAdData: CommercialNativeAdData
        get() = commercialNativeAdState.value
        set(value) {
            commercialNativeAdState.value = value
        }

    init{
        // This init block comes after the state initializer, so the state already exists when
        // addView triggers onViewAdded.
        initView()
    }

    private fun initView() {
        val composeView = ComposeView(context)
        composeView.setContent {
            SFRTheme {
                CompositionLocalProvider(
                    LocalContentColor provides SFRTheme.colorScheme.onSurface
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NativeAdContentView(
                            data = commercialNativeAdData
                        )
                        Divider(
                            modifier = Modifier.padding(start = SFRTheme.dimensions.spacingSm)
                        )
                    }
                }
            }
        }
        // Adding the child fires onViewAdded, which notifies the current data object, at this
        // point still the default one.
        addView(composeView)
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Runs for any child added to this layout, not only the ComposeView.
        commercialNativeAdData.onViewCreated(this)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        commercialNativeAdData.onViewDismissed(this)
    }

    // The previous ad is told it is dismissed before the new one is shown
    fun setData(data: CommercialNativeAdData) {
        commercialNativeAdData.onViewDismissed(this)
        commercialNativeAdData = data
        // The new data is notified only after it is stored in the state.
        data.onViewCreated(this)
    }
}
