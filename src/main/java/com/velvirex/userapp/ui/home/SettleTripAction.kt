/*
 * Settles the trip with reason user_end. Only a successful result hides the confirmation and goes
 * home, so on failure the dialog stays open.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class SettleTripAction(
    private val viewModel: RideViewModel,
    private val onSettledHome: () -> Unit,
    private val showEndConfirm: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        viewModel.settleTrip("user_end") { ok ->
            when {
                ok -> {
                    showEndConfirm.value = false
                    onSettledHome()
                }
            }
        }
    }

}
