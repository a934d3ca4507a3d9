/*
 * Single shared token, the only value ever sent on the finish channel.
 */
package app.remotestatus

class FinishSignal private constructor() {

    companion object {
        val instance = FinishSignal()
    }
}
