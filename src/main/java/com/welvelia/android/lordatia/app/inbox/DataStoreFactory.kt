/*
 * Factory that builds a new RefreshDateAdapter on every invocation, with nothing cached.
 */
package com.welvelia.android.lordatia.app.inbox

import app.mailbox.RefreshDateAdapter

internal object DataStoreFactory : () -> RefreshDateAdapter {
    override fun invoke(): RefreshDateAdapter {
        return RefreshDateAdapter()
    }
}
