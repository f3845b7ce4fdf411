/*
 * Pop-up rule that removes the WalletPin destination itself as well as everything above it.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object WalletPinInclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: androidx.navigation.PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
