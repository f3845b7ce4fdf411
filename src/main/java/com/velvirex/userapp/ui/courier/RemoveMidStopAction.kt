/*
 * Click action that asks the view model to remove this middle stop by its id.
 */
package com.velvirex.userapp.ui.courier

private class RemoveMidStopAction(
    private val viewModel: CourierOrderViewModel,
    private val stop: CourierStopDraft,
) : () -> Unit {
    override fun invoke() {
        viewModel.removeMidStop(stop.id)
    }
}
