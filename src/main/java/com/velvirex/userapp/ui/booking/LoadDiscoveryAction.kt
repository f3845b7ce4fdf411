/*
 * Callback that calls viewModel.loadDiscovery each time it is invoked.
 */
package com.velvirex.userapp.ui.booking

internal class LoadDiscoveryAction(private val viewModel: BookingViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.loadDiscovery()
    }
}
