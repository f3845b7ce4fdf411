/*
 * Makes its fixed comment the reply target when invoked, overwriting any earlier choice.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialComment

private class SetReplyTarget(
    private val comment: SocialComment,
    private val replyTo: MutableState<SocialComment?>,
) : () -> Unit {
    override fun invoke() {
        replyTo.value = comment
    }
}
