/*
 * Draws the volume icon on a social post card, choosing between the off and up glyphs from the
 * shared muted state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private class SocialPostCardVolumeIcon(private val muted: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading muted.value during composition makes the icon recompose whenever the flag flips,
        // and it is drawn as an unlabeled 18dp white glyph, so screen readers get no description
        // from it.
        Icon(
            imageVector = if (muted.value) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White
        )
    }
}
