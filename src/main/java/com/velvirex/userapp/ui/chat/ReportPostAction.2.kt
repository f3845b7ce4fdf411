/*
 * Marks the captured post as the report target by storing it in shared state; nothing else happens
 * here.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialPost

private class ReportPostAction(
    private val post: SocialPost,
    private val reportPostTarget: MutableState<SocialPost?>,
) : () -> Unit {
    override fun invoke() {
        reportPostTarget.value = post
    }
}
