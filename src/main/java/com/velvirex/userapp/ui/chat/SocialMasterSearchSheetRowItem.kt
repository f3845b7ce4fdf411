/*
 * Draws one lazy-list search result: it reads the User at the given index and passes it to
 * SocialSearchResultRow with two callbacks that close over that same user.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.User

class SocialMasterSearchSheetRowItem(
    private val items: List<User>,
    private val onUserClick: (User) -> Unit,
    private val onAcceptFriend: (User) -> Unit,
    private val onAddFriend: (User) -> Unit,
) {
    @Composable
    fun invoke(
        @Suppress("unused") scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws, so the list's item count must match items.size.
        val user: User = items[index]

        SocialSearchResultRow(
            user,
            { onUserClick(user) },
            {
                // The action button depends on the current friendship status.
                when (user.friendStatus) {
                    "pending_received" -> onAcceptFriend(user)
                    "none" -> onAddFriend(user)
                    else -> onUserClick(user)
                }
            },
        )
    }
}
