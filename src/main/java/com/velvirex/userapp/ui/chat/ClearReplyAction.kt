/*
 * Invoked as a no-argument callback, it clears the shared reply target, so a later submit passes
 * no parent id.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.SocialComment

internal class ClearReplyAction(
    private val replyTo: MutableState<SocialComment?>
) : () -> Unit {
    override fun invoke() {
        writeReplyTo(replyTo, null)
    }
}
