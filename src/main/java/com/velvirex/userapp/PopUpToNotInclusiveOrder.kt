/*
 * PopUpTo options that leave the target destination on the back stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal val PopUpToNotInclusiveOrder: PopUpToBuilder.() -> Unit = {
    inclusive = false
}
