package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

/** Clears the whole back stack before navigating. */
internal object HomePopUpOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        // Inclusive, so the popUpTo target goes too, before Home is pushed.
        options.popUpTo(0, PopUpToInclusive)
        return
    }
}
