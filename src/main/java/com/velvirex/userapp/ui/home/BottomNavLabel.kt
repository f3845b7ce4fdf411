package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

// Label lambda of a HomeBottomNav item.
// Captures `selected`, `label` from the enclosing scope.
internal class BottomNavLabel(private val selected: Boolean, private val label: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Uses the same selected and unselected colours as BottomNavIcon, so icon and label match
        // for one flag.
        Text(label, fontSize = 12.sp, color = if (selected) primaryOrange else Color(0xFF9CA3AF))
    }
}
