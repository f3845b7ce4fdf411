/*
 * Fills a lazy column from the UI state: one bubble per message, then one thinking row at the end
 * while isThinking is set.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

/** Renders the chat transcript and typing indicator inside the lazy column. */
internal class AiAssistantMessageList(
    private val state: State<AiAssistantUiState>,
    private val onNavigateToService: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Action clicks from every bubble go through dispatchAction, together with the navigation
        // callback.
        lazyColumn.items(state.value.messages) { msg ->
            AiChatBubble(
                message = msg,
                onAction = { action -> dispatchAction(onNavigateToService, action) },
            )
        }
        if (state.value.isThinking) {
            lazyColumn.item { AiThinkingRow() }
        }
    }
}
