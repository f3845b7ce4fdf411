/*
 * Packages an audio-call start as a plain () -> Unit so it can serve directly as a click callback.
 */
package com.velvirex.userapp.ui.chat

internal class AudioCallAction(
    private val viewModel: ChatViewModel,
    private val partnerImage: String,
    private val callPermissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val context: android.content.Context,
    private val pendingCallType: androidx.compose.runtime.MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Only the "audio" literal differs from VideoCallAction.
        checkAndStartCall(viewModel, partnerImage, callPermissionLauncher, context, pendingCallType, "audio")
    }
}
