package app.locks

import androidx.annotation.AnyThread
import app.common.AppCommonGroups
import app.result.LockResult

/**
 * API for group locks
 */
interface GroupLockApi {
    /**
     * Locks a group for a user
     * @param userId identifier of the user
     * @param groupId identifier of the group that is locked
     * @return result of the operation
     */
    @AnyThread
    fun lock(
        groupId: Int = AppCommonGroups.UNSET,
        userId: Int
    ): LockResult

    /**
     * Frees a group locked by a user
     * @param userId identifier of the user
     * @param groupId identifier of the group that is unlocked
     * @return result of the operation
     */
    @AnyThread
    fun free(
        groupId: Int = AppCommonGroups.UNSET,
        userId: Int
    ): LockResult

    /**
     * Notifies that the user is done with the group
     * @param userId identifier of the user
     * @param groupId identifier of the group
     * @return result of the operation
     */
    @AnyThread
    fun done(
        groupId: Int = AppCommonGroups.UNSET,
        userId: Int
    ): LockResult

}
