/*
 * popUpTo option that keeps the target destination on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal object PopUpToNotInclusive : (PopUpToBuilder) -> Unit { override fun invoke(p: PopUpToBuilder) { p.inclusive = false } }
