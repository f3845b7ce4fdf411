/*
 * Pops up to destination id 0, inclusive, using SecondRootPopUpInclusive for the popUpTo settings.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal object SecondRootPopOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(0, SecondRootPopUpInclusive)
    }
}
