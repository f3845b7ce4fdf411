/*
 * Wraps a message list flow and re-emits each list with a date header entry before each message
 * whose formatted date differs from the previous one. For example, Mon, Mon, Tue becomes header
 * Mon, two messages, header Tue, message.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.utils.ChatUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Prepends DateHeader messages when the real messages' date changes.
 */
class ChatViewModelSpecialMap1(private val source: Flow<List<ChatMessage>>) : Flow<List<ChatMessage>> {
    override suspend fun collect(collector: FlowCollector<List<ChatMessage>>) {
        source.collect { value ->
            val result = mutableListOf<ChatMessage>()
            // This is reset for each emitted list, so headers never carry over between emissions.
            var lastDateText = ""

            for (msg in value) {
                val ts = msg.timestamp ?: ""
                val d = ChatUtils.parseIsoTimestamp(ts)
                val dateText = ChatUtils.formatHeaderDate(d)

                // Only the previous message is compared, so unsorted input repeats a day's header.
                if (dateText != lastDateText) {
                    val header = ChatMessage()
                    header.isDateHeader = true
                    header.dateHeaderText = dateText
                    result.add(header)
                    lastDateText = dateText
                }
                result.add(msg)
            }
            collector.emit(result)
        }
    }
}
