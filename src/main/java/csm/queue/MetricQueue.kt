/*
 * Metric-typed queue contract, plus an implementation that forwards each call unchanged to a
 * wrapped Queue<Metric>.
 */
package csm.queue

import com.criteo.publisher.csm.Metric

interface MetricQueue : Queue<Metric> {

    class DelegatingMetricQueue(private val delegate: Queue<Metric>) : MetricQueue {

        override fun take(max: Int): List<Metric> = delegate.take(max)

        override fun size(): Int = delegate.size()

        override fun offer(element: Metric): Boolean = delegate.offer(element)
    }
}
