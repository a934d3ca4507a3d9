/*
 * Room data access for locally stored mails and the rows kept beside them: it reads folder lists,
 * searches, single mails and mails with local work left, and writes mails, session revisions and
 * reply and forward links. Many listing queries join each mail to its latest queued actions in
 * MailAction (move, read, seen, favorite), so lists show the effect of actions not yet applied,
 * and folder membership depends on both the stored folder and any queued move. SessionRevision
 * rows hold, per folder, the session date stamped on a mail. The transactional helpers delete
 * mails left unstamped in a refreshed date range and stamp others, and the paged folder queries
 * hide mails not stamped for the current session. Search is built at runtime as raw SQL by
 * generateSearchQuery and runs through the @RawQuery methods, which declare the tables they
 * observe.
 */
package mail.database.dao

import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.database.entity.MailActionEntity
import app.database.entity.MailEntity
import app.database.entity.PendingForward
import app.database.entity.RemoteKeyEntity
import app.database.entity.ReplyEntity
import app.database.entity.SessionRevisionEntity
import app.reporting.EventReporter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.Flow
import mail.model.Contact
import mail.model.DraftState
import mail.model.ListState
import mail.model.Mail
import mail.model.MailFilter
import mail.model.SearchField

@Dao
interface MailDao {
    /**
     * Returns header-only search results in one blocking call through rawMailListQuery, which
     * declares no observed tables. If building or running the query with the contacts throws, the
     * exception goes to Crashlytics with the number of target contacts, and the same search runs
     * again with an empty contact list, so only the keyword clauses remain. An exception in that
     * second run reaches the caller.
     */
    fun searchMailsList(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        targetContacts: List<Contact>,
        eventRepository: EventReporter,
        serverMode: Boolean
    ): List<Mail> {
        return try {
            rawMailListQuery(
                generateSearchQuery(
                    false, keyword, searchType, filterType, targetContacts, eventRepository, true, serverMode
                )
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().run {
                // The key holds the number of contacts, not the number of addresses;
                // makeContactQuery writes at most 100 addresses per column whatever this number
                // is.
                setCustomKey("search_contact_size", targetContacts.size.toString())
                recordException(e)
            }
            // The retry keeps keyword, search field, filter and server mode but passes listOf(),
            // so makeContactQuery writes only its keyword test for each address column.
            rawMailListQuery(
                generateSearchQuery(
                    counter = false,
                    keyword = keyword,
                    searchType = searchType,
                    filterType = filterType,
                    targetContacts = listOf(),
                    eventRepository = eventRepository,
                    headerOnly = true,
                    serverMode = serverMode
                )
            )
        }
    }

    /**
     * Unlike the other searches, the column list here comes from the caller through isHeaderOnly,
     * so pages may carry Mail.message. The try covers building the query and the call that returns
     * the PagingSource, and its fallback matches searchMailsList with the contact list emptied.
     * pagedRawQuery observes Mail, MailAction and RemoteKeyEntity rows, so edits to those tables
     * invalidate the source.
     */
    fun searchMailsPaged(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        targetContacts: List<Contact>,
        eventRepository: EventReporter,
        isHeaderOnly: Boolean,
        serverMode: Boolean
    ): PagingSource<Int, Mail> = try {
        pagedRawQuery(
            query = generateSearchQuery(
                counter = false,
                keyword = keyword,
                searchType = searchType,
                filterType = filterType,
                targetContacts = targetContacts,
                eventRepository = eventRepository,
                headerOnly = isHeaderOnly,
                serverMode = serverMode
            )
        )
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().run {
            setCustomKey("search_contact_size", targetContacts.size.toString())
            recordException(e)
        }
        pagedRawQuery(
            query = generateSearchQuery(
                counter = false,
                keyword = keyword,
                searchType = searchType,
                filterType = filterType,
                targetContacts = listOf(),
                eventRepository = eventRepository,
                headerOnly = isHeaderOnly,
                serverMode = serverMode
            )
        )
    }

    /**
     * Emits the number of mails the same search would list: counter = true swaps the column list
     * for COUNT(*) while the joins and WHERE clause stay the same. With no DateBound there is no
     * LIMIT, so the count covers every match. The fallback on an exception is the same as in
     * searchMailsList, again with an empty contact list.
     */
    fun observeSearchCount(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        targetContacts: List<Contact>,
        eventRepository: EventReporter,
        serverMode: Boolean
    ): Flow<Int> {
        return try {
            observeRawCount(
                generateSearchQuery(
                    true, keyword, searchType, filterType, targetContacts, eventRepository, true, serverMode = serverMode
                )
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().run {
                setCustomKey("search_contact_size", targetContacts.size.toString())
                recordException(e)
            }
            observeRawCount(
                generateSearchQuery(
                    counter = true,
                    keyword = keyword,
                    searchType = searchType,
                    filterType = filterType,
                    targetContacts = listOf(),
                    eventRepository = eventRepository,
                    headerOnly = true,
                    serverMode = serverMode
                )
            )
        }
    }

    /**
     * Loads up to 15 header-only local matches dated at or before referringDate, newest first:
     * OlderThanDate adds Mail.date <= referringDate, keeps the descending sort and appends LIMIT
     * 15. serverMode is fixed to false, so the remote-keys join is never added, and there is no
     * contact fallback, so an exception propagates. Example: with matches dated 7000, 5000 and
     * 3000 and referringDate 5000, it returns the 5000 mail, then the 3000 mail.
     */
    suspend fun searchMailsAtDate(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        targetContacts: List<Contact>,
        eventRepository: EventReporter,
        referringDate: Long
    ): List<Mail> = rawMailQuery(
        generateSearchQuery(
            false, keyword, searchType, filterType, targetContacts, eventRepository, true, false, DateBound.OlderThanDate(referringDate)
        )
    )
    /**
     * Reads forward in time: NewerThanDate adds Mail.date >= referringDate and turns every sort
     * key ascending, so with matches dated 7000, 5000 and 3000 and referringDate 5000 it returns
     * the 5000 mail, then the 7000 mail, at most 15 rows. Both bounds are inclusive, so a mail
     * dated exactly referringDate comes back from this method and from searchMailsAtDate.
     */
    suspend fun searchMailsAround(
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        targetContacts: List<Contact>,
        eventRepository: EventReporter,
        referringDate: Long,
        mailIdInFolder: Long
    ): List<Mail> = rawMailQuery(generateSearchQuery(
        false, keyword, searchType, filterType, targetContacts, eventRepository, true, false, DateBound.NewerThanDate(referringDate)
    ))

    /**
     * Rewrites text before it is placed between double quotes in a LIKE pattern: each % becomes
     * [%], each _ becomes [_], and each double quote is doubled so it does not end the literal.
     * The replacements run in that order, so 5_% becomes 5[_][%] and ab"c becomes ab""c. The
     * keyword is escaped once; each contact address is escaped inside makeContactQuery.
     */
    private fun escapeSqlLike(str: String): String {
        return str.replace("%", "[%]").replace("_", "[_]").replace("\"", "\"\"")
    }

    /**
     * Builds the whole search statement as text. Pieces are appended in a fixed order: column
     * list, pending-action joins, optional remote-keys join, optional attachment join, exclusion
     * of junk and deleted mails, filter, search clause with the date floor, optional date bound,
     * ORDER BY and optional LIMIT. Each piece ends in a space or newline so the concatenation
     * stays well formed, and any new piece has to keep that.
     */
    private fun generateSearchQuery(
        counter: Boolean,
        keyword: String,
        searchType: SearchField,
        filterType: MailFilter,
        targetContacts: List<Contact>,
        eventRepository: EventReporter,
        headerOnly: Boolean,
        serverMode: Boolean,
        position: DateBound? = null
    ): SimpleSQLiteQuery {
        // Escaped once and reused by every keyword LIKE in the statement, the attachment-name join
        // included.
        val escapedKeyword = escapeSqlLike(keyword)
        // Yields an unparenthesised OR chain for one column: the keyword test first, then one LIKE
        // per contact address, so the parentheses the caller puts around the search clause decide
        // how it groups. Example: for Mail.tos, keyword bob and one contact with addresses a@x and
        // b@x, it yields a test for bob, then one for a@x, then one for b@x. The counter is local
        // to each call, so under SearchField.ALL each of the four address columns has its own
        // budget of 100.
        fun makeContactQuery(
            column: String,
            targets: List<Contact>
        ): String = column + " LIKE \"%" + escapedKeyword + "%\" " + run {
            // At most 100 contact addresses are added to the query
            var remainingEmails = 100
            // return@buildString leaves the whole buildString lambda, not only the inner loop, so
            // once 100 addresses are written the remaining contacts are skipped as well. Example:
            // three contacts with 40 addresses each give 40, 40 and then 20 clauses.
            buildString {
                targets.forEach { contact ->
                    contact.getEmailAddresses().forEach { e ->
                        if (remainingEmails <= 0) return@buildString
                        // The counter is checked before it is decremented, so the 100th address is
                        // still written and the 101st ends the build.
                        remainingEmails--
                        append(
                            "OR " + column + " LIKE \"%" +
                                    escapeSqlLike(e) + "%\" "
                        )
                    }
                }
            }
        }
        // The finished text goes straight into SimpleSQLiteQuery, so the statement has no
        // placeholders and Room receives no bind arguments; every value, addresses included, is
        // inlined.
        return buildString {
            append("SELECT ")
            // Three column lists: COUNT(*) for counting, the header list, and the full list, which
            // adds only Mail.message. The joins below are appended for COUNT(*) as well, since the
            // WHERE clause reads their columns.
            append(
                when {
                    // counter is tested first, so a counting query ignores headerOnly.
                    counter -> "COUNT(*) "
                    // Room maps raw result columns to Mail fields by name, so the aliases
                    // pendingMoveType, pendingMoveParameter, pendingSeenParameter,
                    // pendingReadParameter and pendingFavParameter must keep the same spelling in
                    // both lists and in the joins.
                    headerOnly -> "" +
                            "\n        Mail.mailPkId," +
                            "\n        Mail.id," +
                            "\n        Mail.originalFolder," +
                            "\n        Mail.subject," +
                            "\n        Mail.[from]," +
                            "\n        Mail.tos," +
                            "\n        Mail.ccs," +
                            "\n        Mail.bccs," +
                            "\n        Mail.date," +
                            "\n        Mail.messageHeader," +
                            "\n        Mail.unread," +
                            "\n        Mail.flagged," +
                            "\n        Mail.replied," +
                            "\n        Mail.forwarded," +
                            "\n        Mail.hasAttachment," +
                            "\n        Mail.isNewsletter," +
                            "\n        Mail.unsubscribeNewsletterOk," +
                            "\n        Mail.hideUnsubscribeAction," +
                            "\n        Mail.polledEmail," +
                            "\n        Mail.refreshState," +
                            "\n        Mail.state," +
                            "\n        Mail.showImages\n, " +
                            "\n        PendingMoves.pendingMoveType," +
                            "\n        PendingMoves.pendingMoveParameter," +
                            "\n        PendingSeens.pendingSeenParameter," +
                            "\n        PendingReads.pendingReadParameter," +
                            "\n        PendingFavorites.pendingFavParameter\n "
                    else -> "" +
                            "\n        " +
                            "\n        Mail.mailPkId," +
                            "\n        Mail.id," +
                            "\n        Mail.originalFolder," +
                            "\n        Mail.subject," +
                            "\n        Mail.[from]," +
                            "\n        Mail.tos," +
                            "\n        Mail.ccs," +
                            "\n        Mail.bccs," +
                            "\n        Mail.date," +
                            "\n        Mail.messageHeader," +
                            "\n        Mail.unread," +
                            "\n        Mail.flagged," +
                            "\n        Mail.replied," +
                            "\n        Mail.forwarded," +
                            "\n        Mail.hasAttachment," +
                            "\n        Mail.isNewsletter," +
                            "\n        Mail.unsubscribeNewsletterOk," +
                            "\n        Mail.hideUnsubscribeAction," +
                            "\n        Mail.polledEmail," +
                            "\n        Mail.refreshState," +
                            "\n        Mail.state," +
                            "\n        Mail.showImages\n, " +
                            "\n        Mail.message\n, " +
                            "\n        PendingMoves.pendingMoveType," +
                            "\n        PendingMoves.pendingMoveParameter," +
                            "\n        PendingSeens.pendingSeenParameter," +
                            "\n        PendingReads.pendingReadParameter," +
                            "\n        PendingFavorites.pendingFavParameter\n "
                }
            )

            // Each LEFT JOIN adds the latest action of one kind for a mail: the inner subquery,
            // correlated on mailPrimaryKey, sorts that mail's actions of the given type by date
            // descending and returns one actionId, and the outer select keeps rows with that id.
            // Types 1, 2 and 3 feed PendingMoves (type and parameter), 0 feeds PendingReads, 6
            // PendingSeens and 5 PendingFavorites. Mails with no such action still appear, with
            // NULL in those columns. On equal dates the query does not fix which action wins. The
            // @Query strings below repeat this block word for word.
            append(
                "FROM Mail " + // Latest pending actions of each mail
                        "\n        LEFT JOIN (" +
                        "\n            SELECT mailPrimaryKey, " +
                        "\n                type AS pendingMoveType, " +
                        "\n                parameter AS pendingMoveParameter" +
                        "\n            FROM MailAction AS MailActionA" +
                        "\n            WHERE actionId IN (" +
                        "\n                SELECT actionId " +
                        "\n                FROM MailAction AS MailActionB" +
                        "\n                WHERE " +
                        "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                        "\n                    AND type IN (1,2,3)" +
                        "\n                ORDER BY date DESC" +
                        "\n                LIMIT 1" +
                        "\n            )) AS PendingMoves " +
                        "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
                        "\n        LEFT JOIN (" +
                        "\n            SELECT mailPrimaryKey, " +
                        "\n                parameter AS pendingReadParameter" +
                        "\n            FROM MailAction AS MailActionA" +
                        "\n            WHERE actionId IN (" +
                        "\n                SELECT actionId " +
                        "\n                FROM MailAction AS MailActionB" +
                        "\n                WHERE " +
                        "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                        "\n                    AND type = 0" +
                        "\n                ORDER BY date DESC" +
                        "\n                LIMIT 1" +
                        "\n            )) AS PendingReads " +
                        "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
                        "\n        LEFT JOIN (" +
                        "\n            SELECT mailPrimaryKey, " +
                        "\n                parameter AS pendingSeenParameter" +
                        "\n            FROM MailAction AS MailActionA" +
                        "\n            WHERE actionId IN (" +
                        "\n                SELECT actionId " +
                        "\n                FROM MailAction AS MailActionB" +
                        "\n                WHERE " +
                        "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                        "\n                    AND type = 6" +
                        "\n                ORDER BY date DESC" +
                        "\n                LIMIT 1" +
                        "\n            )) AS PendingSeens " +
                        "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +
                        "\n        LEFT JOIN (" +
                        "\n            SELECT mailPrimaryKey, " +
                        "\n                parameter AS pendingFavParameter" +
                        "\n            FROM MailAction AS MailActionA" +
                        "\n            WHERE actionId IN (" +
                        "\n                SELECT actionId " +
                        "\n                FROM MailAction AS MailActionB" +
                        "\n                WHERE " +
                        "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                        "\n                    AND type = 5" +
                        "\n                ORDER BY date DESC" +
                        "\n                LIMIT 1" +
                        "\n            )) AS PendingFavorites " +
                        "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
                        "\n         "
            )
            // In server mode the INNER JOIN keeps only mails whose key appears in remote_keys with
            // search_mode = 1, so results are limited to mails recorded there; local mode adds
            // nothing.
            append(
                if (serverMode) {
                    "INNER JOIN (\n" +
                    "    SELECT mail_pk_id FROM remote_keys WHERE search_mode = 1\n" +
                    ") ON Mail.mailPkId = mail_pk_id "
                } else ""
            )
            // Only the ALL search reads attachments: the join gives each mail the id of one
            // attachment whose name contains the keyword, chosen by the correlated LIMIT 1
            // subquery, or NULL when none matches, so a mail row is not repeated per attachment.
            // The search clause tests matchingAttachmentId IS NOT NULL, and the other search types
            // never read that column, so they can leave the join out.
            append(
                when (searchType) {
                    SearchField.ALL -> "" +
                            "\n                        LEFT JOIN (" +
                            "\n                            SELECT refMailId, " +
                            "\n                                id AS matchingAttachmentId" +
                            "\n                            FROM Attachment AS AttachmentA" +
                            "\n                            WHERE id IN (" +
                            "\n                                SELECT id " +
                            "\n                                FROM Attachment AS AttachmentB" +
                            "\n                                WHERE " +
                            "\n                                    AttachmentA.refMailId = AttachmentB.refMailId " +
                            "\n                                    AND attachmentName LIKE \"%$escapedKeyword%\"" +
                            "\n                                LIMIT 1" +
                            "\n                            )) AS MatchingAttachments" +
                            "\n                        ON Mail.mailPkId = MatchingAttachments.refMailId "
                    else -> ""
                }
            )
            append(
                "WHERE "
            )
            // A mail with no pending move passes only if it is not stored in SF_JUNK. A mail with
            // a pending move passes unless that move is type 1 with DELETE_DEFINITELY, type 2 with
            // SPAM or PHISHING, or type 3 into SF_JUNK. For a mail with no move, every comparison
            // in the second branch is NULL, so only the first branch can admit it. Example: a mail
            // stored in SF_JUNK whose latest move is type 3 to SF_INBOX is kept.
            append("" +
                    "((PendingMoves.pendingMoveType IS NULL AND originalFolder <> \"SF_JUNK\")" +
                "\n                           OR ((PendingMoves.pendingMoveType <> 1 OR PendingMoves.pendingMoveParameter <> \"DELETE_DEFINITELY\")" +
                "\n                               AND (PendingMoves.pendingMoveType <> 2 OR PendingMoves.pendingMoveParameter NOT IN (\"SPAM\", \"PHISHING\"))" +
                "\n                               AND (PendingMoves.pendingMoveType <> 3 OR PendingMoves.pendingMoveParameter <> \"SF_JUNK\"))) ")
            // Queued actions override stored flags: for UNREAD, a pending read action, when
            // present, decides on its own, so a mail stored as unread whose pending read parameter
            // is not UN_READ is dropped, and one stored as read with UN_READ pending is kept.
            // FAVORITES works the same way with the favorite action and FAVORITE. ATTACHMENTS
            // reads only the stored hasAttachment column, and NONE adds nothing.
            append(
                when (filterType) {
                    MailFilter.NONE -> ""
                    MailFilter.UNREAD -> "AND ((pendingReadParameter IS NULL AND Mail.unread = 1) OR pendingReadParameter = \"UN_READ\") "
                    MailFilter.ATTACHMENTS -> "AND hasAttachment = 1 "
                    MailFilter.FAVORITES -> "AND ((pendingFavParameter IS NULL AND Mail.flagged = 1) OR pendingFavParameter = \"FAVORITE\") "
                }
            )
            // The search clause sits inside one pair of parentheses, so its OR chain cannot loosen
            // the conditions before it. ALL tests subject, a matching attachment, the four address
            // columns, body, header and searchHighlight; FROM tests only the sender column; TO
            // tests the to, cc and bcc columns; SUBJECT tests only the subject. Mails whose date
            // is NULL or not above the fixed lower bound are always excluded, the same bound the
            // folder queries use.
            append("" +
                    "AND (" +
                    // Search for contacts
                    when (searchType) {
                        // The body is tested through Mail.message even for header-only searches,
                        // since the column list does not limit what the WHERE clause can read.
                        SearchField.ALL -> "" +
                                "Mail.subject LIKE \"%$escapedKeyword%\" " +
                                "\n                                        OR matchingAttachmentId IS NOT NULL" +
                                "\n                                        OR " +
                                makeContactQuery("Mail.`from`", targetContacts) +
                                "\n                                        OR " +
                                makeContactQuery("Mail.tos", targetContacts) +
                                "\n                                        OR " +
                                makeContactQuery("Mail.ccs", targetContacts) +
                                "\n                                        OR " +
                                makeContactQuery("Mail.bccs", targetContacts) +
                                "\n                                        OR " +
                                "Mail.message LIKE \"%$escapedKeyword%\" " +
                                "\n                                        OR " +
                                "Mail.messageHeader LIKE \"%$escapedKeyword%\" " +
                                "\n                                        OR " +
                                "Mail.searchHighlight LIKE \"%$escapedKeyword%\" "
                        // A FROM search matches the keyword or any target contact address within
                        // the sender column.
                        SearchField.FROM -> makeContactQuery("Mail.`from`", targetContacts)
                        SearchField.TO -> "" +
                                makeContactQuery("Mail.tos", targetContacts) +
                                " \n                                        OR " +
                                makeContactQuery("Mail.ccs", targetContacts) +
                                "\n                                        OR " +
                                makeContactQuery("Mail.bccs", targetContacts) +
                                " "
                        // The unqualified subject resolves to Mail.subject, since none of the
                        // joined subqueries selects a column of that name.
                        SearchField.SUBJECT -> "subject LIKE \"%$escapedKeyword%\"  "
                    } +
                    ") AND " +
                    "\n    Mail.Date IS NOT NULL AND Mail.date > 459350000000" +
                    "\n ")
            // The date bound is inclusive and is added only when a position is given; with null
            // there is neither this bound nor a LIMIT.
            position?.let {
                append(when (position) {
                    is DateBound.NewerThanDate -> "AND Mail.date >= ${position.mailDate} "
                    is DateBound.OlderThanDate -> "AND Mail.date <= ${position.mailDate} "
                })
            }
            // The sort direction follows the bound: NewerThanDate sorts date, id and mailPkId
            // ascending, while OlderThanDate and no bound sort them descending, so the first rows
            // are always those nearest the bound. mailPkId is the last key, so mails that share
            // both date and id still come back in a fixed order.
            append("ORDER BY Mail.date ${if (position is DateBound.NewerThanDate) "" else "DESC "}, " +
                    "Mail.id ${if (position is DateBound.NewerThanDate) "" else "DESC "}, " +
                    "Mail.mailPkId ${if (position is DateBound.NewerThanDate) "" else "DESC "}")
            // Only bounded searches get LIMIT 15; the list, paged and count searches return every
            // match.
            if (position != null) {
                append("LIMIT 15 ")
            }
        }.let(::SimpleSQLiteQuery)
    }

    /**
     * Unread inbox newsletters strictly newer than the given date, newest first. No action table
     * is joined, so only the stored unread and folder columns count, and a mail with a queued read
     * action still qualifies while its stored unread is 1.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE " +
            "(Mail.originalFolder = \"SF_INBOX\" " +
            "AND Mail.isNewsletter = 1 " +
            "AND Mail.date > :lastKnownPromoMailDate " +
            "AND Mail.unread = 1 )" +
            "ORDER BY date DESC")
    fun findUnreadPromoMails(lastKnownPromoMailDate: Long): List<Mail>

    /**
     * Drafts and mails being sent that own attachments whose total size is at most maxSize.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE " +
            "(Mail.originalFolder = \"SF_DRAFT\" OR Mail.originalFolder = \"INTERNAL_OUTGOING\") " +
            "AND Mail.mailPkId IN (SELECT refMailId FROM Attachment GROUP BY refMailId HAVING SUM(attachmentSize) <= :maxSize)")
    /**
     * A draft or outgoing mail with no Attachment row is missing from the GROUP BY subquery and is
     * not returned; the size limit is inclusive.
     */
    suspend fun getDraftsAttachments(maxSize: Long): List<Mail>

    @WorkerThread
    @Update
    suspend fun updateMails(obj: List<MailEntity>)

    @WorkerThread
    @Update
    suspend fun updateMail(obj: MailEntity)

    /**
     * Writes only refreshState of the mail with that key, leaving the other columns as they are;
     * an unknown key updates no row.
     */
    @WorkerThread
    @Query("UPDATE Mail SET refreshState = :state WHERE mailPkId = :key")
    suspend fun updateRefreshState(key: Long, state: ListState)

    /**
     * Deletes the unrevised mails of the date range with their pending actions and revisions,
     * then revises the mails with a pending move into the folder within the range.
     * Returns the deleted mail keys.
     */
    @WorkerThread
    @Transaction
    suspend fun deleteUnrevisedMailsAndUnlockPendingActions(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long,
        dateRange: LongRange
    ): List<Long> {
        // Both range ends are passed as inclusive bounds. Selection follows findUnrevisedMailIds:
        // stored folder and inbox view rule, no revision for this folder at or after
        // sessionRevisionDate, and never a draft whose state is not 0.
        val obsoleteMailIds = findUnrevisedMailIds(
            folderFunctionalName,
            polledEmail,
            includeNewsletters,
            sessionRevisionDate,
            dateRange.first,
            dateRange.last
        )
        // The three deletes run only when something was found; they remove the mails, all their
        // queued actions and their revisions in every folder, inside this method's transaction.
        if (obsoleteMailIds.isNotEmpty()) {
            deleteMails(obsoleteMailIds)
            deleteMailActions(obsoleteMailIds)
            deleteRevisionsByMailIds(obsoleteMailIds)
        }

        // Update revisions date on range
        findPendingMailIdsInRange(
            folderFunctionalName,
            polledEmail,
            includeNewsletters,
            dateRange.first,
            dateRange.last
        ).map {
            // Each mail in the range with a pending move into the folder gets a revision stamped
            // with the current session date, so the paged folder queries, which require
            // revisionDate >= sessionRevisionDate, keep showing it. Inserts use REPLACE, so an
            // existing revision row that conflicts is overwritten.
            SessionRevisionEntity(it, folderFunctionalName, sessionRevisionDate)
        }.let {
            if (it.isNotEmpty()) {
                insertSessionRevisions(it)
            }
        }

        // The returned keys no longer exist in Mail, MailAction or SessionRevision.
        return obsoleteMailIds
    }

    @WorkerThread
    @Transaction
    suspend fun alterSessionRevisionDatesToTriggerUpdate(
        lastVisibleFolder: String,
        lastVisibleFolderPolledEmail: String?,
        lastVisibleIncludeNewsletters: Boolean?,
        targetRevisionDate: Long?,
        lastBoundMailId: Long?
    ) {
        // Every folder's revisions are read here, and after this method the table holds only
        // rewritten rows of lastVisibleFolder, since every other row is deleted.
        val revisions = listSessionRevisions()
        val revisionsToUpdate = mutableListOf<SessionRevisionEntity>()
        val revisionsToDrop = mutableListOf<SessionRevisionEntity>()
        // Revisions are handled per folder. Only the folder named lastVisibleFolder, and only when
        // targetRevisionDate is set, keeps any rows; its mail ids, newest first, are scanned to
        // find the last bound mail.
        revisions.groupBy { it.folderFunctionalName }.forEach { (folderName, folderRevisions) ->
            if (folderName == lastVisibleFolder && targetRevisionDate != null) {
                // Mail ids of the folder, most recent first
                val allMailIdsInDatabase = findFolderMailIds(
                    lastVisibleFolder,
                    lastVisibleFolderPolledEmail,
                    lastVisibleIncludeNewsletters ?: true
                )
                // indexOfFirst yields -1 when lastBoundMailId is null or is not among the folder's
                // mails.
                val position = allMailIdsInDatabase.indexOfFirst {
                    it == lastBoundMailId
                }
                // Keeps the ids from the newest down to 50 past the bound, capped at the list
                // size. Example: a bound at index 10 of 200 ids keeps indices 0 to 59; a bound not
                // found (-1) keeps the first 49; with only 30 ids all 30 are kept.
                val mailIdsUpToPosition = allMailIdsInDatabase
                    .subList(
                        0,
                        (position + 50).coerceAtMost(allMailIdsInDatabase.size)
                    )
                folderRevisions.forEach {
                    // A revision survives only when its mail is in that prefix and its date is at
                    // or after targetRevisionDate; it is then set to exactly targetRevisionDate.
                    // Revisions older than the target are dropped even inside the prefix. Example:
                    // target 100, revisions at 150 and 80 inside the prefix become 100 and
                    // dropped.
                    if (it.mailPkId in mailIdsUpToPosition
                        && it.revisionDate >= targetRevisionDate) {
                            revisionsToUpdate += it.copy(revisionDate = targetRevisionDate)
                    } else {
                        revisionsToDrop += it
                    }
                }
            } else {
                // Every revision of other folders is dropped, and so is every revision of
                // lastVisibleFolder when targetRevisionDate is null.
                revisionsToDrop += folderRevisions
            }
        }
        // Deletion runs before the REPLACE insert of the lowered copies; the two lists never share
        // a row, and both steps commit together in the transaction.
        deleteRevisions(revisionsToDrop)
        insertSessionRevisions(revisionsToUpdate)
    }

    // Ids of mails within the date range having a pending move into the folder
    @WorkerThread
    @Query("\n" +
            "        SELECT Mail.mailPkId \n" +
            "        FROM Mail \n" +
            "        \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                type AS pendingMoveType, \n" +
            "                parameter AS pendingMoveParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type IN (1,2,3)\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingMoves \n" +
            "        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingReadParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 0\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingReads \n" +
            "        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingSeenParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 6\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingSeens \n" +
            "        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingFavParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 5\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingFavorites \n" +
            "        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n" +
            "        \n" +
            "        WHERE \n" +
            "            Mail.date >= :oldestDateBound\n" +
            "            AND Mail.date <= :recentDateBound\n" +
            "            AND \n" +
            "        ((PendingMoves.pendingMoveType = 3 \n" +
            "            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName \n" +
            "                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n" +
            "                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n" +
            "                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))\n" +
            "                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n" +
            "                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))\n" +
            "        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")\n" +
            "        OR (PendingMoves.pendingMoveType = 2 \n" +
            "            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") \n" +
            "                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n" +
            "                    (:folderFunctionalName = \"SF_INBOX\") \n" +
            "                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n" +
            "                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))\n" +
            "                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))\n" +
            "        \n" +
            "        ORDER BY Mail.date DESC\n" +
            "        ")
    /**
     * Unlike findFolderMailIds, there is no branch for mails resting in the folder, so only mails
     * whose latest move brings them in are returned: type 3 into the folder or into an inbox view
     * it covers, type 1 other than DELETE_DEFINITELY when the folder is SF_TRASH, type 2 with SPAM
     * or PHISHING for SF_JUNK, and type 2 with HAM or NOT_PHISHING for SF_INBOX and its views.
     * Both date bounds are inclusive, and the result is newest first.
     */
    fun findPendingMailIdsInRange(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        oldestDateBound: Long,
        recentDateBound: Long,
    ): List<Long>

