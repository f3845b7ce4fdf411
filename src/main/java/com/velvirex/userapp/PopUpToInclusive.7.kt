package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

/**
 * popUpTo options that also remove the target destination itself.
 */
internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
