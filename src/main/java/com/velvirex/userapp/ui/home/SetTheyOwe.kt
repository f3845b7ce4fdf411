/*
 * Makes THEY_OWE the view model's active report, replacing any report already selected.
 */
package com.velvirex.userapp.ui.home

internal class SetTheyOwe(private val viewModel: HishabViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.activeReport.value = HishabReportType.THEY_OWE
    }
}
