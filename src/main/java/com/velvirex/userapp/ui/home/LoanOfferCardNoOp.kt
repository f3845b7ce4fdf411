/*
 * Stateless single-instance click handler whose invocation does nothing at all.
 */
package com.velvirex.userapp.ui.home

private object LoanOfferCardNoOp : () -> Unit {
    override fun invoke() {}
}
