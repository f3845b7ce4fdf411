/*
 * Invoking it passes the literal route privacy_policy to the navigation callback.
 */
package com.velvirex.userapp.ui.home

internal class PrivacyPolicyNavigationAction(
    private val onNavigate: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onNavigate("privacy_policy")
}
