package y6

/**
 * Empty singleton: every reference shares one instance, which holds no state.
 */
object Firebase
