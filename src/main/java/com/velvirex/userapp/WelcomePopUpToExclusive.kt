/*
 * Pop-up option that keeps the target route's entry, popping only the entries above it.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

private object WelcomePopUpToExclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
