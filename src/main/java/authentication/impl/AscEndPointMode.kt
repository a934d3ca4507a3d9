/*
 * Three endpoint modes; CasAuthConfig defaults to DEFAULT.
 */
package authentication.impl

enum class AscEndPointMode {
    DEFAULT,
    RBP,
    OTHER,
}
