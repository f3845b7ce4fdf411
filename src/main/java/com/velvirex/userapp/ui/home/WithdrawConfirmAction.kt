/*
 * Turns the withdraw view model's selected tab into one call to the confirm-navigation callback,
 * passing amount, recipient, a display name, a method key and a method-specific detail.
 */
package com.velvirex.userapp.ui.home

class WithdrawConfirmAction(
    private val viewModel: WithdrawViewModel,
    private val onNavigateConfirm: (String, String, String, String, String) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // Tabs outside 0 to 3 make no call.
        when (viewModel.selectedTab) {
            0 -> onNavigateConfirm(viewModel.amount, viewModel.recipient, "Agent", "agent", "")
            // An operator named "Ab Cd" gives the detail "abcd".
            1 -> onNavigateConfirm(viewModel.amount, viewModel.recipient, viewModel.selectedOperatorName, "mfs", viewModel.selectedOperatorName.lowercase().replace(" ", ""))
            2 -> onNavigateConfirm(viewModel.amount, viewModel.recipient, viewModel.selectedOperatorName, "bank", viewModel.selectedBankCode)
            // With no crypto selected, the network sent is "TRC20".
            3 -> onNavigateConfirm(viewModel.amount, viewModel.recipient, viewModel.selectedOperatorName, "crypto", viewModel.selectedCrypto?.network ?: "TRC20")
        }
    }
}
