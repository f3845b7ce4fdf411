/*
 * popUpTo settings that also remove the target destination itself.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object RootPopUpInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
