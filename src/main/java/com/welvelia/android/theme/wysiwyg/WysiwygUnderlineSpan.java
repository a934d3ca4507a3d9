package com.welvelia.android.theme.wysiwyg;

import android.text.style.UnderlineSpan;

/**
 * Span de soulignement propre à l'éditeur WYSIWYG.
 */
public class WysiwygUnderlineSpan extends UnderlineSpan {

    /**
     * Being its own type, it can be matched by class separately from plain UnderlineSpan
     * instances.
     */
    public WysiwygUnderlineSpan() {
        super();
    }

}
