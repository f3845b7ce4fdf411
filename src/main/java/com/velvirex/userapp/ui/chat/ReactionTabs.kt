/*
 * Emits one Tab per (key, label) pair and marks it selected when its key equals the shared state.
 * Each tab gets a click action that sets that key and a label that bolds itself from the same
 * state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ReactionTabs(private val tabs: List<Pair<String, String>>, private val selectedTab: MutableState<String>) :
    @Composable () -> Unit {

    @Composable
    override fun invoke() {
        for ((key, label) in tabs) {
            val sel = selectedTab.value == key

            // Remembering by key keeps one action object per tab across recompositions.
            val onTab = remember(key) { ReactionTabSelectAction(key, selectedTab) }
            Tab(selected = sel, onClick = onTab, text = ReactionTabLabel(label, key, selectedTab))
        }
    }
}
