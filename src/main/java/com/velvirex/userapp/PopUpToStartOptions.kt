/*
 * Navigation options that pop the back stack up to destination id 0, inclusive, via
 * PopUpToInclusive.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal object PopUpToStartOptions : NavOptionsBuilder.() -> Unit {
    override fun invoke(popUpTo: NavOptionsBuilder) {
        popUpTo.popUpTo(0, PopUpToInclusive)
    }

}
