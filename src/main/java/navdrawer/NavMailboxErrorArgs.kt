/*
 * Wraps the extfId that a mailbox row carries as navErrorArgs, kept apart from its normal navArgs.
 */
package navdrawer

data class NavMailboxErrorArgs (
    val extfId : Long
)
