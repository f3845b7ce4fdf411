/*
 * popUpTo configuration that stops at the target destination and leaves it on the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }
}
