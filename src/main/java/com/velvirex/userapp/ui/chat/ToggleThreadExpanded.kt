/*
 * Toggles one comment's thread by removing its id from, or adding it to, the shared set of
 * expanded ids.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.SocialComment

private class ToggleThreadExpanded(
    private val expanded: Boolean,
    private val comment: SocialComment,
    private val expandedThreads: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // Because this is a set, adding a duplicate id or removing an absent one changes nothing.
        expandedThreads.value = if (expanded) {
            expandedThreads.value - comment.id
        } else {
            expandedThreads.value + comment.id
        }
    }
}
