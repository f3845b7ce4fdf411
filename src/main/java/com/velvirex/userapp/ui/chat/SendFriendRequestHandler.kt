/*
 * Turns a user callback into a friend request sent to that user's userId.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class SendFriendRequestHandler(
    private val viewModel: FriendViewModel,
) : (User) -> Unit {
    override fun invoke(user: User) {
        viewModel.sendFriendRequest(user.userId)
    }
}
