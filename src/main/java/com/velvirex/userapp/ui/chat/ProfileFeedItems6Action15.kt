/*
 * Zero-argument action that reports the captured post with the fixed reason "Inappropriate
 * content", then shows a short "Reported" toast.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast
import com.velvirex.userapp.models.SocialPost

@Suppress("ktlint:standard:function-naming")
internal class ProfileFeedItems6Action15(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        feedViewModel.reportPost(post, "Inappropriate content")
        // The toast appears as soon as reportPost returns, with no check of any result.
        Toast.makeText(context, "Reported", Toast.LENGTH_SHORT).show()
    }
}
