/*
 * Settings a queue reads: file name, size limit, element class and batch size.
 */
package csm.queue

interface QueueSpec<T> {
    fun getQueueFilename(): String
    fun getMaxQueueSize(): Int
    fun getElementClass(): Class<T>
    fun getBatchSize(): Int
}
