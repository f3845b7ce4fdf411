/*
 * popUpTo block that also removes the target destination itself, not just the entries above it.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.isInclusive = true
    }
}
