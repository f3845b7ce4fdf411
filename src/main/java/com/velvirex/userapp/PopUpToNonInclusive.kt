/*
 * A popUpTo block that sets inclusive to false, so the target destination stays on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToNonInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }
}
