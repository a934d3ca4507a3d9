// Stand-in for the maker's profile/configuration update (not served): built with newBuilder(),
// carrying the values the app hands back to the maker's SDK (the user's e-mail).
package app.result

class ConfigUpdate private constructor(val email: String?) {

    class Builder {
        private var email: String? = null

        fun email(email: String?) = apply { this.email = email }

        fun build() = ConfigUpdate(email)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
