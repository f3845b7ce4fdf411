/*
 * Click handler that selects the first tab by writing 0 into the shared selected-tab state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

internal class SelectFirstTabAction(
    private val selectedTabState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        selectedTabState.intValue = 0
    }
}
