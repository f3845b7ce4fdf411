/*
 * A zero-argument callback that only forwards to the view model's clearLocationSearch.
 */
package com.velvirex.userapp.ui.home

internal class ClearLocationSearchAction(
    private val viewModel: RideViewModel,
) : Function0<Unit> {
    override fun invoke() = viewModel.clearLocationSearch()
}
