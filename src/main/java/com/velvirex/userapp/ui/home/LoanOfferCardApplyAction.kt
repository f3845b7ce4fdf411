/*
 * Click action that forwards each invocation unchanged to the wrapped apply callback.
 */
package com.velvirex.userapp.ui.home

private class LoanOfferCardApplyAction(
    private val onApply: () -> Unit
) : () -> Unit {
    override fun invoke() { onApply() }
}
