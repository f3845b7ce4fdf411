/*
 * Switches the view model to tab 0, for which OpenSheetForTab opens no sheet.
 */
package com.velvirex.userapp.ui.home

private class SelectTab0(private val viewModel: WithdrawViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.updateTab(0)
    }
}
