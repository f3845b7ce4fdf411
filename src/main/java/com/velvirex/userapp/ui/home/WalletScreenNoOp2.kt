/*
 * Stateless single-instance click handler that ignores every invocation.
 */
package com.velvirex.userapp.ui.home

private object WalletScreenNoOp2 : () -> Unit {
    override fun invoke() {}
}
