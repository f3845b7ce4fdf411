/*
 * Callback for the friend-request button that chooses its action from the status string.
 */
package com.velvirex.userapp.ui.chat

internal class ProfileRequestAction(
    private val status: String,
    private val onSendRequest: (() -> Unit)?,
    private val onAcceptRequest: (() -> Unit)?,
) : Function0<Unit> {
    override fun invoke() {
        // Only "none" and "pending_received" do anything; any other status, or a null callback,
        // leaves the tap with no effect.
        when (status) {
            "none" -> onSendRequest?.invoke()
            "pending_received" -> onAcceptRequest?.invoke()
            else -> {}
        }
    }
}
