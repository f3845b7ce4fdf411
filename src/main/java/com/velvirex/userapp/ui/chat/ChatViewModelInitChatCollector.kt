/*
 * Each emitted message list is logged, published as the view model's current messages, and only
 * then passed to markAsRead, so readers see the list before it is marked.
 */
package com.velvirex.userapp.ui.chat

import android.util.Log

import com.velvirex.userapp.models.ChatMessage

import kotlinx.coroutines.flow.FlowCollector

class ChatViewModelInitChatCollector<T>(
    private val orderId: String?,
    private val viewModel: ChatViewModel
) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(value: List<ChatMessage>) {
        Log.d("ChatViewModel", "Collected ${value.size} messages")
        val firstBooking = orderId?.let { id -> value.find { it.isBooking && it.serviceName?.contains(id) == true } }
        viewModel._messages.value = value
        viewModel.markAsRead(value)
    }
}
