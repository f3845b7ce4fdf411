/*
 * Stores whichever comment it receives as the reply target held in shared state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialComment

private class SelectReplyTarget(
    private val replyTo: MutableState<SocialComment?>,
) : (SocialComment) -> Unit {
    override fun invoke(it: SocialComment) {
        replyTo.value = it
    }
}
