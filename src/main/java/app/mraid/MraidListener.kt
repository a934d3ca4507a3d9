/*
 * Callbacks a host receives for messages, closing and size changes.
 */
package app.mraid

interface MraidListener {

    fun onMessage(message: String)

    fun onClose()

    fun onSizeChanged(width: Double, height: Double)
}
