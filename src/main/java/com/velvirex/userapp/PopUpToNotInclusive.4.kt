/*
 * Leaves the popUpTo target destination on the back stack by setting inclusive to false.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

object PopUpToNotInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