    /**
     * Returns the rowid of the inserted row; a row conflicting on a unique key is replaced as a
     * whole, not merged.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMail(mail: MailEntity): Long

    /**
     * IGNORE leaves a conflicting stored row unchanged and puts -1 at that position of the
     * returned list, which upsert reads to decide what to update.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMails(obj: List<MailEntity>): List<Long>

    // Inserts new mails, updates the existing ones and returns the number of inserted mails
    @WorkerThread
    @Transaction
    suspend fun upsert(obj: Array<MailEntity>): Int {
        // insertMails returns one result per entity in the same order, so indices line up with
        // obj.
        val insertResult = insertMails(obj.toList())
        var itemCount = 0
        // Each -1 maps to the entity at that index, any other id increments itemCount and maps to
        // an Int, and filterIsInstance keeps only the entities. Example: results 12, -1, 13 give
        // itemCount 2 and an update list holding obj[1] only.
        val updateList = insertResult
            .mapIndexed { index, intResult -> if (intResult == - 1L) obj[index] else ++ itemCount }
            .filterIsInstance<MailEntity>()
        // updateMails runs even with an empty list, and the transaction commits the inserts and
        // updates together.
        updateMails(updateList)
        return itemCount
    }

    /**
     * Clears body, both body dates and refreshState for bodies retrieved before firstFetchedBefore
     * and last consulted before notConsultedSince, both strict. A row with either date NULL fails
     * that comparison and keeps its body.
     */
    @WorkerThread
    @Query("UPDATE Mail SET message = NULL, " +
            "bodyRetrievalDate = NULL," +
            "bodyConsultationDate = NULL," +
            "refreshState = 0 " +
            "WHERE message IS NOT NULL " +
            "AND bodyRetrievalDate < :firstFetchedBefore " +
            "AND bodyConsultationDate < :notConsultedSince" +
            "")
    /**
     * Returns the number of rows changed.
     */
    fun clearOldBodies(firstFetchedBefore: Long, notConsultedSince: Long): Int

