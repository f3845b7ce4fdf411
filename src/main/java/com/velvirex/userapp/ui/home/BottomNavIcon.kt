/*
 * Renders one bottom navigation item's icon as an invocable Compose lambda object, with the item
 * and its selected flag fixed at construction. The flag sets only the tint, and the item's primary
 * flag sets only the size.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange

// Icon lambda of a HomeBottomNav item.
// Captures `item`, `selected` from the enclosing scope.
internal class BottomNavIcon(private val item: NavItemData, private val selected: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Example: a primary, selected item draws at 28.dp in primaryOrange, while a non-primary,
        // unselected one draws at 26.dp in the gray tint.
        Icon(
            painter = painterResource(item.icon),
            contentDescription = null,
            modifier = Modifier.size(if (item.isPrimary) 28.dp else 26.dp),
            tint = if (selected) primaryOrange else Color(0xFF9CA3AF)
        )
    }
}
