/*
 * On each load it registers the observer once. It then counts the rows and reads one page inside a
 * single transaction, so the count and the page agree. Afterwards it syncs the invalidation
 * tracker and answers Invalid if a change arrived in the meantime. Keys are row offsets into the
 * full result, and itemsBefore and itemsAfter come from the count.
 */
package mail.database.dao

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The PagingSource behind the DAO methods returning PagingSource: it reads one query page by page,
 * with LIMIT and OFFSET bound as parameters, and is invalidated as soon as one of the observed
 * tables changes. The implementations only convert the rows of a page.
 */
abstract class QueryPagingSource<T : Any>(
    private val sourceQuery: SupportSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, T>() {

    /**
     * A change to any listed table calls invalidate(), which makes Paging drop this source and
     * request a new one.
     */
    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }

    /**
     * Ensures the observer is added on the first load only, even when loads run concurrently.
     */
    private val registered = AtomicBoolean(false)

    protected abstract fun convertRows(cursor: Cursor): List<T>

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        if (registered.compareAndSet(false, true)) {
            // The tracker keeps only a weak reference, so the observer lives as long as this
            // source does.
            db.invalidationTracker.addWeakObserver(observer)
        }
        val result = db.withTransaction {
            val count = count()
            val key = params.key ?: 0
            // A prepend key is the offset where the earlier rows end, so at most key rows are read
            // before it. For example, key 10 with loadSize 30 gives limit 10 and offset 0.
            val limit = when (params) {
                is LoadParams.Prepend -> minOf(key, params.loadSize)
                else -> params.loadSize
            }
            // Append starts at its key. With count 50, a refresh key of 60 and loadSize 20,
            // refresh reads from offset 30.
            val offset = when (params) {
                is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
                is LoadParams.Append -> key
                // A refresh key past the end loads the last page instead.
                is LoadParams.Refresh -> if (key >= count) maxOf(0, count - params.loadSize) else key
            }
            val data = page(limit, offset)
            val nextPosition = offset + data.size
            // prevKey is this page's own offset, which a later Prepend reads back as its end.
            // nextKey stops at the count: offset 30 plus 20 rows with count 50 gives null.
            LoadResult.Page(
                data = data,
                prevKey = if (offset <= 0 || data.isEmpty()) null else offset,
                nextKey = if (data.isEmpty() || nextPosition >= count) null else nextPosition,
                itemsBefore = offset,
                itemsAfter = maxOf(0, count - nextPosition)
            )
        }
        // Runs the pending change checks synchronously, so a write made during the transaction
        // sets invalid before the result is returned.
        db.invalidationTracker.refreshVersionsSync()
        return if (invalid) LoadResult.Invalid() else result
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        // Centres the refresh on the anchor and clamps at 0. For example, anchor 100 with
        // initialLoadSize 60 gives key 70.
        return state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
    }

    private fun count(): Int {
        val query = RoomSQLiteQuery.copyFrom(sourceQuery)
        // Wraps the source SQL as a subquery and copies its bound arguments, so the count covers
        // exactly the rows the pages read.
        val countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${query.sql} )", query.argCount)
        countQuery.copyArgumentsFrom(query)
        val cursor = db.query(countQuery)
        try {
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            cursor.close()
            // Returns both queries to Room's pool whether reading succeeded or threw.
            countQuery.release()
            query.release()
        }
    }

    private fun page(limit: Int, offset: Int): List<T> {
        val query = RoomSQLiteQuery.copyFrom(sourceQuery)
        // LIMIT and OFFSET take the two parameter slots after the source query's own arguments.
        val pageQuery = RoomSQLiteQuery.acquire("SELECT * FROM ( ${query.sql} ) LIMIT ? OFFSET ?", query.argCount + 2)
        pageQuery.copyArgumentsFrom(query)
        pageQuery.bindLong(query.argCount + 1, limit.toLong())
        pageQuery.bindLong(query.argCount + 2, offset.toLong())
        val cursor = db.query(pageQuery)
        try {
            return convertRows(cursor)
        } finally {
            cursor.close()
            pageQuery.release()
            query.release()
        }
    }
}
