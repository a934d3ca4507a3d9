// Stand-in for the Admax header-bidding SDK (not served): the outcome of a demand (bid) request.
package bh

enum class DemandResult {
    SUCCESS,
    NO_BIDS
}
