/*
 * Forwards each amount text edit unchanged to the view model's onAmountChange.
 */
package com.velvirex.userapp.ui.home

private class AmountChangeHandler(private val viewModel: WithdrawViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onAmountChange(it)
    }
}
