/*
 * popUpTo settings that mark the pop inclusive, so the target entry is removed too.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object SecondRootPopUpInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
