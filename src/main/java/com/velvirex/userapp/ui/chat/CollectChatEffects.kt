/*
 * Turns the view model's one-off effects into UI actions: an error shows a snackbar, a close
 * effect calls the back callback, and all other effects are dropped.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import androidx.compose.material3.SnackbarHostState

suspend fun collectChatEffects(
    viewModel: ChatViewModel,
    context: Context,
    snackbarHostState: SnackbarHostState,
    onBackClick: () -> Unit
) {
    viewModel.effect.collect { effect ->
        when (effect) {
            is ChatViewModel.ChatEffect.ShowError -> {
                // showSnackbar suspends until the snackbar is dismissed, so any later effects wait
                // their turn in this collector.
                snackbarHostState.showSnackbar(message = effect.message)
            }
            ChatViewModel.ChatEffect.CloseChat -> {
                onBackClick()
            }
            else -> Unit
        }
    }
}
