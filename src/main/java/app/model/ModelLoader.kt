/*
 * Single-method contract turning T into V given options, usable as a lambda.
 */
package app.model

import app.options.ExternalAccountDao

fun interface ModelLoader<T, V> {
    fun load(data: T, options: ExternalAccountDao): V
}
