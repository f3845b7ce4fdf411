/*
 * popUpTo configuration that also removes the target destination from the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal val PopUpToInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
