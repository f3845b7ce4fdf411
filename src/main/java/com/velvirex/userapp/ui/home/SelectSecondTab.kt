package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState

/** Switches the statement to the second tab. */
private class SelectSecondTab(private val activeTab: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Any value other than 0 shows the five-row list, not only 1.
        activeTab.intValue = 1
    }
}
