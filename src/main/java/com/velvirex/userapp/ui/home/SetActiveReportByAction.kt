/*
 * Maps a report action string to a HishabReportType and stores it as the view model's active
 * report.
 */
package com.velvirex.userapp.ui.home

internal class SetActiveReportByAction(
    private val viewModel: HishabViewModel,
    private val action: String
) : () -> Unit {
    /**
     * Matching is exact and case-sensitive, so "people" yields null, not PEOPLE.
     */
    override fun invoke() {
        // Unknown actions clear the active report.
        viewModel.activeReport.value = when (action) {
            "PEOPLE" -> HishabReportType.PEOPLE
            "REMINDERS" -> HishabReportType.REMINDERS
            "BAKI" -> HishabReportType.BAKI
            "BANK" -> HishabReportType.BANK
            "NOTES" -> HishabReportType.NOTES
            "REPORTS" -> HishabReportType.REPORTS
            else -> null
        }
    }
}
