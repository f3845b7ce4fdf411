/*
 * Fills the chat screen's lazy list in up to three sections. First come conversations, loading
 * placeholders or an empty state. Next come global search users who have no conversation yet, and
 * last a search-empty message. Row callbacks and the confirmation state are handed on to the row
 * builders.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.User

@Suppress("KotlinFunctionName")
internal class ChatListScreenLazyContent(
    private val isLoading: State<Boolean>,
    private val conversations: State<List<Conversation>>,
    private val searchQuery: State<String>,
    private val onChatClick: (Conversation) -> Unit,
    private val onPartnerProfileClick: (Conversation) -> Unit,
    private val haptic: HapticFeedback,
    private val selectedConversation: MutableState<Conversation?>,
    private val viewModel: ChatListViewModel,
    private val confirmDeleteConversation: MutableState<Conversation?>,
    private val globalResults: State<List<User>>
) : (LazyListScope) -> Unit {
    override fun invoke(LazyColumn: LazyListScope) {
        // 1. Conversation List
        if (readIsLoading(isLoading) && readConversations(conversations).isEmpty()) {
            // Shown only while loading with no conversations yet; six shimmer rows appear even
            // when a query is set.
            LazyColumn.items(
                count = 6,
                itemContent = ChatListShimmerRow,
            )
        } else if (readConversations(conversations).isEmpty() && readSearchQuery(searchQuery).isEmpty()) {
            // Reached only when nothing is loading and there are no conversations and no query.
            LazyColumn.item(
                content = ChatListEmptyState,
            )
        } else {
            // With no conversations but a query set, this branch adds zero rows and sections 2 and
            // 3 decide what shows.
            val conversationList = readConversations(conversations)
            // Keys come from ConversationKeySelector per item, so Compose keeps item state
            // attached to a conversation when positions shift.
            val key: ((Conversation) -> Any)? = ConversationKeySelector
            val contentType: (Conversation) -> Any? = { null }
            // A new ConversationItemContent is built for each index and given the whole list plus
            // that index.
            LazyColumn.items(
                count = conversationList.size,
                key = if (key != null) ({ index: Int -> key(conversationList[index]) }) else null,
                contentType = { index: Int -> contentType(conversationList[index]) },
                itemContent = { index -> ConversationItemContent(
                    conversationList,
                    onChatClick,
                    onPartnerProfileClick,
                    haptic,
                    selectedConversation,
                    viewModel,
                    confirmDeleteConversation,
                ).invoke(this, index) },
            )
        }

        // 2. Global Search Results (if searching)
        val filteredGlobal = readGlobalResults(globalResults).filter { globalUser ->
            readConversations(conversations).none { it.userId == globalUser.userId }
        }

        // filteredGlobal drops global users whose userId matches a conversation. With
        // conversations A and B and global results A and C, only C remains.
        if (readSearchQuery(searchQuery).isNotEmpty() && filteredGlobal.isNotEmpty()) {
            val searchResults = filteredGlobal
            val contentType: (User) -> Any? = { null }
            // With a null key these items are keyed by position.
            LazyColumn.items(
                count = searchResults.size,
                key = null,
                contentType = { index: Int -> contentType(searchResults[index]) },
            ) { index: Int ->
                val globalUser = searchResults[index]
                // Builds a Conversation so ConversationRow can draw the user. A missing fullName
                // becomes "User", and the remaining arguments are empty strings and 0.
                val tempConv = Conversation(
                    globalUser.userId,
                    globalUser.fullName ?: "User",
                    "",
                    "",
                    0,
                )
                tempConv.userAvatar = globalUser.profileImage
                tempConv.phone = globalUser.phone
                tempConv.email = globalUser.email
                // Clicks reach the same onChatClick and onPartnerProfileClick as real rows,
                // passing this built conversation.
                Surface(modifier = Modifier.padding(horizontal = 8.dp), color = Color.Transparent) {
                    ConversationRow(tempConv, onChatClick, onPartnerProfileClick)
                }
                HorizontalDivider(
                    modifier = Modifier.padding(start = 92.dp, end = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFF9FAFB),
                )
            }
        }

        // 3. Search Empty State (if searching and both empty)
        if (readSearchQuery(searchQuery).isNotEmpty() && readConversations(conversations).isEmpty() && filteredGlobal.isEmpty() && !readIsLoading(
                isLoading
            )
        ) {
            // Needs a query, no loading, and no entries in either conversations or filteredGlobal.
            LazyColumn.item(
                content = {
                    SearchEmptyState(readSearchQuery(searchQuery))
                },
            )
        }
    }
}
