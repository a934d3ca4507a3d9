// Stand-in for the maker's authentication SDK (not served): the password rules a reset applies.
package authentication.model

enum class PasswordProfile(val value: String) {
    SFR("SFR")
}
