/*
 * Clears addedFlash 1200 ms after it was raised, so the added label shows only briefly. If the
 * flag is already false, it returns at once without waiting.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AddedFlashReset(private val addedFlash: MutableState<Boolean>) : suspend
(CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (addedFlash.value) {
            delay(1200)
            addedFlash.value = false
        }
    }
}
