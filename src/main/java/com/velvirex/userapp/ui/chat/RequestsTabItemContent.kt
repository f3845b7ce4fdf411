/*
 * Draws the incoming-request entry at a given index as an IncomingRequestCard with accept, reject
 * and open handlers.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.User

internal class RequestsTabItemContent(
    private val items: List<User>,
    private val onAccept: (User) -> Unit,
    private val onReject: (User) -> Unit,
    private val onOpen: (User) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, because an out-of-range index throws instead of
        // drawing a card.
        val user = items[index]
        // All three handlers are bound to the same user, so every card action refers to that
        // request's sender.
        IncomingRequestCard(
            user = user,
            onAccept = RequestAcceptAction(onAccept, user),
            onReject = RequestRejectAction(onReject, user),
            onOpen = RequestOpenAction(onOpen, user)
        )
    }
}
