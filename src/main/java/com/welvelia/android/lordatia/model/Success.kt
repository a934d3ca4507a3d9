/*
 * Wraps a successful value. Equality and hash follow the value alone, so two Success holding equal
 * values are equal, and a null value hashes to 0.
 */
package com.welvelia.android.lordatia.model

class Success<out T>(val value : T) : Result<T>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Success<*>) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Success(value=$value)"
    }
}
