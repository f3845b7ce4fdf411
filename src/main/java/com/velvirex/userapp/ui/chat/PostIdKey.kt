/*
 * Key function that returns the given post's id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal object PostIdKey : (SocialPost) -> Any? {
    override fun invoke(post: SocialPost): Any? {
        return post.id
    }
}
