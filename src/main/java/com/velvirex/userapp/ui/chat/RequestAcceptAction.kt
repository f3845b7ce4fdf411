/*
 * Binds one user to the accept callback, giving a no-argument button handler.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class RequestAcceptAction(
    private val onAccept: (User) -> Unit,
    private val user: User
) : () -> Unit {
    override fun invoke() = onAccept(user)
}
