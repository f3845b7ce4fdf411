/*
 * Binds one user to the reject callback, giving a no-argument button handler.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class RequestRejectAction(
    private val onReject: (User) -> Unit,
    private val user: User
) : () -> Unit {
    override fun invoke() = onReject(user)
}
