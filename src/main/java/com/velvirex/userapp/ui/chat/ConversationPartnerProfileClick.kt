/*
 * Binds one conversation to the partner-profile callback, so this no-argument action forwards that
 * conversation when invoked.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

internal class ConversationPartnerProfileClick(
    private val onPartnerProfileClick: (Conversation) -> Unit,
    private val conversation: Conversation,
) : Function0<Unit> {
    override fun invoke() {
        onPartnerProfileClick(conversation)
    }
}
