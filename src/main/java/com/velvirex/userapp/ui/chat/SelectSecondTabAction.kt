/*
 * Click handler that selects the second tab by writing 1 into the shared selected-tab state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

internal class SelectSecondTabAction(
    private val selectedTabState: MutableIntState
) : () -> Unit {
    override fun invoke() {
        selectedTabState.intValue = 1
    }
}
