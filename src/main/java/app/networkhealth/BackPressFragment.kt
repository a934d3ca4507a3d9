package app.networkhealth

/**
 * Marks a fragment that handles the back press itself (through the activity's back dispatcher).
 */
interface BackPressFragment
