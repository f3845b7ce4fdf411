/*
 * Navigation options that reuse the top destination rather than stacking a duplicate.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal val LaunchSingleTopOptions: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
