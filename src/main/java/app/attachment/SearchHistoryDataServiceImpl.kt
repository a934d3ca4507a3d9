/*
 * Records search keywords in the mail database and exposes them as a flow of strings. Adding and
 * clearing entries are launched as coroutines on the service scope with the store's disk context,
 * so the caller receives a Job rather than waiting.
 */
package app.attachment

import androidx.room.withTransaction
import app.database.entity.SearchHistoryEntity
import app.mail.injection.MailInjector
import app.mail.repository.SearchRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SearchHistoryDataServiceImpl(injector: MailInjector) :
    BaseAttachmentDataService(injector), SearchRepository {
    private val repository by lazy { mailDatabase.searchHistoryDao() }

    companion object {
        private val LOG: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(SearchHistoryDataServiceImpl::class.java)
    }

    override fun addSearchHistory(keyword: String) =
        scope.launch(mailStore.diskScope) {
            // The lookup and the upsert share one transaction, so the keyword is read and written
            // as a single unit.
            mailDatabase.withTransaction {
                val history = repository.getByKeyword(keyword)
                // An existing entry is kept and only its date is refreshed to now. Otherwise a new
                // entity is built from the keyword alone.
                val newHistory = history?.copy(
                    date = System.currentTimeMillis(),
                    keyword = keyword
                )
                    ?: SearchHistoryEntity(keyword = keyword,)
                repository.upsert(newHistory)
            }
        }


    override fun observeSearchHistory(): Flow<List<String>> =
        repository.observeRecentSearchHistories()


    /**
     * All stored keywords are removed, and the returned Job completes once deletion has run.
     */
    override fun clearSearchHistory() = scope.launch(mailStore.diskScope) {
        repository.deleteAll()
    }


}
