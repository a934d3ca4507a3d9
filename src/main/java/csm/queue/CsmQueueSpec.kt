/*
 * Supplies the queue settings for Metric elements. File name, maximum size and batch size are read
 * from the wrapper on every call, and the element class is fixed.
 */
package csm.queue

import com.criteo.publisher.csm.Metric
import app.util2.f_2

open class CsmQueueSpec(private val buildConfigWrapper: f_2) : QueueSpec<Metric> {

    private val metricClass: Class<Metric> = Metric::class.java

    override fun getQueueFilename(): String = buildConfigWrapper.f()

    override fun getMaxQueueSize(): Int = buildConfigWrapper.h()

    override fun getElementClass(): Class<Metric> = metricClass

    override fun getBatchSize(): Int = buildConfigWrapper.k()
}
