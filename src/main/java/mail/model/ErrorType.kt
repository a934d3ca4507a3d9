/*
 * Classifies a failure as network, server or internal.
 */
package mail.model

enum class ErrorType {
    NETWORK,
    SERVER,
    INTERNAL
}
