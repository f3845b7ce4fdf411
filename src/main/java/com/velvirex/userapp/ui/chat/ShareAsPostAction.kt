/*
 * A no-argument function object that shares the post's message text through shareSocialContent,
 * with a title naming the author, and then calls onDismiss.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import com.velvirex.userapp.models.SocialPost

data class ShareAsPostAction(
    private val context: Context,
    private val post: SocialPost,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        shareSocialContent(context, "Post by ${post.authorName}", buildSharedPostMessage(post))
        onDismiss()
    }
}
