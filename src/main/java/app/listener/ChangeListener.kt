package app.listener

/**
 * Listener for data change
 */
fun interface ChangeListener {

    /**
     * Notify data change
     * @param firstLoad First data load
     * @param hasChanged Data has changed
     */
    fun onChanged(firstLoad : Boolean, hasChanged : Boolean)
}
