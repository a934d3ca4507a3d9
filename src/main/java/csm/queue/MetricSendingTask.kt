package csm.queue

import com.criteo.publisher.csm.Metric
import com.criteo.publisher.csm.MetricRequest
import com.criteo.publisher.y2_2
import o4.a_2
import s4.h_2
import app.util2.f_2
import java.io.IOException

class MetricSendingTask(
    private val queue: MetricQueue,
    private val api: h_2,
    private val buildConfigWrapper: f_2
) : y2_2() {

    /**
     * Three metrics with values A, A and none give two requests: one for A and one for the
     * fallback value.
     */
    private fun groupByRequest(metrics: Collection<Metric>): Map<MetricRequest, Collection<Metric>> {
        val sdkVersion: String = buildConfigWrapper.q()

        // One request is sent per f() value of the metrics. When a metric has no value, the
        // FALLBACK value is used.
        return metrics
            .groupBy { it.f() ?: a_2.FALLBACK.g() }
            .mapKeys { MetricRequest(it.value, sdkVersion, it.key) }
    }

    private fun requeue(metrics: Collection<Metric>) {
        for (metric in metrics) {
            queue.offer(metric)
        }
    }

    @Throws(IOException::class)
    override fun b() {
        val metrics = queue.take(buildConfigWrapper.d())
        // Nothing is sent when the queue returned no metrics.
        if (metrics.isEmpty()) {
            return
        }

        // Metrics which are not sent to the server to retry it later.
        val leftMetrics = metrics.toMutableList()
        // A group leaves leftMetrics only after its request returns. If a send throws, finally
        // requeues every unsent metric, including groups not yet tried.
        try {
            for ((metricRequest, relatedMetrics) in groupByRequest(metrics)) {
                api.g(metricRequest)
                leftMetrics.removeAll(relatedMetrics)
            }
        } finally {
            if (leftMetrics.isNotEmpty()) {
                requeue(leftMetrics)
            }
        }
    }
}
