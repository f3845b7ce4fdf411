/*
 * Shows a failure message as the location hint, but only for user-initiated requests.
 */
package com.velvirex.userapp.ui.home

private class PickupFailureHint(
    private val fromUserAction: Boolean,
    private val viewModel: RideViewModel,
) : (String) -> Unit {
    override fun invoke(msg: String) {
        if (fromUserAction) viewModel.setLocationHint(msg)
    }
}
