/*
 * Sets inclusive so the popUpTo target itself is removed as well.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
