/*
 * Opens the bottom sheet that matches the view model's selected tab by setting that sheet's
 * visibility flag to true.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

private class OpenSheetForTab(
    private val viewModel: WithdrawViewModel,
    private val showCryptoSheet: MutableState<Boolean>,
    private val showBankSheet: MutableState<Boolean>,
    private val showOperatorSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Tab 0 or any unlisted value opens nothing, and these flags are never cleared here.
        when (viewModel.selectedTab) {
            1 -> showOperatorSheet.value = true
            2 -> showBankSheet.value = true
            3 -> showCryptoSheet.value = true
        }
    }
}
