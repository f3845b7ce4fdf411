/*
 * Switches the view model to tab 2, which OpenSheetForTab maps to the bank sheet.
 */
package com.velvirex.userapp.ui.home

private class SelectTab2(private val viewModel: WithdrawViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.updateTab(2)
    }
}
