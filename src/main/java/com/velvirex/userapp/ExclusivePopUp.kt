/*
 * Pop-up option that stops at the target route and keeps that destination's entry on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object ExclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(popUp: PopUpToBuilder) {
        popUp.inclusive = false
    }
}
