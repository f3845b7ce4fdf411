/*
 * Nav options for reaching home: keep Home, pop everything above it, and reuse any Home already on
 * top.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Setting launchSingleTop avoids stacking a second Home copy when Home is already the top entry.
 */
internal object NavigateHomeSingleTop : (NavOptionsBuilder) -> Unit { override fun invoke(p: NavOptionsBuilder) { p.popUpTo(Screen.Home.route, PopUpToNotInclusive); p.launchSingleTop = true } }
