/*
 * Callable that dismisses the auth-gate label by setting its shared state to null.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState

private class ClearAuthGateLabelAction(private val authGateLabel: MutableState<String?>) : () -> Unit {

    override fun invoke() {
        authGateLabel.value = null
    }
}
