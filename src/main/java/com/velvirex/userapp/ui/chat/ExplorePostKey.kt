package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

/** Lazy list key for a post: its id. */
internal object ExplorePostKey : (SocialPost) -> Any? {
    /**
     * Ids must be unique in the list, since Compose rejects duplicate keys.
     */
    override fun invoke(post: SocialPost): Any? {
        return post.id
    }
}
