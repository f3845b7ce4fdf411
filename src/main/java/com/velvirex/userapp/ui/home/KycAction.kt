/*
 * Click action that passes the route "kyc" to the supplied navigate callback.
 */
package com.velvirex.userapp.ui.home

private class KycAction(private val onNavigate: (String) -> Unit) : () -> Unit {
    override fun invoke() {
        onNavigate("kyc")
    }
}
