/*
 * Binds one user to a dismiss callback, giving a no-argument handler for that user's suggestion
 * tile.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class DismissUserAction(
    private val onDismissUser: (User) -> Unit, private val user: User
) : () -> Unit {
    override fun invoke() {
        onDismissUser(user)
    }
}
