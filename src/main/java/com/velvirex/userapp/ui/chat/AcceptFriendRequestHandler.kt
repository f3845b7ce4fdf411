/*
 * Turns a user callback into a call that accepts that user's friend request.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class AcceptFriendRequestHandler(
    private val viewModel: FriendViewModel,
) : (User) -> Unit {
    override fun invoke(user: User) {
        viewModel.acceptRequest(user)
    }
}
