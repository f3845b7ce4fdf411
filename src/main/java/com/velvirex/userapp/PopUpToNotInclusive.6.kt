/*
 * popUpTo settings that stop at the named destination and leave it on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal val PopUpToNotInclusive = object : Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
