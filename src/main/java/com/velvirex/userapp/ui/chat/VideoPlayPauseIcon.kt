/*
 * Shows a white 32 dp icon driven by the shared playing flag: a pause icon while playing and a
 * play icon otherwise.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun VideoPlayPauseIcon(isPlaying: MutableState<Boolean>) {
        val icon = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow
        // The content description follows the same flag, so it names the action a tap would take.
        val desc = if (isPlaying.value) "Pause" else "Play"
        Icon(icon, desc, modifier = Modifier.size(32.dp), tint = Color.White)
}
