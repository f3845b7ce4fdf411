/*
 * Releases the wrapped ExoPlayer when Compose disposes this effect result, freeing the player's
 * resources.
 */
package com.velvirex.userapp.ui.promo

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class AdVideoPlayerDisposableEffect(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
