/*
 * Disposal result that releases nothing, for effects holding no resources.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.DisposableEffectResult

private class NoOpDisposable : DisposableEffectResult {
    override fun dispose() {}
}
