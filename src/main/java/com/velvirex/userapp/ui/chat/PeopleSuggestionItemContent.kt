/*
 * Supplies the content for each item in a lazy list of suggested users. For a given index it looks
 * up the user and renders a PeopleSuggestionTile. It binds that same user into the add-friend,
 * dismiss and click callbacks, so every tile's handlers act on its own user.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velvirex.userapp.models.User

internal class PeopleSuggestionItemContent(
    private val items: List<User>,
    private val onAddFriend: (User) -> Unit,
    private val onDismissUser: (User) -> Unit,
    private val onUserClick: (User) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val user = items[index]
        // Each recomposition builds fresh action objects around the current user. Each action
        // calls back with the user captured when it was built.
        PeopleSuggestionTile(
            user = user,
            onAddFriend = AddFriendAction(onAddFriend, user),
            onDismiss = DismissUserAction(onDismissUser, user),
            onClick = UserClickAction(onUserClick, user)
        )
    }
}
