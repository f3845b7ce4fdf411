/*
 * Invoking it navigates to the route held by Screen.Storage via the callback.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.ui.navigation.Screen

internal class StorageNavigationAction(
    private val onNavigate: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onNavigate(Screen.Storage.route)
}
