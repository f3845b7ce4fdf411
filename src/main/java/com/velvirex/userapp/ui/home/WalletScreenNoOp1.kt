/*
 * Stateless single-instance click handler that ignores every invocation.
 */
package com.velvirex.userapp.ui.home

private object WalletScreenNoOp1 : () -> Unit {
    override fun invoke() {}
}
