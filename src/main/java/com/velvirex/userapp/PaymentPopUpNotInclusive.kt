/*
 * popUpTo settings that keep the target destination itself on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PaymentPopUpNotInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
    }
}
