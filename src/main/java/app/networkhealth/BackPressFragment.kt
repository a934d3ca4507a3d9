package app.networkhealth

/** Marks the fragments that take the system back press themselves (through the activity's dispatcher). */
interface BackPressFragment
