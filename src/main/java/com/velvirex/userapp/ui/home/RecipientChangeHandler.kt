/*
 * Forwards each recipient text edit unchanged to the view model's onRecipientChange.
 */
package com.velvirex.userapp.ui.home

private class RecipientChangeHandler(private val viewModel: WithdrawViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.onRecipientChange(it)
    }
}
