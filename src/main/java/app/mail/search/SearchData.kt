/*
 * Search criteria whose defaults are an empty keyword, filter NONE and field ALL.
 */
package app.mail.search

import mail.model.MailFilter
import mail.model.SearchField

internal data class SearchData(
  val keyword: String = "",
  val filterType: MailFilter = MailFilter.NONE,
  val searchType: SearchField = SearchField.ALL,
)
