package app.mail

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the mail lists: rows fade in and out when added or removed, and a changed row
 * is redrawn in place rather than cross-faded.
 */
class FadeItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
