/*
 * Accepts a string click value and ignores it, doing nothing.
 */
package com.velvirex.userapp.ui.cleaner

internal class CleanerLandingNoOpStringClickA : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
