// Stand-in for the maker's SDK error type (not served): the error a service check reports;
// WebServiceError names the failing web service and carries a detail.
package errors

sealed class ApiError {

    data class WebServiceError(val name: String, val detail: String) : ApiError()
}
