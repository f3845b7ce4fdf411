package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

/**
 * `popUpTo` options that keep the target destination on the back stack.
 */
internal val PopUpToNotInclusive: PopUpToBuilder.() -> Unit = {
    inclusive = false
}
