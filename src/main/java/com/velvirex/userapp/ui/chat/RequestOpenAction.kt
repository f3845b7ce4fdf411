/*
 * Binds one user to the open callback, giving a no-argument click handler.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class RequestOpenAction(
    private val onOpen: (User) -> Unit,
    private val user: User
) : () -> Unit {
    override fun invoke() = onOpen(user)
}
