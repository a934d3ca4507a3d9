/*
 * Keeps an in-memory lock state for each group id and publishes every change through LiveData.
 * lock, free and done each read the group's status, log an event, then choose an outcome by state.
 * A change happens only when the state, an owner check and the shared GroupLockTracker all allow
 * it, and storeStatus then writes the map and posts the new status. Every public entry point is
 * synchronized on this instance, so both maps and the tracker are used under one monitor.
 */
package lock

import android.content.Context
import androidx.annotation.AnyThread
import androidx.lifecycle.MutableLiveData
import analytics.CoreResources
import app.locks.GroupLockApi
import app.reporting.EventReporter
import app.result.GroupLockTracker
import app.result.GroupStatus
import app.result.LockResult
import app.result.LockState
import com.dalrera.android.services.common.api.data.Event
import org.slf4j.LoggerFactory

internal class GroupLockManager(private val context: Context, private val eventRepository: EventReporter?) : GroupLockApi {

    /**
     * Asked by every transition and reported in each event; resetAll replaces it with a new
     * instance rather than clearing it.
     */
    private var lockTracker: GroupLockTracker = GroupLockTracker()
    /**
     * Holds only groups written by storeStatus; a missing key means FREE.
     */
    private var groupStatuses = HashMap<Int, GroupStatus>()
    /**
     * Entries are created on first write and are kept through resetAll, which posts FREE to each
     * of them.
     */
    private var groupLiveData = HashMap<Int, MutableLiveData<GroupStatus>>()

    @Synchronized
    private fun findStatus(groupId: Int): GroupStatus {
        // An unknown group yields a new FREE status that is not stored, so a lookup alone never
        // adds a map entry.
        val existingStatus = groupStatuses[groupId]
        return if (existingStatus == null) {
            GroupStatus.GroupStatusBuilder().free().build()
        } else {
            existingStatus
        }
    }

    /**
     * Not synchronized itself; it is reached only from storeStatus, which holds the instance
     * monitor while a missing entry is created and stored.
     */
    private fun liveDataFor(groupId: Int): MutableLiveData<GroupStatus> {

        var liveData = groupLiveData[groupId]

        if (liveData == null) {
            liveData = MutableLiveData()
            groupLiveData[groupId] = liveData
        }

        return liveData
    }

    private fun logEvent(key: String, groupId: Int? = null, groupLockStatus: GroupStatus? = null) {
        // The master value is the tracker's state at call time, and the group value is the state
        // before any change because callers log before storing. With no reporter the safe call
        // skips building the event entirely.
        eventRepository?.logEvent(Event.newBuilder()
                .type(context.getString(CoreResources.tagEventType))
                .category(context.getString(CoreResources.tagEventCategory))
                .key(key)
                .addKeyValue(context.getString(CoreResources.tagMaster), lockTracker.currentState().toString())
                .addKeyValue(context.getString(CoreResources.tagGroup, groupId), groupLockStatus?.lockState()?.toString())
                .enabled(true)
                .build())
    }

    @AnyThread
    @Synchronized
    private fun storeStatus(groupId: Int, status: GroupStatus) {
        groupStatuses[groupId] = status
        // postValue allows this to run off the main thread; if several posts arrive before the
        // main thread runs, LiveData delivers only the last.
        liveDataFor(groupId).postValue(status)
    }

    @AnyThread
    @Synchronized
    override fun lock(groupId: Int, userId: Int): LockResult {
        val groupLockStatus = findStatus(groupId)

        logEvent(context.getString(CoreResources.tagLock), groupId, groupLockStatus)

        // Example: lock(5, 7) on a group never stored reads FREE. If lockTracker.canLock(5) is
        // true, the group becomes LOCKED with owner 7 and succeeds, and a second lock(5, 7) then
        // fails with ALREADY_LOCKED.
        return when (groupLockStatus.lockState()) {
            LockState.FREE -> {
                if (lockTracker.canLock(groupId)) {
                    storeStatus(groupId, GroupStatus.GroupStatusBuilder().locked(userId).build())
                    LockResult(true)
                } else {
                    LockResult(false, LockResult.FailureReason.NOT_ALLOWED_BY_OTHER_GROUP)
                }
            }

            LockState.RESET -> {
                // A reset group is checked with canLockAfterReset instead of canLock.
                if (lockTracker.canLockAfterReset(groupId)) {
                    storeStatus(groupId, GroupStatus.GroupStatusBuilder().locked(userId).build())
                    LockResult(true)
                } else {
                    LockResult(false, LockResult.FailureReason.NOT_ALLOWED_BY_OTHER_GROUP)
                }
            }

            LockState.RESERVED -> {
                // Anyone but the reservation holder gets NOT_ALLOWED_FOR_THIS_USER_ID before the
                // tracker is asked.
                if (groupLockStatus.owner() == userId) {
                    if (lockTracker.canLock(groupId)) {
                        storeStatus(groupId, GroupStatus.GroupStatusBuilder().locked(userId).build())
                        LockResult(true)
                    } else {
                        LockResult(false, LockResult.FailureReason.NOT_ALLOWED_BY_OTHER_GROUP)
                    }
                } else {
                    LockResult(false, LockResult.FailureReason.NOT_ALLOWED_FOR_THIS_USER_ID)
                }
            }

            LockState.LOCKED -> {
                LockResult(false, LockResult.FailureReason.ALREADY_LOCKED)
            }

            LockState.DONE -> {
                LockResult(false, LockResult.FailureReason.ALREADY_DONE)
            }
        }
    }

