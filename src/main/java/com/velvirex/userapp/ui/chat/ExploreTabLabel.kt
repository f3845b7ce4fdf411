/*
 * Tab title that reads the shared tab state to pick its weight: bold when its own index is
 * selected, medium otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.font.FontWeight

private class ExploreTabLabel(
    private val title: String,
    private val index: Int,
    private val tab: MutableIntState,
) {
    @Suppress("unused")
    @Composable
    operator fun invoke() = Text(
        title,
        fontWeight = if (tab.intValue == index) {
            FontWeight.Bold
        } else {
            FontWeight.Medium
        },
    )
}
