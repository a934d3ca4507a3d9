/*
 * Enumerates three list states: HEADER, FULL and REFRESHING.
 */
package mail.model

enum class ListState {
    HEADER, FULL, REFRESHING
}
