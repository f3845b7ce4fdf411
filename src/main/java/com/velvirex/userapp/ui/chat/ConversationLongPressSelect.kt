/*
 * Handles a long press on one conversation. It first plays long-press haptic feedback, then stores
 * that conversation as the selected one in shared state, replacing any earlier selection.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.velvirex.userapp.models.Conversation

internal class ConversationLongPressSelect(
    private val haptic: HapticFeedback,
    private val conversation: Conversation,
    private val selectedConversation: MutableState<Conversation?>,
) : Function0<Unit> {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        selectedConversation.value = conversation
    }
}
