/*
 * Reusable popUpTo configuration that also removes the target destination itself.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
