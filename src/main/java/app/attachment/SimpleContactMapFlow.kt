/*
 * Exposes a flow of contact lists as a flow of contact maps, converting each list as it is
 * emitted.
 */
package app.attachment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.model.SimpleContact

internal class SimpleContactMapFlow(
    private val source: Flow<List<SimpleContact>>,
    private val outer: ContactDataServiceImpl
) : Flow<Map<String, SimpleContact>> {

    /**
     * Nothing runs until collection starts, and each new collection collects the source again.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, SimpleContact>>) =
        source.collect(SimpleContactMapCollector(collector, outer))

}
