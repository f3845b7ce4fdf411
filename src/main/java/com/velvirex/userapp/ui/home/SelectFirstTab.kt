package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableIntState

/** Switches the statement to the first tab. */
private class SelectFirstTab(private val activeTab: MutableIntState) : () -> Unit {
    override fun invoke() {
        // Index 0 makes StatementLazyContent list every filtered transaction.
        activeTab.intValue = 0
    }
}
