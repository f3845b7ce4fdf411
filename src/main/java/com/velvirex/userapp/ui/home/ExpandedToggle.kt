/*
 * Flips the shared expanded flag on every call and ignores the Boolean argument it is given.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class ExpandedToggle(private val expandedState: MutableState<Boolean>) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        expandedState.value = !expandedState.value
    }
}
