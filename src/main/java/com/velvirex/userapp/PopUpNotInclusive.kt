/*
 * popUpTo option that keeps the target destination on the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpNotInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
