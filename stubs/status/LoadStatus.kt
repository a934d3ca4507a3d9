// Stand-in for the maker's CDN/tutorial SDK (not served): why a load failed.
package status

enum class LoadStatus {
    NETWORK_ERROR,
    NOT_FOUND,
    UNKNOWN
}
