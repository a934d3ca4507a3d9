/*
 * Forwards each sender address list that a flow emits into the view model's senderListState,
 * replacing the previous list.
 */
package app.settings.defaultsender

import kotlinx.coroutines.flow.FlowCollector
import mail.model.FromAddress

internal class SenderListCollector(private val viewModel: SettingsDefaultSenderViewModel): FlowCollector<List<FromAddress>> {
    override suspend fun emit(value: List<FromAddress>) {
        viewModel.senderListState.value = value
    }
}
