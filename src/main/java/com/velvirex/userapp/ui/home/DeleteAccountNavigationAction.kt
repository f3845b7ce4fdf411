/*
 * Invoking it navigates to the route held by Screen.DeleteAccount through the supplied callback.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.ui.navigation.Screen

internal class DeleteAccountNavigationAction(
    private val onNavigate: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onNavigate(Screen.DeleteAccount.route)
}
