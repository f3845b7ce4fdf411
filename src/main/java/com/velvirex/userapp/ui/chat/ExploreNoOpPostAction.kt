/*
 * Post callback whose invoke ignores the given post and has no effect.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private object ExploreNoOpPostAction : (SocialPost) -> Unit {
    override fun invoke(post: SocialPost) {}
}
