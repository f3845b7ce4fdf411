/*
 * Draws the friends-list entry at a given index as a FriendRow, binding that row's user into its
 * click handler.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.User

internal class FriendsTabItemContent(
    private val items: List<User>,
    private val onOpen: (User) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items, because an out-of-range index throws instead of
        // drawing anything.
        val user = items[index]
        FriendRow(
            user = user,
            onClick = FriendRowOpenAction(onOpen, user)
        )
    }
}
