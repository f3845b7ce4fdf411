/*
 * Returns a copy of the previous post with savedByMe set to the captured flag.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class SetSavedFlag(private val willSave: Boolean) : (SocialPost) -> SocialPost {
    override fun invoke(prev: SocialPost) = prev.copy(savedByMe = willSave)
}
