/*
 * Nav options that pop up to destination id 0, inclusive.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal object NavigateLogin : (NavOptionsBuilder) -> Unit {
    override fun invoke(p: NavOptionsBuilder) { p.popUpTo(0, PopUpToInclusive) }
}
