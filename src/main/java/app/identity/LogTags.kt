package app.identity

import eh.b_2

class LogTags {
    companion object {
        /**
         * One logger is shared by the class, not created per instance.
         */
        private val LOG = b_2.i(LogTags::class.java)
    }
}
