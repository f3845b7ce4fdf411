/*
 * Sets up popUpTo so popping stops at the target destination and leaves it on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object HomePopUpToOptions : Function1<PopUpToBuilder, Unit> {

    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
