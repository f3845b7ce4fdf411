/*
 * Renders a tab's label at 13 sp, bold only while the shared selected-tab state holds this tab's
 * key. It reads selectedTab.value during composition, so a change to that state recomposes the
 * label.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ReactionTabLabel(private val label: String, private val key: String, private val selectedTab: MutableState<String>) :
    @Composable () -> Unit {

    @Composable
    override fun invoke() = Text(
        label,
        fontSize = 13.sp,
        fontWeight = if (selectedTab.value == key) FontWeight.Bold else FontWeight.Normal,
    )
}
