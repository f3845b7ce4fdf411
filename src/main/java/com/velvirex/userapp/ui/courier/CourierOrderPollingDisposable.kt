/*
 * Stops the view model's active-order polling when the owning DisposableEffect leaves composition.
 */
package com.velvirex.userapp.ui.courier

import androidx.compose.runtime.DisposableEffectResult

private class CourierOrderPollingDisposable(
    private val viewModel: CourierOrderViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopActiveOrderPolling()
    }
}
