/*
 * Turns jumpToRepliedMessage into a one-argument callback. The rows, context, coroutine scope,
 * list state and highlight state are fixed when the object is built. Only the replied message id
 * changes from call to call.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class JumpToReplyCallback(
    private val chatRows: List<ChatRow>,
    private val context: Context,
    private val chatListScope: CoroutineScope,
    private val listState: LazyListState,
    private val highlightMessageIdState: MutableState<Long?>
) : (Long) -> Unit {
    override fun invoke(replyId: Long) {
        jumpToRepliedMessage(
            chatRows,
            context,
            chatListScope,
            listState,
            highlightMessageIdState,
            replyId
        )
    }
}
