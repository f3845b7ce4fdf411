/*
 * Callback that sets EditPostSession.current to the post before it invokes onCreatePostClick, so
 * the session is already filled when that runs.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.utils.EditPostSession

internal class EditPost(
    private val post: SocialPost,
    private val onCreatePostClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        EditPostSession.current = post
        onCreatePostClick()
    }
}
