/*
 * popUpTo configuration that leaves the target destination itself on the stack.
 */
package com.velvirex.userapp

import androidx.navigation.PopUpToBuilder

internal val PopUpToExclusive: PopUpToBuilder.() -> Unit = { inclusive = false }
