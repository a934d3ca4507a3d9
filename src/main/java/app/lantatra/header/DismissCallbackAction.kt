package app.lantatra.header

private class DismissCallbackAction(private val onDismiss: (Boolean) -> Unit) : (() -> Unit) {
        /**
         * Dismissing this way always reports false to onDismiss.
         */
        override fun invoke() { onDismiss(false) }
    }
