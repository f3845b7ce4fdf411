/*
 * Switches the view model to tab 1, which OpenSheetForTab maps to the operator sheet.
 */
package com.velvirex.userapp.ui.home

private class SelectTab1(private val viewModel: WithdrawViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.updateTab(1)
    }
}
