/*
 * Sets the shared keypad-visibility flag to false; usable as any no-argument callback.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

/** Hides the in-call keypad. */
internal class KeypadCloseAction(private val showKeypad: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showKeypad.value = false
    }
}
