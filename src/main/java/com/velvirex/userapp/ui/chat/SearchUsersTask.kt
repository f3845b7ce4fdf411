/*
 * Waits 500 ms, then searches users for the query and the current user and stores the returned
 * list in the view model's global search results.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import kotlinx.coroutines.delay

private class SearchUsersTask(
    private val query: String,
    private val viewModel: ChatListViewModel
) {
    suspend fun execute() {
        delay(500)
        try {
            val response = ApiClient.getApiService().searchUsers(query, viewModel.currentUserId).await()
            // An unsuccessful response leaves the earlier results as they were, while any
            // exception clears them.
            if (response.success) {
                viewModel._globalSearchResults.value = response.data ?: emptyList()
            }
        } catch (e: Exception) {
            viewModel._globalSearchResults.value = emptyList()
        }
    }
}
