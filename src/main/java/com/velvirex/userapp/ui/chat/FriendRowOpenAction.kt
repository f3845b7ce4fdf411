/*
 * Binds one user to an open callback, giving a no-argument click handler for that row.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class FriendRowOpenAction(
    private val onOpen: (User) -> Unit,
    private val user: User
) : () -> Unit {
    override fun invoke() = onOpen(user)
}
