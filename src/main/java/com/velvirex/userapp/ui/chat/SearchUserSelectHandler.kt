/*
 * Handles picking a user from search: it hides the search sheet and clears the search first, then
 * passes the chosen user on to onUserClick.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.User

internal class SearchUserSelectHandler(
    private val viewModel: FriendViewModel,
    private val onUserClick: (User) -> Unit,
    private val showSearchSheet: MutableState<Boolean>
) : (User) -> Unit {
    override fun invoke(selected: User) {
        showSearchSheet.value = false
        viewModel.clearSearch()
        onUserClick(selected)
    }
}
