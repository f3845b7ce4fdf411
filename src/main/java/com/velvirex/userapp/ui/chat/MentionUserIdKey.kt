/*
 * Uses each user's userId as that user's key.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

private class MentionUserIdKey : (User) -> Any {
    override fun invoke(user: User): Any = user.userId
}
