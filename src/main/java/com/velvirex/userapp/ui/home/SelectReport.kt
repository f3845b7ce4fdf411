/*
 * Report tap handler that wraps the tapped action string in SetActiveReportByAction and passes it,
 * with canMutate and onAuthRequired, to gateMutate.
 */
package com.velvirex.userapp.ui.home

internal class SelectReport(
    private val viewModel: HishabViewModel,
    private val canMutate: kotlin.Boolean,
    private val onAuthRequired: () -> Unit
) : (String) -> Unit {
    override fun invoke(action: String) {
        gateMutate(canMutate, onAuthRequired, SetActiveReportByAction(viewModel, action))
    }
}
