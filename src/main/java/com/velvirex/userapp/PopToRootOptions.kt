package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

// Clears the whole back stack before navigating.
internal object PopToRootOptions : (NavOptionsBuilder) -> Unit {
    /**
     * Inclusive, so the matched entry itself is popped too.
     */
    override fun invoke(builder: NavOptionsBuilder) { builder.popUpTo(0, PopUpToInclusive) }
}
