/*
 * Ignores its string argument, just as the A variant does.
 */
package com.velvirex.userapp.ui.cleaner

internal class CleanerLandingNoOpStringClickB : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
