/*
 * Does the same header insertion on the collector side. Each list passed to emit is rebuilt with a
 * date header before each run of messages that share a formatted date. The rebuilt list is then
 * forwarded to the wrapped collector.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.utils.ChatUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * Prepends DateHeader messages when the real messages' date changes.
 */
class ChatViewModelSpecialMap2(private val collector: FlowCollector<List<ChatMessage>>) : FlowCollector<List<ChatMessage>> {
    override suspend fun emit(value: List<ChatMessage>) {
        val result = mutableListOf<ChatMessage>()
        var lastDateText = ""

        for (msg in value) {
            // A null timestamp is formatted from the empty string like any other value.
            val ts = msg.timestamp ?: ""
            val d = ChatUtils.parseIsoTimestamp(ts)
            val dateText = ChatUtils.formatHeaderDate(d)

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
