/*
 * Options that pop back to Home while keeping it, and reuse the top entry if it is already Home.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

/**
 * popUpTo keeps Home itself, and launchSingleTop stops a second Home being pushed on top.
 */
internal val HomeNavigateOptions: NavOptionsBuilder.() -> Unit = {
                        popUpTo(Screen.Home.route, PopUpToExclusive)
                        launchSingleTop = true
                    }
