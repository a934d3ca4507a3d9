/*
 * Holds one optional listener per editor event. The onX methods invoke the matching listener
 * through a safe call and do nothing when none is set. Each setter replaces any earlier listener
 * of its kind. Each onX returns Unit when a listener ran and null when none was set, so callers
 * can tell the two cases apart. Colour, size and height events pass an Int, while the others take
 * no argument. @Stable lets Compose treat instances as stable when deciding whether to skip
 * recomposition.
 */
package app.ui.editor

import androidx.compose.runtime.Stable

@Stable
class EditorCallbacks {
    /**
     * Every listener starts as null, so an event fired before its setter runs is dropped and its
     * onX method returns null.
     */
    private var onSaveListener: Function0<Unit>? = null
    private var onDismissListener: Function0<Unit>? = null
    private var onUndoListener: Function0<Unit>? = null
    private var onRedoListener: Function0<Unit>? = null
    private var onDiscardListener: Function0<Unit>? = null
    private var onSendListener: Function0<Unit>? = null
    /**
     * Declared with an in-projected Int, so a listener whose parameter is Int or a supertype such
     * as Number can be stored.
     */
    private var onColorChangeListener: Function1<in Int, Unit>? = null
    private var onSizeChangeListener: Function1<in Int, Unit>? = null
    private var onCopyListener: Function0<Unit>? = null
    private var onPasteListener: Function0<Unit>? = null
    private var onCutListener: Function0<Unit>? = null
    private var onSelectAllListener: Function0<Unit>? = null
    private var onCloseListener: Function0<Unit>? = null
    private var onAttachListener: Function0<Unit>? = null
    private var onHeightChangeListener: Function1<in Int, Unit>? = null
    private var onLinkListener: Function0<Unit>? = null

    /**
     * Overwrites any previous colour listener; only the latest one set is kept.
     */
    fun setOnColorChangeListener(listener: Function1<in Int, Unit>) {
        onColorChangeListener = listener
    }

    fun setOnSizeChangeListener(listener: Function1<in Int, Unit>) {
        onSizeChangeListener = listener
    }

    fun setOnHeightChangeListener(listener: Function1<in Int, Unit>) {
        onHeightChangeListener = listener
    }

    fun setOnSaveListener(listener: Function0<Unit>) {
        onSaveListener = listener
    }

    fun setOnDismissListener(listener: Function0<Unit>) {
        onDismissListener = listener
    }

    fun setOnUndoListener(listener: Function0<Unit>) {
        onUndoListener = listener
    }

    fun setOnRedoListener(listener: Function0<Unit>) {
        onRedoListener = listener
    }

    fun setOnDiscardListener(listener: Function0<Unit>) {
        onDiscardListener = listener
    }

    fun setOnSendListener(listener: Function0<Unit>) {
        onSendListener = listener
    }

    fun setOnCopyListener(listener: Function0<Unit>) {
        onCopyListener = listener
    }

    fun setOnPasteListener(listener: Function0<Unit>) {
        onPasteListener = listener
    }

    fun setOnCutListener(listener: Function0<Unit>) {
        onCutListener = listener
    }

    fun setOnSelectAllListener(listener: Function0<Unit>) {
        onSelectAllListener = listener
    }

    fun setOnCloseListener(listener: Function0<Unit>) {
        onCloseListener = listener
    }

    fun setOnAttachListener(listener: Function0<Unit>) {
        onAttachListener = listener
    }

    fun setOnLinkListener(listener: Function0<Unit>) {
        onLinkListener = listener
    }

    /**
     * Example: with a listener set, onColorChange(0xFF0000) calls it with 16711680 and returns
     * Unit; with none set, it calls nothing and returns null.
     */
    fun onColorChange(color: Int): Unit? {
        return onColorChangeListener?.invoke(color)
    }

    fun onSizeChange(size: Int): Unit? {
        return onSizeChangeListener?.invoke(size)
    }

    /**
     * Passes the value on unchanged as the height listener's argument; nothing here checks its
     * range or sign.
     */
    fun onHeightChange(minHeight: Int): Unit? {
        return onHeightChangeListener?.invoke(minHeight)
    }

    /**
     * Same pattern as the Int events, but without an argument; it returns null when no dismiss
     * listener has been set.
     */
    fun onDismiss(): Unit? {
        return onDismissListener?.invoke()
    }

    fun onUndo(): Unit? {
        return onUndoListener?.invoke()
    }

    fun onRedo(): Unit? {
        return onRedoListener?.invoke()
    }

    fun onDiscard(): Unit? {
        return onDiscardListener?.invoke()
    }

    fun onSend(): Unit? {
        return onSendListener?.invoke()
    }

    fun onCopy(): Unit? {
        return onCopyListener?.invoke()
    }

    fun onPaste(): Unit? {
        return onPasteListener?.invoke()
    }

    fun onCut(): Unit? {
        return onCutListener?.invoke()
    }

    fun onSelectAll(): Unit? {
        return onSelectAllListener?.invoke()
    }

    fun onClose(): Unit? {
        return onCloseListener?.invoke()
    }

    fun onAttach(): Unit? {
        return onAttachListener?.invoke()
    }

    /**
     * Works like the other argument-free events; setting a new link listener replaces the previous
     * one.
     */
    fun onLink(): Unit? {
        return onLinkListener?.invoke()
    }
}
