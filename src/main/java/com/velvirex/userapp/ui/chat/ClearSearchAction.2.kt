package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

/** Closes the search bottom sheet and clears the query. */
internal class ClearSearchAction(
    private val viewModel: FriendViewModel,
    private val showSearchSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The query is cleared before the sheet hides, so no stale filter remains.
        viewModel.clearSearch()
        showSearchSheet.value = false
    }
}
