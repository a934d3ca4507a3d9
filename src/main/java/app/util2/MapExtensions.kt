/*
 * Drops null-valued entries while keeping insertion order, and performs a concurrent get-or-insert
 * where an earlier insert wins and the built default is discarded.
 */
package app.util2

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentMap

fun <K,V:Any> Map<K, V?>.filterNotNullValues(): Map<K, V> = mapNotNull { (k, v) -> if (v == null) null else k to v }.toMap(LinkedHashMap<K, V>())

fun <K, V : Any> ConcurrentMap<K, V>.getOrPutConcurrent(key: K, defaultValue: () -> V): V =
    get(key) ?: defaultValue().let { default -> putIfAbsent(key, default) ?: default }
