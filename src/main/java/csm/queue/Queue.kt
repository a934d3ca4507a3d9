/*
 * Generic queue contract: offer one element, get its size, take with a maximum count.
 */
package csm.queue

interface Queue<T> {

    fun take(max: Int): List<T>

    fun size(): Int

    fun offer(element: T): Boolean
}
