/*
 * Callable that resets the shared showWhy state to false, which recomposes anything reading it.
 */
package com.velvirex.userapp.ui.promo

import androidx.compose.runtime.MutableState

internal class ShowWhyDismissAction(
    private val showWhy: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showWhy.value = false
    }
}
