/*
 * Shows a filled heart tinted PrimaryOrange when the shared flag is true, and an outlined heart in
 * a fixed color when it is false, both at 18 dp.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.PrimaryOrange

internal class WishlistIcon(private val isWishlisted: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading isWishlisted.value here subscribes this composable to the state, so a toggle by
        // WishlistToggleClick recomposes the icon without the parent passing new arguments.
        Icon(
            imageVector = if (isWishlisted.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isWishlisted.value) PrimaryOrange else Color(0xFF94A3B8)
        )
    }
}
