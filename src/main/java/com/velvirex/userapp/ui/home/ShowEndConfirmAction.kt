/*
 * Asks the view model for a fare preview before raising the flag that shows the end-trip
 * confirmation.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class ShowEndConfirmAction(
    private val viewModel: RideViewModel,
    private val showEndConfirm: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        viewModel.previewSettleFare()
        showEndConfirm.value = true
    }

}
