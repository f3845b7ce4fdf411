/*
 * Generic click handler that writes its configured key into the shared selected-method state,
 * replacing any earlier choice.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectMethodAction(
    private val methodKey: String,
    private val selectedMethod: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedMethod.value = methodKey
    }
}
