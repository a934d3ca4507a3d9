/*
 * Holds one optional listener per UI event and lets callers fire it later. Each setOn call
 * replaces the previous listener for its slot. Each invoke call runs the current listener, or does
 * nothing while the slot is still null. The Int-taking events pass their value straight through.
 * No slot is ever cleared back to null, and nothing requires a setter to run before its matching
 * invoke.
 */
package app.settings.signature

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SignatureCallbacks {

    /**
     * Fifteen slots, each null until its setter runs; calling the matching invoke before then is a
     * no-op.
     */
    private var onRetry: (() -> Unit)? = null
    private var onShow: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null
    private var onExpand: (() -> Unit)? = null
    private var onAttach: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onOpen: (() -> Unit)? = null
    /**
     * Int-carrying slot; the value given to the matching invoke method is forwarded unchanged,
     * with no range check.
     */
    private var onSizeChanged: ((Int) -> Unit)? = null
    private var onColorChanged: ((Int) -> Unit)? = null
    private var onReset: (() -> Unit)? = null
    private var onDone: (() -> Unit)? = null
    private var onHeightChanged: ((Int) -> Unit)? = null
    private var onTap: (() -> Unit)? = null

    /**
     * Replaces any earlier listener; a listener can only be overwritten, never removed.
     */
    fun setOnOpen(listener: () -> Unit) {
        onOpen = listener
    }

    fun setOnColorChanged(listener: (Int) -> Unit) {
        onColorChanged = listener
    }

    fun setOnSizeChanged(listener: (Int) -> Unit) {
        onSizeChanged = listener
    }

    fun setOnHeightChanged(listener: (Int) -> Unit) {
        onHeightChanged = listener
    }

    fun setOnReset(listener: () -> Unit) {
        onReset = listener
    }

    fun setOnDone(listener: () -> Unit) {
        onDone = listener
    }

    fun setOnDismiss(listener: () -> Unit) {
        onDismiss = listener
    }

    fun setOnExpand(listener: () -> Unit) {
        onExpand = listener
    }

    fun setOnAttach(listener: () -> Unit) {
        onAttach = listener
    }

    fun setOnCancel(listener: () -> Unit) {
        onCancel = listener
    }

    fun setOnConfirm(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnShow(listener: () -> Unit) {
        onShow = listener
    }

    fun setOnRetry(listener: () -> Unit) {
        onRetry = listener
    }

    fun setOnClose(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnTap(listener: () -> Unit) {
        onTap = listener
    }

    /**
     * Each invoke function is an expression body using ?.invoke, so it returns Unit when a
     * listener ran and null when none is set.
     */
    fun invokeTap() = onTap?.invoke()

    fun invokeRetry() = onRetry?.invoke()

    fun invokeConfirm() = onConfirm?.invoke()

    fun invokeDismiss() = onDismiss?.invoke()

    fun invokeShow() = onShow?.invoke()

    fun invokeClose() = onClose?.invoke()

    /**
     * minHeight goes to the height listener as given.
     */
    fun invokeHeightChanged(minHeight: Int) = onHeightChanged?.invoke(minHeight)

    fun invokeDone() = onDone?.invoke()

    fun invokeReset() = onReset?.invoke()

    fun invokeCancel() = onCancel?.invoke()

    fun invokeAttach() = onAttach?.invoke()

    fun invokeExpand() = onExpand?.invoke()

    fun invokeOpen() = onOpen?.invoke()

    fun invokeColorChanged(color: Int) = onColorChanged?.invoke(color)

    fun invokeSizeChanged(size: Int) = onSizeChanged?.invoke(size)

    companion object {

        private val LOG: Logger = LoggerFactory.getLogger(SignatureCallbacks::class.java)

    }
}
