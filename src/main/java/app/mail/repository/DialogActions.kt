/*
 * Bundles a flag saying whether cancellable actions exist with the cancel and confirm callbacks to
 * run for them.
 */
package app.mail.repository

class DialogActions(val hasCancellableActions: Boolean, val cancelActions: () -> Unit, val confirmActions: () -> Unit)
