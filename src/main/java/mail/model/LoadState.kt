/*
 * Lists five load stages, from initial through failure or full load.
 */
package mail.model

enum class LoadState {
    INITIAL, RUNNING, LOADED, FAILED, FULLY_LOADED;
}
