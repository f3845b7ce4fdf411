/*
 * Gives the login method's provider name with its first letter uppercased; a null provider yields
 * empty text.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.LoginMethod

internal fun LoginMethod.capitalizeProvider(): CharSequence {
    val value = this.provider ?: ""
    // The emptiness check keeps replaceFirstChar from being called when there is no character to
    // change.
    return if (value.isNotEmpty()) value.replaceFirstChar { it.uppercase() } else value
}
