/*
 * Composable placeholder that shows "Search" followed by the selected tab's title in lower case.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import java.util.Locale

private class SearchPlaceholderContent(
    private val tabs: List<String>,
    private val selectedTab: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Locale.ROOT keeps the lowercasing the same on any device locale, so a tab titled
        // "People" gives "Search people"; selectedTab must index into tabs.
        Text(text = "Search ${tabs[selectedTab.intValue].lowercase(Locale.ROOT)}")
    }
}
