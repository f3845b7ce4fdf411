/*
 * Post updater that discards the previous post and returns the captured optimistic copy.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class ReplaceWithOptimistic(private val optimistic: SocialPost) : (SocialPost) -> SocialPost {
    override fun invoke(_prev: SocialPost) = optimistic
}
