/*
 * Turns a per-Conversation key function into a key lookup by list position.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

private class BlockedChatsKeyOf(
    private val key: (Conversation) -> Any?,
    private val items: List<Conversation>
) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
