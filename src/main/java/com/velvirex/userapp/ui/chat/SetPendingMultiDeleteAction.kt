/*
 * Callable action that only sets the shared pending multi-delete flag to true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class SetPendingMultiDeleteAction(
    private val pendingMultiDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        pendingMultiDelete.value = true
    }
}
