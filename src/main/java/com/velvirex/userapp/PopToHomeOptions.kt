/*
 * Navigation options that pop back to the Home entry while keeping it, and avoid duplicating the
 * top destination.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object PopToHomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(b: NavOptionsBuilder) {
        b.popUpTo(Screen.Home.route) { inclusive = false }
        b.launchSingleTop = true
    }
}
