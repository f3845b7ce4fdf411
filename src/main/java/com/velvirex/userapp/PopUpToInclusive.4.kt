/*
 * popUpTo option that also removes the target destination itself.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit { override fun invoke(p: PopUpToBuilder) { p.inclusive = true } }
