/*
 * Turns friend-request declining into a plain (User) -> Unit callback by passing each user to
 * viewModel.declineRequest.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class DeclineFriendRequestAction(
    private val viewModel: FriendViewModel
) : (User) -> Unit {
    override fun invoke(user: User) = viewModel.declineRequest(user)
}
