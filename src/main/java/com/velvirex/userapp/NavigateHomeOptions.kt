/*
 * Pops to destination id 0, inclusive, before Home is opened.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal object NavigateHomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0, PopUpToInclusive)
    }
}
