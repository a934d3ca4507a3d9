/*
 * Turns each emitted contact list into a map with the service's toContactMap and forwards it to
 * the wrapped collector.
 */
package app.attachment

import kotlinx.coroutines.flow.FlowCollector
import mail.model.SimpleContact

internal class SimpleContactMapCollector(
    private val downstream: FlowCollector<Map<String, SimpleContact>>,
    private val outer: ContactDataServiceImpl
) : FlowCollector<List<SimpleContact>> {

    override suspend fun emit(value: List<SimpleContact>) {
        downstream.emit(outer.toContactMap(value))
    }

}
