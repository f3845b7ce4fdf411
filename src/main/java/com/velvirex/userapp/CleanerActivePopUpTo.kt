/*
 * Marks the popUpTo target inclusive, so the searching entry is removed too.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object CleanerActivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
