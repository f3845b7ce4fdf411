/*
 * Composable title that shows the currently selected tab's name in bold 18sp text, and recomposes
 * when selectedTab changes because it reads that state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class TabTitleContent(
    private val tabs: List<String>,
    private val selectedTab: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // This throws if selectedTab holds an index outside tabs, for example 3 when only three
        // titles exist.
        Text(
            text = tabs[selectedTab.intValue],
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
