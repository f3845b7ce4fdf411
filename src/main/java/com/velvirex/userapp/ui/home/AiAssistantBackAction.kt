/*
 * A back-press handler that chooses its effect from the UI state as it is at the moment of the
 * press.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.State

/** Stops voice when active, otherwise closes the screen. */
internal class AiAssistantBackAction(
    private val viewModel: AiAssistantViewModel,
    private val onBackClick: () -> Unit,
    private val state: State<AiAssistantUiState>,
) : () -> Unit {
    override fun invoke() {
        // Reading state.value here, not at construction, sees the current mode.
        if (state.value.isVoiceMode) {
            viewModel.stopVoiceMode()
        } else {
            onBackClick()
        }
    }
}
