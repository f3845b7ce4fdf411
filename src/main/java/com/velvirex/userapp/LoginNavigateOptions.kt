/*
 * Options applied when navigating to Login: pop up to destination id 0, inclusive.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal val LoginNavigateOptions: NavOptionsBuilder.() -> Unit = { popUpTo(0, PopUpToInclusive) }
