/*
 * Invoking it navigates to the route held by Screen.SecurityPrivacy through the supplied callback.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.ui.navigation.Screen

internal class SecurityPrivacyNavigationAction(
    private val onNavigate: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onNavigate(Screen.SecurityPrivacy.route)
}
