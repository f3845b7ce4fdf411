/*
 * Compose effect cleanup that does nothing when disposed, for effects with nothing to release.
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.runtime.DisposableEffectResult

class OtpNoOpDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