    /**
     * Matches server ids within one folder and returns header columns only: no body, and none of
     * the pending-action columns, since nothing is joined.
     */
    @WorkerThread
    @Query("SELECT \n" +
            "        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n" +
            " FROM Mail WHERE id IN (:ids) AND originalFolder = :folder")
    suspend fun findMailSummariesByIdsInFolder(ids: List<Long>, folder: String): List<Mail>

    @WorkerThread
    @Delete
    fun deleteRevisions(items: List<SessionRevisionEntity>)

    /**
     * Paged list of one folder, header columns plus latest pending actions. A mail with no pending
     * move belongs when it is stored in the folder or is an SF_INBOX mail the requested view
     * covers: VF_pertinent takes non-newsletters, a non-null polledEmail takes inbox mails polled
     * for that address (newsletters only when includeNewsletters), VF_newsletter takes
     * newsletters. A mail with a pending move belongs where the move sends it, under the rules
     * listed for findPendingMailIdsInRange. The revision, type-4, filter and date-floor conditions
     * then narrow the list.
     */
    @UiThread
    @Query("" +
    "\n        SELECT " +
            "\n        " +
            "\n        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        PendingMoves.pendingMoveType," +
            "\n        PendingMoves.pendingMoveParameter," +
            "\n        PendingSeens.pendingSeenParameter," +
            "\n        PendingReads.pendingReadParameter," +
            "\n        PendingFavorites.pendingFavParameter\n" +
            "\n" +
            "        FROM Mail " + // For pending moves
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                type AS pendingMoveType, " +
            "\n                parameter AS pendingMoveParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type IN (1,2,3)" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingMoves " +
            "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
            // For read/unread, seen and favorite
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingReadParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 0" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingReads " +
            "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingSeenParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 6" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingSeens " +
            "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +

            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingFavParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 5" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingFavorites " +
            "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
            "\n        " +
            "\n        " +
            "\n        LEFT JOIN SessionRevision" +
            "\n        ON Mail.mailPkId = SessionRevision.mailPkId AND :folderFunctionalName = SessionRevision.folderFunctionalName" +
            "\n        " +
            "\n        WHERE " +
            "\n            (SessionRevision.revisionDate >= :sessionRevisionDate OR Mail.originalFolder = \"INTERNAL_OUTGOING\" " +
            "OR \n    (:filterType <> 0)\n) \n" +
            "            AND (\n" +
            "    Mail.mailPkId NOT IN (SELECT PendingUnsubscribed.mailPrimaryKey FROM MailAction AS PendingUnsubscribed " +
            "WHERE type = 4) OR Mail.originalFolder = \"SF_TRASH\") " +
            // Contextual filters
            "\n            AND (" +

            "\n        (PendingMoves.pendingMoveType IS NULL AND " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        )" +
            "\n         " +

