/*
 * Orders attachment entities by ascending rank, comparing only their rank values.
 */
package app.attachment

import app.database.entity.AttachmentEntity

class AttachmentNameComparator : Comparator<AttachmentEntity> {
    override fun compare(o1: AttachmentEntity, o2: AttachmentEntity): Int {
        return compareValues(o1.rank, o2.rank)
    }
}
