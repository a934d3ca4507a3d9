/*
 * Extends SFREditText so that each selection change reported through onSelectionChanged is passed
 * on to at most one SelectionListener. The forwarding happens after the parent's own handling,
 * with the new start and end offsets.
 */
package com.welvelia.android.theme.wysiwyg;

import android.content.Context;
import android.util.AttributeSet;

import com.welvelia.android.theme.widget.SFREditText;

/**
 * Variante d'{@link android.widget.EditText} capable d'émettre des événements sur des changements de sélection.
 */
public class WysiwygEditText extends SFREditText {

    public interface SelectionListener {
        void onSelectionChange(int selectionStart, int selectionEnd);
    }

    /**
     * Single listener slot: setting a new listener replaces the previous one, and setting null
     * turns forwarding off.
     */
    private SelectionListener listener;

    public WysiwygEditText(Context context) {
        super(context);
    }

    public WysiwygEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WysiwygEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param listener l'écouteur des changements de sélection
     */
    public final void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The null check covers any selection change that arrives before setSelectionListener is
        // called, or after it was given null.
        if (this.listener != null) {
            this.listener.onSelectionChange(selStart, selEnd);
        }
    }
}
