/*
 * Uses a friend's userId as its row key, so two users with the same id would collide.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal object FriendsTabKeySelector : (User) -> Any {
    override fun invoke(user: User): Any = user.userId
}
