/*
 * Binds one user to a user-click callback. PeopleSuggestionItemContent uses it as a tile's click
 * handler.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal class UserClickAction(
    private val onUserClick: (User) -> Unit, private val user: User
) : () -> Unit {
    override fun invoke() {
        onUserClick(user)
    }
}
