package app.attachment

import mail.model.Mail

/**
 * Sorts mails by ascending date. Equal dates compare as zero.
 */
private class ActionOrderComparator : Comparator<Mail> {
    override fun compare(o1: Mail, o2: Mail) = compareValues(o1.date, o2.date)
}
