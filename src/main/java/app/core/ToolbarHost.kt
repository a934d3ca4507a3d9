/*
 * Lets a screen expose an optional toolbar and optional title resource.
 */
package app.core

import androidx.appcompat.widget.Toolbar

interface ToolbarHost {

    val titleRes: Int?

    val toolbar: Toolbar?
}
