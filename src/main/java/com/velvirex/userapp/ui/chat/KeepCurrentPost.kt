/*
 * Post updater that ignores the previous post and returns the captured one.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class KeepCurrentPost(private val current: SocialPost) : (SocialPost) -> SocialPost {
    override fun invoke(_prev: SocialPost) = current
}
