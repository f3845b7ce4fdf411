/*
 * DisposableEffect result that stops the view model's rider location polling when the effect is
 * disposed.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.DisposableEffectResult

private class StopRiderPollingOnDispose(private val viewModel: RideViewModel) : DisposableEffectResult {

    override fun dispose() {
        viewModel.stopRiderLocationPolling()
    }

}
