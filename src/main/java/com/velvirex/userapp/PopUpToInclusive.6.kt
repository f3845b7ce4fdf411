/*
 * Pop-up configuration that marks the target destination itself for removal as well.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : PopUpToBuilder.() -> Unit {
    override fun invoke(popUpToBuilder: PopUpToBuilder) {
        popUpToBuilder.inclusive = true
    }

}
