/*
 * Chooses how the newer mail is found: folder filtering when no search text is set and a folder is
 * given, otherwise a search.
 */
package com.welvelia.android.lordatia.app.maildetail

import mail.model.Folder
import model.Mail

internal suspend fun newerMailLoadContinuation(viewModel: MailDetailPagerViewModel, folder: Folder?, mail: Mail): Mail? = viewModel.getMailStatusRepository().run {
      if (viewModel.params.searchText == null && folder != null) {
          applyFolderFilter(mail, folder, viewModel.params.filter)
      } else {
          // With no folder and no search text, this searches with an empty string.
          searchMails(mail, viewModel.params.filter, viewModel.params.searchText ?: "", viewModel.params.searchField)
      }
  }
