/*
 * Copies savedByMe from the captured post onto the previous one and leaves the other fields
 * unchanged.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class SetSavedFromPost(private val current: SocialPost) : (SocialPost) -> SocialPost {
    override fun invoke(prev: SocialPost) = prev.copy(savedByMe = current.savedByMe)
}
