/*
 * Declares search history as a Flow of keyword strings, with add and clear each returning a Job.
 */
package app.mail.repository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * Exposes search history operations.
 */
interface SearchRepository : Resettable {
    fun observeSearchHistory(): Flow<List<String>>

    fun addSearchHistory(keyword: String): Job

    fun clearSearchHistory(): Job
}
