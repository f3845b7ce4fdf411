/*
 * Pop-up rule that also removes the popUpTo target destination itself from the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PinSetupInclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: androidx.navigation.PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
