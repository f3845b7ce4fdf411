/*
 * Switches the view model to tab 3, which OpenSheetForTab maps to the crypto sheet.
 */
package com.velvirex.userapp.ui.home

private class SelectTab3(private val viewModel: WithdrawViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.updateTab(3)
    }
}
