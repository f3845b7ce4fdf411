/*
 * popUpTo builder callback that makes the pop inclusive, removing the target entry too.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive: Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true }
}
