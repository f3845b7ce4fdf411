/*
 * Pop-up option that keeps the target destination itself on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
