// Stand-in for the maker's analytics event (not served): an event built with the SDK's short
// builder calls; only the calls the app makes are here (a() starts a builder, h() builds).
package com.dalrera.android.services.common.api.data

class Event private constructor(builder: Builder) {

    val type: String? = builder.type
    val key: String? = builder.key
    val value: String? = builder.value
    val errorCategory: Int? = builder.errorCategory
    val errorCode: Int? = builder.errorCode
    val throwable: Throwable? = builder.throwable
    val status: Int? = builder.status
    val detail: String? = builder.detail

    override fun toString() = "Event(type=$type, key=$key, value=$value, status=$status, error=$errorCategory/$errorCode, detail=$detail, throwable=$throwable)"

    class Builder {
        internal var type: String? = null
        internal var key: String? = null
        internal var value: String? = null
        internal var errorCategory: Int? = null
        internal var errorCode: Int? = null
        internal var throwable: Throwable? = null

        /** A screen-view event. */
        fun v() = apply { type = "view" }

        /** A screen-view event (the readable name of v()). */
        fun view() = v()

        /** A screen-view event (another readable name of v()). */
        fun typeView() = v()

        /** A technical event. */
        fun t() = apply { type = "technical" }

        /** A report event. */
        fun typeReport() = apply { type = "report" }

        /** A user-action event. */
        fun u() = apply { type = "user_action" }

        /** A user-action event (the readable name of u()). */
        fun typeAction() = u()

        /** A user-action event (other readable names of u()). */
        fun userAction() = u()
        fun actionType() = u()

        /** The event key. */
        fun i(key: String?) = apply { this.key = key }

        /** The event key (the readable name of i()). */
        fun key(key: String?) = i(key)

        /** The event name, which is its key (another readable name of i()). */
        fun name(name: String?) = i(name)

        /** The event value. */
        fun x(value: String?) = apply { this.value = value }

        /** The event value (the readable name of x()). */
        fun value(value: String?) = x(value)

        /** A numeric event value, carried as its text like any other value. */
        fun value(value: Int) = x(value.toString())

        /** The error category and code. */
        fun y(category: Int, code: Int) = apply {
            errorCategory = category
            errorCode = code
        }

        /** The error behind the event. */
        fun e(throwable: Throwable?) = apply { this.throwable = throwable }

        /** The event type by name (for example "app"). */
        fun s(type: String?) = apply { this.type = type }

        /** Extra values carried with the event. */
        fun g(extras: android.os.Bundle?) = apply { this.extras = extras }

        /** One extra value carried with the event, added to the extras of g(). */
        fun keyValue(key: String, value: String?) = apply {
            (extras ?: android.os.Bundle().also { extras = it }).putString(key, value)
        }

        /** The flag the app sets on its technical reports. */
        fun n(flag: Boolean) = apply { this.flag = flag }

        internal var extras: android.os.Bundle? = null
        internal var flag: Boolean = false

        /** Builds the event. */
        fun h() = Event(this)

        /** Builds the event (the readable name of h()). */
        fun build() = h()
        /** The readable names the sign-in code uses. */
        fun type(type: String?) = s(type)
        fun status(status: Int) = apply { this.status = status }
        fun errorCode(category: Int, code: Int) = y(category, code)
        fun errorCodeText(category: Int, code: String?) = apply { errorCategory = category; detail = code }
        fun detail(detail: String?) = apply { this.detail = detail }
        fun error(error: String?) = detail(error)
        fun technicalError() = t()
        fun throwable(throwable: Throwable?) = e(throwable)
        fun addValue(key: String?, value: String?) = i(key).x(value)
        internal var status: Int? = null
        internal var detail: String? = null
    }

    /** The event key (the name the app tags crash reports with). */
    fun e(): String = key.orEmpty()

    companion object {
        @JvmStatic
        fun a() = Builder()

        /** The readable name of a(). */
        @JvmStatic
        fun newBuilder() = Builder()

        /** Another readable name of a(). */
        @JvmStatic
        fun builder() = Builder()
    }
}
