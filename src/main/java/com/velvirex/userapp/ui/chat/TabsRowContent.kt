/*
 * Draws one Tab per title and keeps the shared selectedTab state in step with taps. Each tab
 * writes its own index into selectedTab when clicked, and every tab compares its index against
 * that state to decide whether it is selected and how its label looks. Because all reads go
 * through the same MutableIntState, a single tap recomposes the whole row with the new selection.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.velvirex.userapp.ui.theme.primaryOrange

private class TabsRowContent(
    private val tabs: List<String>,
    private val selectedTab: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        tabs.forEachIndexed { index, title ->
            val onClick = remember(index) { { selectedTab.intValue = index } }
            // The selected check is repeated for selection, weight and colour, so all three switch
            // together: the selected tab gets bold text in primaryOrange, and the others get
            // medium weight in a fixed grey.
            Tab(
                selected = selectedTab.intValue == index,
                onClick = onClick,
                text = {
                    Text(
                        text = title,
                        fontWeight = if (selectedTab.intValue == index) {
                            FontWeight.Bold
                        } else {
                            FontWeight.Medium
                        },
                        color = if (selectedTab.intValue == index) {
                            primaryOrange
                        } else {
                            Color(0xFF6B7280)
                        },
                    )
                },
            )
        }
    }
}