            // Include mails with pending moves from other folders
            "\n                OR " +
            "\n        ((PendingMoves.pendingMoveType = 3 " +
            "\n            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName " +
            "\n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" " +
            "\n                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))" +
            "\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))" +
            // Include this folder if deleting, except for definitive delete
            "\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")" +
            "\n        OR (PendingMoves.pendingMoveType = 2 " +
            "\n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") " +
            "\n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (" +
            "\n                    (:folderFunctionalName = \"SF_INBOX\") " +
            "\n                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +

            // Post filter UNREAD, ATTACHMENTS, FAVORITES and NONE combinations
            "\n            AND " +
            "\n    (:filterType = 0 " +
            "\n    OR (:filterType = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))" +
            "\n    OR (:filterType = 2 AND hasAttachment = 1)" +
            "\n    OR (:filterType = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))" +

            "\n\n            AND " +
            "\n    Mail.Date IS NOT NULL AND Mail.date > 459350000000" +
            "\n\n        ORDER BY Mail.date DESC, Mail.id ASC" +
            "\n        ")
    /**
     * A mail needs a revision for this folder dated at or after sessionRevisionDate; with no
     * revision row the comparison is NULL, so it is hidden unless stored in INTERNAL_OUTGOING or
     * filterType is not 0, which lifts the revision test. Mails with any queued type-4 action are
     * hidden unless stored in SF_TRASH. filterType is compared with 0 to 3, whose predicates for
     * 1, 2 and 3 match the UNREAD, ATTACHMENTS and FAVORITES branches of generateSearchQuery.
     * Newest first, id ascending on ties.
     */
    fun pagedFolderMails(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long,
        filterType: MailFilter
    ): PagingSource<Int, Mail>

    /**
     * Collects every mail with local work left: a queued read action, a queued move, a draft whose
     * id is 0 or negative, or any mail in INTERNAL_OUTGOING. A queued seen or favorite action
     * alone does not qualify, though their parameters are selected. There is no folder, revision
     * or date condition and no ORDER BY, so row order is not defined.
     */
    @UiThread
    @Query(
        "\n        SELECT " +
                "\n            " +
                "\n        " +
                "\n        Mail.mailPkId," +
                "\n        Mail.id," +
                "\n        Mail.originalFolder," +
                "\n        Mail.subject," +
                "\n        Mail.[from]," +
                "\n        Mail.tos," +
                "\n        Mail.ccs," +
                "\n        Mail.bccs," +
                "\n        Mail.date," +
                "\n        Mail.messageHeader," +
                "\n        Mail.unread," +
                "\n        Mail.flagged," +
                "\n        Mail.replied," +
                "\n        Mail.forwarded," +
                "\n        Mail.hasAttachment," +
                "\n        Mail.isNewsletter," +
                "\n        Mail.unsubscribeNewsletterOk," +
                "\n        Mail.hideUnsubscribeAction," +
                "\n        Mail.polledEmail," +
                "\n        Mail.refreshState," +
                "\n        Mail.state," +
                "\n        Mail.showImages\n, " +
                "\n            " +
                "\n        PendingMoves.pendingMoveType," +
                "\n        PendingMoves.pendingMoveParameter," +
                "\n        PendingSeens.pendingSeenParameter," +
                "\n        PendingReads.pendingReadParameter," +
                "\n        PendingFavorites.pendingFavParameter\n" +
                "\n" +
                "        FROM Mail " + // For pending moves
                "\n        LEFT JOIN (" +
                "\n            SELECT mailPrimaryKey, " +
                "\n                type AS pendingMoveType, " +
                "\n                parameter AS pendingMoveParameter" +
                "\n            FROM MailAction AS MailActionA" +
                "\n            WHERE actionId IN (" +
                "\n                SELECT actionId " +
                "\n                FROM MailAction AS MailActionB" +
                "\n                WHERE " +
                "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                "\n                    AND type IN (1,2,3)" +
                "\n                ORDER BY date DESC" +
                "\n                LIMIT 1" +
                "\n            )) AS PendingMoves " +
                "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
                // For read/unread, seen and favorite
                "\n        LEFT JOIN (" +
                "\n            SELECT mailPrimaryKey, " +
                "\n                parameter AS pendingReadParameter" +
                "\n            FROM MailAction AS MailActionA" +
                "\n            WHERE actionId IN (" +
                "\n                SELECT actionId " +
                "\n                FROM MailAction AS MailActionB" +
                "\n                WHERE " +
                "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                "\n                    AND type = 0" +
                "\n                ORDER BY date DESC" +
                "\n                LIMIT 1" +
                "\n            )) AS PendingReads " +
                "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +

                "\n        LEFT JOIN (" +
                "\n            SELECT mailPrimaryKey, " +
                "\n                parameter AS pendingSeenParameter" +
                "\n            FROM MailAction AS MailActionA" +
                "\n            WHERE actionId IN (" +
                "\n                SELECT actionId " +
                "\n                FROM MailAction AS MailActionB" +
                "\n                WHERE " +
                "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                "\n                    AND type = 6" +
                "\n                ORDER BY date DESC" +
                "\n                LIMIT 1" +
                "\n            )) AS PendingSeens " +
                "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +

                "\n        LEFT JOIN (" +
                "\n            SELECT mailPrimaryKey, " +
                "\n                parameter AS pendingFavParameter" +
                "\n            FROM MailAction AS MailActionA" +
                "\n            WHERE actionId IN (" +
                "\n                SELECT actionId " +
                "\n                FROM MailAction AS MailActionB" +
                "\n                WHERE " +
                "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
                "\n                    AND type = 5" +
                "\n                ORDER BY date DESC" +
                "\n                LIMIT 1" +
                "\n            )) AS PendingFavorites " +
                "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
                "\n        " +
                // Mails with pending actions, local drafts and mails being sent
                "\n        WHERE (" +
                "\n            (pendingReadParameter IS NOT NULL) " + // Has a pending read/unread
                "\n            OR (pendingMoveType IS NOT NULL)" + // Has a pending move
                "\n            OR (originalFolder = \"SF_DRAFT\" AND id <= 0)" + // Drafts without a positive id
                "\n            OR (originalFolder = \"INTERNAL_OUTGOING\")" + // Sending mails
                "\n        )" +
                "\n        "
    )
    /**
     * As a Flow, the query runs again whenever Mail or MailAction rows change.
     */
    fun observePendingMails(): Flow<List<Mail>>

    /**
     * Suspending runner for the date-bounded searches; Room maps columns to Mail by name, so
     * generated column lists must keep the names Mail expects.
     */
    @RawQuery(observedEntities = [MailEntity::class, MailActionEntity::class, RemoteKeyEntity::class])
    suspend fun rawMailQuery(query: SupportSQLiteQuery): List<Mail>

    /**
     * Blocking runner used by searchMailsList, so its caller must be off the main thread; it
     * declares no observed tables.
     */
    @RawQuery
    fun rawMailListQuery(query: SupportSQLiteQuery): List<Mail>

    /**
     * Expects a statement with a single COUNT column and runs it again whenever Mail, MailAction
     * or RemoteKeyEntity rows change.
     */
    @UiThread
    @RawQuery(observedEntities = [MailEntity::class, MailActionEntity::class, RemoteKeyEntity::class])
    fun observeRawCount(query: SupportSQLiteQuery): Flow<Int>

    /**
     * When any observed table changes, the returned source is invalidated and the paging library
     * asks for a new one.
     */
    @UiThread
    @RawQuery(observedEntities = [MailEntity::class, MailActionEntity::class, RemoteKeyEntity::class])
    fun pagedRawQuery(query: SupportSQLiteQuery): PagingSource<Int, Mail>

    @WorkerThread
    @Query("" +
            "\n        SELECT * " +
            "\n        FROM Mail " +
            "\n        WHERE " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        " +
            "\n        ORDER BY date DESC LIMIT :limit")
    /**
     * The newest limit mails by stored folder and the inbox view rule alone: pending moves,
     * revisions and the date floor are ignored, and whole entities, bodies included, are returned.
     */
    suspend fun findLatestFolderMails(
        folderFunctionalName: String,
        polledEmail: String?,
        limit: Long,
        includeNewsletters: Boolean
    ): List<MailEntity>

    @WorkerThread
    @Query("\n" +
            "        SELECT Mail.mailPkId \n" +
            "        FROM Mail \n" +
            "        \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                type AS pendingMoveType, \n" +
            "                parameter AS pendingMoveParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type IN (1,2,3)\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingMoves \n" +
            "        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingReadParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 0\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingReads \n" +
            "        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingSeenParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 6\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingSeens \n" +
            "        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingFavParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 5\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingFavorites \n" +
            "        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n" +
            "        \n" +
            "        WHERE " +

            // Contextual filters
            "\n            (" +

            "\n        (PendingMoves.pendingMoveType IS NULL AND " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        )" +
            "\n         " +

            // Include mails with pending moves from other folders
            "\n            OR " +
            "\n        ((PendingMoves.pendingMoveType = 3 " +
            "\n            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName " +
            "\n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" " +
            "\n                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))" +
            "\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))" +
            // Include this folder if deleting, except for definitive delete
            "\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")" +
            "\n        OR (PendingMoves.pendingMoveType = 2 " +
            "\n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") " +
            "\n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (" +
            "\n                    (:folderFunctionalName = \"SF_INBOX\") " +
            "\n                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +

            "\n        ORDER BY Mail.date DESC" +
            "\n        ")
    /**
     * Keys of every mail the folder shows, mails resting there with no pending move plus mails
     * moved in, newest first, with no revision, filter or date condition.
     * alterSessionRevisionDatesToTriggerUpdate counts positions in this order.
     */
    suspend fun findFolderMailIds(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean
    ): List<Long>

    @Query("\n" +
            "        SELECT \n" +
            "            \n" +
            "        \n" +
            "        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n," +
            "\n            " +
            "\n        PendingMoves.pendingMoveType," +
            "\n        PendingMoves.pendingMoveParameter," +
            "\n        PendingSeens.pendingSeenParameter," +
            "\n        PendingReads.pendingReadParameter," +
            "\n        PendingFavorites.pendingFavParameter\n" +
            "\n" +
            "        FROM Mail " +
            "\n        " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                type AS pendingMoveType, " +
            "\n                parameter AS pendingMoveParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type IN (1,2,3)" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingMoves " +
            "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingReadParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 0" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingReads " +
            "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingSeenParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 6" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingSeens " +
            "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingFavParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 5" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingFavorites " +
            "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
            "\n        " +
            "\n        " +
            "\n        LEFT JOIN SessionRevision" +
            "\n        ON Mail.mailPkId = SessionRevision.mailPkId AND :folderFunctionalName = SessionRevision.folderFunctionalName" +
            "\n        " +

            "\n        WHERE " +
            "\n            (SessionRevision.revisionDate >= :sessionRevisionDate OR SessionRevision.revisionDate IS NULL OR " +
            "\n    (:filterType <> 0)\n) " +
            "\n            AND (" +

            "\n        (PendingMoves.pendingMoveType IS NULL AND " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        )" +
            "\n         " +

            // Include mails with pending moves from other folders
            "\n                OR " +
            "\n        ((PendingMoves.pendingMoveType = 3 " +
            "\n            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName " +
            "\n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" " +
            "\n                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))" +
            "\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))" +
            // Include this folder if deleting, except for definitive delete
            "\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")" +
            "\n        OR (PendingMoves.pendingMoveType = 2 " +
            "\n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") " +
            "\n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (" +
            "\n                    (:folderFunctionalName = \"SF_INBOX\") " +
            "\n                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +

            // Post filter UNREAD, ATTACHMENTS, FAVORITES and NONE combinations
            "\n            AND " +
            "\n    (:filterType = 0 " +
            "\n    OR (:filterType = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))" +
            "\n    OR (:filterType = 2 AND hasAttachment = 1)" +
            "\n    OR (:filterType = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))" +

            "\n\n            AND " +
            "\n    Mail.Date IS NOT NULL AND Mail.date > 459350000000" +
            "\n            AND Mail.date <= :referringDate" +

            "\n        ORDER BY Mail.date DESC, Mail.id ASC" +
            "\n        LIMIT :numberOfMails" +
            "\n        ")
    /**
     * Unlike pagedFolderMails, a mail with no revision row for the folder passes the revision
     * test, there is no type-4 exclusion or INTERNAL_OUTGOING exception, and bodies are selected.
     * Results stop at referringDate inclusive, newest first with id ascending on ties, capped at
     * numberOfMails (15 by default). Example: referringDate 9000 and mails dated 9500, 9000 and
     * 8000 return the 9000 mail, then the 8000 mail.
     */
    suspend fun getOldMailsByDateInFolder(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long,
        filterType: MailFilter,
        referringDate: Long,
        numberOfMails: Int = 15
    ): List<Mail>

    /**
     * Anchor date for the bounded searches; the subtype alone picks both the comparison and the
     * sort direction in generateSearchQuery.
     */
    sealed class DateBound(val mailDate: Long) {
        // Picks mails dated at or after mailDate, sorted ascending.
        class NewerThanDate(mailDate: Long): DateBound(mailDate)
        // Picks mails dated at or before mailDate, sorted descending.
        class OlderThanDate(mailDate: Long): DateBound(mailDate)
    }

    @WorkerThread
    @Transaction
    suspend fun updateSessionRevisionForMailHeaders(
        folderName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long
    ) {
        // Stamps sessionRevisionDate on every key findPendingMoveMailIds returns, which covers
        // mails resting in the folder with no pending move as well as mails moved in, over all
        // dates. REPLACE overwrites existing revisions, so a stamp older than the stored one
        // lowers it, unlike updateRevisionDates; nothing is written when no key is found.
        findPendingMoveMailIds(folderName, polledEmail, includeNewsletters)
            .map { SessionRevisionEntity(it, folderName, sessionRevisionDate) }
            .let { if (it.isNotEmpty()) insertSessionRevisions(it) }
    }

    @Query("" +
            "\n            UPDATE SessionRevision" +
            "\n                SET revisionDate = :sessionRevisionDate" +
            "\n                WHERE revisionDate < :sessionRevisionDate" +
            "\n                    AND folderFunctionalName = :folderFunctionalName" +
            "\n        ")
    /**
     * Raises each older revision of the folder to sessionRevisionDate and never lowers a newer
     * one; mails without a revision row are left without one. Example: rows dated 100 and 300 with
     * a date of 200 become 200 and 300.
     */
    fun updateRevisionDates(folderFunctionalName: String, sessionRevisionDate: Long)

    /**
     * Returns one rowid per item in input order; a conflicting revision row is overwritten.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSessionRevisions(items: List<SessionRevisionEntity>): List<Long>

    /**
     * Emits null while no row has the key and a new value whenever Mail changes; SELECT * carries
     * none of the pending-action columns.
     */
    @UiThread
    @Query("SELECT * FROM Mail WHERE mailPkId = :key")
    fun observeMail(key: Long): Flow<Mail?>

    @UiThread
    @Query("" +
            "\n        SELECT " +
            "\n            " +
            "\n        " +
            "\n        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n," +
            "\n            " +
            "\n        PendingMoves.pendingMoveType," +
            "\n        PendingMoves.pendingMoveParameter," +
            "\n        PendingSeens.pendingSeenParameter," +
            "\n        PendingReads.pendingReadParameter," +
            "\n        PendingFavorites.pendingFavParameter\n" +
            "\n" +
            "        FROM Mail " +
            "\n        " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                type AS pendingMoveType, " +
            "\n                parameter AS pendingMoveParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type IN (1,2,3)" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingMoves " +
            "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingReadParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 0" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingReads " +
            "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingSeenParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 6" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingSeens " +
            "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingFavParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 5" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingFavorites " +
            "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
            "\n        " +
            "\n        " +
            "\n        LEFT JOIN SessionRevision" +
            "\n        ON Mail.mailPkId = SessionRevision.mailPkId AND :folderFunctionalName = SessionRevision.folderFunctionalName" +
            "\n        " +
            "\n        WHERE " +
            "\n            (SessionRevision.revisionDate >= :sessionRevisionDate OR Mail.originalFolder = \"INTERNAL_OUTGOING\" "+
            "OR \n    (:filterType <> 0)\n) \n" +
            // Omit mails with a pending unsubscribe, except in trash
            "            AND (\n" +
            "    Mail.mailPkId NOT IN (SELECT PendingUnsubscribed.mailPrimaryKey FROM MailAction AS PendingUnsubscribed " +
            "WHERE type = 4) OR Mail.originalFolder = \"SF_TRASH\") " +
            // Contextual filters
            "\n            AND (" +
            "\n        (PendingMoves.pendingMoveType IS NULL AND " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        )" +
            "\n         " +
            // Include mails with pending moves from other folders
            "\n                OR " +
            "\n        ((PendingMoves.pendingMoveType = 3 " +
            "\n            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName " +
            "\n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" " +
            "\n                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))" +
            "\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))" +
            // Include this folder if deleting, except for definitive delete
            "\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")" +
            "\n        OR (PendingMoves.pendingMoveType = 2 " +
            "\n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") " +
            "\n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (" +
            "\n                    (:folderFunctionalName = \"SF_INBOX\") " +
            "\n                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +
            // Post filter UNREAD, ATTACHMENTS, FAVORITES and NONE combinations
            "\n            AND " +
            "\n    (:filterType = 0 " +
            "\n    OR (:filterType = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))" +
            "\n    OR (:filterType = 2 AND hasAttachment = 1)" +
            "\n    OR (:filterType = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))" +


            "\n\n            AND " +
            "\n    Mail.Date IS NOT NULL AND Mail.date > 459350000000" +

            "\n\n        ORDER BY Mail.date DESC, Mail.id ASC" +
            "\n        ")
    /**
     * Same filtering and ordering as pagedFolderMails, including the revision test, the type-4
     * exclusion and the INTERNAL_OUTGOING exception; the one difference is that Mail.message is
     * selected, so pages carry bodies.
     */
    fun pagedFolderMailsByDate(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long,
        filterType: MailFilter
    ): PagingSource<Int, Mail>

    @UiThread
    @Query("" +
            "\n        SELECT " +
            "\n            " +
            "\n        " +
            "\n        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n," +
            "\n            " +
            "\n        PendingMoves.pendingMoveType," +
            "\n        PendingMoves.pendingMoveParameter," +
            "\n        PendingSeens.pendingSeenParameter," +
            "\n        PendingReads.pendingReadParameter," +
            "\n        PendingFavorites.pendingFavParameter\n" +
            "\n" +
            "        FROM Mail " +
            "\n        " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                type AS pendingMoveType, " +
            "\n                parameter AS pendingMoveParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type IN (1,2,3)" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingMoves " +
            "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingReadParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 0" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingReads " +
            "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingSeenParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 6" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingSeens " +
            "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingFavParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 5" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingFavorites " +
            "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
            "\n         " +
            "\n        WHERE Mail.mailPkId = :mailPkId " +
            "\n        ")
    /**
     * One mail by key with body and the parameters of its latest pending move, read, seen and
     * favorite actions, under no folder, revision or date condition; emits null when the key is
     * absent.
     */
    fun observeMailDetails(
        mailPkId: Long
    ): Flow<Mail?>

    /**
     * Server id and folder together pick a mail; if several rows match, the first row the query
     * yields is returned.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE id = :id AND originalFolder = :folder")
    suspend fun findMailSummaryByIdAndFolder(id: Long, folder: String): Mail?

    @WorkerThread
    @Query("SELECT * FROM Mail WHERE id = :id AND originalFolder = :folder")
    suspend fun findMailByIdAndFolder(
        id: Long,
        folder: String,
    ): MailEntity?

    @Query("" +
            "\n        SELECT " +
            "\n            " +
            "\n        " +
            "\n        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n," +
            "\n            " +
            "\n        PendingMoves.pendingMoveType," +
            "\n        PendingMoves.pendingMoveParameter," +
            "\n        PendingSeens.pendingSeenParameter," +
            "\n        PendingReads.pendingReadParameter," +
            "\n        PendingFavorites.pendingFavParameter\n" +
            "\n" +
            "        FROM Mail " +
            "\n        " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                type AS pendingMoveType, " +
            "\n                parameter AS pendingMoveParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type IN (1,2,3)" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingMoves " +
            "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingReadParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 0" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingReads " +
            "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingSeenParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 6" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingSeens " +
            "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +

            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingFavParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 5" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingFavorites " +
            "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
            "\n        " +
            "\n        " +
            "\n        LEFT JOIN SessionRevision" +
            "\n        ON Mail.mailPkId = SessionRevision.mailPkId AND :folderFunctionalName = SessionRevision.folderFunctionalName" +
            "\n        " +
            "\n        WHERE " +
            "\n            (SessionRevision.revisionDate >= :sessionRevisionDate OR SessionRevision.revisionDate IS NULL OR " +
            "\n    (:filterType <> 0)\n) " +
            "\n            AND (" +

            "\n        (PendingMoves.pendingMoveType IS NULL AND " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        )" +
            "\n         " +

            // Include mails with pending moves from other folders
            "\n                OR " +
            "\n        ((PendingMoves.pendingMoveType = 3 " +
            "\n            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName " +
            "\n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" " +
            "\n                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))" +
            "\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))" +
            // Include this folder if deleting, except for definitive delete
            "\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")" +
            "\n        OR (PendingMoves.pendingMoveType = 2 " +
            "\n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") " +
            "\n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (" +
            "\n                    (:folderFunctionalName = \"SF_INBOX\") " +
            "\n                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +

            // Post filter UNREAD, ATTACHMENTS, FAVORITES and NONE combinations
            "\n            AND " +
            "\n    (:filterType = 0 " +
            "\n    OR (:filterType = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))" +
            "\n    OR (:filterType = 2 AND hasAttachment = 1)" +
            "\n    OR (:filterType = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))" +

            // In ascending date order, from the referring date
            "\n\n            AND " +
            "\n    Mail.Date IS NOT NULL AND Mail.date > 459350000000" +
            "\n            AND Mail.date >= :referringDate" +

            "\n        ORDER BY Mail.date ASC, Mail.id DESC" +
            "\n        LIMIT :numberOfMails" +
            "\n        ")
    /**
     * Mirror of getOldMailsByDateInFolder: mails dated at or after referringDate, oldest first
     * with id descending on ties, at most numberOfMails. The two tie orders are reverses of each
     * other, and both bounds are inclusive, so a mail dated exactly referringDate can appear in
     * both an older and a newer page.
     */
    suspend fun getNewerMailsByDateInFolder(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long,
        filterType: MailFilter,
        referringDate: Long,
        numberOfMails: Int = 15
    ): List<Mail>

    /**
     * Whole entities for the given server ids in one folder; ids with no row are skipped, and the
     * result order is not tied to the order of ids.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE id in (:ids) AND originalFolder = :folder")
    suspend fun findMailsByIdsInFolder(
        ids: List<Long>,
        folder: String,
    ): List<MailEntity>

    /**
     * Maps server ids in one folder to local keys, without keeping the order of ids.
     */
    @WorkerThread
    @Query("SELECT mailPkId FROM Mail WHERE id IN (:ids) AND originalFolder = :folder")
    suspend fun findMailIdsByIdsInFolder(ids: List<Long>, folder: String): List<Long>

    @WorkerThread
    @Query("SELECT \n" +
            "        \n" +
            "        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n" +
            " FROM Mail WHERE mailPkId = :mailPkId")
    /**
     * Header columns plus body for one key, without pending-action columns; null when the key is
     * absent.
     */
    suspend fun findMailEntity(mailPkId: Long): Mail?

    @WorkerThread
    @Query("SELECT * FROM Mail WHERE mailPkId = :key")
    suspend fun findMailByKey(key: Long): MailEntity?

    @WorkerThread
    @Query("SELECT \n" +
            "        \n" +
            "        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n" +
            " FROM Mail WHERE state in (:states)")
    /**
     * Mails in any of the given draft states, bodies included; an empty array matches no row.
     */
    suspend fun findMailsByStates(states: Array<DraftState>): List<Mail>

    /**
     * Same statement as findMailsByIdsInFolder.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE id IN (:ids) AND originalFolder = :folder")
    suspend fun findMailEntitiesByIdsInFolder(ids: List<Long>, folder: String): List<MailEntity>

    /**
     * Lookup by local keys, typed as entities and taking a LongArray.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE mailPkId in (:keys)")
    suspend fun findMailEntitiesByKeys(keys: LongArray): List<MailEntity>


    /**
     * Same lookup by local keys as findMailEntitiesByKeys, typed as Mail and taking a List.
     */
    @WorkerThread
    @Query("SELECT * FROM Mail WHERE mailPkId in (:keys)")
    suspend fun findMailsByKeys(keys: List<Long>): List<Mail>

    /**
     * Maps a server id in one folder to its local key.
     */
    @WorkerThread
    @Query("SELECT mailPkId FROM Mail WHERE id = :id AND originalFolder = :folder")
    fun findMailPkId(id: Long, folder: String): Long

    /**
     * Deletes by server ids within one folder only, so the same ids stored in another folder stay;
     * the statement itself leaves MailAction and SessionRevision rows as they are.
     */
    @WorkerThread
    @Query("DELETE FROM Mail WHERE originalFolder = :folder AND id in(:ids)")
    fun deleteMailsInFolderByIds(folder: String, ids: List<Long>)

    /**
     * Date of the newest stored inbox newsletter, or null when there is none; pending moves and
     * the date floor are ignored.
     */
    @WorkerThread
    @Query("\n        SELECT Mail.date \n        FROM Mail \n        WHERE (Mail.originalFolder = \"SF_INBOX\" AND Mail.isNewsletter = 1)\n        ORDER BY date DESC LIMIT 1")
    fun findNewsletterLatestDate(): Long?

    @WorkerThread
    @Query("UPDATE Mail SET showImages = :showImages WHERE mailPkId = :mailKey")
    fun updateShowImages(mailKey: Long, showImages: Boolean)

    @WorkerThread
    @Query("" +
            "\n        SELECT * " +
            "\n        FROM PendingReplying " +
            "\n        WHERE draftId = :draftId" +
            "\n        ")
    /**
     * The reply link stored for a draft, or null when none exists; insertPendingReplying writes it
     * with REPLACE.
     */
    fun findPendingReplying(draftId: Long): ReplyEntity?

    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPendingReplying(item: ReplyEntity)

    /**
     * Removes mails by local key from Mail alone.
     */
    @WorkerThread
    @Query("DELETE FROM Mail WHERE mailPkId in(:ids)")
    fun deleteMailsByPrimaryKeys(ids: List<Long>)

    /**
     * Deletes by the entity's primary key.
     */
    @WorkerThread
    @Delete
    fun deleteMail(mail: MailEntity)

    @WorkerThread
    @Query("" +
            "\n        SELECT * " +
            "\n        FROM PendingForwarding " +
            "\n        WHERE draftId = :draftId" +
            "\n        ")
    /**
     * The forward link stored for a draft, or null; insertPendingForwarding replaces it and
     * deletePendingForwarding removes it, both keyed by the same draftId.
     */
    fun findPendingForwarding(draftId: Long): PendingForward?

    @WorkerThread
    @Query("SELECT COUNT(*) " +
            "\n        FROM Mail" +
            "\n        WHERE originalFolder = \"INTERNAL_OUTGOING\"" +
            "\n        ")
    /**
     * Counts mails stored in INTERNAL_OUTGOING, whatever actions are queued for them.
     */
    fun countOutgoingMails(): Int

    /**
     * REPLACE overwrites a conflicting forward link instead of failing.
     */
    @WorkerThread
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPendingForwarding(item: PendingForward)

    /**
     * Removes every forward link of that draft; an unknown draftId deletes nothing.
     */
    @WorkerThread
    @Query("DELETE FROM PendingForwarding WHERE draftId = :draftId")
    fun deletePendingForwarding(draftId: Long)

    @WorkerThread
    @Query("" +
            "\n        SELECT Mail.mailPkId  " +
            "\n        FROM Mail " +
            "\n        " +
            "\n        LEFT JOIN SessionRevision" +
            "\n        ON Mail.mailPkId = SessionRevision.mailPkId AND :folderFunctionalName = SessionRevision.folderFunctionalName" +
            "\n        " +
            "\n        WHERE " +
            "\n            " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        " +
            "\n            AND (SessionRevision.revisionDate IS NULL OR SessionRevision.revisionDate < :sessionRevisionDate)" +
            "\n            AND date >= :oldestDateBound" +
            "\n            AND date <= :recentDateBound" +
            "\n            AND NOT (Mail.originalFolder = \"SF_DRAFT\" AND Mail.state <> 0) " +
            "\n        ")
    /**
     * A mail counts as unrevised when the LEFT JOIN finds no revision for this folder or finds one
     * older than sessionRevisionDate. Membership uses the stored folder and the inbox view rule
     * only, without pending moves, and a draft whose state is not 0 is never returned. Example:
     * range 1000 to 2000 and session date 50; a mail dated 1500 revised at 40 is returned, one
     * revised at 50 is not.
     */
    fun findUnrevisedMailIds(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long,
        oldestDateBound: Long,
        recentDateBound: Long
    ): List<Long>

    @WorkerThread
    @Query("\n" +
            "        SELECT \n" +
            "            Mail.mailPkId\n" +
            "        FROM Mail \n" +
            "        \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                type AS pendingMoveType, \n" +
            "                parameter AS pendingMoveParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type IN (1,2,3)\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingMoves \n" +
            "        ON Mail.mailPkId = PendingMoves.mailPrimaryKey \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingReadParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 0\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingReads \n" +
            "        ON Mail.mailPkId = PendingReads.mailPrimaryKey\n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingSeenParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 6\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingSeens \n" +
            "        ON Mail.mailPkId = PendingSeens.mailPrimaryKey \n" +
            "        LEFT JOIN (\n" +
            "            SELECT mailPrimaryKey, \n" +
            "                parameter AS pendingFavParameter\n" +
            "            FROM MailAction AS MailActionA\n" +
            "            WHERE actionId IN (\n" +
            "                SELECT actionId \n" +
            "                FROM MailAction AS MailActionB\n" +
            "                WHERE \n" +
            "                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey \n" +
            "                    AND type = 5\n" +
            "                ORDER BY date DESC\n" +
            "                LIMIT 1\n" +
            "            )) AS PendingFavorites \n" +
            "        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey \n" +
            "        \n" +
            "        WHERE \n" +
            "            (\n" +
            "        (PendingMoves.pendingMoveType IS NULL AND \n" +
            "        (Mail.originalFolder = :folderFunctionalName \n" +
            "        OR (Mail.originalFolder = \"SF_INBOX\" \n" +
            "            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n" +
            "                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))\n" +
            "                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n" +
            "        )\n" +
            "         \n" +
            "            OR \n" +
            "        ((PendingMoves.pendingMoveType = 3 \n" +
            "            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName \n" +
            "                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" \n" +
            "                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n" +
            "                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))\n" +
            "                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))\n" +
            "                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))\n" +
            "        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")\n" +
            "        OR (PendingMoves.pendingMoveType = 2 \n" +
            "            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") \n" +
            "                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (\n" +
            "                    (:folderFunctionalName = \"SF_INBOX\") \n" +
            "                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n" +
            "                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))\n" +
            "                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +
            "\n        ")
    /**
     * Returns every key the folder shows: mails resting there with no pending move and mails moved
     * in, with no date, revision or filter condition and no ORDER BY.
     */
    suspend fun findPendingMoveMailIds(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
    ): List<Long>

    // Deletes the mails without a real date
    @WorkerThread
    @Query("\n" +
            "        DELETE" +
            "\n        FROM Mail" +
            "\n        WHERE" +
            "\n            " +
            "\n    Mail.Date IS NULL OR 459350000000 >= Mail.date\n" +
            "\n" +
            "    ")
    /**
     * Removes rows whose date is NULL or at or below the fixed bound, the exact complement of the
     * Mail.date IS NOT NULL AND Mail.date > bound condition in the list queries, so it deletes
     * only mails those queries never show; MailAction and SessionRevision rows are not touched by
     * this statement.
     */
    fun deleteOutdatedMails()

    @WorkerThread
    @Query("\n" +
            "        SELECT COUNT(*) \n" +
            "        FROM Mail \n" +
            "        \n" +
            "        LEFT JOIN SessionRevision\n" +
            "        ON Mail.mailPkId = SessionRevision.mailPkId AND :folderFunctionalName = SessionRevision.folderFunctionalName\n" +
            "        \n" +
            "        WHERE \n" +
            "            SessionRevision.revisionDate >= :sessionRevisionDate \n" +
            "            AND \n" +
            "        (Mail.originalFolder = :folderFunctionalName \n" +
            "        OR (Mail.originalFolder = \"SF_INBOX\" \n" +
            "            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)\n" +
            "                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))\n" +
            "                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))\n" +
            "         \n" +
            "        ")
    /**
     * Counts mails of the folder, by stored folder and inbox view rule, whose revision for it is
     * at or after sessionRevisionDate; a mail with no revision row drops out because the
     * comparison is NULL, and pending moves are not considered.
     */
    fun countRevisedFolderMails(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        sessionRevisionDate: Long
    ): Long

    @WorkerThread
    @Query("\n" +
            "        SELECT \n" +
            "            \n" +
            "        \n" +
            "        Mail.mailPkId," +
            "\n        Mail.id," +
            "\n        Mail.originalFolder," +
            "\n        Mail.subject," +
            "\n        Mail.[from]," +
            "\n        Mail.tos," +
            "\n        Mail.ccs," +
            "\n        Mail.bccs," +
            "\n        Mail.date," +
            "\n        Mail.messageHeader," +
            "\n        Mail.unread," +
            "\n        Mail.flagged," +
            "\n        Mail.replied," +
            "\n        Mail.forwarded," +
            "\n        Mail.hasAttachment," +
            "\n        Mail.isNewsletter," +
            "\n        Mail.unsubscribeNewsletterOk," +
            "\n        Mail.hideUnsubscribeAction," +
            "\n        Mail.polledEmail," +
            "\n        Mail.refreshState," +
            "\n        Mail.state," +
            "\n        Mail.showImages\n, " +
            "\n        Mail.message\n, " +
            "\n            " +
            "\n        PendingMoves.pendingMoveType," +
            "\n        PendingMoves.pendingMoveParameter," +
            "\n        PendingSeens.pendingSeenParameter," +
            "\n        PendingReads.pendingReadParameter," +
            "\n        PendingFavorites.pendingFavParameter\n " +
            "\n" +
            "        FROM Mail " +
            "\n        " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                type AS pendingMoveType, " +
            "\n                parameter AS pendingMoveParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type IN (1,2,3)" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingMoves " +
            "\n        ON Mail.mailPkId = PendingMoves.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingReadParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 0" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingReads " +
            "\n        ON Mail.mailPkId = PendingReads.mailPrimaryKey" +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingSeenParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 6" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingSeens " +
            "\n        ON Mail.mailPkId = PendingSeens.mailPrimaryKey " +
            "\n        LEFT JOIN (" +
            "\n            SELECT mailPrimaryKey, " +
            "\n                parameter AS pendingFavParameter" +
            "\n            FROM MailAction AS MailActionA" +
            "\n            WHERE actionId IN (" +
            "\n                SELECT actionId " +
            "\n                FROM MailAction AS MailActionB" +
            "\n                WHERE " +
            "\n                    MailActionA.mailPrimaryKey = MailActionB.mailPrimaryKey " +
            "\n                    AND type = 5" +
            "\n                ORDER BY date DESC" +
            "\n                LIMIT 1" +
            "\n            )) AS PendingFavorites " +
            "\n        ON Mail.mailPkId = PendingFavorites.mailPrimaryKey " +
            "\n        " +
            "\n        WHERE " +
            "\n            (" +
            "\n        (PendingMoves.pendingMoveType IS NULL AND " +
            "\n        (Mail.originalFolder = :folderFunctionalName " +
            "\n        OR (Mail.originalFolder = \"SF_INBOX\" " +
            "\n            AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))" +
            "\n        )" +
            "\n         " +
            // Include mails with pending moves from other folders
            "\n            OR " +
            "\n        ((PendingMoves.pendingMoveType = 3 " +
            "\n            AND (PendingMoves.pendingMoveParameter = :folderFunctionalName " +
            "\n                OR (PendingMoves.pendingMoveParameter = \"SF_INBOX\" " +
            "\n                    AND ((:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                        OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                        OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1)))" +
            "\n                OR (PendingMoves.pendingMoveParameter = \"VF_pertinent\" AND :polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail)))" +
            // Include this folder if deleting, except for definitive delete
            "\n        OR (PendingMoves.pendingMoveType = 1 AND PendingMoves.pendingMoveParameter NOT IN (\"DELETE_DEFINITELY\") AND :folderFunctionalName = \"SF_TRASH\")" +
            "\n        OR (PendingMoves.pendingMoveType = 2 " +
            "\n            AND ((PendingMoves.pendingMoveParameter IN (\"SPAM\", \"PHISHING\") AND :folderFunctionalName = \"SF_JUNK\") " +
            "\n                OR (PendingMoves.pendingMoveParameter IN (\"HAM\", \"NOT_PHISHING\") AND (" +
            "\n                    (:folderFunctionalName = \"SF_INBOX\") " +
            "\n                    OR (:folderFunctionalName = \"VF_pertinent\" AND Mail.isNewsletter = 0)" +
            "\n                    OR (:polledEmail IS NOT NULL AND :polledEmail = Mail.polledEmail AND (:includeNewsletters OR Mail.isNewsletter = 0))" +
            "\n                    OR (:folderFunctionalName = \"VF_newsletter\" AND Mail.isNewsletter = 1))))))" +
            "\n        )" +
            // Post filter UNREAD, ATTACHMENTS, FAVORITES and NONE combinations
            "\n            AND " +
            "\n    (:filterType = 0 " +
            "\n    OR (:filterType = 1 AND ((pendingReadParameter IS NULL AND unread = 1) OR pendingReadParameter = \"UN_READ\"))" +
            "\n    OR (:filterType = 2 AND hasAttachment = 1)" +
            "\n    OR (:filterType = 3 AND ((pendingFavParameter IS NULL AND flagged = 1) OR pendingFavParameter = \"FAVORITE\")))" +
            "\n\n        ")
    /**
     * Every mail the folder shows, with bodies and pending columns, narrowed by filterType alone:
     * no revision test, no date floor, no type-4 exclusion and no ORDER BY.
     */
    suspend fun findFilteredFolderMails(
        folderFunctionalName: String,
        polledEmail: String?,
        includeNewsletters: Boolean,
        filterType: MailFilter
    ): List<Mail>

    /**
     * Deletes from Mail only; deleteUnrevisedMailsAndUnlockPendingActions pairs it with
     * deleteMailActions and deleteRevisionsByMailIds for the same keys.
     */
    @WorkerThread
    @Query("\n        DELETE  \n        FROM Mail \n        WHERE \n            mailPkId IN (:mailPkIds)\n        ")
    fun deleteMails(mailPkIds: List<Long>)

    /**
     * Removes every queued action of the given mails, whatever its type.
     */
    @WorkerThread
    @Query("\n        DELETE  \n        FROM MailAction\n        WHERE \n            mailPrimaryKey IN (:mailPkIds)\n        ")
    fun deleteMailActions(mailPkIds: List<Long>)

    /**
     * Removes the given mails' revisions in every folder, not only one.
     */
    @WorkerThread
    @Query("\n        DELETE \n        FROM SessionRevision \n        WHERE \n            mailPkId IN (:mailPkIds)\n        ")
    fun deleteRevisionsByMailIds(mailPkIds: List<Long>)

    /**
     * Matches the stored folder only; mails the folder shows through the inbox view rules or a
     * pending move are left in place.
     */
    @WorkerThread
    @Query("\n        DELETE  \n        FROM Mail\n        WHERE \n            originalFolder = :folderFunctionalName\n        ")
    fun deleteFolderMails(folderFunctionalName: String)

    @WorkerThread
    @Query("" +
            "\n        UPDATE Mail" +
            "\n        SET bodyConsultationDate = :consultationTime" +
            "\n        WHERE mailPkId = :mailKey AND bodyConsultationDate + 86400000 < :consultationTime" + // Update at most once per day
            "\n            ")
    /**
     * The date moves only when the stored one is more than a day older. Example: stored 1,000,000
     * and time 87,400,001 updates, since 87,400,000 is smaller; a time of 87,400,000 does not. A
     * NULL stored date makes the sum NULL, so that row is never updated.
     */
    fun updateConsultationDates(mailKey: Long, consultationTime: Long,)

    /**
     * Every revision of every folder, in no defined order.
     */
    @WorkerThread
    @Query("\n        SELECT * FROM SessionRevision\n        ")
    fun listSessionRevisions(): List<SessionRevisionEntity>

    /**
     * Revisions of one folder for the given keys; keys with no revision are simply absent from the
     * result.
     */
    @WorkerThread
    @Query("\n        SELECT *\n        FROM SessionRevision\n        WHERE \n            folderFunctionalName = :folderFunctionalName\n            AND mailPkId in (:mailPkIds)\n        ")
    fun findRevisionsByMailIds(folderFunctionalName: String, mailPkIds: List<Long>): List<SessionRevisionEntity>

    /**
     * Null both when the key is absent and when the body is not stored or was cleared by
     * clearOldBodies.
     */
    @WorkerThread
    @Query("SELECT message FROM Mail WHERE mailPkId = :mailPkId AND message IS NOT NULL")
    suspend fun findBodyByMailId(mailPkId: Long): String?

    @WorkerThread
    @Query("SELECT * FROM Mail WHERE id = :id AND polledEmail IS :polledEmail LIMIT 1")
    suspend fun findMailByPolledEmail(id: Long, polledEmail: String?): Mail?

    @WorkerThread
    @Query("SELECT * FROM Mail WHERE originalFolder = :folderFunctionalName AND message IS NULL ORDER BY date DESC LIMIT :limit")
    suspend fun findMailsWithoutBody(folderFunctionalName: String, limit: Long): List<MailEntity>
}
