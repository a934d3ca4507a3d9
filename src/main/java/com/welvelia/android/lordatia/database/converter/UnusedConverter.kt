/*
 * Declares a converter class with no members, so it adds no conversions.
 */
package com.welvelia.android.lordatia.database.converter

internal class UnusedConverter {
}
