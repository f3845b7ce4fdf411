/*
 * Pops the back stack up to destination id 0, inclusive, before the navigation runs.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal object RootPopOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0, RootPopUpInclusive)
    }
}
