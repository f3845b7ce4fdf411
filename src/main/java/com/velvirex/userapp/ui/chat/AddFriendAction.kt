/*
 * Binds one user to an add-friend callback, giving a no-argument handler that passes that user on.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class AddFriendAction(
    private val onAddFriend: (User) -> Unit, private val user: User
) : () -> Unit {
    override fun invoke() {
        onAddFriend(user)
    }
}
