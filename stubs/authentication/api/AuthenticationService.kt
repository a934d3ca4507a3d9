// Stand-in for the maker's authentication SDK (not served): the annotations that mark result
// status codes and account-type strings in the in-tree authentication API.
package authentication.api

object AuthenticationService {

    /** A result status: 0 locked, 1 bad credentials, 2 unknown account type, 3 network, 4 success or other, 7 bad country, 8 generic, 9 unknown, 10 F5. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class Status

    /** An account-type string. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class AccountType
}
