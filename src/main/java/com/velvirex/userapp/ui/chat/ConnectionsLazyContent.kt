/*
 * Supplies a lazy-list builder that emits one ConnectionRow per filtered person and wires each
 * row's click and follow toggle to the callback and the feed view model.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

// Builds the list of connection rows for the selected tab.
private class ConnectionsLazyContent(
    private val filtered: List<ConnectionPerson>,
    private val selectedTab: MutableIntState,
    private val followingIds: Set<Int>,
    private val onPersonClick: (String) -> Unit,
    private val feedViewModel: SocialFeedViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keys pair the selected tab with the person id, so the same person gets a new key on
        // another tab; ids must be unique within the list.
        scope.items(
            filtered.size,
            { idx -> selectedTab.intValue to filtered[idx].id }
        ) { idx ->
            val person = filtered[idx]
            // A non-numeric id falls back to 0, which is then used for the membership check and
            // the follow calls.
            val numId = person.id.toIntOrNull() ?: 0
            val isFollowing = numId in followingIds
            val isFollowingTab = selectedTab.intValue == 1
            val onClick = remember(onPersonClick, person) {
                {
                    onPersonClick(person.id)
                }
            }
            val toggleFollow = {
                if (isFollowing) {
                    feedViewModel.unfollowUser(numId)
                } else {
                    feedViewModel.followUser(numId)
                }
                if (selectedTab.intValue == 1 && isFollowing) {
                    feedViewModel.refreshMyConnections(force = true)
                }
                Unit
            }
            ConnectionRow(
                person = person,
                isFollowingTab = isFollowingTab,
                isFollowing = isFollowing,
                onPersonClick = onClick,
                onToggleFollow = toggleFollow
            )
        }
    }
}
