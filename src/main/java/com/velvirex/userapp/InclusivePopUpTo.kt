/*
 * Pop-up-to option that marks the target entry itself for removal too.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object InclusivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
