/*
 * Pop-up option that also removes the target route's own entry from the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

private object PinSetupPopUpToInclusive : Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
