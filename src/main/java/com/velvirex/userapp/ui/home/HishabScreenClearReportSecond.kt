/*
 * Callable that resets the view model's active report to null.
 */
package com.velvirex.userapp.ui.home

internal class HishabScreenClearReportSecond(
    private val viewModel: HishabViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.activeReport.value = null
    }
}
