/*
 * Closes the dropdown by clearing the shared menu-expanded state when called.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class CollapseMenuAction(
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
