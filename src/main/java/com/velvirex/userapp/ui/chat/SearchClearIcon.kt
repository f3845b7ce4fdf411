/*
 * Composable clear button for the chat search. It is shown only while the search query state is
 * non-empty, and a tap resets the query through ClearSearchAction.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class SearchClearIcon(
    private val searchQueryDelegate: State<String>,
    private val viewModel: ChatListViewModel,
) {
    @Composable
    operator fun invoke() {
        // When the query is empty nothing is emitted, so the button disappears as soon as the
        // query is cleared.
        if (chatListScreenLambda11(
                searchQueryDelegate,
            ).isNotEmpty()
        ) {
            IconButton(
                onClick = ClearSearchAction(
                    viewModel,
                ),
                content = ComposableSingletonsChatListScreenKt.lambda_10,
            )
        }
    }
}
