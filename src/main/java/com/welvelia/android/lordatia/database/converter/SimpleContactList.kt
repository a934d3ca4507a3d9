/*
 * Concrete list type for Gson to parse into; @Keep stops shrinking from removing or renaming it.
 */
package com.welvelia.android.lordatia.database.converter

import androidx.annotation.Keep
import mail.model.SimpleContact

@Keep
internal class SimpleContactList : ArrayList<SimpleContact>()
