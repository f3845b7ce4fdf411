/*
 * Draws a 22 dp icon from a drawable resource id, tinted with the given color, as content inside a
 * Box.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal class BadgeIconImage(private val iconRes: Int, private val iconTint: Color) :
    @Composable BoxScope.() -> Unit {
    @Composable
    override fun BoxScope.invoke() {
        // A null contentDescription marks the icon as decorative for accessibility services, so
        // any spoken label has to come from the surrounding element.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = iconTint
        )
    }
}
