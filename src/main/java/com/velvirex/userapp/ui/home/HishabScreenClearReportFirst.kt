/*
 * Callable that clears the view model's active report, setting it null.
 */
package com.velvirex.userapp.ui.home

internal class HishabScreenClearReportFirst(
    private val viewModel: HishabViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.activeReport.value = null
    }
}
