package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Content lambda of the Badge(...) in HeaderIcon.
// Captures `badgeCount` from the enclosing scope; counts above 99 show as "99+".
private class BadgeTextContent(private val badgeCount: Int) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Counts above 99 become "99+", so the badge never exceeds three characters; zero and
        // negative counts print unchanged.
        Text(
            text = if (badgeCount > 99) "99+" else "$badgeCount",
            fontSize = 10.sp,
            color = Color.White
        )
    }
}
