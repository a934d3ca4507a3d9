/*
 * Builds the dependency only on the first get() and returns that cached instance afterwards, with
 * lazy's default synchronized initialisation.
 */
package app.dependency

/**
 * Lazy holder for a dependency
 */
class LazyDependency<T : Any>(private val name : String?, supplier: () -> T) {
    private val lazyValue : Lazy<T> = lazy(supplier)

    private fun resolve(): T {
        return lazyValue.value
    }

    fun get(): T = resolve()

    override fun toString(): String = name?.let { "LazyDependency($name)" } ?: super.toString()

}
