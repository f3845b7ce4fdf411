/*
 * Click action that passes the route "top_up_wallet" to the navigate callback.
 */
package com.velvirex.userapp.ui.home

private class TopUpWalletAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() { onNavigate("top_up_wallet") }
}
