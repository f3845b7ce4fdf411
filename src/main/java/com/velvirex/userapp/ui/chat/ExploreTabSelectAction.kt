/*
 * Tab click action that writes its index into the shared tab state, which ExploreTabLabel reads.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

private class ExploreTabSelectAction(
    private val index: Int,
    private val tab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        tab.intValue = index
    }
}
