/*
 * Uses a requester's userId as the row key, so duplicate ids would collide.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

internal object RequestsTabKeySelector : (User) -> Any {
    override fun invoke(user: User): Any = user.userId
}
