/*
 * Returns null as the content type for every user.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

class MentionNoContentType : Function1<User, Nothing?> {
    override fun invoke(item: User): Nothing? = null
}
