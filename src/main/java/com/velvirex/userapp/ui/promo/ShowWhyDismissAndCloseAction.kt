/*
 * Callable that clears the shared showWhy flag first, then runs the caller's onDismiss callback.
 */
package com.velvirex.userapp.ui.promo

import androidx.compose.runtime.MutableState

internal class ShowWhyDismissAndCloseAction(
    private val onDismiss: () -> Unit,
    private val showWhy: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showWhy.value = false
        onDismiss()
    }
}