    @AnyThread
    @Synchronized
    override fun free(groupId: Int, userId: Int): LockResult {
        val groupLockStatus = findStatus(groupId)

        logEvent(context.getString(CoreResources.tagFree), groupId, groupLockStatus)

        // Only a RESERVED group held by userId can be freed here; a LOCKED group reports
        // ALREADY_LOCKED.
        return when (groupLockStatus.lockState()) {
            LockState.RESERVED -> {
                if (groupLockStatus.owner() == userId) {
                    if (lockTracker.canFree(groupId)) {
                        storeStatus(groupId, GroupStatus.GroupStatusBuilder().free().build())
                        LockResult(true)
                    } else {
                        LockResult(false, LockResult.FailureReason.NOT_ALLOWED_BY_OTHER_GROUP)
                    }
                } else {
                    LockResult(false, LockResult.FailureReason.NOT_ALLOWED_FOR_THIS_USER_ID)
                }
            }

            LockState.LOCKED -> {
                LockResult(false, LockResult.FailureReason.ALREADY_LOCKED)
            }

            LockState.DONE -> {
                LockResult(false, LockResult.FailureReason.ALREADY_DONE)
            }

            LockState.FREE -> {
                LockResult(false, LockResult.FailureReason.ALREADY_FREE)
            }

            LockState.RESET -> {
                LockResult(false, LockResult.FailureReason.ALREADY_RESET)
            }
        }
    }

    @AnyThread
    @Synchronized
    override fun done(groupId: Int, userId: Int): LockResult {
        val groupLockStatus = findStatus(groupId)

        logEvent(context.getString(CoreResources.tagDone), groupId, groupLockStatus)

        // Only the owner of a LOCKED group can mark it DONE, and only if canDone agrees. Once
        // DONE, lock, free and done all fail until resetAll clears the map.
        return when (groupLockStatus.lockState()) {
            LockState.LOCKED -> {
                if (groupLockStatus.owner() == userId) {
                    if (lockTracker.canDone(groupId)) {
                        storeStatus(groupId, GroupStatus.GroupStatusBuilder().done(userId).build())
                        LockResult(true)
                    } else {
                        LockResult(false, LockResult.FailureReason.NOT_ALLOWED_BY_OTHER_GROUP)
                    }
                } else {
                    LockResult(false, LockResult.FailureReason.NOT_ALLOWED_FOR_THIS_USER_ID)
                }
            }

            LockState.RESERVED -> {
                LockResult(false, LockResult.FailureReason.ALREADY_RESERVED)
            }

            LockState.FREE -> {
                LockResult(false, LockResult.FailureReason.ALREADY_FREE)
            }

            LockState.DONE -> {
                LockResult(false, LockResult.FailureReason.ALREADY_DONE)
            }

            LockState.RESET -> {
                LockResult(false, LockResult.FailureReason.ALREADY_RESET)
            }
        }
    }

    @AnyThread
    @Synchronized
    fun resetAll() {

        // The event is logged even when the reset is then refused.
        logEvent(context.getString(CoreResources.tagResetAll))

        // Nothing is reset while any group is still reserved or locked.
        if (lockTracker.currentState() == LockState.RESERVED || lockTracker.currentState() == LockState.LOCKED) {
            return
        }

        // Clearing the map returns every group to FREE, because findStatus treats missing keys as
        // FREE.
        lockTracker = GroupLockTracker()
        groupStatuses.clear()

        // Only groups that already have LiveData are notified, and each receives its own new FREE
        // status.
        for (key in groupLiveData.keys) {
            groupLiveData[key]?.postValue(GroupStatus.GroupStatusBuilder().free().build())
        }
    }

    companion object {

        private val log = LoggerFactory.getLogger(GroupLockManager::class.java)
    }
}
