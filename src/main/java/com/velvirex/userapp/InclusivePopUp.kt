/*
 * Pop-up option that also removes the target route's own entry from the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object InclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(popUp: PopUpToBuilder) {
        popUp.inclusive = true
    }
}
