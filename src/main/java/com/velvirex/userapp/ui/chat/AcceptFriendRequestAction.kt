/*
 * Turns friend-request acceptance into a plain (User) -> Unit callback by passing each user to
 * viewModel.acceptRequest.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class AcceptFriendRequestAction(
    private val viewModel: FriendViewModel
) : (User) -> Unit {
    override fun invoke(user: User) = viewModel.acceptRequest(user)
}
