/*
 * Extension that sets a navigation argument's type to integer inside argument builders.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

fun NavArgumentBuilder.IntNavArgument() {
    type = NavType.IntType
}
