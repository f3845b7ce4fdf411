/*
 * Invoking it passes the literal route kyc to the navigation callback.
 */
package com.velvirex.userapp.ui.home

internal class KycNavigationAction4(
    private val onNavigate: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onNavigate("kyc")
}
