/*
 * Draws a PrimaryOrange badge whose content is the count, rendered by BadgeCountText.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.theme.PrimaryOrange

internal class BadgeCountBadge(private val count: Int) : @Composable
BoxScope.() -> Unit {
    @Composable
    override fun BoxScope.invoke() {
        // A zero or negative count draws nothing, so no badge appears at all.
        if (count > 0) {
            Badge(
                containerColor = PrimaryOrange,
                content = BadgeCountText(count)
            )
        }
    }
}
