/*
 * Collects updates of the mail shown on one pager page. Each non-refreshing emission has its
 * recipients and sender merged with stored contacts, is turned into a UI model and is stored under
 * the page index in the shared UI state. The first fully loaded model marks the mail as seen, and
 * the view model's bound flag keeps that from repeating.
 */
package com.welvelia.android.lordatia.app.maildetail

import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import mail.model.ListState
import mail.model.Mail

 internal class MailFlowCollector(private val viewModel: MailDetailPagerViewModel, private val shouldMarkRead: Boolean, private val pageIndex: Int) : FlowCollector<Mail?> {
   override suspend fun emit(value: Mail?) {
        val v = value
        if (viewModel.getMails().firstOrNull()!=null) {
            var firstFolder = viewModel.getMails().firstOrNull()
            // The leave-screen check runs only when a folder param is set and marking read is
            // enabled; otherwise it is skipped.
            if (!((viewModel.params.folder!=null) &&(shouldMarkRead)))  firstFolder=null
            firstFolder?.let{ folder -> if((v!=null)&&(!v.isInFolder(folder))) {
               viewModel.leaveScreenOf()
               return
            }}
        }
      val mail = value ?: return
      // Refreshing emissions are dropped, so the page keeps its previous model until the refreshed
      // mail arrives.
      if (mail.isRefreshing) return
        viewModel.contactRepository.run {
            // we will use contacts to populate from/tos/ccs/bccs
            val tos = mergeContacts(mail.tos?:emptyList())
            val ccs = mergeContacts(mail.ccs?:emptyList())
            val bccs = mergeContacts(mail.bccs?:emptyList())
            val from = mergeContacts(mail.from?:emptyList())
            // awaitAll keeps input order, so indexes 0 to 3 match tos, ccs, bccs and from.
            val merged = listOf(tos, ccs, bccs, from).awaitAll()

            val modifiedMail = mail.copy(
                tos = merged[0],
                ccs = merged[1],
                bccs = merged[2],
                from = merged[3],
            )

            val currentFolderName = viewModel.getDisplayCurrentFolderNameOf(modifiedMail)
            val uiModel = MailDetailUiModel.fromMail(modifiedMail, currentFolderName, false)

            viewModel.uiStateFlow.update { oldValue ->
                val newMails = oldValue.uiMails.toMutableMap().apply {
                    // Replaces any earlier model for this page and leaves other pages untouched.
                    put(pageIndex, uiModel)
                }.toImmutableMap()
                oldValue.copy(uiMails = newMails)
            }
            // All three must hold: not yet bound, not loading and a FULL refresh state.
            if(!viewModel.isMailBound)
             if(!uiModel.isLoading)
                if(uiModel.refreshState == ListState.FULL) {
                    // marking mail as seen
                    viewModel.markMailAsSeenOf(uiModel.mailPkId)
                    viewModel.setMailBound(true)}
        }
    }

}
